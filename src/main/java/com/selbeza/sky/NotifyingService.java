/*
 * Background service that posts reminder notifications while the game is not in front.
 * AndroidSystemApi.openNotifycationOrNot starts and stops it. onCreate schedules a fixed-rate
 * timer, and each run shows one of five reminder strings picked at random. onDestroy cancels the
 * timer and clears isRuning.
 */
package com.selbeza.sky;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NotifyingService extends Service {

	private NotificationManager mNM;
	private Timer timer;
	public static boolean isRuning = false;
    
	private void showNotification(int strId) {
    	CharSequence text = getText(strId);
        Notification notification = new Notification(R.drawable.icon, null,
                System.currentTimeMillis());	
        // Tapping the notification opens BirdHunting.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, BirdHunting.class), 0);

        notification.setLatestEventInfo(this, getText(R.string.app_name),
                       text, contentIntent);
        // The id is always R.string.app_name, so each reminder replaces the previous one rather
        // than piling up.
        mNM.notify(R.string.app_name, notification);
    }
	
	 /**
	  * Adds nothing to the default binder behaviour.
	  */
	 private final IBinder mBinder = new Binder() {
   	    protected boolean onTransact(int code, Parcel data, Parcel reply,
   	            int flags) throws RemoteException {
   	        return super.onTransact(code, data, reply, flags);
   	    }
   	 };
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	@Override
	public void onCreate() {
		System.out.println("Service on!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// 1000 * 60 * 60 * 48 = 172,800,000 ms, 48 hours, which still fits in an int.
		int periodMillis = 1000 * 60 * 60 * 48;
		isRuning = true;
    	timer = new Timer();
    	final int[] ids = {R.string.time_push1,R.string.time_push2,R.string.time_push3,R.string.time_push4,R.string.time_push5};
    	TimerTask task = new TimerTask() {
    		
    		// Runs on the Timer's own thread and reads the activity's static flag without locking.
    		public void run() {
    			// only notify while the game is not in the foreground
    			if(BirdHunting.isRuning)
    				return;
    			Random rand = new Random();
    			rand.setSeed(System.currentTimeMillis());
    				// The remainder can be negative, so abs maps it into 0 to 4; e.g. nextInt() =
    				// -7 gives -7 % 5 = -2, abs 2, ids[2].
    				showNotification(ids[Math.abs(rand.nextInt()%5)]);
    		}
    	};
    	// The first reminder waits one full period, then one follows every 48 hours.
    	timer.scheduleAtFixedRate(task, periodMillis, periodMillis);
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Stopping the service ends the reminders.
		timer.cancel();
		isRuning = false;
	}
}
