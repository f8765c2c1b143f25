/*
 * Background load of the current user's messages for MessageListFragment. onPreExecute switches
 * the loading indicator. doInBackground copies its Object varargs into a String array and calls
 * fetchMessages on a worker thread, and onPostExecute unboxes the result into handleResult on the
 * UI thread. handleResult shows the empty image if needed, refreshes the list on success, restores
 * the indicator and clears the fragment's loadTask so another load may start.
 */
package com.lorsato.club.dialogs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.lorsato.club.utility.AppUtils;
import com.lorsato.starzclub.ClubApp;

import java.util.ArrayList;

class NotificationLoadTask extends AsyncTask {

    final MessageListFragment fragment;

    NotificationLoadTask(MessageListFragment messagelistfragment) {
        super();
        fragment = messagelistfragment;
    }

    /**
     * Runs on a worker thread and replaces fragment.messages with the current user's database
     * rows. It returns false if the fragment has detached, otherwise true.
     */
    protected Boolean fetchMessages(String... obj) {
        if (fragment.messages == null) {
            fragment.messages = new ArrayList();
        }
        int i = AppUtils.getUserId(fragment.prefs);
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return Boolean.valueOf(false);
        }
        ClubApp gemsclubapp = (ClubApp) activity.getApplicationContext();
        fragment.messages = gemsclubapp.getDatabaseHelper(activity.getApplicationContext()).getNotifications(
                gemsclubapp.getDatabase(activity.getApplicationContext()), i);

        return Boolean.valueOf(true);
    }

    protected void handleResult(Boolean boolean1) {
        super.onPostExecute(boolean1);

        fragment.showEmptyTextIfNeeded();
        try {
            // Unboxes the result; a detached fragment makes getActivity() null, and the resulting
            // exception is caught so the indicator and loadTask resets below still run.
            if (boolean1 && !fragment.getActivity().isFinishing()) {
                fragment.updateList();
                Log.d("Club", "NotificationList Parsing Successfully.");
            } else {
                Log.d("Club", "Server connectivity not possible,\nPlease try again.");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        fragment.loadingIndicator.showSecond(true, fragment.getActivity());

        // Must come last: startLoading refuses to start while this field is non-null.
        fragment.loadTask = null;

    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return fetchMessages(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((Boolean) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        fragment.loadingIndicator.showSecond(false, fragment.getActivity());
    }
}
