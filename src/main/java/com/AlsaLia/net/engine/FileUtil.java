package com.AlsaLia.net.engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

/**
 *
 * This class supply tools of operation of <code>File</code>. including
 * modify, read, delete, write File. <br/>
 *
 */
public class FileUtil {

	
	/**
	 * Method deleteFile: Delete the file at the given address  <br/>
	 *
	 * @param path
	 * @return
	 */
	public static boolean deleteFile(String path){
		boolean isSuccessful = false;
		try{
			File file = new File(path);
			if(file.exists()){
				LogUtil.debug(EngineConstants.LogTag, "Successful to delete file."+path);
				isSuccessful = file.delete();
			}else{
				LogUtil.error(EngineConstants.LogTag, "Filed to delete,because the file not exist."+path);
			}
		}catch(Exception e){
			LogUtil.error(EngineConstants.LogTag, "Exception,when delete file:"+path+" , e:"+e.toString());
			e.printStackTrace();
		}
		return isSuccessful;
	}
	
	/**
	 * Modify file name: if exist, file name make "(n)"; <br/>
	 *
	 * @param aimPath: Directory to be Replaced or modified
	 * @param aimName: the name of file which want to be modify
	 * @return Return rename result
	 */
	public static String modifyFileName(String aimPath, String aimName) {
		String newName = aimName;
		try {
			// Numbering starts at 2 and the first free name wins, so with "a(2).txt" present,
			// "a.txt" yields "a(3).txt". When the name has a '.', aimName itself is never
			// returned.
			int i = 2;
			// Splits at the last '.', so "a.tar.gz" becomes "a.tar(2).gz". A name without '.'
			// makes substring throw, and the catch returns aimName unchanged.
			String name = aimName.substring(0, aimName.lastIndexOf("."));
			String type = aimName.substring(aimName.lastIndexOf("."), aimName.length());
			newName = name + "(" + i + ")" + type;
			// aimPath is joined by plain concatenation, so it must end with a separator.
			File file = new File(aimPath + newName);
			while (file.exists()) {
				i++;
				newName = name + "(" + i + ")" + type;
				file = new File(aimPath + newName);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newName;
	}

	/**
	 * Method readFile: read file using BufferedReader                   <br/>
	 *
	 * @param file
	 * @return
	 */
	public static String readFile(File file) {
		BufferedReader reader = null;
		try {
			StringBuffer sb = new StringBuffer();
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null) {
				// readLine drops line terminators, so the lines are joined with nothing between
				// them. Any failure returns null.
				sb.append(tempString);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					// ignored, the content has already been read or failed
				}
			}
		}
		return null;
	}

	/**
	 * Method writeFile: write message to the file                       <br/> 
	 *
	 * @param file
	 * @param content
	 * @throws Exception
	 */
	public static void writeFile(File file, String content) throws Exception {

		OutputStreamWriter osw = null;
		FileOutputStream out = null;
		try {
			// Opened without append, so any existing content is replaced.
			out = new FileOutputStream(file);
			osw = new OutputStreamWriter(out);
			osw.write(content);


		} finally {
			if (osw != null) {
				try {
					// Closing the writer flushes its buffer into out and closes out as well, so
					// the later close of out adds nothing. Text is encoded with the platform
					// default charset.
					osw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	public static class RandomAccessFileHandle {
		private RandomAccessFile randomAccessFile;
		private File file;
		long offset;//开始写的偏移量
		

		public RandomAccessFileHandle(String filePath,long offset) throws Exception{
			file = new File(filePath);
			try {
				if(!file.exists()){
					file.getParentFile().mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Mode "rw" creates the file when it is missing.
			randomAccessFile = new RandomAccessFile(file, "rw");
			this.offset = offset;
			if(offset>0){
				randomAccessFile.seek(offset);
			}
		}
		
		/**
		 * Method writeAt: write the bytes from the specified byte array starting at pos into this file.
		 *
		 * @param b
		 * @param pos
		 * @return
		 */
		public synchronized int writeAt(byte[] b, int off, int len,long pos){
			int size = -1;
			try {
				if(randomAccessFile!=null&&file.exists()){ //如果文件存在，就开始写，否则就不写了
					// Each call seeks to pos itself, so the constructor's offset does not bind it.
					// Being synchronized keeps one call's seek and write together. Returns len on
					// success, or -1 when the handle is closed, the file is gone or the write fails.
					randomAccessFile.seek(pos);
					randomAccessFile.write(b, off, len);
					size = len;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return size;
		}

		/**
		 * Method getPosition: get current position in the file           <br/>
		 * 
		 * @return
		 */
		public long getPosition() {
			if(randomAccessFile!=null){
				try {
					return randomAccessFile.getFilePointer();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Also 0 after close, the same value as the start of the file.
			return 0;

		}

		/**
		 * Method writeString: write the string in modified UTF-8 at the current position <br/>
		 *
		 * @param str
		 * @return true when the string was written, false when the write failed
		 */
		public synchronized boolean writeString(String str) {
			try {
				// writeUTF writes a two-byte length and then modified UTF-8, so strings over 65535
				// encoded bytes fail, are logged and give false. readString reads this format back.
				randomAccessFile.writeUTF(str);
				return true;
			} catch (IOException e) {
				LogUtil.error(EngineConstants.LogTag, e.toString());
				e.getStackTrace();
			}
			return false;
		}

		/**
		 * Method readString: read a modified UTF-8 string from the current position <br/>
		 *
		 * @return
		 */
		public String readString() {
			String result = null;
			try { 
				// Returns null at end of file or on any read error.
				result = randomAccessFile.readUTF();
			} catch (IOException e) { 
				LogUtil.error(EngineConstants.LogTag, e.toString());
				e.getStackTrace();
			}

			return result;

		}


		/**
		 * Method getLength: get the length of the file  <br/>
		 * 
		 * @return
		 */
		public long getLength() {
			long fileLength = -1;
			try {
				// After close the field is null; the exception is caught and -1 is returned.
				fileLength = randomAccessFile.length();
			} catch (Exception e) {
				LogUtil.error(EngineConstants.LogTag, "Filed to get file length,e:"+e.toString());
				e.printStackTrace();
			}
			return fileLength;
		}


		public boolean fileExists() {
			return file!=null&&file.exists();
		}
		
		public synchronized void close(){
			try {
				if(randomAccessFile!=null){
					randomAccessFile.close();
					// Nulling the field makes a second close a no-op.
					randomAccessFile = null;
				}
			} catch (IOException e) {
				LogUtil.error(EngineConstants.LogTag, e.toString());
			}
			
		}
	}

}
