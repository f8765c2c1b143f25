/*
 * Saves a type "1" push payload and prepares its notification. doInBackground parses actionData,
 * updates or inserts the stored notification and builds the content intent through the receiver.
 * If the first item has a label, it downloads that label synchronously as the picture.
 * onPostExecute decodes the bytes into a big-picture notification and falls back to a plain one
 * when there are no bytes or they fail to decode. The messageId, title, text and contentIntent
 * fields carry state from the background step to onPostExecute.
 */
package com.lorsato.club.gcm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.api.NotificationParser;
import com.lorsato.club.model.Inventory;
import com.lorsato.club.model.Pager;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.starzclub.ClubApp;
import com.lorsato.starzclub.R;

import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

class StoreNotificationTask extends AsyncTask{
	
	final C2DMMessageReceiver receiver;
	private Context context = null;
	private String messageType = null;
	private String actionData = null;
	private int messageId = 0;
	private String title = null;
	private String text = null;
	private Intent contentIntent = null;
	
	public StoreNotificationTask(C2DMMessageReceiver receiver,Context context,String messageType,String actionData) {
		this.receiver = receiver;
		this.context = context;
		this.messageType = messageType;
		this.actionData = actionData;
	}
	
	/**
	 * requestFuture.get() blocks the calling thread until Volley delivers the response, so this
	 * runs from doInBackground; any failure, including running out of memory, yields null.
	 */
	private synchronized Object fetchMedia(RequestQueue requestQueue,String url){
		RequestFuture requestFuture = null;
		
		try {
			requestFuture = RequestFuture.newFuture();
            ObjectRequest request = new ObjectRequest(url, requestFuture, requestFuture);
            requestQueue.add(request);
            return requestFuture.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	protected Object storeNotification(String... params) {

		try{
			JSONObject jsonObject = new JSONObject(actionData);
			Inventory inventory = new Inventory();
			// The saved app version is part of the lookup key for hasNotification together with
			// messageId, and it is also stored on the inventory through setHeight.
			int appVersion = AppUtils.getSavedAppVersion(receiver.prefs);
			
			messageId = jsonObject.getInt("Id");
			title = jsonObject.getString("Title");
			text = jsonObject.getString("Text");
			inventory = NotificationParser.parseNotification(jsonObject);
			inventory.setHeight(appVersion);
			
			// update an already stored message, otherwise insert it
			if(((ClubApp)context.getApplicationContext()).getDatabaseHelper(context.getApplicationContext()).hasNotification(((ClubApp)context.getApplicationContext()).getDatabase(context.getApplicationContext()), messageId, appVersion))
				((ClubApp)context.getApplicationContext()).getDatabaseHelper(context.getApplicationContext()).updateNotification(((ClubApp)context.getApplicationContext()).getDatabase(context.getApplicationContext()), inventory);
			else
				((ClubApp)context.getApplicationContext()).getDatabaseHelper(context.getApplicationContext()).insertNotification(((ClubApp)context.getApplicationContext()).getDatabase(context.getApplicationContext()), inventory);
			
			// Built after the row is stored so the intent carries the parsed inventory.
			contentIntent = receiver.createPushIntent(context,inventory);

			// Only the first item's label is treated as the media URL.
			if(inventory.getItems()!=null && inventory.getItems().size()>0){
				Pager item = (Pager) inventory.getItems().get(0);
				if(!TextUtils.isEmpty(item.getLabel())){
					Log.e("GCM", "I Have Media");
					return fetchMedia(VolleySingletonCacheDir.getInstance(context).getRequestQueue(), item.getLabel());
				}
			}
			
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return storeNotification(java.util.Arrays.copyOf(params, params.length, String[].class));
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Bitmap bitmap = null;
		try{
			if(result!=null){
				Log.e("GCM", "Media Got It.");
				// A non-null result can only come from fetchMedia.
				byte[] data = (byte[])result;
				
				if(data!=null){
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if(bitmap!=null){
						receiver.postNotification(context, messageType, messageId, R.drawable.ic_launcher, title, text, bitmap, contentIntent);
						return;
					}
				}
			}
		} catch(OutOfMemoryError e){
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		// contentIntent stays null when parsing failed before it was built, and then no
		// notification is posted.
		if(contentIntent!=null)
			receiver.postNotification(context, messageType, messageId, R.drawable.ic_launcher, title, text, null, contentIntent);
	}
}
