/*
 * Shows the signed-in user's account status in a title-less dialog and lets them edit the profile,
 * log out, or ask for the verification email again. The status text and the visibility of the
 * resend link come from shared preferences loaded in onCreate. Logout and resend each run as an
 * AsyncTask held in a field. The synchronized start and cancel methods keep at most one of each
 * alive, and each task clears its field when it finishes. Closing this dialog, or backing out of
 * the progress dialog while progressDismissed is false, cancels both tasks.
 */
package com.lorsato.club.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.EditProfileScreen;
import com.lorsato.starzclub.R;

public class UserStatusDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Non-null while a resend request is running; SendVerificationEmailTask clears it when done.
     */
    SendVerificationEmailTask verificationTask = null;
    /**
     * Shared with both tasks and VerificationDismissListener: false while a request runs, true
     * once a task has dismissed the progress dialog itself.
     */
    boolean progressDismissed = false;
    /**
     * Loaded in onCreate, which runs before onCreateView and before any task can start, so every
     * later reader sees it set.
     */
    SharedPreferences prefs = null;
    UserLogoutTask logoutTask = null;

    public void openEditProfile() {
        Intent inediprofile = new Intent(getActivity(), EditProfileScreen.class);
        startActivity(inediprofile);
    }

    private synchronized void logout() {
        // With the null check under the lock, a second tap while a logout is running does nothing.
        if (logoutTask == null) {
            if (AppUtils.isNetworkAvailable(getActivity(), (String) null)) {
                logoutTask = new UserLogoutTask(UserStatusDialog.this);
                // From API 11 on, the task goes to THREAD_POOL_EXECUTOR, so it runs alongside
                // other AsyncTasks instead of waiting in the default serial queue; older versions
                // use execute.
                if (Build.VERSION.SDK_INT >= 11)
                    logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"UserLogout"});
                else
                    logoutTask.execute(new String[]{"UserLogout"});
            } else {
                // With no network, no task is created, so logoutTask stays null and the next tap
                // tries again.
                AppUtils.showNetworkError(getActivity());
            }
        }
    }

    final synchronized void cancelLogout() {
        if (logoutTask != null && !logoutTask.isCancelled()) {
            logoutTask.cancel(true);
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute and never clears
            // this field itself, so it is cleared here.
            logoutTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_editprofile) {
            openEditProfile();
            // Dismissing after starting the activity also runs onDismiss, which cancels any
            // running request.
            dismiss();
        } else if (v.getId() == R.id.btn_logout) {
            logout();
        } else if (v.getId() == R.id.llay_resend) {
            sendVerificationEmail();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenTracker.trackScreen("User Status Screen");
        prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature must be requested before the dialog gets its content, which DialogFragment
        // adds after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Taps outside do not close the dialog; the close icon or the back key is needed.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_userstatus_screen, container, false);

        TextView txt_username = (TextView) v.findViewById(R.id.txt_usename);
        txt_username.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));

        TextView txt_message = (TextView) v.findViewById(R.id.txt_message);
        txt_message.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
        // Shows the saved registration message, or a fixed text when none is stored.
        txt_message.setText(prefs.getString("sp_register_message", "Already logged in, New features available soon for member user."));

        ImageView img_close = (ImageView) v.findViewById(R.id.img_close);
        img_close.setOnClickListener(this);

        Button btn_editprofile = (Button) v.findViewById(R.id.btn_editprofile);
        btn_editprofile.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
        btn_editprofile.setOnClickListener(this);

        Button btn_resend = (Button) v.findViewById(R.id.btn_resend);
        btn_resend.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));

        Button btn_logout = (Button) v.findViewById(R.id.btn_logout);
        btn_logout.setTypeface(FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
        btn_logout.setOnClickListener(this);

        LinearLayout llay_sent = (LinearLayout) v.findViewById(R.id.llay_resend);
        // An absent sp_userstatus reads as 0, so a user with no saved status is shown as inactive
        // with the resend link. Any other value, for example 1, hides the link and shows the user
        // as active.
        if (prefs.getInt("sp_userstatus", 0) == 0) {
            llay_sent.setVisibility(View.VISIBLE);
            txt_username.setText("Status 'Inactive'");
        } else {
            llay_sent.setVisibility(View.GONE);
            txt_username.setText("Status 'Active'");
        }
        llay_sent.setOnClickListener(this);

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d("Club", "onDismiss UserStatusDialogFragment");
        // Closing the status dialog ends both requests, so neither task goes on to update a dialog
        // that is gone.
        cancelVerificationEmail();
        cancelLogout();
    }

    private synchronized void sendVerificationEmail() {
        if (verificationTask == null) {
            if (AppUtils.isNetworkAvailable(getActivity(), (String) null)) {
                verificationTask = new SendVerificationEmailTask(UserStatusDialog.this);
                // Same executor choice and single-task guard as logout, using verificationTask
                // instead.
                if (Build.VERSION.SDK_INT >= 11)
                    verificationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"SendVerificationEmail"});
                else
                    verificationTask.execute(new String[]{"SendVerificationEmail"});
            } else {
                AppUtils.showNetworkError(getActivity());
            }
        }
    }

    final synchronized void cancelVerificationEmail() {
        if (verificationTask != null && !verificationTask.isCancelled()) {
            verificationTask.cancel(true);
            // Cleared here for the same reason as in cancelLogout: a cancelled task never reaches
            // onPostExecute.
            verificationTask = null;
        }
    }

    final ProgressDialog showProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(FontUtils.getStyledText(getActivity(), "Loading...", "Roboto_Regular.ttf"));
        progressDialog.setIndeterminate(true);
        // Cancelable so the back key can close it. That dismissal reaches
        // VerificationDismissListener while progressDismissed is still false, and the running
        // tasks are cancelled.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Requested before show(), because window features cannot be changed once the content is
        // set.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both tasks use this listener, so backing out of either one's progress dialog cancels the
        // logout and resend tasks together.
        progressDialog.setOnDismissListener(new VerificationDismissListener(UserStatusDialog.this));
        progressDialog.show();
        return progressDialog;
    }
}
