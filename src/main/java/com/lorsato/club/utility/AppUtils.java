package com.lorsato.club.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.lorsato.club.api.ArticleParser;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.Product;
import com.lorsato.club.model.Tab;
import com.lorsato.starzclub.ArticleWriteScreen;
import com.lorsato.starzclub.ClubApp;
import com.lorsato.starzclub.DirectoryListingScreen;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.MediaGalleryScreen;
import com.lorsato.starzclub.MyArticlesScreen;
import com.lorsato.starzclub.R;
import com.lorsato.starzclub.SeeAllPostScreen;
import com.lorsato.starzclub.ZoomScreen;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Helpers shared by the screens and tasks: HTTP posts, connectivity, messages, device and app
 * info, the cache files, intents and screen openers. Several names stand for one job; each extra
 * name is a one-line member calling the one that does it.
 */
public final class AppUtils {

	/** Every screen and task reads the same preferences file. */
	private static final String PREFS = "ClubSharedpreferences";

	private static final String NO_INTERNET = "Please turn on internet,\nThen try again!";

	// ---------------------------------------------------------------- HTTP

	/**
	 * POSTs the pairs form-encoded (UTF-8) to url. Gives the response body, or null on any
	 * failure.
	 */
	public String post(String url, List<? extends NameValuePair> params) {
		try {
			return postEntity(url, new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String postData(String url, List<? extends NameValuePair> params) {
		return post(url, params);
	}

	public String postForm(String url, List<? extends NameValuePair> params) {
		return post(url, params);
	}

	public String postRequest(String url, List<? extends NameValuePair> params) {
		return post(url, params);
	}

	public String request(String url, List<? extends NameValuePair> params) {
		return post(url, params);
	}

	public String sendPostRequest(String url, List<? extends NameValuePair> params) {
		return post(url, params);
	}

	public String POST(String url, List<? extends NameValuePair> params) {
		return post(url, params);
	}

	/**
	 * POSTs the entity with its own content type; the entity writes itself to the connection, so
	 * an entity that counts what it writes reports the upload progress. Gives the response body,
	 * or null when the request fails or the server does not answer 2xx.
	 */
	public String postEntity(String url, HttpEntity entity) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			if (entity.getContentType() != null) {
				connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			// Streaming keeps the connection from buffering the whole body first, so progress
			// follows the bytes actually sent.
			if (entity.getContentLength() >= 0) {
				connection.setFixedLengthStreamingMode(entity.getContentLength());
			} else {
				connection.setChunkedStreamingMode(0);
			}
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.close();

			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	// ---------------------------------------------------------------- connectivity

	/** True when a network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/** As isNetworkAvailable(Context); when offline a non-empty msg is also shown as a toast. */
	public static boolean isNetworkAvailable(Context context, String msg) {
		boolean connected = isNetworkAvailable(context);
		if (!connected && !TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
		return connected;
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isOnline(Context context, String msg) {
		return isNetworkAvailable(context, msg);
	}

	public static boolean isInternetAvailable(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean checkConnection(Context context, String msg) {
		return isNetworkAvailable(context, msg);
	}

	public static boolean checkNetwork(Context context, String msg) {
		return isNetworkAvailable(context, msg);
	}

	/**
	 * Connectivity check before the GCM and version calls; offline, an activity also gets the
	 * no-network dialog.
	 */
	public static boolean isGcmReady(Context context) {
		boolean connected = isNetworkAvailable(context);
		if (!connected && context instanceof Activity) {
			showNetworkError(context);
		}
		return connected;
	}

	/** True when a network is connected; otherwise msg shows in the popup view for ms. */
	public static boolean checkInternet(Activity activity, TextView popup, String msg, int ms) {
		boolean connected = isNetworkAvailable(activity);
		if (!connected) {
			showPopup(activity, popup, msg, ms);
		}
		return connected;
	}

	public static boolean checkInternetConnection(Activity activity, TextView popup, String msg, int ms) {
		return checkInternet(activity, popup, msg, ms);
	}

	public static boolean checkInternetWithPopup(Activity activity, TextView popup, String msg, int ms) {
		return checkInternet(activity, popup, msg, ms);
	}

	public static boolean checkConnectionOrNotify(Activity activity, TextView popup, String msg, int ms) {
		return checkInternet(activity, popup, msg, ms);
	}

	public static boolean isOnlineOrNotify(Activity activity, TextView popup, String msg, int ms) {
		return checkInternet(activity, popup, msg, ms);
	}

	// ---------------------------------------------------------------- messages

	/** A toast at gravity, yOffset pixels from it. */
	public static void showToast(Context context, String msg, int duration, int gravity, float yOffset) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(gravity, 0, (int) yOffset);
		toast.show();
	}

	public static void showMessage(Context context, String msg, int duration, int gravity, float yOffset) {
		showToast(context, msg, duration, gravity, yOffset);
	}

	public static void openLink(Context context, String msg, int duration, int gravity, float yOffset) {
		showToast(context, msg, duration, gravity, yOffset);
	}

	/** Shows msg in the popup view, which hides itself after ms unless the activity is finishing. */
	public static void showPopup(Activity activity, TextView popup, String msg, int ms) {
		if (popup != null) {
			popup.setText(msg);
			popup.setVisibility(View.VISIBLE);
			popup.postDelayed(new HideViewRunnable(activity, popup), ms);
		}
	}

	public static void showPopupMessage(Activity activity, TextView popup, String msg, int ms) {
		showPopup(activity, popup, msg, ms);
	}

	public static void showMessage(Activity activity, TextView popup, String msg, int ms) {
		showPopup(activity, popup, msg, ms);
	}

	/** The no-internet dialog: Settings opens the network settings, Cancel closes it. */
	public static void showNetworkError(Context context) {
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_error)
				.setTitle("No Internet Connection")
				.setMessage(NO_INTERNET)
				.setPositiveButton("Settings", new OpenSettingsClickListener(context))
				.setNegativeButton("Cancel", new CancelDialogClickListener())
				.show();
	}

	public static void showNoNetwork(Context context) {
		showNetworkError(context);
	}

	public static void showConnectionError(Context context) {
		showNetworkError(context);
	}

	/**
	 * The update dialog for the version info (title, note, compulsory flag). Update opens the
	 * app's store page; a compulsory update can only be refused by leaving the activity.
	 */
	public static void showUpdateDialog(Activity activity, Tab version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setIcon(R.drawable.ic_error)
				.setTitle(version.getTitle())
				.setMessage(version.getUrl())
				.setCancelable(!version.isActive())
				.setPositiveButton("Update", new OpenStoreClickListener(activity, version.isActive()));
		if (version.isActive()) {
			builder.setNegativeButton("Exit", new FinishActivityClickListener(activity));
		} else {
			builder.setNegativeButton("Later", new CancelDialogClickListener());
		}
		builder.show();
	}

	public static void showAlert(Activity activity, Tab version) {
		showUpdateDialog(activity, version);
	}

	// ---------------------------------------------------------------- device, app, preferences

	/**
	 * Settings.Secure.ANDROID_ID, or when there is none a random id made once and kept in the
	 * preferences.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			id = prefs.getString("sp_deviceid", null);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString("sp_deviceid", id).commit();
			}
		}
		return id;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The versionCode as text. It is sent as the version number (VersionNo is an int) and compared
	 * with the stored registration versions, so every version name here gives this one value.
	 */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? String.valueOf(info.versionCode) : "";
	}

	public static String getAppVersionCode(Context context) {
		return getAppVersion(context);
	}

	/** The versionName, shown in the About dialog. */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : "";
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The login id used in the notification table: the numeric session token, or 0 (rows shared
	 * by every login) when logged out or the token is not a number.
	 */
	public static int getUserId(SharedPreferences prefs) {
		try {
			return Integer.parseInt(prefs.getString("sp_token", "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getSavedAppVersion(SharedPreferences prefs) {
		return getUserId(prefs);
	}

	/** The height of the status bar in pixels, 0 when the system does not say. */
	public static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/** True when a service of the named class of this app is running. */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** The password as lower-case MD5 hex; the same text always gives the same value. */
	public static String encodePassword(String password) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** A server date (yyyy-MM-dd'T'HH:mm:ss) in pattern, or "" when it cannot be read. */
	public static String formatDate(String pattern, String serverDate) {
		try {
			return DateHelper.formatDate(pattern, DateHelper.parseDate("yyyy-MM-dd'T'HH:mm:ss", serverDate));
		} catch (Exception e) {
			return "";
		}
	}

	// ---------------------------------------------------------------- files

	/**
	 * The path of a named cache file. Every file name lives in the app's files folder, whichever
	 * helper name writes or reads it.
	 */
	public static String getFilePath(Context context, String name) {
		return new File(context.getFilesDir(), name).getPath();
	}

	public static String getStorageFile(Context context, String name) {
		return getFilePath(context, name);
	}

	public static String getStoredFile(Context context, String name) {
		return getFilePath(context, name);
	}

	public static String getFile(Context context, String name) {
		return getFilePath(context, name);
	}

	public static String getCacheFile(Context context, String name) {
		return getFilePath(context, name);
	}

	public static String getCacheFilePath(Context context, String name) {
		return getFilePath(context, name);
	}

	public static String getStoragePath(Context context, String name) {
		return getFilePath(context, name);
	}

	/** The cache files are kept in internal storage, which is always there. */
	public static boolean isStorageAvailable() {
		return true;
	}

	public static boolean isExternalStorageReady() {
		return isStorageAvailable();
	}

	public static boolean isCachingEnabled() {
		return isStorageAvailable();
	}

	/** True when shared (external) storage is mounted for writing, as the database backup needs. */
	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean deleteFile(Context context, String name) {
		return new File(getFilePath(context, name)).delete();
	}

	public static boolean deleteStoredFile(Context context, String name) {
		return deleteFile(context, name);
	}

	/**
	 * Copies the cached bytes of the media's image (media types 1 and 5 are cached under their url,
	 * 2 to 4 under their thumbnail) into a plain file of the files folder. Null when not cached.
	 */
	private static File copyCachedMedia(Context context, DiskBasedCache cache, Pager media) {
		if (cache == null || media == null) {
			return null;
		}
		String key = media.getType() == 1 || media.getType() == 5 ? media.getUrl() : media.getThumbnailUrl();
		Cache.Entry entry = TextUtils.isEmpty(key) ? null : cache.get(key);
		if (entry == null || entry.data == null) {
			return null;
		}
		try {
			File file = new File(getFilePath(context, "shared_image.jpg"));
			FileOutputStream out = new FileOutputStream(file);
			out.write(entry.data);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---------------------------------------------------------------- intents

	/** Starts the intent, as a new task from a non-activity context; toasts when nothing handles it. */
	static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "No application found for this action.", Toast.LENGTH_LONG).show();
		}
	}

	/** Lets the user pick the app for intent (target is the same intent, kept by the callers). */
	public static void startChooser(Context context, Intent target, Intent intent, String title) {
		start(context, Intent.createChooser(intent, title));
	}

	public static void openChooser(Context context, Intent target, Intent intent, String title) {
		startChooser(context, target, intent, title);
	}

	public static void openIntentChooser(Context context, Intent target, Intent intent, String title) {
		startChooser(context, target, intent, title);
	}

	public static void openWithChooser(Context context, Intent target, Intent intent, String title) {
		startChooser(context, target, intent, title);
	}

	/** Opens the dialer with the number. */
	public static void callPhone(Context context, String number) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void dialNumber(Context context, String number) {
		callPhone(context, number);
	}

	public static void makeCall(Context context, String number) {
		callPhone(context, number);
	}

	public static void callNumber(Context context, String number) {
		callPhone(context, number);
	}

	/** An e-mail to the address, through the chooser of mail apps. */
	public static void sendEmail(Context context, String to, String subject, String body, Uri attachment) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (attachment != null) {
			intent.putExtra(Intent.EXTRA_STREAM, attachment);
		}
		start(context, Intent.createChooser(intent, "Send Email"));
	}

	public static void composeEmail(Context context, String to, String subject, String body, Uri attachment) {
		sendEmail(context, to, subject, body, attachment);
	}

	/**
	 * Shares the subject and text, with the media's cached image attached when there is one;
	 * otherwise as plain text.
	 */
	public static void shareContent(Context context, DiskBasedCache cache, String subject, String text, Pager media) {
		share(context, cache, subject, text, media, "Share");
	}

	private static void share(Context context, DiskBasedCache cache, String subject, String text, Pager media, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		File image = copyCachedMedia(context, cache, media);
		if (image != null) {
			try {
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", image));
				intent.setType("image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		start(context, Intent.createChooser(intent, title));
	}

	public static void shareMedia(Context context, DiskBasedCache cache, String subject, String text, Pager media) {
		shareContent(context, cache, subject, text, media);
	}

	public static void shareMessage(Context context, DiskBasedCache cache, String subject, String text, Pager media) {
		shareContent(context, cache, subject, text, media);
	}

	public static void shareWithImage(Context context, DiskBasedCache cache, String subject, String text, Pager media) {
		shareContent(context, cache, subject, text, media);
	}

	public static void shareText(Context context, String text, String title) {
		share(context, null, null, text, null, title);
	}

	/** Shows the media full screen in ZoomScreen. */
	public static void openMedia(Context context, Pager media) {
		start(context, new Intent(context, ZoomScreen.class).putExtra("extra_Model", media));
	}

	public static void playVideo(Context context, Pager media) {
		start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(media.getUrl()), "video/*"));
	}

	public static void playAudio(Context context, Pager media) {
		start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(media.getUrl()), "audio/*"));
	}

	public static void playYouTubeVideo(Context context, Pager media) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(media.getUrl())));
	}

	// ---------------------------------------------------------------- screens

	private static void openScreen(Context context, Class<?> screen, Bundle bundle) {
		start(context, new Intent(context, screen).putExtra("extra_Bundle", bundle));
	}

	/** The media gallery at position; dirType 1 reads the files cache, 2 the cache folder. */
	public static void showMediaGallery(Context context, ArrayList items, int position, int dirType) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_Data", items);
		bundle.putInt("extra_Position", position);
		bundle.putInt("extra_DirType", dirType);
		openScreen(context, MediaGalleryScreen.class, bundle);
	}

	/** The article form: action "normal" for a new article, "edit" for the given one. */
	public static void openArticleForm(Context context, String action, int categoryId, String categoryName, Uri imageUri, Product model) {
		Bundle bundle = new Bundle();
		bundle.putString("extra_Action", action);
		bundle.putInt("extra_CategoryId", categoryId);
		bundle.putString("extra_ArticleName", categoryName);
		bundle.putParcelable("extra_ImageURI", imageUri);
		bundle.putSerializable("extra_Model", model);
		openScreen(context, ArticleWriteScreen.class, bundle);
	}

	public static void handleItemAction(Context context, String action, int categoryId, String categoryName, Uri imageUri, Product model) {
		openArticleForm(context, action, categoryId, categoryName, imageUri, model);
	}

	/** The article form filled with the article, its image taken from the cache. */
	public static void editArticle(Context context, DiskBasedCache cache, Product article) {
		File image = null;
		if (article.getOptions() != null && article.getOptions().size() > 0) {
			image = copyCachedMedia(context, cache, article.getOptions().get(0));
		}
		openArticleForm(context, "edit", article.getWidth(), ArticleParser.categoryName(article.getWidth()),
				image != null ? Uri.fromFile(image) : null, article);
	}

	public static void openEditor(Context context, DiskBasedCache cache, Product article) {
		editArticle(context, cache, article);
	}

	public static void openArticleList(Context context, ArrayList items, int categoryId) {
		Bundle bundle = new Bundle();
		bundle.putInt("extra_CategoryId", categoryId);
		bundle.putSerializable("extra_Data", items);
		openScreen(context, SeeAllPostScreen.class, bundle);
	}

	public static void openMyArticles(Context context) {
		openScreen(context, MyArticlesScreen.class, new Bundle());
	}

	public static void openDirectory(Context context) {
		openScreen(context, DirectoryListingScreen.class, new Bundle());
	}

	// ---------------------------------------------------------------- session, notifications

	/** Forgets the stored login, so the app is logged out. */
	public static void handleLogout(Activity activity) {
		activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.remove("sp_token").remove("sp_loginid").remove("sp_password").remove("sp_username")
				.remove("sp_userstatus").remove("sp_register_message").remove("sp_startdate").remove("sp_expirydate")
				.commit();
	}

	/**
	 * The stored login was refused by the server, so it is forgotten and the member, now logged
	 * out, goes on to registration as the member item sends a logged-out user.
	 */
	public static void handleLoginFailure(HomeScreen screen) {
		handleLogout(screen);
		screen.openRegistration();
	}

	public static void resetNotifications(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** Shows the unread message count in the badge, hidden when there is none. */
	public static void updateBadgeCount(Context context, TextView badge) {
		if (badge == null) {
			return;
		}
		ClubApp app = (ClubApp) context.getApplicationContext();
		int count = app.getDatabaseHelper(app).getUnreadCount(app.getDatabase(app),
				getUserId(app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)));
		badge.setText(String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public static void updateMessageCount(Context context, TextView badge) {
		updateBadgeCount(context, badge);
	}

	/** Tells the home screen to reload the message list and its badge. */
	public static void updateNotificationStatus(Context context) {
		context.sendBroadcast(new Intent("Notification_TabRefresh"));
	}

	public static void onNotificationPosted(Context context) {
		updateNotificationStatus(context);
	}
}
