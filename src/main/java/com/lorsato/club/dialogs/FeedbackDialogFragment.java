/*
 * Shows a feedback form as a dialog, checks its fields on submit and then starts a FeedbackTask in
 * the background. Taps on the submit button and on the close image both arrive in onClick, and a
 * valid form leads to submitFeedback, which holds at most one task in submitTask. cancelSubmit is
 * the one place the task is stopped. It is reached from this fragment's onDismiss and from the
 * FeedbackDismissListener that showProgress attaches to its progress dialog. The submitted flag is
 * shared with that listener and decides whether closing the progress dialog cancels the work.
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.starzclub.R;

public class FeedbackDialogFragment extends DialogFragment implements OnClickListener
{
	SharedPreferences prefs = null;
	
	EditText fullNameInput = null;
	EditText emailInput = null;
	EditText phoneInput = null;
	EditText feedbackInput = null;
	FeedbackTask submitTask = null;
	
	/**
	 * Read by FeedbackDismissListener; while it is false, dismissing the progress dialog from
	 * showProgress cancels the running task.
	 */
	boolean submitted = false;
	
	
    /**
     * Runs every check without stopping at the first failure, so several fields can shake and
     * several toasts can appear at once; returns true only when all checks pass.
     */
    private boolean validateInputs() 
    {
    	boolean flag=true;
    	int blanks=0;
    	if(TextUtils.isEmpty(fullNameInput.getText().toString().trim())){
    		fullNameInput.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
    		flag=false;
    		blanks++;
    	}
    	if(TextUtils.isEmpty(emailInput.getText().toString().trim())){
    		emailInput.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
    		flag=false;
    		blanks++;
    	}
    	if(TextUtils.isEmpty(feedbackInput.getText().toString().trim())){
    		feedbackInput.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
    		flag=false;
    		blanks++;
    	}
    	// One toast covers any number of blank required fields; full name, email and feedback are
    	// required, phone is not.
    	if(blanks>0){
    		com.lorsato.club.utility.AppUtils.showToast(getActivity(), "Please fill blank field.", 1, Gravity.TOP | Gravity.CENTER, getResources().getDimension(R.dimen.yOffset));
    	}
    	
    	// The format check is skipped for a blank email, so a blank email gets only the
    	// blank-field toast instead of two.
    	if(!com.lorsato.club.utility.AppUtils.isValidEmail(emailInput.getText().toString().trim())
    			&& !TextUtils.isEmpty(emailInput.getText().toString().trim())){
    		emailInput.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
    		flag=false;
    		com.lorsato.club.utility.AppUtils.showToast(getActivity(), "Please enter your right email address.", 1, Gravity.TOP | Gravity.CENTER, getResources().getDimension(R.dimen.yOffset));
    	}
    	
    	// Phone is optional, but when given its trimmed text must be at least 10 characters; only
    	// the length is checked, so "98765 4321" passes because the space counts.
    	if(!TextUtils.isEmpty(phoneInput.getText().toString().trim())){
    		if(phoneInput.getText().toString().trim().length()<10){
    			phoneInput.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
    			flag=false;
    			com.lorsato.club.utility.AppUtils.showToast(getActivity(), "Mobile No required 10 digit.", 1, Gravity.TOP | Gravity.CENTER, getResources().getDimension(R.dimen.yOffset));
    		}
    	}
    	
    	return flag;
	}
	
	
	/**
	 * Synchronized together with cancelSubmit on the same fragment, so creating and clearing
	 * submitTask cannot interleave. While a task is already held neither branch runs, so a second
	 * tap does nothing.
	 */
	private synchronized void submitFeedback() 
	{
		if(submitTask == null && com.lorsato.club.utility.AppUtils.isNetworkAvailable(getActivity(), null)) {
			
			submitTask = new FeedbackTask(FeedbackDialogFragment.this);
			
			// From Honeycomb on, plain execute() runs tasks one at a time on a shared serial
			// executor, so the thread pool is used to avoid waiting behind other AsyncTasks.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				
				submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"Feedback"});
			}
			else {
				
				submitTask.execute(new String[]{"Feedback"});
			}
		}
		else if(submitTask == null){
			
			// Reached only when no task is held and the network check failed, so a tap during an
			// active submit shows no error.
			com.lorsato.club.utility.AppUtils.showNetworkError(getActivity());
		}
	}
	
	
	/**
	 * cancel(true) may interrupt the worker thread; clearing the reference afterwards lets
	 * submitFeedback start a new task.
	 */
	final synchronized void cancelSubmit() 
	{
		if(submitTask != null && !submitTask.isCancelled()) {
			
			submitTask.cancel(true);
			submitTask = null;
		}
	}
	
	
	/**
	 * The back key can cancel this dialog but outside taps cannot; however it closes, its dismiss
	 * listener decides whether to cancel the submit. The shown dialog is returned so the caller
	 * can dismiss it.
	 */
	final ProgressDialog showProgress() 
	{
		final ProgressDialog progBar = new ProgressDialog(getActivity());
		
		// Set Message for progress dialog.
		progBar.setMessage(com.lorsato.club.utility.FontUtils.getStyledText(getActivity(), "Loading...", "Roboto_Regular.ttf"));
		
		progBar.setIndeterminate(true);
		progBar.setCancelable(true);
		progBar.setCanceledOnTouchOutside(false);
		// The title feature has to be requested before show(), which builds the dialog's window
		// content.
		progBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progBar.setOnDismissListener(new FeedbackDismissListener(FeedbackDialogFragment.this));
		progBar.show();
		
		return progBar;
	}

	
	/**
	 * Both clickable views share this listener, so the view id picks the action; a failed
	 * validation leaves the dialog open with the bad fields shaking.
	 */
	@Override
	public void onClick(View btnTapped) 
	{
		if(btnTapped.getId() == R.id.btn_submit) {
			
			if(validateInputs()) {
				
				submitFeedback();
			}
		}
		else if(btnTapped.getId() == R.id.img_close) {
			
			dismiss();
		}
	}

	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
    	// Opened in private mode so only this app can read the file; this happens before any view
    	// exists.
    	prefs = getActivity().getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
    	
    	// Track feedback screen.
    	ScreenTracker.trackScreen("Feedback Screen");
    }
    
	
	/**
	 * The no-title feature must be requested before the content view is set, which DialogFragment
	 * does after this method returns. Outside taps do not close the form, so a stray touch cannot
	 * discard typed text.
	 */
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
		Dialog d = super.onCreateDialog(savedInstanceState);
        
		final Window w = d.getWindow();
		w.requestFeature(Window.FEATURE_NO_TITLE);
		
		d.setCanceledOnTouchOutside(false);

        return d;
    }

	
	@Override
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) 
    {
    	// Inflated without attaching to the container, because the dialog attaches the view
    	// itself.
    	View fragView = arg0.inflate(R.layout.fragment_feedback_screen, arg1, false);
    
    	TextView title = (TextView)fragView.findViewById(R.id.txt_Title);
    	title.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
    	
    	// The four inputs are kept in fields because validateInputs reads them again on each
    	// submit.
    	fullNameInput = (EditText)fragView.findViewById(R.id.edt_fullname);
    	fullNameInput.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
    	
    	emailInput = (EditText)fragView.findViewById(R.id.edt_emailid);
    	emailInput.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
    	
    	phoneInput = (EditText)fragView.findViewById(R.id.edt_phoneno);
    	phoneInput.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
    	
    	feedbackInput = (EditText)fragView.findViewById(R.id.edt_feedback);
    	feedbackInput.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
    	
    	Button submitFeedback = (Button)fragView.findViewById(R.id.btn_submit);
    	submitFeedback.setTypeface(com.lorsato.club.utility.FontUtils.getTypeface(getResources(), "Roboto_Regular.ttf"));
    	submitFeedback.setOnClickListener(this);
    	
    	ImageView close = (ImageView)fragView.findViewById(R.id.img_close);
    	close.setOnClickListener(this);
    	
    	return fragView;
    }
    
    
    @Override
	public void onDismiss(DialogInterface dialog) 
	{
		super.onDismiss(dialog);
		
		Log.d("Club", "onDismiss FeedbackDialogFragment");
		
		// Closing the form in any way cancels an unfinished submit.
		cancelSubmit();
	}
}
