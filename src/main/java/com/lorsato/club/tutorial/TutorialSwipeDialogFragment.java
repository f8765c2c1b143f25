/*
 * Shows the second tutorial as a full-screen, transparent, undimmed and non-cancelable dialog,
 * placed around an anchor view the caller passes in. onCreateView reads the anchor's screen
 * position to place a hand container and a hand image. It sizes a touch strip to the action bar's
 * height and places the base view at the pager's top. onTouch sends touches on the base view to
 * the pager, so pages can be swiped, and sends touches on the lower half of the strip to
 * HomeScreen's dispatchTouchEvent. The got-it button writes false to "sp_tutorial2" and dismisses
 * the dialog; nothing further is chained from here.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;

/**
 * The lint suppression is needed because the constructor that takes arguments keeps the anchor and
 * flag only in memory, not in fragment arguments.
 */
@SuppressLint("ValidFragment")
public class TutorialSwipeDialogFragment extends DialogFragment implements OnClickListener, OnTouchListener {

    private SharedPreferences prefs = null;
    /**
     * The only source of the anchor's position. It is not saved, so a restored instance has null
     * here.
     */
    private View anchorView = null;
    private boolean showHand = false;
    /**
     * Compared by identity in onTouch; its events go to the pager.
     */
    private View baseView = null;
    /**
     * The strip sized to the action bar. It is compared by identity in onTouch, and only its lower
     * half forwards events.
     */
    private View touchPoint = null;

    /**
     * Used by the framework when it restores the dialog. Without an anchor the dialog closes, and
     * HomeScreen shows the tutorial again with its anchor while it is unseen.
     */
    public TutorialSwipeDialogFragment() {
    }

    /**
     * The anchor is measured in onCreateView, so it should be laid out on screen by the time the
     * dialog is shown.
     */
    public TutorialSwipeDialogFragment(View anchorView, boolean showHand) {
        this.anchorView = anchorView;
        this.showHand = showHand;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first because it attaches the content view to the dialog, and the window is
        // sized only after that.
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCancelable(false);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_gotit:
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("sp_tutorial2", false);
            // commit() writes synchronously, so the flag is stored before the dialog is dismissed.
            prefsEditor.commit();
            dismiss();
            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTracker.trackScreen("Tutorial Swipe and Tap Screen");
        // The same preference file the scroll tutorial uses.
        prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
        if (anchorView == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before content is set in onActivityCreated, so it belongs here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setDimAmount(0);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial2_screen, container, false);
        // Any failure, such as a null anchor or an unexpected parent layout, is only printed, and
        // the partly configured view is returned.
        try {
            int[] location = new int[2];
            // x places the hand image horizontally and y places the hand container vertically.
            anchorView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            touchPoint = rootView.findViewById(R.id.tabview_touchpoint);
            touchPoint.setOnTouchListener(this);
            // The cast requires the strip's parent to be a RelativeLayout; any other parent throws
            // a ClassCastException, which the catch below handles.
            RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) touchPoint.getLayoutParams();
            layParams.height = ((HomeScreen) getActivity()).getSupportActionBar().getHeight();
            touchPoint.setLayoutParams(layParams);

            TextView tabHandTitle = (TextView) rootView.findViewById(R.id.txt_tabhandtitle);
            tabHandTitle.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Medium.ttf"));
            TextView tabHandDescription = (TextView) rootView.findViewById(R.id.txt_tabhanddescription);
            tabHandDescription.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
            TextView tutorialTitle = (TextView) rootView.findViewById(R.id.txt_tutorialtitle);
            tutorialTitle.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Medium.ttf"));
            TextView tutorialDescription = (TextView) rootView.findViewById(R.id.txt_tutorialdescription);
            tutorialDescription.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
            baseView = rootView.findViewById(R.id.tutorialbaseview);
            baseView.setOnTouchListener(this);
            int[] location1 = new int[2];
            ((HomeScreen) getActivity()).getViewPager().getLocationOnScreen(location1);
            int x1 = location1[0];
            int y1 = location1[1];
            // Converts the pager's screen y to window y, as in the scroll tutorial. For example,
            // y1 320 with a 72 px status bar gives setY(248).
            baseView.setY(y1 - AppUtils.getStatusBarHeight(getActivity()));

            LinearLayout llTabHandContainer = (LinearLayout) rootView.findViewById(R.id.llay_tabhand_container);
            // This container is shifted from screen to window coordinates by the status bar
            // height, like baseView.
            llTabHandContainer.setY(y - AppUtils.getStatusBarHeight(getActivity()));
            ImageView ivTabHand = (ImageView) rootView.findViewById(R.id.img_tabhand);
            // No offset is applied horizontally because the full-width window shares its x origin
            // with the screen.
            ivTabHand.setX(x);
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
        Log.d("Club", "onDismiss Tutorial1DialogFragment");
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Base-view events go to the pager unchanged, so their coordinates are relative to the
        // base view.
        if (view == baseView) {
            ((HomeScreen) getActivity()).getViewPager().onTouchEvent(event);
        } else if (view == touchPoint) {
            // event.getY() is relative to the strip. With a 168 px strip the limit is 84, so only
            // touches below that reach the activity.
            if (event.getY() > (touchPoint.getHeight() / 2)) {
                ((HomeScreen) getActivity()).dispatchTouchEvent(event);
            }

        }
        // Returning true consumes every event, including a touch on the strip's upper half that is
        // dropped, so the listener keeps getting each gesture's later events.
        return true;
    }
}
