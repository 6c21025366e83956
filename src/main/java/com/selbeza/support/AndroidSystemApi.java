/*
 * Static bridge of device, dialog, sharing, ad wall, score and reminder helpers. Every method uses
 * the static activity, which BirdHunting.onCreate sets before any of them can run. Dialog work is
 * posted to the UI thread with runOnUiThread. nativeUpdataScore forwards a score to native code.
 */
package com.selbeza.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.selbeza.sky.NotifyingService;
import com.selbeza.sky.R;
import com.quametra.advertSdk.AdvertSDK;
import com.quametra.advertSdk.UpdateScordNotifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

public class AndroidSystemApi{
	public static String GetDeviceId()
    {
    	TelephonyManager tm = (TelephonyManager)activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
    	return tm.getDeviceId();
    }
    /**
     * The confirm button finishes the activity; the cancel button only dismisses the dialog.
     */
    public static void QuitGameConfirmDialog(final String title,final String text)
    {

    	activity.runOnUiThread(new Runnable() {           
            public void run() {
            	
            	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            	builder.setMessage(text)
            	.setTitle(title)
            	.setPositiveButton(activity.getResources().getText(R.string.confirm_button), new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialogInterface, int i) {
            		activity.finish();
            		}
            		})
            		.setNegativeButton(activity.getResources().getText(R.string.cancle_button), new DialogInterface.OnClickListener(){
            			public void onClick(DialogInterface dialog, int whichButton){
            				dialog.cancel();
            			}
            		});
            	builder.show();
            }
        });
    }
	public static void share()
	{
		// Built and started on a new thread; FLAG_ACTIVITY_NEW_TASK is set on the intent before
		// startActivity.
		new Thread(new Runnable() {           
            public void run() {

		 Intent i = new Intent(Intent.ACTION_SEND);
		 i.setType("image/*");
		 String []arr = activity.getResources().getStringArray(R.array.share_text);
		 Random rand = new Random();
		 // Picks an index from 0 to length - 1; an empty share_text array makes nextInt throw.
		 int idx = rand.nextInt(arr.length);
		 i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getText(R.string.share_title));
		 i.putExtra(Intent.EXTRA_TEXT, arr[idx]);
		 i.putExtra(Intent.EXTRA_STREAM,
				 Uri.parse("file:////data/data/"+activity.getApplicationInfo().packageName+"/share.png"));

     i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     
     activity.startActivity(Intent.createChooser(i, activity.getResources().getText(R.string.share_title)));

            }
		}).start();
}
	public static void ShowSystemNotice(final String title,final String notice) {
    	activity.runOnUiThread(new Runnable() {           
            public void run() {
            	
		    new AlertDialog.Builder(activity).setTitle(title).setMessage(notice)
		    .setPositiveButton(activity.getResources().getText(R.string.confirm_button), null).show();
            }
        });
	}
	
    public static void ShowScoreWall(){
    	AdvertSDK.getInstance(activity).showAdWall(activity);
    }
    
    public static void UpdateScoreRequest(){
    	// The cast needs the activity to implement UpdateScordNotifier, as BirdHunting does; any
    	// other activity throws ClassCastException here.
    	AdvertSDK.getInstance(activity).querryBalance((UpdateScordNotifier)activity);
    }
    
    /**
     * Only 0 stops the service; any other value starts it. Both paths record the choice with
     * store.
     */
    public static void openNotifycationOrNot(final int flag)//0 stop 1 open
    {
    	if(flag==0)
    	{
    		Log.i("fgd","ssssssssssssssssssssssssssssss");
    		Intent intent = new Intent();
    		intent.setClass(activity, NotifyingService.class);
	  		 activity.stopService(intent);
	  		store("stop");
    	}
    	else
    	{
    		Log.i("fgd","ooooooooooooooooooooooooooooooo");
    		Intent intent = new Intent();
    		intent.setClass(activity, NotifyingService.class);
			activity.startService(intent);
    		store("open");
    	}
    	
    }
    public native static void nativeUpdataScore(int score);
    /**
     * Set by BirdHunting.onCreate; read by every method in this class.
     */
    public static Activity activity;
    
    public static void store(final String text)
    {
    	// FileWriter without append mode replaces the file, so it holds only the last value
    	// stored.
    	File file = new File("/sdcard/bird.txt");
    	try
    	{
    		FileWriter fw = new FileWriter(file);
    		fw.write(text);
    		fw.flush();
    		fw.close();

    	} catch (FileNotFoundException e) {
 		   // Write errors are printed and swallowed; if write throws, close is skipped.
 		   e.printStackTrace();
 	   } catch (IOException e) {
 		   e.printStackTrace();
 	   }
    }
}
