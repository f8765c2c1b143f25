/*
 * List fragment showing the messages stored for the user id kept in preferences, loaded off the UI
 * thread. startLoading launches one NotificationLoadTask at a time, guarded by loadTask. The task
 * fills the shared messages list, posts EmptyTextRunnable and UpdateAdapterRunnable back to the UI
 * thread, and clears loadTask when done. The first tab selection and every reselection trigger a
 * load, and onDestroy cancels one in flight. Long-press multi-select is handled by
 * ChoiceModeListener, which reads adapter, listView and prefs directly from this fragment's
 * package-private fields.
 */
package com.lorsato.club.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.ViewSwitcher;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public class MessageListFragment extends ListFragment implements View.OnClickListener {

    /**
     * Set in onCreate; AppUtils.getUserId reads the user id from it for loads and deletes.
     */
    SharedPreferences prefs = null;
    ListView listView = null;
    MessageAdapter adapter = null;
    /**
     * Replaced wholesale by NotificationLoadTask on its worker thread, and read on the UI thread
     * by EmptyTextRunnable and UpdateAdapterRunnable.
     */
    ArrayList messages = new ArrayList();
    private AbsListView.MultiChoiceModeListener choiceListener = new ChoiceModeListener(this);
    private TextView popupText = null;
    ViewSwitcher loadingIndicator = null;
    /**
     * Stays true until the first onTabSelected call that has an attached activity.
     */
    private boolean firstLoad = true;
    /**
     * Non-null while a load is running; startLoading skips when it is set, and handleResult clears
     * it.
     */
    NotificationLoadTask loadTask = null;

    public MessageListFragment() {
        super();
        prefs = null;
        listView = null;
        adapter = null;
        messages = new ArrayList();
        popupText = null;
        loadingIndicator = null;
        firstLoad = true;
        loadTask = null;
    }

    final void showEmptyTextIfNeeded() {
        getActivity().runOnUiThread(new EmptyTextRunnable(this));
    }

    /**
     * At most one load at a time: a call while loadTask is set does nothing.
     */
    final synchronized void startLoading() {
        if (loadTask == null) {
            loadTask = new NotificationLoadTask(this);
            // On API 11+ the task goes to the thread pool executor, so it runs in parallel rather
            // than on AsyncTask's serial default; the string argument is passed through, but
            // fetchMessages does not read it.
            if (Build.VERSION.SDK_INT >= 11) {
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetNotification");
            } else {
                loadTask.execute("GetNotification");
            }
        }
    }

    private synchronized void cancelLoading() {
        // cancel(true) may interrupt the worker thread; loadTask is cleared so a later
        // startLoading can begin a fresh load.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    final synchronized void updateList() {
        getActivity().runOnUiThread(new UpdateAdapterRunnable(this));
    }

    public void onTabSelected() {
        Log.d("Club", "onTabSelected FragmentNotificationList = " + getActivity());
        // only the first selection triggers a load
        if (getActivity() != null && firstLoad) {
            firstLoad = false;
            startLoading();
        }
    }

    public void onTabReselected() {
        Log.d("Club", "onTabReselected FragmentNotificationList TabRefresh = " + getActivity());
        // Every reselection reloads, though startLoading ignores the call while a load is running.
        if (getActivity() != null) {
            startLoading();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("Club", "onActivityCreated " + getClass().getSimpleName());

        // The cast assumes the host activity is a HomeScreen; the fragment registers as current
        // here and again in onResume.
        HomeScreen homeScreen = (HomeScreen) getActivity();
        homeScreen.getTabManager().setCurrentFragment(this);

        if (getArguments() != null) {
            int index = getArguments().getInt("tab_index", -1);
            // Only tab_index 3 is forwarded; a missing argument defaults to -1 and is skipped.
            if (index != -1 && index == 3) {
                homeScreen.onTabSelected(index);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("Club", "onAttach " + getClass().getSimpleName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.txt_popup:
            popupText.setVisibility(View.GONE);
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Club", "onCreate " + getClass().getSimpleName());
        // Mode 0 is private; prefs must be set here before any load or delete reads the user id.
        prefs = getActivity().getSharedPreferences("ClubSharedpreferences", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("Club", "onCreateView " + getClass().getSimpleName());

        View rootView = inflater.inflate(R.layout.fragment_notificationlist, container, false);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setItemsCanFocus(false);

        // Modal multi-choice: a long-press opens ChoiceModeListener's action mode.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(choiceListener);

        // Built here, but attached to listView only in UpdateAdapterRunnable after a load
        // finishes.
        adapter = new MessageAdapter(this);

        popupText = (TextView) rootView.findViewById(R.id.txt_popup);
        popupText.setOnClickListener(this);

        // give the empty view the id ListFragment looks up for its internal empty text
        View empty = rootView.findViewById(R.id.internalEmpty);
        empty.setId(16711681);

        View internalProgress = rootView.findViewById(R.id.progressContainer);
        View internalList = rootView.findViewById(R.id.listContainer);
        // NotificationLoadTask toggles this between the progress and list containers.
        loadingIndicator = new ViewSwitcher(internalProgress, internalList);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Club", "onDestroy " + getClass().getSimpleName());
        // Stops a load that is still running when the fragment is destroyed.
        cancelLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Club", "onDestroyView " + getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("Club", "onDetach " + getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Club", "onPause " + getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Club", "onResume " + getClass().getSimpleName());
        HomeScreen homeScreen = (HomeScreen) getActivity();
        homeScreen.getTabManager().setCurrentFragment(this);

        // Reports the screen to analytics on each resume.
        ScreenTracker.trackScreen("Messages Screen");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("Club", "onSaveInstanceState " + getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("Club", "onStart " + getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("Club", "onStop " + getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("Club", "onViewCreated " + getClass().getSimpleName());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d("Club", "onViewStateRestored " + getClass().getSimpleName());
    }
}
