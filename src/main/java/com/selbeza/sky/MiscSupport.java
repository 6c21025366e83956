/*
 * Static helpers for leaderboards, analytics events and OpenFeint start-up. Every helper relies on
 * acty or AndroidSystemApi.activity, which BirdHunting.onCreate sets. initOpenfeint starts a
 * thread that only posts an empty message, and the static handler then runs the OpenFeint
 * initialisation on the main thread.
 */
package com.selbeza.sky;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.selbeza.support.AndroidSystemApi;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import java.util.HashMap;
import java.util.Map;

public class MiscSupport {

	final static String gameName="疯狂猎鸟";
    final static String gameKey="YOUR_OPENFEINT_GAME_KEY";
    final static String gameSecret="YOUR_OPENFEINT_GAME_SECRET";
    final static String gameID="YOUR_OPENFEINT_GAME_ID";
    
	/**
	 * Assigned in BirdHunting.onCreate on the main thread; that first use also initialises this
	 * class there, which binds the static handler to the main looper.
	 */
	public static Activity acty;
	
	public static void initOpenfeint(){
		new Thread(
				new Runnable(){
					@Override
					public void run(){

						// The message type is ignored; any message to the handler triggers
						// initialisation.
						handler.sendEmptyMessage(0);
					}
				}
		).start();
	}
	
	public static void showDashboard(){
		Dashboard.open();//大排行
	}
	
	public static void submitFlurryEvent(String eventName, String key, String value){
		// Each event carries exactly one key/value pair.
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		FlurryAgent.logEvent(eventName, params);
	}
		
	public static void submitScoreToOpenfeint(int score, String boardId){//上传分数
		Log.i("score",score+"");
		new Score( score, null ).submitTo(
				new Leaderboard(boardId),//排行榜 id
				new Score.SubmitToCB(){
					public void onSuccess(boolean newHighScore){//scroe提交成功, 参数为是否是最高分
						// Success and failure report back only by setting the activity result;
						// failure also shows the error text in a toast.
						AndroidSystemApi.activity.setResult (android.app.Activity.RESULT_OK);
					}
					public void onFailure( String exceptionMessage ){//scroe提交失败
						Toast.makeText(AndroidSystemApi.activity,  "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
						AndroidSystemApi.activity.setResult (android.app.Activity.RESULT_CANCELED);
					}
				}
		);
	}
	/**
	 * A Handler built without a looper binds to the thread that initialises this class, which is
	 * the main thread as described on acty.
	 */
	static Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				OpenFeintSettings mSettings = new OpenFeintSettings(gameName, gameKey,
						gameSecret, gameID );
				
				// The delegate overrides nothing, so every OpenFeint event keeps its default
				// handling.
				OpenFeint.initialize(acty, mSettings, new OpenFeintDelegate()
		    	{
		    		
		    	});
			}
			
		};
}
