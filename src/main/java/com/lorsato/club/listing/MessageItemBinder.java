/*
 * Binds event rows of a list. getView inflates or recycles a row, keeps its views in a holder
 * stored in the row tag, and fills the title, expandable description, formatted date, media pager
 * and two buttons from the row's Event payload. The binder is the click listener for the contact
 * button, the share button and the description, and it tells them apart by view id. The contact
 * button's tag carries an action list built during binding. onClick runs a single action at once
 * or shows a picker whose taps come back through performAction, and the description's expanded
 * state is saved on the Event so a recycled row shows it again.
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
import com.lorsato.club.model.Event;
import com.lorsato.club.model.Message2;
import com.lorsato.club.model.Pager;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ExpandableTextView;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public final class MessageItemBinder implements View.OnClickListener {

    /**
     * Package-visible so ActionListAdapter can read it through its owner reference. It is used for
     * resources, dialogs and starting actions.
     */
    Context context = null;
    private BaseAdapter adapter = null;
    /**
     * Replaced on every bind of a row that has media, so it refers only to the adapter of the last
     * such row.
     */
    private MediaPagerAdapter mediaAdapter = null;
    private Fragment fragment = null;

    public MessageItemBinder(final Context context, final Fragment fragment,
                             final BaseAdapter adapter) {
        this.context = context;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    /**
     * Builds the share body by appending each non-empty field behind a line break. The subtitle
     * gets one newline and every later field a blank line, so subtitle A and title B give a
     * newline, A, a blank line, then B. With all fields empty it returns the empty string.
     */
    private String buildDetailText(final Event event) {
        String text = "";

        if (!TextUtils.isEmpty(event.getSubtitle())) {
            text += "\n" + event.getSubtitle();
        }

        if (!TextUtils.isEmpty(event.getTitle())) {
            text += "\n\n" + event.getTitle();
        }

        if (!TextUtils.isEmpty(event.getWebsite())) {
            text += "\n\n" + event.getWebsite();
        }
        if (!TextUtils.isEmpty(event.getContactPhone())) {
            text += "\n\nLocation : " + event.getContactPhone();
        }
        if (!TextUtils.isEmpty(event.getContactName())) {
            text += "\n\nEmailId : " + event.getContactName();
        }
        if (!TextUtils.isEmpty(event.getOrganizer())) {
            text += "\n\nPhoneNo : " + event.getOrganizer();
        }
        if (!TextUtils.isEmpty(event.getContactEmail())) {
            text += "\n\nWebSite : " + event.getContactEmail();
        }
        return text;
    }

    private void share(final View v, final Event event) {
        String text = "";

        // Nothing is shared when the subtitle is empty. Otherwise the subtitle is also the share
        // text.
        if (!TextUtils.isEmpty(event.getSubtitle())) {
            text += event.getSubtitle();

            String detail = buildDetailText(event);

            Pager attachment = null;
            // The attachment is the attendee at the index held in capacity, the same index getView
            // uses as the pager's starting page. It stays null when there are no attendees.
            if (event.getAttendees() != null && event.getAttendees().size() > 0) {
                attachment = (Pager) event.getAttendees().get(event.getCapacity());
            }
            // The disk cache of the shared Volley instance is handed to shareMessage together with
            // the attachment.
            DiskBasedCache diskBasedCache = VolleySingletonCacheDir.getInstance(context).getDiskBasedCache();
            AppUtils.shareMessage(context, diskBasedCache, text, detail, attachment);
        }
    }

    /**
     * capacity is the number of available contact actions. Zero hides the button, and one leaves
     * the icon to buildActionList so it shows that action's own icon. More than one sets a generic
     * contact icon, and a tap then opens a picker.
     */
    private final void bindActionButton(final Event event, final ImageView imageView,
                                        final int capacity, boolean hasPhone, boolean hasEmail, boolean hasWebsite) {
        if (capacity > 0) {
            imageView.setVisibility(View.VISIBLE);

            if (capacity == 1) {
                buildActionList(event, imageView, true, hasPhone, hasEmail, hasWebsite);
            } else {
                imageView.setImageResource(R.drawable.ic_contact_action);
                buildActionList(event, imageView, false, hasPhone, hasEmail, hasWebsite);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * The list order phone, email, website becomes the picker order, and MessageActionDialogListener
     * looks up actions by that position. The tag must stay an ArrayList<Message2>, because onClick
     * casts it back.
     */
    private void buildActionList(final Event event, final ImageView imageView,
                                 boolean isSingle, boolean hasPhone, boolean hasEmail, boolean hasWebsite) {
        ArrayList<Message2> actionList = new ArrayList<Message2>();

        if (hasPhone) {
            Message2 phoneAction = new Message2();
            phoneAction.setCode(R.drawable.ic_phonecall_normal);
            phoneAction.setName("Phone");
            // The count field holds the action code that performAction switches on: 1 here, 2 for
            // email and 3 for website.
            phoneAction.setCount(1);
            phoneAction.setExtra(event);
            actionList.add(phoneAction);
            // isSingle is true only when exactly one of the three flags is set, so exactly one
            // specific icon is applied.
            if (isSingle) {
                imageView.setImageResource(R.drawable.ic_phonecall);
            }
        }

        if (hasEmail) {
            Message2 emailAction = new Message2();
            emailAction.setCode(R.drawable.ic_email_normal);
            emailAction.setName("Email");
            emailAction.setCount(2);
            emailAction.setExtra(event);
            actionList.add(emailAction);
            if (isSingle) {
                imageView.setImageResource(R.drawable.ic_email);
            }
        }

        if (hasWebsite) {

            Message2 urlAction = new Message2();
            urlAction.setCode(R.drawable.ic_url_normal);
            urlAction.setName("Website");
            urlAction.setCount(3);
            urlAction.setExtra(event);
            actionList.add(urlAction);
            if (isSingle) {
                imageView.setImageResource(R.drawable.ic_url);
            }
        }

        // Tag and listener are reset on each bind, so a recycled row never keeps the actions of a
        // previously shown event.
        imageView.setOnClickListener(this);
        imageView.setTag(actionList);
    }

    /**
     * Reached from a direct tap when there is one action and from the picker dialog otherwise. A
     * null action, or an action without an Event, is ignored.
     */
    void performAction(final Message2 action) {
        if (action != null) {
            Event event = (Event) action.getExtra();
            if (event != null) {
                // Action codes: 1 = phone, 2 = email, 3 = website
                switch (action.getCount()) {
                    case 1: {
                        // The phone action dials the organizer value, the field whose presence
                        // enabled this action in getView.
                        AppUtils.callPhone(context, event.getOrganizer());
                    }
                    break;
                    case 2: {
                        // Email goes to the contact name value, with the subtitle in the subject
                        // line.
                        AppUtils.sendEmail(context, event.getContactName() + "", "Regarding " + event.getSubtitle(), "Hi,", null);
                    }
                    break;
                    case 3: {
                        Uri uri = null;
                        // The website value is parsed as-is into a view intent. An empty value
                        // does nothing.
                        if (!TextUtils.isEmpty(event.getContactEmail())) {
                            uri = Uri.parse(event.getContactEmail() + "");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            Intent chooserIntent = (Intent) intent.clone();
                            AppUtils.openIntentChooser(context, intent, chooserIntent, "Do Action");
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Recycled rows reuse the holder from the tag. New rows look up their views once and set fonts
     * and pager layout once.
     */
    public synchronized View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Envelope row) {
        MessageHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.xmessageitem_row, parent, false);
            holder = new MessageHolder(this);

            holder.title = (TextView) convertView.findViewById(R.id.txt_MessageTypeName);
            holder.title.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));

            holder.description = (ExpandableTextView) convertView.findViewById(R.id.extxt_MessageText);
            holder.description.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));

            holder.subtitle = (TextView) convertView.findViewById(R.id.txt_PostedOn);
            holder.subtitle.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));

            holder.imageLeft = (ImageView) convertView.findViewById(R.id.img_bookingticket);
            holder.imageRight = (ImageView) convertView.findViewById(R.id.img_Share);

            holder.viewPager = (ViewPagerIntercept) convertView.findViewById(R.id.viewpager_media);
            int margin = (int) this.context.getResources().getDimension(R.dimen.PageMargin);
            // A negative margin overlaps the pages so neighbours show at the edges. Disabling
            // child clipping lets them draw outside the pager's bounds.
            holder.viewPager.setPageMargin(-margin);
            holder.viewPager.setClipChildren(false);

            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        if (row != null && holder != null) {
            Event event = (Event) row.getPayload();

            if (event != null) {
                // The title stays visible either way. An empty subtitle only clears the text, so a
                // recycled row shows no stale title.
                if (TextUtils.isEmpty(event.getSubtitle())) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText("");
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(event.getSubtitle());
                }

                String desc = event.getTitle();
                if (!TextUtils.isEmpty(desc)) {
                    holder.description.setVisibility(View.VISIBLE);

                    // Text over 80 characters is trimmed to 80 with a continue-reading span, so a
                    // 120-character description shows 80 characters plus the span. Shorter text
                    // has trimming turned off, which clears any settings left from a recycled
                    // view.
                    if (desc.length() > 80) {
                        holder.description.setTrimLength(80);
                        holder.description.setSpanLength(ExpandableTextView.CONTINUE_READING_LENGTH);
                        holder.description.setSpannable(true);
                    } else {
                        holder.description.setTrimLength(0);
                        holder.description.setSpanLength(0);
                        holder.description.setSpannable(false);
                    }

                    holder.description.setTag(event);
                    holder.description.setOnClickListener(this);
                    // Restores the expanded state that onClick stored in published, so scrolling
                    // away and back keeps the row expanded.
                    holder.description.setClicked(event.isPublished());
                    holder.description.setText(desc);
                } else {
                    holder.description.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(row.getLabel())) {
                    holder.subtitle.setVisibility(View.GONE);
                } else {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    // The label is passed to formatDate with a pattern of weekday, day, full
                    // month, year and 12-hour time.
                    holder.subtitle.setText(AppUtils.formatDate("EEE, dd MMMM yyyy, hh:mm a", row.getLabel()));
                }

                if (event.getAttendees() != null) {
                    if (event.getAttendees().size() > 0) {
                        holder.viewPager.setVisibility(View.VISIBLE);
                        // A new pager adapter is built on each bind from the attendees list, using
                        // the shared Volley image loader and request queue.
                        mediaAdapter = new MediaPagerAdapter(context, VolleySingletonCacheDir.getInstance(context).getImageLoader(), VolleySingletonCacheDir.getInstance(context).getRequestQueue(), 1, inflater, event.getAttendees());
                        // The old listener belongs to the event last shown in this recycled row.
                        // Removing it first keeps the adapter swap and page jump from reaching it,
                        // and the new listener is attached only after the starting page is set.
                        holder.viewPager.setOnPageChangeListener(null);
                        holder.viewPager.setAdapter(mediaAdapter);
                        holder.viewPager.setCurrentItem(event.getCapacity(), false);
                        holder.viewPager.setOnPageChangeListener(new MessagePageListener(this, holder.viewPager, event));
                    } else {
                        holder.viewPager.setVisibility(View.GONE);
                    }

                } else {
                    holder.viewPager.setVisibility(View.GONE);
                }

                // capac counts the non-empty fields among organizer, contact name and contact
                // email. For example, organizer and contact email set give 2, so the button shows
                // the generic icon and the picker lists Phone then Website.
                int capac = 0;

                boolean hasPhone = false;
                boolean hasEmail = false;
                boolean hasWebsite = false;

                if (!TextUtils.isEmpty(event.getOrganizer())) {
                    hasPhone = true;
                    capac++;
                }
                if (!TextUtils.isEmpty(event.getContactName())) {
                    hasEmail = true;
                    capac++;
                }

                if (!TextUtils.isEmpty(event.getContactEmail())) {
                    hasWebsite = true;
                    capac++;
                }

                bindActionButton(event, holder.imageLeft, capac, hasPhone, hasEmail, hasWebsite);
                // The share button reads its Event from this tag when clicked.
                holder.imageRight.setTag(event);

                holder.imageRight.setOnClickListener(this);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The contact button is the only view whose tag is an action list; the other views carry
        // an Event.
        if (v.getId() == R.id.img_bookingticket) {
            ArrayList<Message2> actions = (ArrayList<Message2>) v.getTag();
            if (actions != null) {
                ActionListAdapter adapter = new ActionListAdapter(this, context, actions);
                // A single action runs directly without a dialog. With several, the picker shows
                // them through ActionListAdapter, and a tap is handled by
                // MessageActionDialogListener over the same list.
                if (actions.size() > 0 && actions.size() == 1) {
                    performAction(actions.get(0));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    CharSequence styledString = FontUtils.buildStyledText(context, "Select Option", "Roboto_Medium.ttf");
                    builder.setTitle(styledString)
                            .setAdapter(adapter, new MessageActionDialogListener(this, actions))
                            .show();
                }
            }
        } else {
            Event event = (Event) v.getTag();

            if (event != null) {
                if (v.getId() == R.id.img_Share) {
                    share(v, event);
                } else if (v.getId() == R.id.extxt_MessageText) {

                    if (v instanceof ExpandableTextView) {
                        ((ExpandableTextView) v).onClick(v);
                    }

                    // The new expanded state is saved on the Event so getView restores it when the
                    // row is rebound.
                    event.setPublished(((ExpandableTextView) v).isExpanded());
                }
            }
        }
    }
}
