/*
 * Loads one page of the directory feed in the background and merges it into the fragment's state
 * according to the mode. onPreExecute shows a progress indicator. loadDirectory posts the
 * fragment's page, tag, category and search filters, parses the reply, and updates
 * fragment.dataList, currentPage and hasMore. onPostExecute then passes a copy of the new list to
 * fragment.updateList or shows an error, switches the indicator back and clears fragment.loadTask.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.api.FeedParser;
import com.lorsato.club.api.ListingParser;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// mode "0": initial load, "1": prepend newer items, "2": append next page
@SuppressWarnings("ALL")
class DirectoryLoadTask extends AsyncTask<Object, Void, Object> {
    final DirectoryFragment fragment;
    /**
     * Compared case-insensitively with "0", "1" and "2". Any other value still posts and advances
     * the page, but leaves loaded null.
     */
    private String mode = null;
    /**
     * The adapter's new list, built on the background thread and handed to the adapter on the UI
     * thread, so the list never sees a count change it was not told of.
     */
    private ArrayList<Object> loaded = null;

    public DirectoryLoadTask(DirectoryFragment fragment, String mode) {
        super();
        this.fragment = fragment;
        this.mode = mode;
    }

    /**
     * Runs on the background thread: posts the current filters, parses the reply and merges new
     * items into both fragment.dataList and the adapter's next list. Returns the parsed RangeFilter, or null when
     * there is no response, the activity is finishing, or the reply is another type.
     */
    protected synchronized Object loadDirectory(String... params) {

        // Each pair becomes one field of the POST, with numbers sent as strings.
        ArrayList<NameValuePair> amenities = new ArrayList<NameValuePair>();

        amenities.add(new BasicNameValuePair("AppId", "6"));
        // Falls back to "0" when no token is stored.
        amenities.add(new BasicNameValuePair("Token", fragment.prefs.getString("sp_token", "0")));
        amenities.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(fragment.getActivity().getApplicationContext())));
        // Sent before it is advanced, so the request asks for the current page.
        amenities.add(new BasicNameValuePair("PageNo", "" + fragment.currentPage));
        amenities.add(new BasicNameValuePair("TagId", "" + fragment.tagId));
        amenities.add(new BasicNameValuePair("CategoryId", "" + fragment.categoryId));
        amenities.add(new BasicNameValuePair("SearchText", "" + fragment.filterQuery));

        // Blocks this background thread until the server replies; a null result skips to the null
        // return.
        String result = new AppUtils().POST(ListingParser.buildUrl("/directory/GetDirectoryFeed.ashx"), amenities);

        // A load cancelled by a new search leaves the page and lists to the new one.
        Activity activity = fragment.getActivity();
        if (result != null && !isCancelled() && activity != null && !activity.isFinishing()) {
            if (fragment.dataList == null) {
                fragment.dataList = new ArrayList<Object>();
            }

            Object object = null;

            // Any parsed type other than RangeFilter falls through to the null return.
            object = FeedParser.parseFeedResponse(result);

            if (object != null && object instanceof RangeFilter) {
                RangeFilter entity = (RangeFilter) object;
                if (entity.getStartValue() != null) {

                    ArrayList<Object> objects = (ArrayList<Object>) entity.getStartValue();
                    if (objects == null) {
                        if (mode.equalsIgnoreCase("2")) {
                            fragment.hasMore = false;
                        }
                        return object;
                    }
                    if (objects.size() > 0) {
                        // Example: currentPage 3, mode "2", 20 items returned. PageNo 3 was sent,
                        // currentPage becomes 4, dataList grows by 20 at its end, and loaded is
                        // the adapter's list plus those 20.
                        fragment.currentPage = fragment.currentPage + 1;
                        if (mode.equalsIgnoreCase("0")) {
                            // Mode "0" makes the parsed list the new dataList and gives the
                            // adapter a shallow clone. The two lists hold the same items but can
                            // be changed separately.
                            fragment.dataList = objects;
                            ArrayList<Object> feeds = (ArrayList<Object>) objects.clone();
                            loaded = feeds;
                        } else if (mode.equalsIgnoreCase("1")) {
                            // Mode "1" puts the new items in front of both lists, in the order
                            // they were received.
                            fragment.dataList.addAll(0, objects);

                            ArrayList<Object> feeds = new ArrayList<Object>();
                            // Inserting into a clone leaves the list the adapter is showing
                            // unchanged until onPostExecute hands over the new one.
                            feeds = (ArrayList<Object>) fragment.directoryAdapter.getItems().clone();
                            feeds.addAll(0, (ArrayList<Object>) objects.clone());
                            loaded = feeds;
                        } else if (mode.equalsIgnoreCase("2")) {
                            // A non-empty page in mode "2" keeps paging open.
                            fragment.hasMore = true;
                            fragment.dataList.addAll(fragment.dataList.size(), objects);

                            ArrayList<Object> feeds = (ArrayList<Object>) fragment.directoryAdapter.getItems().clone();
                            feeds.addAll(feeds.size(), (ArrayList<Object>) objects.clone());
                            loaded = feeds;
                        }
                    } else {
                        // An empty page ends paging in mode "2", and the page number is not
                        // advanced.
                        if (mode.equalsIgnoreCase("2")) {
                            fragment.hasMore = false;
                        }
                    }
                } else {
                    // A reply with no item list also ends paging in mode "2"; other modes leave
                    // hasMore as it was.
                    if (mode.equalsIgnoreCase("2")) {
                        fragment.hasMore = false;
                    }
                }
                // Returned even when no items were added; onPostExecute then falls back to the
                // adapter's current list.
                return object;
            }
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadDirectory((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Called for every completed load, before the result is examined.
        fragment.setLoadingState(true);

        try {
            // Any exception here, such as a fragment with no activity, is printed, and the
            // indicator reset below still runs.
            if (!fragment.getActivity().isFinishing()) {
                if (result != null) {
                    if (result instanceof RangeFilter) {
                        RangeFilter filter = (RangeFilter) result;
                        // A disabled filter carries the server's message in getValue, which is
                        // shown instead of the list.
                        if (filter.isEnabled()) {
                            // updateList gets a copy of the adapter's next items, not the live list.
                            ArrayList<Object> items = (ArrayList<Object>) (loaded != null ? loaded : fragment.directoryAdapter.getItems()).clone();
                            fragment.updateList(items, mode);
                            Log.d("Club", "DirectoryList Parsing Successfully.");
                        } else {
                            AppUtils.showMessage(fragment.getActivity(), fragment.popupText, "" + filter.getValue(), 10000);
                        }
                    }
                } else {
                    // Shown for any null result: no response, a finishing activity, or a reply
                    // that did not parse as a RangeFilter.
                    AppUtils.showMessage(fragment.getActivity(), fragment.popupText, "Server connectivity not possible,\nPlease try again.", 10000);
                    Log.d("Club", "Server connectivity not possible,\nPlease try again.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mirrors onPreExecute. Mode "2" with a footer hides the footer's progress bar; every
        // other case calls progressSwitcher.showSecond with true where onPreExecute passed false.
        if (mode.equalsIgnoreCase("0")) {
            fragment.progressSwitcher.showSecond(true, fragment.getActivity());
        } else {
            if (mode.equalsIgnoreCase("2") && fragment.footerView != null) {
                View progressBar = fragment.footerView.findViewById(R.id.progressbar);
                progressBar.setVisibility(View.GONE);
            } else {
                fragment.progressSwitcher.showSecond(true, fragment.getActivity());
            }
        }

        // Cleared last, after the list update and the indicator reset.
        fragment.loadTask = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Modes "0" and "1", and mode "2" without a footer, use progressSwitcher; paging with a
        // footer shows only the footer's progress bar.
        if (mode.equalsIgnoreCase("0")) {
            fragment.progressSwitcher.showSecond(false, fragment.getActivity());
        } else {
            if (mode.equalsIgnoreCase("2") && fragment.footerView != null) {
                View progressBar = fragment.footerView.findViewById(R.id.progressbar);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                fragment.progressSwitcher.showSecond(false, fragment.getActivity());
            }
        }
    }
}
