/*
 * Main game activity that hosts the Cocos2d-x GL view and loads the native game libraries.
 * onCreate publishes the activity to the static holders that the helper classes read, and hands
 * the purchase manager and ad helper to native code. onStart and onStop keep the static isRuning
 * flag, which NotifyingService reads to skip reminders while the game is in front. The activity
 * also receives balance callbacks from AdvertSDK, forwarding type 2 results to native code and
 * showing them as a toast through its handler.
 */
package com.selbeza.sky;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.selbeza.alipay.AliPurchaseManager;
import com.selbeza.support.AndroidSystemApi;
import com.selbeza.support.GuoHeadSupport;
import com.quametra.advertSdk.AdvertSDK;
import com.quametra.advertSdk.UpdateScordNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BirdHunting extends Cocos2dxActivity implements UpdateScordNotifier {
    private Cocos2dxGLSurfaceView mGLView;
    /**
     * True only between onStart and onStop; the NotifyingService timer reads it from its own
     * thread.
     */
    public static boolean isRuning = false;
    public GuoHeadSupport mAdmobSupport;
    public AliPurchaseManager mAliPurchase;
    static {
        // Loaded when the class is initialised, so the native methods called from onCreate onward
        // are already bound.
        System.loadLibrary("cocosdenshion");
    	System.loadLibrary("sky");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Both static references must be set before any helper in AndroidSystemApi or MiscSupport
        // runs, since those helpers use them without null checks.
        AndroidSystemApi.activity = this;
        MiscSupport.acty = this;
        
        mAliPurchase = new AliPurchaseManager();
        // The product list is filled before the manager is handed to native code.
        mAliPurchase.initProductList();
        AliPurchaseManager.nativePurchaseManager(mAliPurchase);
        
        super.setPackageName(this.getApplication().getPackageName());

        setContentView(R.layout.helloworld_demo);
        
        mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.helloworld_gl_surfaceview);
        mGLView.setKeepScreenOn(true);        
        mGLView.setTextField((EditText) findViewById(R.id.textField));
        
        // Created after the view lookup because the ad helper keeps the GL view.
        mAdmobSupport = new GuoHeadSupport(this, mGLView);
        GuoHeadSupport.nativeSetAdmobSupport(mAdmobSupport);
        AdvertSDK.getInstance(this).initInstance(this);
    }
    
    @Override
    protected void onDestroy() {
    	Log.i("debug", "onDestroy");
        super.onDestroy();
        
        terminateProcess();
     
    }
    
    @Override
    protected void onPause() {
    	Log.i("debug", "onPause");
        super.onPause();
    }
    
    @Override
    protected void onResume() {
    	Log.i("debug", "onResume");
        super.onResume();
        // The GL view is resumed here but paused in onStop, not onPause, so it keeps rendering
        // while the activity is only partly hidden.
        mGLView.onResume();
		// Each resume queries the balance again; the answer arrives through updateScoreSuccess or
		// updateScoreFailed.
		AdvertSDK.getInstance(this).querryBalance(this);
    }
    
    @Override
    protected void onStart() {
    	
    	Log.i("debug", "onStart");
    	
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        isRuning = true;
    }
    
    @Override
    protected void onStop() {
    	Log.i("debug", "onStop");
        super.onStop();
        mGLView.onPause();
        FlurryAgent.onEndSession(this);
        isRuning = false;
    }
    
    @Override
    public void updateScoreFailed(int type, String msg)     {
    	 Log.d ("bird hunting", "main updateScoreFailed type:" + type + " msg:" + msg);
    }
    @Override
    public void updateScoreSuccess(int type, int currentScore, int score){
    	
    	// Type 2 sends score to native code and toasts it; types 0 and 1 show the verify screen
    	// only when currentScore is above zero; other types are only logged. For example, type 2
    	// with score 50 calls nativeUpdataScore(50) and toasts a message containing 50.
    	Message message = new Message();
		message.arg1 = type;
    	if(type == 2){
    		AndroidSystemApi.nativeUpdataScore(score);
    		message.obj = "恭喜!!! 获得 " + score + "金币";
    		handler.sendMessage(message);
    		Log.d ("bird hunting", "main updateScoreSuccess type:" + type + " currentScore:" + currentScore);
    	} else if(type == 1 || type == 0 ){
    		if(currentScore > 0){
    			AdvertSDK.getInstance(this).showVerify(this, currentScore);
    		}
    	}
    	
    	Log.d ("bird hunting", "main updateScoreSuccess type:" + type + " currentScore:" + currentScore);
    }
    
    /**
     * Created with the activity on the main thread, so its messages and toasts run there whatever
     * thread sends them.
     */
    public Handler handler = new Handler() {

 		@Override
 		public void handleMessage(Message msg) {
 			// Shows arg1, a dash, then obj, e.g. "2-" followed by the message built above.
 			Toast.makeText(BirdHunting.this, msg.arg1 + "-" + msg.obj, Toast.LENGTH_SHORT).show();
             super.handleMessage(msg);
 		}
     }; 
}
