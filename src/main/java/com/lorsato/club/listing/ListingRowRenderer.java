/*
 * Builds and fills list rows for place listings (Envelope payloads of type Place): title,
 * expandable description, swipeable photo pager, and location, share and contact buttons. Row
 * state is saved on the Place itself: the expanded description through setFeatured, and the shown
 * photo index through setRating, which MediaPageListener updates. This lets reused rows show that
 * state again and lets shareListing pick the visible photo. The contact button's tag holds
 * Message2 actions built from the place's non-empty getImageUrl, getIconUrl and getLinkUrl.
 * onClick either runs a single action directly or lists them through ActionOptionAdapter and
 * ActionDialogListener; both paths end in performAction.
 */
package com.lorsato.club.listing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.VolleySingletonCacheDir;
import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Message2;
import com.lorsato.club.model.Pager;
import com.lorsato.club.model.Place;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ExpandableTextView;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public final class ListingRowRenderer implements View.OnClickListener {

	// The Context For Activity.
	Context context = null;

	// The Adapter For ListView Data.
	private BaseAdapter adapter = null;

	// Adapter for media viewPager.
	private MediaPagerAdapter mediaAdapter=null;

	// The hosting fragment.
	private Fragment fragment = null;

	// Constructor for ListingRowRenderer
	public ListingRowRenderer(Context context, Fragment fragment,
			BaseAdapter adapter) {
		this.context = context;
		this.fragment = fragment;
		this.adapter = adapter;
	}

	/**
	 * Share the listing text together with its currently shown photo.
	 */
	private void shareListing(View view, Place listing) {
		// Nothing is shared when the name is empty. The subject is the name and the body comes
		// from buildShareText. The attached photo is the one at index getRating, which is the page
		// last selected in the pager, and it is passed with Volley's disk cache to
		// AppUtils.shareContent.
		if (!TextUtils.isEmpty(listing.getName())) {
			String subject = "" + listing.getName();

			String message = buildShareText(listing);
			Pager media = null;
			if (listing.getPhotos() != null && listing.getPhotos().size() > 0)
				media = (Pager) listing.getPhotos().get(listing.getRating());

			// Do Sharing ....
			DiskBasedCache cache = VolleySingletonCacheDir.getInstance(context)
					.getDiskBasedCache();
			AppUtils.shareContent(context, cache, subject, message, media);
		}
	}

	/**
	 * Open the map with latitude and longitude information.
	 * */
	private void openMap(Place listing) {
		// A value of -1 in either coordinate means no location, and nothing happens; bindView
		// hides the location button in the same case.
		if (listing.getLatitude() == -1 || listing.getLongitude() == -1) {

		} else {
			String queryInfo = listing.getLatitude() + ","
					+ listing.getLongitude();
			// For example, latitude 12.5, longitude 77.6, name "Cafe" and address "Main St" give
			// "geo:0,0?q=12.5,77.6(Cafe%0AMain%20St)", the label URI-encoded.
			queryInfo = String.format("geo:0,0?q=%s(%s)", queryInfo,
					Uri.encode(buildTitleAndAddress(listing)));
			// The intent and a clone of it go to AppUtils.startChooser with the "Do Action" title,
			// the same route performAction uses for websites.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(queryInfo));
			Intent chooser = (Intent) intent.clone();
			AppUtils.startChooser(context, intent, chooser, "Do Action");
		}
	}

	/**
	 * Bind the button for contact/website by checking no of availability.
	 * */
	private final void bindActionButton(Place listing, ImageView button,
			int total, boolean phone, boolean email, boolean url) {
		// total is the number of contact kinds bindView found. A total of 0 hides the button. A
		// total of 1 lets buildActionList set the icon for that single kind. A total of 2 or 3
		// shows the generic contact icon, and onClick then offers a choice.
		if (total > 0) {
			button.setVisibility(View.VISIBLE);
			if (total == 1) {
				buildActionList(listing, button, true, phone, email, url);
			} else {
				button.setImageResource(R.drawable.ic_contact_action);
				buildActionList(listing, button, false, phone, email, url);
			}
		} else {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * Build list of action available for phone number,email,website.
	 * */
	private void buildActionList(Place listing, ImageView button,
			boolean single, boolean phone, boolean email, boolean url) {
		// Actions are added in the fixed order phone, email, website. getCount holds the kind (1,
		// 2 or 3) that performAction switches on, getCode holds the drawable that
		// ActionOptionAdapter shows, and each action carries the Place as its extra. When single
		// is set, exactly one flag is true, because bindView counts total from the same flags, so
		// exactly one icon is set.
		ArrayList<Message2> actions = new ArrayList<Message2>();
		if (phone) {
			Message2 action = new Message2();
			action.setCode(R.drawable.ic_phonecall_normal);
			action.setName("Phone");
			action.setCount(1);
			action.setExtra(listing);
			actions.add(action);
			if (single)
				button.setImageResource(R.drawable.ic_phonecall);
		}
		if (email) {
			Message2 action = new Message2();
			action.setCode(R.drawable.ic_email_normal);
			action.setName("Email");
			action.setCount(2);
			action.setExtra(listing);
			actions.add(action);
			if (single)
				button.setImageResource(R.drawable.ic_email);
		}
		if (url) {
			Message2 action = new Message2();
			action.setCode(R.drawable.ic_url_normal);
			action.setName("Website");
			action.setCount(3);
			action.setExtra(listing);
			actions.add(action);
			if (single)
				button.setImageResource(R.drawable.ic_url);
		}

		// The list is stored in the button's tag so onClick can read it back when the button is
		// tapped.
		button.setOnClickListener(this);
		button.setTag(actions);

	}

	/**
	 * Performed Action on Action Button according to it.
	 * */
	void performAction(Message2 message) {
		if (message != null) {
			Place listing = (Place) message.getExtra();
			if (listing != null) {
				// Kind 1 dials the getImageUrl value through AppUtils.callPhone. Kind 2 emails the
				// getIconUrl value with the subject "Regarding <name>" and the body "Hi,". Kind 3
				// opens the getLinkUrl value in a chooser if it is non-empty. Any other code does
				// nothing.
				switch (message.getCount()) {
				case 1:
					AppUtils.callPhone(context, listing.getImageUrl());
					break;
				case 2:
					AppUtils.sendEmail(
							context,
							"" + listing.getIconUrl(),
							"Regarding " + listing.getName(),
							"Hi,",
							null);
					break;
				case 3:
					if (!TextUtils.isEmpty(listing.getLinkUrl())) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(""+listing.getLinkUrl()));
						Intent chooser = (Intent) intent.clone();
						AppUtils.startChooser(context, intent, chooser,
								"Do Action");
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Build Title and Address.
	 * */
	private String buildTitleAndAddress(Place listing) {
		// For example, name "Cafe" and address "Main St" give "Cafe\nMain St"; an address alone
		// gives "Main St", and neither gives an empty string.
		String subject = "";
		if (!TextUtils.isEmpty(listing.getName()))
			subject = subject + listing.getName() + "\n";

		if (!TextUtils.isEmpty(listing.getAddress()))
			subject = subject + listing.getAddress();

		return subject;
	}

	/**
	 * Build Share Text for Sharing .
	 * */
	private String buildShareText(Place listing) {
		String subject = "";
		if (!TextUtils.isEmpty(listing.getName()))
			subject = subject + "" + "\n" + listing.getName();

		if (!TextUtils.isEmpty(listing.getDescription()))
			subject = subject + "\n\n" + listing.getDescription();
		
		if(!TextUtils.isEmpty(listing.getColor()))
			subject = subject + "\n\n" + listing.getColor();

		if (!TextUtils.isEmpty(listing.getAddress()))
			subject = subject + "\n\nLocation : " + listing.getAddress();

		// Uses the same -1 "no location" rule as openMap and bindView.
		if (listing.getLatitude() != -1 && listing.getLongitude() != -1) {
			String location = String.format("\n\nhttp://maps.google.com/?q=%s,%s",
					listing.getLatitude(), listing.getLongitude());
			subject = subject + location;
		}
		
		if (!TextUtils.isEmpty(listing.getIconUrl())) 
			subject = subject + "\n\nEmailId : " + listing.getIconUrl();
	
		if (!TextUtils.isEmpty(listing.getImageUrl())) 
			subject = subject + "\n\nPhoneNo : " + listing.getImageUrl();
		
		if (!TextUtils.isEmpty(listing.getLinkUrl())) 
			subject = subject + "\n\nWebSite : " + listing.getLinkUrl();

		return subject;

	}
 
	/** Binds a listing row, creating its view holder when needed. **/
	public synchronized View bindView(final LayoutInflater inflater, View view,
			final ViewGroup parent, Envelope envelope) {
		ListingViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.xaditem_row, parent, false);

			holder = new ListingViewHolder(this);
			holder.title = (TextView) view.findViewById(R.id.txt_Title);
			holder.title.setTypeface(FontUtils.loadTypeface(
					context.getResources(), "Roboto_Medium.ttf"));
			holder.description = (ExpandableTextView) view
					.findViewById(R.id.extxt_Description);
			holder.description.setTypeface(FontUtils.loadTypeface(
					context.getResources(), "Roboto_Regular.ttf"));
			holder.mediaPager = (ViewPagerIntercept) view
					.findViewById(R.id.viewpager_media);
			// Keeps up to three pages on each side of the current one alive. The negative page
			// margin pulls neighbouring photos into view, and with clipping turned off they can be
			// drawn past the pager's bounds.
			holder.mediaPager.setOffscreenPageLimit(3);
			int PageMargin = (int) context.getResources().getDimension(
					R.dimen.PageMargin);
			holder.mediaPager.setPageMargin(-PageMargin);
			holder.mediaPager.setClipChildren(false);
			holder.actionButton = (ImageView) view
					.findViewById(R.id.img_bookingticket);
			holder.locationButton = (ImageView) view
					.findViewById(R.id.img_Location);
			holder.shareButton = (ImageView) view
					.findViewById(R.id.img_Share);
			view.setTag(holder);
		} else {
			holder = (ListingViewHolder) view.getTag();
		}

		// A missing envelope, or a recycled view whose tag holds no holder, leaves the row
		// unchanged.
		if (envelope == null || holder == null)
			return view;

		Place listing = (Place) envelope.getPayload();
		if (listing == null)
			return view;

		if (TextUtils.isEmpty(listing.getName())) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText("");
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(listing.getName());
		}

		String text = listing.getDescription();
		if (!TextUtils.isEmpty(text)) {
			holder.description.setVisibility(View.VISIBLE);
			// Trims text longer than 80 characters to 80 with a "continue reading" span; shorter
			// text gets zero lengths, so no trimming is left over from a reused row.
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
			// Restores the expanded state that onClick saved on the Place through setFeatured.
			holder.description.setClicked(listing.isFeatured());
			holder.description.setText(text);
		} else {
			holder.description.setVisibility(View.GONE);
		}

		if (listing.getPhotos() != null) {
			if (listing.getPhotos().size() > 0) {
				holder.mediaPager.setVisibility(View.VISIBLE);
				// Each bind creates a new MediaPagerAdapter over this place's photos. The pager
				// then jumps without animation to the saved getRating index. A new
				// MediaPageListener replaces the one from the row's previous item, so page changes
				// are written to this Place.
				mediaAdapter = new MediaPagerAdapter(context, VolleySingletonCacheDir
								.getInstance(context).getImageLoader(),
								VolleySingletonCacheDir.getInstance(context)
										.getRequestQueue(), 1, inflater, listing.getPhotos());
				holder.mediaPager.setAdapter(mediaAdapter);
				holder.mediaPager.setCurrentItem(listing.getRating(), false);
				holder.mediaPager
						.setOnPageChangeListener(new MediaPageListener(this,holder.mediaPager, listing));
			} else {
				holder.mediaPager.setVisibility(View.GONE);
			}
		} else {
			holder.mediaPager.setVisibility(View.GONE);
		}

		// Both coordinates must differ from -1 for the location button to show; the Place in its
		// tag is what openMap receives.
		if (listing.getLatitude() != -1 && listing.getLongitude() != -1) {
			holder.locationButton.setVisibility(View.VISIBLE);
			holder.locationButton.setTag(listing);
			holder.locationButton.setOnClickListener(this);
		} else {
			holder.locationButton.setVisibility(View.GONE);
		}

		// For example, a place with a phone value and a website but no email gives total 2, so the
		// button shows the generic icon and a two-item choice.
		boolean isPhone = false, isEmail = false, isWeb = false;
		int total = 0;
		if (!TextUtils.isEmpty(listing.getImageUrl())) {
			isPhone = true;
			total++;
		}
		if (!TextUtils.isEmpty(listing.getIconUrl())) {
			isEmail = true;
			total++;
		}
		if (!TextUtils.isEmpty(listing.getLinkUrl())) {
			isWeb = true;
			total++;
		}
		bindActionButton(listing, holder.actionButton, total, isPhone, isEmail,isWeb);

		holder.shareButton.setTag(listing);
		holder.shareButton.setOnClickListener(this);

		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.img_bookingticket) {
			ArrayList<Message2> actions = (ArrayList<Message2>) view.getTag();
			if (actions != null) {
				ActionOptionAdapter adapter = new ActionOptionAdapter(this,context, actions);
				// A single action runs at once; two or more are shown in a titled dialog, and
				// ActionDialogListener passes the chosen action to performAction.
				if (actions.size() > 0 && actions.size() == 1) {
					performAction(actions.get(0));
				} else {
					new AlertDialog.Builder(context)
							.setTitle(
									FontUtils.buildStyledText(context,
											"Select Option", "Roboto_Medium.ttf"))
							.setAdapter(adapter,new ActionDialogListener(this,actions)).show();
				}

			}
		} else {
			// The location, share and description views carry the Place in their tag, set in
			// bindView.
			Place listing = (Place) view.getTag();
			if (listing != null) {
				if (view.getId() == R.id.img_Location) {
					openMap(listing);
				} else if (view.getId() == R.id.img_Share) {
					shareListing(view, listing);
				} else if (view.getId() == R.id.extxt_Description) {
					if (view instanceof ExpandableTextView) {
						((ExpandableTextView) view).onClick(view);
					}
					// The view toggles itself first, and its new expanded state is then saved on
					// the Place for later rebinding.
					listing.setFeatured(((ExpandableTextView) view)
							.isExpanded());
				}
			}
		}
	}

	 

}
