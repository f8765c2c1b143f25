/*
 * Deletes one article on a background thread by posting to UpdateArticle.ashx. Back on the UI
 * thread, it either removes the article from the owner's list and confirms the deletion, or
 * reports the server's message or a connectivity error. The request carries the token from the
 * owner's preferences and the device id; the article id is fixed at construction. onPreExecute and
 * onPostExecute call owner.progressSwitcher.showSecond with false and then true, and onPostExecute
 * clears owner.deleteTask.
 */
package com.lorsato.club.dialogs;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.api.ArticleParser;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.starzclub.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class DeleteArticleTask extends AsyncTask {

	final ArticleCallbacks	owner;
	private int											articleId	= 0;

	public DeleteArticleTask(final ArticleCallbacks owner, final int id) {
		super();
		this.owner = owner;
		this.articleId = id;
	}

	/**
	 * The varargs parameters are not used; every field of the request comes from the owner and
	 * articleId. A missing token is sent as "0".
	 */
	protected Object deleteArticle(String... params) {
		Object obj = null;
		List<NameValuePair> nameValuePair = new ArrayList();
		nameValuePair.add(new BasicNameValuePair("AppId", "6"));
		nameValuePair.add(new BasicNameValuePair("Token", owner.preferences.getString("sp_token", "0")));
		nameValuePair.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(owner.getActivity()
				.getApplicationContext())));
		nameValuePair.add(new BasicNameValuePair("Id", "" + this.articleId));
		nameValuePair.add(new BasicNameValuePair("Action", "3"));
		final String response = new AppUtils().postData(ArticleParser.buildUrl("UpdateArticle.ashx"), nameValuePair);
		// Parsing is skipped while the activity is gone or finishing, and the task returns null.
		if (response != null && owner.getActivity() != null && !owner.getActivity().isFinishing()) {
			obj = ArticleParser.parseArticle(response);
		}
		return obj;
	}

	@Override
	protected Object doInBackground(Object... param) {
		// The cast requires the task to be executed with a String array.
		return deleteArticle((String[]) param);
	}

	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		try {
			if (!owner.getActivity().isFinishing()) {
				if (result != null) {
					// A parsed result of any other type is ignored, leaving only the progress and
					// deleteTask reset below.
					if (result instanceof RangeFilter) {
						RangeFilter data = (RangeFilter) result;
						// The article is removed locally only after the server reports success,
						// and the confirmation falls back to a fixed text when the server's value
						// is empty.
						if (data.isEnabled()) {

							owner.removeArticle(this.articleId);

							Log.d("Club", "Delete Successfully.");
							String text = data.getValue();
							if (TextUtils.isEmpty(text)) {
								text = "Delete Successfully.";
							}
							final MessageDialog msgDialog = new MessageDialog(owner.getActivity());
							msgDialog.show(R.drawable.ic_remove_normal, null, text, true, "OK", false, "Cancel", true,
									null, null);
							msgDialog.show();

						} else {
							// The server's value is shown as it is; a null value appears as the
							// text "null" because of the string concatenation.
							AppUtils.showMessage(owner.getActivity(), owner.popupText, "" + data.getValue(),
									10000);
						}
					}
				} else {
					// A null result covers a failed post, a parse that returned null, and an
					// activity that was finishing during the background step.
					AppUtils.showMessage(
							owner.getActivity(),
							owner.popupText,
							"Server connectivity not possible,\nPlease try again.",
							10000);
					Log.d("Club", "Server connectivity not possible,\nPlease try again.");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs after the try block, so the progress state is restored and deleteTask is cleared
		// even when a step above throws.
		owner.progressSwitcher.showSecond(true, owner.getActivity());
		owner.deleteTask = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		owner.progressSwitcher.showSecond(false, owner.getActivity());
	}
}
