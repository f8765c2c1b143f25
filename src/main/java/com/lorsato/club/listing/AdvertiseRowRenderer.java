/*
 * Builds and fills list rows for advertisement entries whose Envelope payload is a Link: a title,
 * an expandable description taken from the link's URL, and an image. Row views are recycled
 * through an AdvertiseViewHolder kept in the view's tag, so view lookups and font setup happen
 * once per inflated row. Clicks on the description toggle its expansion and save that state on the
 * Link with setActive, so a reused row can restore it. Clicks on the image open the enquiry dialog
 * through the hosting fragment's FragmentManager.
 */
package com.lorsato.club.listing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsato.club.dialogs.AdEnquiryDialogFragment;
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Link;
import com.lorsato.club.utility.ExpandableTextView;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.R;

/**
 * Advertise RowView For Listing.
 * */
public final class AdvertiseRowRenderer implements View.OnClickListener {

	// The Context For Activity.
	private Context context = null;

	// The Adapter For ListView Data.
	private BaseAdapter adapter = null;

	// Adapter for media viewPager.
	private MediaPagerAdapter mediaAdapter = null;

	// The hosting fragment, used to show the enquiry dialog.
	private Fragment fragment = null;

	// Constructor for AdvertiseRowRenderer
	public AdvertiseRowRenderer(Context context, Fragment fragment,
			BaseAdapter adapter) {
		this.context = context;
		this.fragment = fragment;
		this.adapter = adapter;
	}

	/** Show AdEnquiry Dialog **/
	private synchronized void showEnquiryDialog() {
		// Removing any earlier "AdEnquiry" dialog and adding the new one happen in one
		// transaction, which show commits; addToBackStack lets the back key pop the dialog. If the
		// fragment has no manager, the exception is only printed and no dialog appears.
		try {
			@SuppressLint("CommitTransaction")
			FragmentTransaction trans = fragment.getFragmentManager()
					.beginTransaction();
			Fragment prevFragment = fragment.getFragmentManager()
					.findFragmentByTag("AdEnquiry");

			if (prevFragment != null)
				trans.remove(prevFragment);

			trans.addToBackStack(null);
			AdEnquiryDialogFragment tabDialog = new AdEnquiryDialogFragment();
			tabDialog.show(trans, "AdEnquiry");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Binds an advertise row, creating its view holder when needed. **/
	public synchronized View bindView(final LayoutInflater inflater,
			View view, final ViewGroup parent, Envelope envelope) {
		AdvertiseViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.xadvertiseitem_row, parent, false);

			holder = new AdvertiseViewHolder(this);
			holder.title = (TextView) view.findViewById(R.id.txt_Title);
			holder.title.setTypeface(FontUtils.loadTypeface(
					context.getResources(), "Roboto_Medium.ttf"));
			holder.description = (ExpandableTextView) view
					.findViewById(R.id.extxt_Description);
			holder.description.setTypeface(FontUtils.loadTypeface(
					context.getResources(), "Roboto_Regular.ttf"));
			holder.image = (ImageView) view.findViewById(R.id.img_add_advertise);
			view.setTag(holder);
		} else {
			holder = (AdvertiseViewHolder) view.getTag();
		}

		// A recycled view whose tag holds no holder, or a missing envelope, leaves the row as it
		// was.
		if (envelope == null || holder == null)
			return view;

		Link listing = (Link) envelope.getPayload();
		if (listing == null)
			return view;

		// Both branches keep the title visible; an empty title is shown as blank text so a reused
		// row drops the previous item's title.
		if (TextUtils.isEmpty(listing.getTitle())) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText("");
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(listing.getTitle());
		}

		String text = listing.getUrl();
		if (!TextUtils.isEmpty(text)) {
			holder.description.setVisibility(View.VISIBLE);
			// Texts longer than 80 characters are cut to 80 with a "continue reading" span of
			// CONTINUE_READING_LENGTH; shorter ones get zero lengths and no span. For example, a
			// 120-character URL shows its first 80 characters until expanded. Both branches set
			// all three values, so a reused row never keeps the previous item's trimming.
			if (text.length() > 80) {
				holder.description.setTrimLength(80);
				holder.description
						.setSpanLength(ExpandableTextView.CONTINUE_READING_LENGTH);
				holder.description.setSpannable(true);
			} else {
				holder.description.setTrimLength(0);
				holder.description
						.setSpanLength(0);
				holder.description.setSpannable(false);
			}
			holder.description.setTag(listing);
			holder.description.setOnClickListener(this);
			// Restores the expanded state saved on the Link by onClick, because the same
			// ExpandableTextView is reused for other items.
			holder.description.setClicked(listing.isActive());
			holder.description.setText(text);
		} else {
			holder.description.setVisibility(View.GONE);
		}
 
		// The Link in the tag lets onClick act on the item currently bound, not the one the view
		// was created for.
		holder.image.setTag(listing);
		holder.image.setOnClickListener(this);
		 
		return view;
	}

	@Override
	public void onClick(View view) {
		// Both clickable views get the Link as their tag in bindView; a view with no tag is
		// ignored.
		Link listing = (Link) view.getTag();
		if (listing != null) {
			if (view.getId() == R.id.extxt_Description) {
				if (view instanceof ExpandableTextView) {
					((ExpandableTextView) view).onClick(view);
				}
				// The view toggles itself first, and the new isExpanded value is then copied into
				// the Link for later rebinding.
				listing.setActive(((ExpandableTextView) view).isExpanded());
			} else if(view.getId() == R.id.img_add_advertise){
				showEnquiryDialog();
			}
		}
	}
}
