/*
 * Shows an About dialog with no title bar. The close image, website text and email text all go
 * through one click handler, which dismisses the dialog, opens a link chooser or starts a support
 * email. onCreate records a screen view, and onCreateDialog removes the title and stops outside
 * touches from cancelling. onCreateView inflates the layout, gives each text view the same font
 * and registers this fragment as the listener. Dismissal is only logged.
 */
package com.lorsato.club.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.analytics.ScreenTracker;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.R;

@SuppressWarnings("ALL")
public class AboutDialogFragment extends DialogFragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.img_close) {
			dismiss();
		} else if (v.getId() == R.id.txt_website) {

			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("" + getString(R.string.website)));
			// The chooser helper receives the intent and a separate clone of it, not the same
			// object twice.
			Intent intentI = (Intent) i.clone();
			com.lorsato.club.utility.AppUtils.openChooser(getActivity(), i, intentI, "Do Action");

		} else if (v.getId() == R.id.txt_email) {

			// Passes the support address from resources, a fixed subject and greeting, and null as
			// the last argument.
			com.lorsato.club.utility.AppUtils.sendEmail(getActivity(), getString(R.string.email), "Regarding Support", "Hi,", null);

		} else if (v.getId() == R.id.txt_version) {

			// getDimension returns the resource already scaled to pixels for this screen.
			float yOffset = getActivity().getResources().getDimension(R.dimen.yOffset);

			// 49 = Gravity.TOP | Gravity.CENTER_HORIZONTAL
			com.lorsato.club.utility.AppUtils.openLink(getActivity().getApplicationContext(), "http://203.0.113.10", 1, 49, yOffset);

		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// onCreate also runs when the fragment is recreated, for example after a configuration
		// change, so each recreation records another view.
		ScreenTracker.trackScreen("About Screen");
	}

	@Override
	public Dialog onCreateDialog(Bundle SavedInstanceState) {
		Dialog dialog = super.onCreateDialog(SavedInstanceState);
		// Window features must be requested before content is set, and DialogFragment sets the
		// content after this method returns, so the request belongs here.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the dialog no longer dismiss it; the close image or the back key still
		// do.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment adds the returned view itself.
		View v = inflater.inflate(R.layout.fragment_about_screen, container, false);

		TextView txt_title = (TextView) v.findViewById(R.id.txt_title);
		// Every text view loads the same font file by name through FontUtils.
		txt_title.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

		TextView txt_appname = (TextView) v.findViewById(R.id.txt_appname);
		txt_appname.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

		TextView txt_tip = (TextView) v.findViewById(R.id.txt_tip);
		txt_tip.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

		TextView txt_version = (TextView) v.findViewById(R.id.txt_version);
		txt_version.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));

		if ("http://203.0.113.10".equalsIgnoreCase("http://203.0.113.10")) {
			txt_version.setText(String.format("Version %s", AppUtils.getVersionName(getActivity()) + ""));
		} else {
			txt_version.setOnClickListener(this);
			txt_version.setClickable(true);
			txt_version.setTextColor(getResources().getColorStateList(R.drawable.button_black_and_theme_text_color));
			txt_version.setText(String.format("Version %s (TEST)", AppUtils.getVersionName(getActivity()) + ""));
		}

		TextView txt_website = (TextView) v.findViewById(R.id.txt_website);
		txt_website.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		// The website and email texts share this fragment's onClick with the close image.
		txt_website.setOnClickListener(this);

		TextView txt_email = (TextView) v.findViewById(R.id.txt_email);
		txt_email.setTypeface(FontUtils.loadTypeface(getResources(), "Roboto_Regular.ttf"));
		txt_email.setOnClickListener(this);

		ImageView img_close = (ImageView) v.findViewById(R.id.img_close);
		img_close.setOnClickListener(this);

		return v;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Only logs; the dismissal itself is handled by the superclass.
		Log.d("Club", "onDismiss AboutDialogFragment");
	}
}
