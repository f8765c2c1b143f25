/*
 * Turns incoming push messages into system notifications. For messagetype "1", onReceive hands the
 * payload to StoreNotificationTask, which saves it, may fetch a picture and then calls back into
 * postNotification. For "12" it parses the payload here in handleMessage into a tab-opening
 * notification, and for "2" or any other value nothing is shown. prefs is reloaded on each
 * onReceive and is read by createPushIntent and by the tasks through receiver.prefs.
 * postNotification picks the plain or big-picture builder and shows the result under messageId;
 * for type "1" it also broadcasts a tab refresh and reports the message status.
 */
package com.lorsato.club.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorsato.club.model.Inventory;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.starzclub.NotificationDetailScreen;
import com.lorsato.starzclub.R;
import com.lorsato.starzclub.SplashScreen;

import java.util.ArrayList;

import org.json.JSONObject;

public final class C2DMMessageReceiver extends BroadcastReceiver {

	
	SharedPreferences prefs = null;
	
	/**
	 * Builds a plain notification with default sound, vibration and lights that dismisses itself
	 * when tapped and opens the given intent.
	 */
	private final static synchronized Notification buildNotification(Context context,
			final int iconResource, final String title, final String message,
			final Intent intent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setSmallIcon(iconResource).setContentTitle(title)
				.setContentText(message).setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true);
	
		// With request code 0 and FLAG_UPDATE_CURRENT, equal intents would share one PendingIntent
		// and overwrite each other's extras; the per-call action set on each intent here keeps
		// them apart.
		builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		return builder.build();
	}

	/**
	 * Same as buildNotification, with the picture shown in the expanded BigPictureStyle view.
	 */
	private final static synchronized Notification buildPictureNotification(Context context,
			final int iconResource, final String title, final String message,final Bitmap picture,final Intent intent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setSmallIcon(iconResource).setContentTitle(title)
				.setContentText(message).setDefaults(Notification.DEFAULT_ALL)
				.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture))
				.setAutoCancel(true);
		builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		return builder.build();
	}
	
	/**
	 * Opens SplashScreen with the requested tab_index; the timestamped action makes each intent,
	 * and so its PendingIntent, distinct.
	 */
	private Intent createTabIntent(Context context,final int index){
        Intent intent = new Intent(context, SplashScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("TabNotification"+System.currentTimeMillis());
		intent.putExtra("tab_index", index);
		return intent;
	}
	
	/**
	 * Wraps the inventory as a one-item list at position 0 inside extra_Bundle; SplashScreen opens
	 * when the app version saved at device registration equals the running version, otherwise
	 * NotificationDetailScreen does.
	 */
	Intent createPushIntent(Context context,Inventory inventory){
		Bundle bundle = new Bundle();
        bundle.putInt("extra_Position", 0);
        bundle.putString("extra_Title", inventory.getTitle());
        ArrayList items = new ArrayList();
        items.add(inventory);
        bundle.putSerializable("extra_Data", items);
        Intent intent = null;
        if(prefs.getString("sp_device_register_appversion", "").equals(AppUtils.getAppVersion(context))){
        	intent = new Intent(context, SplashScreen.class);
        }
        else{
        	intent = new Intent(context, NotificationDetailScreen.class);
        }
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("PushNotification"+System.currentTimeMillis());
		intent.putExtra("extra_Bundle", bundle);
		return intent;
	}
	

	/**
	 * messageId doubles as the notification id, so a later notification with the same id replaces
	 * the earlier one; a null notification is dropped.
	 */
	private final static synchronized void showNotification(Context context,final int messageId,final Notification notification) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notification != null) {
			notificationManager.notify(messageId, notification);
		}
	}
	
	/**
	 * The report is sent only if a connection is available right now; otherwise this method
	 * neither sends nor queues it.
	 */
	private synchronized void sendMessageStatus(Context context,String messageId){
		if(AppUtils.isInternetAvailable(context)){

			SetMessageStatusTask statusTask = new SetMessageStatusTask(this,context);
			if (Build.VERSION.SDK_INT >= 11) {
				statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						messageId);
			} else {
				statusTask.execute(messageId);
			}
		}
	}
	
	
	final synchronized void postNotification(Context context,final String messageType,final int messageId,final int iconResource,final String title,
			final String message,final Bitmap picture,final Intent intent){
		Notification notification = null;
		if(picture==null){
			notification = buildNotification(
					context,
					iconResource,
					title,
					message,intent);
		}
		else
			notification = buildPictureNotification(
					context,
					iconResource,
					title,
					message,
					picture,intent);
		
		showNotification(context.getApplicationContext(), messageId, notification);
		
		// Only type "1" messages broadcast Notification_TabRefresh and report their status; type
		// "12" is just shown.
		if(messageType.equalsIgnoreCase("1")){
			context.sendBroadcast(new Intent("Notification_TabRefresh"));
			sendMessageStatus(context,messageId+"");
		}
		AppUtils.onNotificationPosted(context.getApplicationContext());
	}
	
	/**
	 * A missing key or malformed JSON throws into the catch, so no notification appears for that
	 * message.
	 */
	private synchronized void handleMessage(Context context,final String messageType,String extraInfo){

		try {
			JSONObject jsonObject = new JSONObject(extraInfo);
            int messageId = jsonObject.getInt("messageid");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            int feedType = jsonObject.getInt("feedtype");
            
            // feed types 1..5 open the matching tab
            Intent intent = null;
            // Each feedtype maps to tab feedtype minus one, e.g. feedtype 3 opens tab 2; a value
            // outside 1 to 5 leaves intent null and nothing is posted.
            if(feedType==1)
        		intent = createTabIntent(context,0);
            else if(feedType==2)
        		intent = createTabIntent(context,1);
            else if(feedType==3)
        		intent = createTabIntent(context,2);
            else if(feedType==4)
        		intent = createTabIntent(context,3);
            else if(feedType==5)
        		intent = createTabIntent(context,4);
            
            if(intent!=null)
            	postNotification(context, messageType, messageId, R.drawable.ic_launcher, title, message, null, intent);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			Log.e("GCM", "C2DMMessageReceiver Action");
			// Loaded before dispatch so createPushIntent and the background tasks find prefs
			// already set.
			prefs = context.getApplicationContext().getSharedPreferences("ClubSharedpreferences",
					Context.MODE_PRIVATE);
			if ("com.google.android.c2dm.intent.RECEIVE"
					.equalsIgnoreCase(intent.getAction())) {
				String messageType = intent.getStringExtra("messagetype");
				Log.e("GCM", "MESSAGETYPE = "+messageType);
				if(messageType!=null){
					if(messageType.equalsIgnoreCase("1")){
						
						String actionData = intent.getStringExtra("actiondata");
						Log.e("GCM", "ACTIONDATA = "+actionData);
						// Storing and any picture download run off the main thread, so onReceive
						// returns right away.
						StoreNotificationTask storeTask = new StoreNotificationTask(this,context,messageType,actionData);
						if (Build.VERSION.SDK_INT >= 11) {
							storeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									"StoreNotification");
						} else {
							storeTask.execute("StoreNotification");
						}
					}
					else if(messageType.equalsIgnoreCase("2")){
						// type 2 is ignored
					}
					else if(messageType.equalsIgnoreCase("12")){
						String actionData = intent.getStringExtra("actiondata");
						Log.e("GCM", "ACTIONDATA = "+actionData);
						handleMessage(context, messageType, actionData);
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
