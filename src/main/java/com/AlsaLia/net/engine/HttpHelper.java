package com.AlsaLia.net.engine;

import android.net.Proxy;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	private static HttpClient httpClient = null;

	public byte[] getBytes(String url) {
		byte[] result = null;
		try {
			result = requestBytes(new HttpGet(url));
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "getBytes failed, url:" + url + " e:" + e.toString());
		}
		return result;
	}

	public static InputStream openEntityStream(HttpEntity entity) {
		InputStream inputStream = null;
		if (entity != null) {
			try {
				inputStream = entity.getContent();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(EngineConstants.LogTag, "requestInputSteamByHttp error:" + e.toString());
			}
		}
		return inputStream;
	}
	/**
	 * Executes the GET or POST request, using the cmwap proxy when needed.
	 * Returns null when the status code is neither 200 nor 206. <br/>
	 *
	 * @param isHttpGet  whether httpGet or httpPost is executed
	 * @param httpGet 
	 * @param httpPost
	 * @return
	 */
	private static HttpResponse executeRequest(HttpClient httpClient, HttpGet httpGet, HttpPost httpPost, boolean isHttpGet) {

		HttpResponse httpResponse = null;
		try {

			LogUtil.debug(EngineConstants.LogTag, "submit to server. isHttpGet?" + isHttpGet);
			if (EngineUtil.isUsingCmwap()) { 
				String originalUrl = "";
				if (isHttpGet) {
					originalUrl = httpGet.getURI().toURL().toString();
				} else {
					originalUrl = httpPost.getURI().toURL().toString();
				}
				LogUtil.debug(EngineConstants.LogTag, "using cmwap to connect to internet,prepare to set Proxy, originalUrl:" + originalUrl);
				HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
				String host = Proxy.getDefaultHost();
				int port = Proxy.getDefaultPort();
				LogUtil.debug(EngineConstants.LogTag, "ProxyHost:" + host + ",ProxyPort:" + port);
				// The proxy goes into the client's params, so it stays in force for every later
				// request on that client.
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy); 
			}  
			 if(isHttpGet){
					printHeaders(httpGet,null,true); 
				}
			if (isHttpGet) {

				httpResponse = httpClient.execute(httpGet);
			} else {
				httpResponse = httpClient.execute(httpPost);
			} 

			//read the data from the response
			StatusLine statusLine = httpResponse.getStatusLine();
			LogUtil.debug(EngineConstants.LogTag, "get response from server.read the status:" + statusLine.getStatusCode());
			// 206 counts as success so range requests pass. Any other status reads the body only
			// for the log and returns null.
			if (statusLine.getStatusCode() != HttpStatus.SC_OK && statusLine.getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
				String content = "";
				try {
					// The error body is decoded with the platform default charset and serves only
					// the log line.
					content = new String(EntityUtils.toByteArray(httpResponse.getEntity()));
				} catch (Exception e) {
					content = "Failed to fetch error content";
					LogUtil.debug(EngineConstants.LogTag, "Failed to fetch error content.e:" + e.toString());
					e.printStackTrace();
				}
				LogUtil.error(EngineConstants.LogTag, "Failed to submit! status code\uff1a" + statusLine.getStatusCode() + ",content:" + content);
				return null;
			}
			LogUtil.debug(EngineConstants.LogTag, "successful to get response from server");
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Failed to get Response after submit," + e.toString());
			e.printStackTrace();
		}
		// Also runs when httpResponse is null; printHeaders then catches and logs its own
		// exception.
		printHeaders(null,httpResponse,false);
		return httpResponse;
	}

	/**
	 * 
	 * getHttpClient
	 * 
	 * @return
	 */
	public static HttpClient getHttpClient() {
		if(httpClient==null){
			httpClient = new DefaultHttpClient();
		}
		return httpClient; 
	}

	/**
	 * Logs the headers of the request, or of the response when isHttpGet is false. <br/>
	 * 
	 * @param httpGet
	 */
	public static void printHeaders(HttpGet httpGet,HttpResponse response,boolean isHttpGet) {
		try {
			Header[] headers = null;
			if(isHttpGet){
				LogUtil.debug(EngineConstants.LogTag, "Print headers for URL:" + httpGet.getURI()); 
				headers = httpGet.getAllHeaders();
			}else{
				headers = response.getAllHeaders(); 
			} 
			for (Header header : headers) {
				LogUtil.debug(EngineConstants.LogTag, header.getName() + ":" + header.getValue());
			}
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Exception,when print headers parameters,e:" + e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Method getInputStream: Obtain the content stream of the response's HttpEntity        <br/>
	 *
	 * @param httpClient
	 * @param httpGet
	 * @param callBackInterface
	 * @return
	 */
	public static InputStream getInputStream(final DefaultHttpClient httpClient, final HttpGet httpGet,
			final CallBackInterface callBackInterface) {
		HttpEntity httpEntity = executeGetWithCallback(httpClient, httpGet, callBackInterface);
		// Null when the request failed or the response had no entity.
		return openEntityStream(httpEntity);
	}

	/**
	 * Method requestBytes: Through the GET method access to data from the server. <br/>
	 *
	 * @param httpGet
	 *            get request
	 * @return Return the response data

	 */
	public static byte[] requestBytes(HttpGet httpGet) throws Exception {
		// 10000 ms, that is 10 seconds, for both connecting and socket reads.
		return requestBytesWithTimeout(httpGet, 10000, 10000);
	}
	
	/**
	 * Method requestBytesWithTimeout: Through the GET method access to data from the server. <br/>
	 *
	 * @param httpGet
	 *            get request
	 * @return Return the response data

	 */
	public static byte[] requestBytesWithTimeout(HttpGet httpGet, int connectTimeOut, int socketTimeOut) throws Exception {
		byte[] result = null;

		// A fresh client per call, shut down in finally; the shared client from getHttpClient is
		// not used here.
		HttpClient httpClient = new DefaultHttpClient();
		HttpEntity entity = null;
		try {
			//set timeout
			httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeOut); // 连接超时 
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeOut); // socket 超时
			HttpResponse httpResponse = executeRequest(httpClient, httpGet, null, true);
			// executeRequest returns null on failure or on a status other than 200/206. getEntity
			// then throws, and the catch below logs and rethrows, so callers get an exception
			// rather than a null result.
			entity = httpResponse.getEntity();
			if (entity != null) {
				// The body is fully buffered before finally shuts the connection manager down, so
				// the closing order loses no data.
				result = EntityUtils.toByteArray(entity);
				LogUtil.debug(EngineConstants.LogTag, "successful to read " + result.length + " bytes from Server.");
			} else {
				LogUtil.error(EngineConstants.LogTag, "Have not get any data from the url response,url:" + httpGet.getURI());
			}
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Exception when communicate to server," + httpGet.getURI() + " e:" + e.toString());
			e.printStackTrace();
			throw e;
		} finally {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				LogUtil.error(EngineConstants.LogTag, "Exception when close httpClient,e:" + e.toString());
				e.printStackTrace();
			}
			if (entity != null) {
				try {
					entity.consumeContent();
				} catch (Exception e) {
					LogUtil.error(EngineConstants.LogTag, "Exception when close entity,e:" + e.toString());
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Method postBytes: Through the POST method access to data from the server. <br/>
	 *
	 * @param httpPost  HttpPost
	 * @param params Post parameter
	 * @return Back to server data

	 */
	public static byte[] postBytes(HttpPost httpPost, List<NameValuePair> params) throws Exception {
		// 10000 ms, that is 10 seconds, for both connecting and socket reads.
		return postBytesWithTimeout(httpPost, params, 10000, 10000);
	}
	
	/**
	 * Method postBytesWithTimeout: Through the POST method access to data from the server. <br/>
	 *
	 * @param httpPost  HttpPost
	 * @param params Post parameter
	 * @return Back to server data

	 */
	public static byte[] postBytesWithTimeout(HttpPost httpPost, List<NameValuePair> params, int connectTimeOut, int socketTimeOut) throws Exception {
		byte[] content = null;

		HttpEntity entity = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			//set timeout
			httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeOut); // 连接超时 
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeOut); // socket 超时

			// add the post parameters
			if (params != null) {
				UrlEncodedFormEntity formParams = new UrlEncodedFormEntity(params);
				httpPost.setEntity(formParams);
				LogUtil.debug(EngineConstants.LogTag, "Print HttpPost parameter...");
				for (int i = 0; i < params.size(); i++) { 
					LogUtil.debug(EngineConstants.LogTag, params.get(i).getName() + " : " + params.get(i).getValue());
				}
			}
			// get submit response
			HttpResponse httpResponse = executeRequest(httpClient, null, httpPost, false);

			// read the data from server
			entity = httpResponse.getEntity();
			if (entity != null) {
				content = EntityUtils.toByteArray(entity);
				entity.consumeContent();
				LogUtil.debug(EngineConstants.LogTag, "successful to read " + content.length + " bytes from Server.");
			} else {
				LogUtil.error(EngineConstants.LogTag, "Have not get any data from the url response,url:" + httpPost.getURI());
			}
		} catch (Exception e) {
			LogUtil.error(EngineConstants.LogTag, "Exception when communicate to server," + httpPost.getURI());
			e.printStackTrace();
			throw e;
		} finally {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				LogUtil.error(EngineConstants.LogTag, "Exception when close httpClient,e:" + e.toString());
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * Method executeGetWithCallback: Execution Get request, and call back the redirection information and content size information
	 *
	 * @param httpClient
	 * @param httpGet
	 * @param callBackInterface 
	 * @return
	 */

	public static HttpEntity executeGetWithCallback(final DefaultHttpClient httpClient, final HttpGet httpGet, final CallBackInterface callBackInterface) {

		HttpEntity entity = null;
		try {
			//set timeout
			httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60 * 1000);
			httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);

			//redirect settings
			httpClient.setRedirectHandler(new RedirectHandler() {

				//redirect processing
				@Override
				public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
					URI uri = null;
					try {
						String redirectUrl = response.getFirstHeader("Location").getValue();
						// new URI expects an already encoded URL. A relative Location is resolved
						// against the request that was redirected; a malformed or missing one
						// leaves uri null.
						HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
						HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
						uri = URIUtils.resolve(URIUtils.rewriteURI(new URI(request.getRequestLine().getUri()), target), redirectUrl);
					} catch (Exception e) {
						LogUtil.error(EngineConstants.LogTag, "Exception,when encode the redirect url,e:" + e.toString());
						e.printStackTrace();
					}
					return uri;
				}

				//redirect or not
				@Override
				public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
					// Any response carrying a Location header is followed, whatever its status
					// code, and the callback fires once per hop.
					if (response.getFirstHeader("Location") != null) {
						String redirectUrl = response.getFirstHeader("Location").getValue();
						if (callBackInterface != null) {
							callBackInterface.RedirectUrlCallback(redirectUrl);
						}
						LogUtil.debug(EngineConstants.LogTag, "encode the redirect url,new url:" + redirectUrl);
						return true;
					} else {
						return false;
					}
				}
			});
			HttpResponse httpResponse = executeRequest(httpClient, httpGet, null, true);

			// If executeRequest returned null, this throws. The catch logs it, null is returned,
			// and the callback is never given a size.
			entity = httpResponse.getEntity();

			if (callBackInterface != null) {

				boolean canContinueDownload = false;
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
					canContinueDownload = true;
				}

				// Resume is assumed when the server answers 206 or sends any Accept-Ranges value
				// other than "none".
				if (httpResponse.getFirstHeader("Accept-Ranges") != null && httpResponse.getFirstHeader("Accept-Ranges").getValue() != null
						&& !httpResponse.getFirstHeader("Accept-Ranges").getValue().equals("none")) {
					canContinueDownload = true;
				}

				if (entity != null) {
					// getContentLength is -1 when the server sends no length, and that value is
					// passed on unchanged.
					callBackInterface.FileSizeCallback(entity.getContentLength(), canContinueDownload); 
				} else {
					callBackInterface.FileSizeCallback(0, canContinueDownload);
					LogUtil.error(EngineConstants.LogTag, "The content from server size is 0");
				}
			}
			 
		} catch (Exception e) {
			try {
				LogUtil.error(EngineConstants.LogTag, "Exception when communicate to server," + httpGet.getURI() + "," + e.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		// The caller reads the returned entity's stream and then releases it, for instance through
		// consumeEntity.
		return entity;
	}
	
	/**
	 * 
	 * Closes this stream and releases any system resources
	 *
	 * @param entity
	 */
	public static void consumeEntity(HttpEntity entity){
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (Exception e) {
				LogUtil.error(EngineConstants.LogTag, "Exception in closing the HttpEntity object in NetWork,"+e.toString());
				e.printStackTrace();
			}
		}
	}
	
	
}
