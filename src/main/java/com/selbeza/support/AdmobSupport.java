/*
 * Builds an AdMob banner on top of the GL view's parent and shows or hides it on request. The
 * constructor creates, loads and adds the banner hidden. addAdView and closeAdView toggle
 * visibility on the UI thread and skip work when the banner is already in the wanted state.
 */
package com.selbeza.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AdmobSupport 
{
	private Activity activity;
	private Cocos2dxGLSurfaceView glView;
	private AdView adView;
	
	public AdmobSupport(Activity activity, Cocos2dxGLSurfaceView glView) {
		super();
		this.activity = activity;
		this.glView = glView;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        AdView adView = new AdView(activity,AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        // A larger banner is chosen when either side of the GL view passes 1000 px; e.g. a
        // 1280x720 view gets IAB_BANNER, and 800x480 keeps BANNER.
        if (glView.getWidth() > 1000 || glView.getHeight() > 1000) {
        	adView = new AdView(activity, AdSize.IAB_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		} 
        ViewGroup parent = (ViewGroup) glView.getParent();
        AdRequest adRequest = new AdRequest();   
        adView.loadAd(adRequest);
        this.adView = adView;
        parent.addView(this.adView, params);
        // Added with GONE so nothing shows until addAdView is called.
        this.adView.setVisibility(View.GONE);
	}
	
    public static native void nativeSetAdmobSupport(AdmobSupport admobSupport);

	public void addAdView()
	{
		// Visibility is read on the calling thread, but the change itself is posted to the UI
		// thread.
		if(adView.getVisibility() == View.VISIBLE)
			return;
		activity.runOnUiThread(new Runnable() {           
            public void run() {
            	adView.setVisibility(View.VISIBLE);
    			AdRequest adRequest = new AdRequest();
    			// Each show also requests a fresh ad.
    			adView.loadAd(adRequest); 
            }
        });
	}
    public void closeAdView()
	{
		if(adView.getVisibility() == View.GONE)
			return;
		activity.runOnUiThread(new Runnable() {           
	            public void run() {
	            		adView.setVisibility(View.GONE);
	            }
	        });
	}
}
