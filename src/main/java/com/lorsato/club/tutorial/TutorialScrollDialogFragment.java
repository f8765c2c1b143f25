/*
 * Shows the first tutorial as a full-screen, transparent, undimmed and non-cancelable dialog over
 * HomeScreen. When the activity is ready it switches HomeScreen's pager to page 0. onCreateView
 * places the overlay's base view at the pager's top. onTouch passes touches on that view to the
 * wall list of the fragment at tab 0, so the list underneath can still be scrolled. The got-it
 * button writes false to "sp_tutorial1", dismisses the dialog and asks HomeScreen to continue with
 * showTutorialPages(fromHome). onCreate must load the preferences before onClick can use them.
 */
package com.lorsato.club.tutorial;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.dialogs.WallFragment;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;

/**
 * fromHome is not stored in the fragment arguments, so a dialog the framework restores has it
 * false; HomeScreen then shows the first unseen tutorial in a new dialog.
 */
@SuppressLint("ValidFragment")
public class TutorialScrollDialogFragment extends DialogFragment implements OnClickListener, OnTouchListener {

    /**
     * Assigned in onCreate; onClick depends on it being set by then.
     */
    private SharedPreferences prefs = null;
    /**
     * Used only when the tutorial chain continues through showTutorialPages.
     */
    private boolean fromHome = false;
    /**
     * Set in onCreateView and compared by identity in onTouch to pick out events from the base
     * view.
     */
    private View baseView = null;

    public TutorialScrollDialogFragment() {
    }

    public TutorialScrollDialogFragment(boolean fromHome) {
        this.fromHome = fromHome;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first because it attaches the content view to the dialog, and the window is
        // sized only after that.
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With the dialog non-cancelable the back key does nothing, so the got-it button is the
        // only way out in this class.
        getDialog().setCancelable(false);
        ((HomeScreen) getActivity()).getViewPager().setCurrentItem(0, false);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_gotit:
            // commit() writes synchronously, so "sp_tutorial1" is already stored as false when
            // HomeScreen is asked to show the next page.
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("sp_tutorial1", false);
            prefsEditor.commit();
            // The dialog is dismissed first, then HomeScreen is asked for the next tutorial.
            dismiss();
            ((HomeScreen) getActivity()).showTutorialPages(fromHome);
            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including when the framework restores the dialog.
        ScreenTracker.trackScreen("Tutorial Scroll Screen");
        // The same preference file the swipe tutorial writes its flag to.
        prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before content is set, which happens later in
        // onActivityCreated, so it belongs here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent background and a dim amount of 0 leave HomeScreen fully visible behind the
        // overlay.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment attaches the returned view to the dialog
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_tutorial1_screen, container, false);
        // A failed lookup, cast or activity call is only printed, and the partly configured view
        // is still returned.
        try {
            TextView tutorialTitle = (TextView) rootView.findViewById(R.id.txt_tutorialtitle);
            tutorialTitle.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Medium.ttf"));
            TextView tutorialDescription = (TextView) rootView.findViewById(R.id.txt_tutorialdescription);
            tutorialDescription.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
            baseView = rootView.findViewById(R.id.tutorialbaseview);
            baseView.setOnTouchListener(this);
            int[] location = new int[2];
            ((HomeScreen) getActivity()).getViewPager().getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // The pager position is in screen coordinates, while the full-screen dialog starts
            // below the status bar. For example, a pager at screen y 280 with a 72 px status bar
            // gives setY(208).
            baseView.setY(y - AppUtils.getStatusBarHeight(getActivity()));
            Button tutorialButton = (Button) rootView.findViewById(R.id.btn_gotit);
            tutorialButton.setOnClickListener(this);
            tutorialButton.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d("Club", "onDismiss Tutorial2DialogFragment");
    }

    /**
     * Every event is forwarded unchanged, so its coordinates are relative to the base view and not
     * to the list.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (view == baseView) {
            Fragment frag = ((HomeScreen) getActivity()).getTabManager().getFragment(0);
            if (frag != null && frag instanceof WallFragment) {
                ((WallFragment) frag).getWallListView().onTouchEvent(event);
            }
        }
        // Returning true consumes each event, so the listener keeps getting the rest of a gesture
        // and nothing below the overlay receives it directly.
        return true;
    }
}
