/*
 * Uploads the article form of ArticleWriteFragment as a multipart request to UpdateArticle.ashx
 * and reports progress and the result back to it. UploadProgressListener feeds byte progress into
 * publishUploadProgress, which reaches showProgress through onProgressUpdate. On success a
 * MessageDialog is shown with this task as its DialogCallback, and the button that closes it
 * passes the parsed result to ArticleCallbacks and finishes the activity. On failure the form
 * returns with a popup message, and uploadTask is cleared after each completed run.
 */
package com.lorsato.club.dialogs;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lorsato.club.api.ArticleParser;
import com.lorsato.club.model.Product;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.DialogCallback;
import com.lorsato.club.utility.MessageDialog;
import com.lorsato.club.utility.ProgressHttpEntity;
import com.lorsato.club.utility.ProgressListener;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

class UploadArticleTask extends AsyncTask implements DialogCallback {

    final ArticleWriteFragment fragment;

    UploadArticleTask(ArticleWriteFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Edit mode replaces the entry with articleId, and any other action adds a new one. Nothing
     * happens when no ArticleCallbacks instance exists or when the action or result is null.
     */
    private void notifyResult(Object result) {

        if (ArticleCallbacks.getInstance() != null) {

            if (fragment.action != null) {

                if (result != null) {

                    if (fragment.action.equalsIgnoreCase("edit")) { // Update
                        ArticleCallbacks.getInstance().replaceArticle(fragment.articleId, result);
                    } else { // New Article
                        ArticleCallbacks.getInstance().addArticle(result);
                    }
                }
            }
        }
    }

    /**
     * A new article attaches the file whenever imagePath is set, while an edit attaches it only
     * when imageChanged is true. Action is 2 for an edit and 1 otherwise, and Id is 0 for a new
     * article. Wrapping the built entity in ProgressHttpEntity lets the bytes written report to
     * the progress listener.
     */
    protected Object buildAndUpload(String... strings) {

        ProgressHttpEntity entity;
        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        if (!TextUtils.isEmpty(fragment.imagePath)) {

            if (fragment.action.equalsIgnoreCase("edit")) {
                if (fragment.imageChanged) {
                    multipartEntityBuilder.addBinaryBody("file", new File(fragment.imagePath));
                }
            } else {
                multipartEntityBuilder.addBinaryBody("file", new File(fragment.imagePath));
            }
        }
        multipartEntityBuilder.addTextBody("AppId", "6");
        multipartEntityBuilder.addTextBody("Token", fragment.prefs.getString("sp_token", "0"));
        multipartEntityBuilder.addTextBody("DeviceId", AppUtils.getDeviceId(fragment.getActivity().getApplicationContext()));
        multipartEntityBuilder.addTextBody("Id", "" + fragment.articleId);
        multipartEntityBuilder.addTextBody("Title", "" + fragment.titleField.getText());
        multipartEntityBuilder.addTextBody("Description", "" + fragment.descriptionField.getText());
        multipartEntityBuilder.addTextBody("CategoryId", "" + fragment.categoryId);
        multipartEntityBuilder.addTextBody("IsAgreed", "1");
        if (fragment.action.equalsIgnoreCase("edit")) {
            multipartEntityBuilder.addTextBody("Action", "2");
        } else {
            multipartEntityBuilder.addTextBody("Action", "1");
        }
        Log.i("Club", "Article Request =" + multipartEntityBuilder.toString());

        final ProgressListener progressListener = new UploadProgressListener(this);
        HttpEntity buildEntity = multipartEntityBuilder.build();
        entity = new ProgressHttpEntity(buildEntity, progressListener);

        String response = new AppUtils().postEntity(ArticleParser.buildUrl("UpdateArticle.ashx"), entity);
        // The reply is not parsed once the activity is gone or finishing, so onPostExecute does
        // nothing then.
        if (response != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            return ArticleParser.parseArticle(response);
        }
        return null;
    }

    /**
     * Like onDismissed below, notifies with whatever result the dialog holds and finishes the
     * activity.
     */
    @Override
    public void onNegative(Object result) {
        if (!fragment.getActivity().isFinishing()) {
            notifyResult(result);
            fragment.getActivity().finish();
        }
    }

    /**
     * Only a Product result is passed on; the activity finishes either way.
     */
    @Override
    public void onPositive(boolean watched, Object result) {
        if (!fragment.getActivity().isFinishing()) {

            if (result != null && result instanceof Product) {
                notifyResult(result);
            }

            fragment.getActivity().finish();
        }
    }

    /**
     * Only the first value is used as the bar's progress.
     */
    protected void updateProgress(Integer... progress) {
        fragment.showProgress(true, progress[0]);
    }

    // Lets the progress listener publish upload progress on this task.
    void publishUploadProgress(Integer... progress) {
        publishProgress(progress);
    }

    @Override
    public void onDismissed(boolean watched, Object result) {
        if (!fragment.getActivity().isFinishing()) {
            notifyResult(result);
            fragment.getActivity().finish();
        }
    }

    @Override
    protected Object doInBackground(Object[] param) {
        return buildAndUpload((String[]) param);
    }

    /**
     * On success it hides the progress and shows the server message, or a default review text, in
     * a dialog that carries parser.getResult() back to the callbacks. A failure or a missing
     * response shows a popup and returns to the form.
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            if (!fragment.getActivity().isFinishing()) {
                if (result != null) {
                    if (result instanceof RangeFilter) {

                        RangeFilter parser = (RangeFilter) result;
                        if (parser.isSuccess()) {
                            Log.d("Club", "Upload Successfully.");
                            fragment.showProgress(false, 0);

                            final String message;

                            String str = parser.getMessage();
                            if (TextUtils.isEmpty(str)) {
                                message = "Your post will be reviewed by the club admin and then published, You can view the status of this post in My Post.";
                            } else {
                                message = str;
                            }

                            final MessageDialog dialog = new MessageDialog(fragment.getActivity());
                            dialog.setup(ArticleParser.categoryIcon(fragment.categoryId), ArticleParser.categoryName(fragment.categoryId), message, true, "OK", false, "Cancel", true, parser.getResult(), this);
                            dialog.show();

                        } else {
                            AppUtils.showPopupMessage(fragment.getActivity(), fragment.popupText, "" + parser.getMessage(), 10000);
                            fragment.showProgress(false, 0);
                        }

                    }
                } else {
                    AppUtils.showPopupMessage(fragment.getActivity(), fragment.popupText, "Server connectivity not possible,\nPlease try again.", 10000);
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                    fragment.showProgress(false, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after each completed run even if showing the result threw, so a later submit can
        // start a new task.
        fragment.uploadTask = null;
    }

    /**
     * Shows the progress view at 0 before the request is built.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        fragment.showProgress(true, 0);
    }

    /**
     * Runs on the UI thread with the values from publishUploadProgress.
     */
    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }
}
