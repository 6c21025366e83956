/*
 * Shows an AdMogo banner that is created lazily on the first addAdView call. Later calls only
 * switch its visibility on the UI thread. closeAdView does nothing until the banner exists, and
 * pauseLoadAd and startLoadAd are empty.
 */
package com.selbeza.support;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.admogo.AdMogoLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GuoHeadSupport 
{
	private String tag = "GH";
	private Activity activity;
	private Cocos2dxGLSurfaceView glView;
	private AdMogoLayout adView;
	/**
	 * Set before the creation task is posted, so a repeat call made before the UI thread builds
	 * the view cannot create a second banner.
	 */
	private boolean adViewRequested = false;
	
	public GuoHeadSupport(Activity activity, Cocos2dxGLSurfaceView glView) {
		super();
		this.activity = activity;
		this.glView = glView;
		this.adView = null;
	}
	
    public static native void nativeSetAdmobSupport(GuoHeadSupport admobSupport);

	public void addAdView()
	{
		// In the window between request and creation adView is still null, so the call returns
		// without showing anything.
		if(adViewRequested || adView != null)
		{
			if(adView != null &&adView.getVisibility() != View.VISIBLE)
			{
				activity.runOnUiThread(new Runnable() {           
					public void run() {
						adView.setVisibility(View.VISIBLE);
					}
				});
			}
			return;
		}
		adViewRequested = true;
		activity.runOnUiThread(new Runnable() {           
			public void run() {
				adView = new AdMogoLayout(activity,"YOUR_ADMOGO_APP_KEY");
				// Fixed 480 by 75 px, centred horizontally; the logged display width does not
				// affect the size.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(480, 75);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				Log.i("bird hunting ", "width is " + activity.getWindowManager().getDefaultDisplay().getWidth());
				params.leftMargin = 0;
				activity.addContentView(adView, params);
			}
		}); 

	}
	public void closeAdView()
	{
		if(adView == null || adView.getVisibility() == View.GONE)
			return;
		activity.runOnUiThread(new Runnable() {           
			public void run() {
				adView.setVisibility(View.GONE);
			}
		});
	}
	public void pauseLoadAd()
	{
	}
	public void startLoadAd()
	{
	}
};
