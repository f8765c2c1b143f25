/*
 * Downloads one batch of articles on a background thread and merges it into the Cart behind an
 * article pager. onPreExecute shows a spinner that the user can cancel, fetchArticles posts the
 * request, parses the reply and builds the merged list off the UI thread, and onPostExecute puts
 * that list on the Cart and asks the parent to refresh the pager. The direction string picks the
 * merge: "0" replaces the items, "1" puts the new ones in front, and "2" appends them. The
 * parent's feedTask slot is cleared when the task ends.
 */
package com.lorsato.club.listing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lorsato.club.gallery.DetailPagerAdapter;
import com.lorsato.club.model.Cart;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.api.DefaultParser;
import com.lorsato.club.api.FeedParser;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;

/**
 * Defines an Asynchronous Task class for Feed Download from the ClubServer.
 */
class ArticleFeedTask extends AsyncTask {

    //Declaring Local objects.
    private String articleId = null;
    private String categoryId = null;
    private String direction = null;
    private DetailPagerAdapter source = null;
    private ArticlePager pager = null;
    private Cart articleList = null;
    private ProgressDialog progressDialog = null;
    /**
     * ArticleFeedDismissListener reads this flag. While it is true, any dismissal of the dialog
     * counts as a user cancel and calls parent.cancelFeed(). onPostExecute clears it before its
     * own dismiss, so a normal finish does not cancel.
     */
    boolean dialogActive = true;

    //Holds state value to altert posting of Response on Application Main Thread.
    private boolean hasNewArticles = false;
    /**
     * The Cart's new item list, built on the background thread and set on the Cart on the UI
     * thread, so the pager never sees a count change it was not told of.
     */
    private ArrayList loaded = null;
    final UserArticleItem parent;

    //Constructors.
    public ArticleFeedTask(UserArticleItem parent, String articleId, String categoryId, String direction,
                           DetailPagerAdapter source, ArticlePager pager, Cart articleList) {
        this.parent = parent;
        this.articleId = articleId;
        this.categoryId = categoryId;
        this.direction = direction;
        this.source = source;
        this.pager = pager;
        this.articleList = articleList;
    }

    /**
     * Utility to extract the list of article items from the response.
     */
    @SuppressWarnings("ConstantConditions")
    private synchronized ArrayList extractArticles(ArrayList list) {
        // Returns the items of the first Envelope whose code is 11 and whose payload Cart has a
        // non-null item list. Other entry types are skipped, and the result is null for a null or
        // empty list or when nothing matches.
        ArrayList arrArticles = null;

        if (list != null && list.size() > 0) {
            Object obj = null;
            Envelope envelope = null;
            Cart articles = null;

            //Iterate over list to find the article list response.
            for (int count = 0; count < list.size(); count++) {
                obj = list.get(count);

                if (obj instanceof Envelope) {
                    envelope = (Envelope) obj;

                    //Extract Important List of Objects.
                    if (envelope != null && envelope.getCode() == 11) {
                        articles = (Cart) envelope.getPayload();
                        if (articles != null && articles.getItems() != null) {
                            arrArticles = articles.getItems();
                            break;
                        }
                    }
                }
            }
        }
        return arrArticles;
    }

    /**
     * Helper method to Makes Article Feed POST call to the ClubServer.
     */
    protected synchronized Object fetchArticles(String... params) {
        AppUtils utils = null;
        String strResponse = null;
        ArrayList arrList = new ArrayList();
        RangeFilter response = null;
        ArrayList items = null;
        ArrayList articles = null;
        SharedPreferences sharedpConfig = null;

        //Populate Parameters.
        arrList.add(new BasicNameValuePair("AppId", "6"));

        //Make Preferences call to save reference to the config file.
        sharedpConfig = parent.context.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
        // If no token is stored, "0" is sent.
        arrList.add(new BasicNameValuePair("Token", sharedpConfig.getString("sp_token", "0")));
        arrList.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(parent.context.getApplicationContext())));
        // String concatenation sends a null id as the text "null"; the field is still included.
        arrList.add(new BasicNameValuePair("ArticleId", "" + articleId));
        arrList.add(new BasicNameValuePair("CategoryId", "" + categoryId));
        arrList.add(new BasicNameValuePair("Direction", "" + direction));

        //Make POST call to talk to the CLUB WebServices.
        utils = new AppUtils();
        // A null reply, or an Activity that is finishing, makes the method return null, and
        // onPostExecute reports that as a connectivity failure.
        strResponse = utils.postRequest(DefaultParser.buildUrl("GetArticleFeed.ashx"), arrList);

        //Validate response.
        if (strResponse != null && !((Activity) parent.context).isFinishing()) {
            Object parsedObject = FeedParser.parseFeedResponse(strResponse);

            if (parsedObject != null && parsedObject instanceof RangeFilter) {
                response = (RangeFilter) parsedObject;

                // The start value holds the envelope list. If it is null or empty, nothing more
                // exists in this direction.
                if (response.getStartValue() != null) {
                    items = (ArrayList) response.getStartValue();

                    if (items != null) {
                        if (items.size() > 0) {
                            articles = extractArticles(items);

                            if (articles != null && articles.size() > 0) {
                                // This is set only when at least one article came back, and
                                // onPostExecute refreshes the pager only then.
                                hasNewArticles = true;

                                //Configure List of article items.
                                if (direction.equalsIgnoreCase("0")) {
                                    // Example with current items [A, B] and new items [X, Y]: "0"
                                    // gives [X, Y], "1" gives [X, Y, A, B], and "2" gives [A, B,
                                    // X, Y]. Any other direction leaves loaded null, so the Cart
                                    // keeps its items, but the pager refresh still runs.
                                    loaded = articles;
                                } else if (direction.equalsIgnoreCase("1")) {
                                    // The clone is shallow, so the item objects are shared, but
                                    // the Cart's own list stays unchanged here.
                                    loaded = (ArrayList) articleList.getItems().clone();
                                    loaded.addAll(0, articles);
                                } else if (direction.equalsIgnoreCase("2")) {
                                    loaded = (ArrayList) articleList.getItems().clone();
                                    loaded.addAll(loaded.size(), articles);
                                }
                            }
                        } else {
                            //Update Related State of the Sub Pager Adapter.
                            if (direction.equalsIgnoreCase("1")) {
                                // Clearing active stops MultipleUserArticlePageListener from
                                // asking for earlier articles at the first page. It turns back on
                                // the next time a page is selected.
                                articleList.setActive(false);
                            } else if (direction.equalsIgnoreCase("2")) {
                                // Clearing visible stops the page listener from asking for more
                                // when the last page is selected. That listener reads this flag
                                // but never sets it.
                                articleList.setVisible(false);
                            }
                        }
                    } else {
                        //Update Related State of the Sub Pager Adapter.
                        if (direction.equalsIgnoreCase("1")) {
                            articleList.setActive(false);
                        } else if (direction.equalsIgnoreCase("2")) {
                            articleList.setVisible(false);
                        }
                    }
                } else {
                    //Update Related State of the Sub Pager Adapter.
                    if (direction.equalsIgnoreCase("1")) {
                        articleList.setActive(false);
                    } else if (direction.equalsIgnoreCase("2")) {
                        articleList.setVisible(false);
                    }
                }
            }
            // The RangeFilter is returned even when no articles were found, so onPostExecute can
            // still show the server's message when isEnabled() is false.
            return response;
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // fetchArticles builds the request from the constructor's fields. The params are only
        // copied into a String[], which throws ArrayStoreException if any argument is not a
        // String.
        return fetchArticles(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object response) {
        super.onPostExecute(response);

        // dialogActive must become false before dismiss(), so the listener sees a finished task
        // and does not call cancelFeed().
        if (progressDialog != null) {
            //Dismiss Loading Dialog.
            dialogActive = false;
            progressDialog.dismiss();
        }

        try {
            // The cast needs parent.context to be an Activity. A failed cast, or any other
            // exception, is caught below, so feedTask is still cleared.
            if (!((Activity) parent.context).isFinishing()) {
                if (response != null) {
                    //Success.
                    if (response instanceof RangeFilter) {
                        RangeFilter retVal = (RangeFilter) response;

                        if (retVal.isEnabled()) {
                            if (hasNewArticles) {
                                // If the merge was skipped, loaded is null and the pager is
                                // refreshed with the Cart's current items.
                                if (loaded != null) {
                                    articleList.setItems(loaded);
                                }
                                parent.postToUiThread(source, pager, direction);
                            }
                            Log.d("Club", "ArticleFeed Parsing Successfully.");
                        } else {
                            //API Error occurred.
                            AppUtils.showToast(parent.context, retVal.getValue() + "", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, parent.context.getResources().getDimension(R.dimen.yOffset));
                        }
                    }
                } else {
                    // A null result here means postRequest returned nothing or the reply did not
                    // parse to a RangeFilter.
                    AppUtils.showToast(parent.context, "Server connectivity not possible,\nPlease try again.", Toast.LENGTH_LONG, Gravity.TOP | Gravity.CENTER_HORIZONTAL, parent.context.getResources().getDimension(R.dimen.yOffset));
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs on every path, including after an exception, and drops the parent's reference
        // to this task.
        parent.feedTask = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog can be cancelled but not by an outside touch. The back key dismisses it, and
        // while dialogActive is true that cancels the feed through ArticleFeedDismissListener; a
        // stray tap does nothing.
        progressDialog = new ProgressDialog(parent.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(FontUtils.buildStyledText(parent.context, "Please wait...", "Roboto_Regular.ttf"));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener(new ArticleFeedDismissListener(this));
        progressDialog.show();
    }
}
