/*
 * Shows a title-less enquiry dialog that collects a name, an email and a phone number, validates
 * them on submit and then starts an AdEnquiryTask that holds this fragment. Clicks on the submit
 * button and on the close image both arrive at onClick, which either runs validateForm followed by
 * requestEnquiry, or dismisses the dialog. The running task is kept in enquiryTask, so a second
 * submit can't start another one. onDismiss cancels that task through cancelEnquiry.
 * showProgressDialog shows a cancelable loading dialog and returns it.
 */
package com.lorsato.club.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.R;

public class AdEnquiryDialogFragment extends DialogFragment implements OnClickListener {

	/**
	 * Opened in onCreate on the private "ClubSharedpreferences" file; it is package-private like
	 * the other fields here, so classes in this package can read it.
	 */
	SharedPreferences			prefs			= null;
	EditText					nameField		= null;
	EditText					emailField		= null;
	EditText					phoneField		= null;
	/**
	 * Set by requestEnquiry and cleared by cancelEnquiry; while it is non-null, requestEnquiry
	 * neither starts a task nor shows a connection error.
	 */
	AdEnquiryTask				enquiryTask		= null;
	boolean						isSubmitting	= false;

	/**
	 * Runs every check instead of stopping at the first failure, so each bad field shakes at once.
	 * All values are trimmed first, so a field holding only spaces counts as empty. Empty fields
	 * share one toast. The email and phone format checks only fire for non-empty text, so a blank
	 * email is not reported twice. Example: name "A", an email that AppUtils.isValidEmail rejects
	 * and phone "12345" shake both email and phone, show both format toasts (5 < 10) and return
	 * false.
	 */
	private boolean validateForm() {
		boolean isValid = true;

		if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
			Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
			nameField.startAnimation(shake);
			isValid = false;
		}
		if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
			Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
			emailField.startAnimation(shake);
			isValid = false;
		}
		if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
			Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
			phoneField.startAnimation(shake);
			isValid = false;
		}
		if (!isValid) {
			AppUtils.showToast(getActivity(), "Please fill blank field.", Toast.LENGTH_LONG,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
		}
		if (!AppUtils.isValidEmail(emailField.getText().toString().trim())) {
			if (!TextUtils.isEmpty(emailField.getText().toString().trim())) {
				Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
				emailField.startAnimation(shake);
				AppUtils.showToast(getActivity(), "Please enter your right email address.", Toast.LENGTH_LONG,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
				isValid = false;
			}
		}
		// The length counts characters after trimming, not digits, so any ten characters pass, and
		// longer input passes too.
		if (phoneField.getText().toString().trim().length() < 10) {
			if (!TextUtils.isEmpty(phoneField.getText().toString().trim())) {
				Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
				phoneField.startAnimation(shake);
				AppUtils.showToast(getActivity(), "Mobile No required 10 digit.", Toast.LENGTH_LONG,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL, getResources().getDimension(R.dimen.yOffset));
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * Synchronized with cancelEnquiry, so the null check and the assignment of enquiryTask can't
	 * interleave with a cancel. The connection error only appears when no task is running; while a
	 * task is running the call does nothing.
	 */
	private synchronized void requestEnquiry() {
		if (enquiryTask == null && AppUtils.checkConnection(getActivity(), null)) {
			enquiryTask = new AdEnquiryTask(this);
			// From Honeycomb on, plain execute queues tasks on one shared serial executor, so the
			// thread pool executor is named here to keep this task from waiting behind other
			// tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				enquiryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "AdEnquiry");
			} else {
				enquiryTask.execute("AdEnquiry");
			}
		} else if (enquiryTask == null) {
			AppUtils.showConnectionError(getActivity());
		}
	}

	/**
	 * cancel(true) may interrupt the worker thread. Clearing enquiryTask lets a later submit start
	 * a fresh task; if the task was already cancelled, the field is left as it is.
	 */
	final synchronized void cancelEnquiry() {
		if (enquiryTask != null && !enquiryTask.isCancelled()) {
			enquiryTask.cancel(true);
			enquiryTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Submit only starts a request when validateForm passes; the close image dismisses the
		// dialog, which in turn cancels any running task through onDismiss.
		if (v.getId() == R.id.btn_submit) {
			if (validateForm()) {
				requestEnquiry();
			}
		} else if (v.getId() == R.id.img_close) {
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MODE_PRIVATE keeps the preferences file readable only by this app.
		prefs = this.getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
		ScreenTracker.trackScreen("Ad Enquiry Screen");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature must run before the dialog's content is set; DialogFragment attaches the
		// view from onCreateView after this method returns, so the title can still be removed
		// here.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Only touches outside the dialog are blocked; the back key still closes it, because
		// cancelability is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_adenquiry_screen, container, false);

		TextView textView = (TextView) rootView.findViewById(R.id.txt_Title);
		textView.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

		nameField = (EditText) rootView.findViewById(R.id.edt_fullname);
		nameField.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

		emailField = (EditText) rootView.findViewById(R.id.edt_emailid);
		emailField.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

		phoneField = (EditText) rootView.findViewById(R.id.edt_phoneno);
		phoneField.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

		final Button submit = (Button) rootView.findViewById(R.id.btn_submit);
		submit.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		// The fragment listens to both the submit button and the close image; onClick tells them
		// apart by view id.
		submit.setOnClickListener(this);
		ImageView imgView = (ImageView) rootView.findViewById(R.id.img_close);
		imgView.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		Log.d("Club", "onDismiss AdEnquiryDialogFragment");
		// Closing the dialog by any route, including the close image and the back key, cancels the
		// running request.
		cancelEnquiry();
	}

	/**
	 * Back cancels the loading dialog but outside touches don't. Every dismissal, whether by
	 * cancel or by code, reaches a DismissStopAdListener that holds this fragment.
	 */
	final ProgressDialog showProgressDialog() {
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(FontUtils.buildStyledText(getActivity(), "Loading...", "Roboto_Regular.ttf"));
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		// Must come before show(), which creates the dialog's content.
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setOnDismissListener(new DismissStopAdListener(this));
		pd.show();
		return pd;
	}
}
