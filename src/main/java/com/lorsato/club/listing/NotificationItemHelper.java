/*
 * Binds a notification (an Inventory) into a reusable list row and handles taps on that row.
 * getView inflates the row once and keeps its views in a NotificationViewHolder stored as the
 * row's tag. On every call it rewrites the read icon, checked look, title, subtitle, calendar icon
 * and date. The helper is also the click listener for the row, its checkbox and the check
 * container, and it reads the tapped Inventory back from a tag keyed by the view id. While
 * checkedItems has any entry, a row tap toggles selection; otherwise it runs a
 * NotificationOpenTask, which marks the item read and then calls launchDetail.
 */
package com.lorsato.club.listing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.club.dialogs.MessageAdapter;
import com.lorsato.club.model.Inventory;
import com.lorsato.club.utility.DateHelper;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.NotificationDetailScreen;
import com.lorsato.starzclub.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helper class to manage Club Notification List Item.
 */
public final class NotificationItemHelper implements View.OnClickListener {

    //Declare local objects.
    BaseAdapter adapter = null;
    private ListView listView = null;
    /**
     * The context must be an Activity, because onClick casts it to call runOnUiThread.
     * NotificationOpenTask also reads this field and adapter from outside the class.
     */
    Context context = null;

    //Fragment
    private Fragment fragment = null;

    //Stack of Notifications.
    private ArrayList notifications = new ArrayList();

    //Constructor.
    public NotificationItemHelper(Context context, Fragment fragment, ListView listView, BaseAdapter adapter) {
        this.context = context;
        this.fragment = fragment;
        this.listView = listView;
        this.adapter = adapter;
    }

    /**
     * Utility to open notification detail page.
     */
    private void openDetail(Inventory obj) {
        //Configure related detail launch content.
        Bundle bundle = new Bundle();
        // getLimit serves as the item's list position, the same key used for checkedItems and
        // setItemChecked. The detail screen gets it together with the whole list from
        // setNotifications.
        bundle.putInt("extra_Position", obj.getLimit());
        bundle.putString("extra_Title", obj.getTitle());
        bundle.putSerializable("extra_Data", notifications);

        //Launch Detail Screen.
        Intent intent = new Intent(context, NotificationDetailScreen.class);
        // All three extras sit in one Bundle stored under "extra_Bundle", not as top-level extras.
        intent.putExtra("extra_Bundle", bundle);
        context.startActivity(intent);
    }

    //Lets the notification open task launch the detail page.
    static void launchDetail(NotificationItemHelper helper, Inventory obj) {
        // A static bridge that lets NotificationOpenTask, a separate class, reach the private
        // openDetail after it has marked the item read.
        helper.openDetail(obj);
    }

    //Defines UI utility to change the text color.
    private synchronized void applyTextColor(NotificationViewHolder holder, boolean isChecked) {
        // Checked rows use the white-and-black color list for title, month and text; unchecked
        // rows use the black-and-white one. The day view is never recolored.
        if (isChecked) {
            holder.title.setTextColor(context.getResources().getColorStateList(R.drawable.button_white_and_black_text_color));
            holder.month.setTextColor(context.getResources().getColorStateList(R.drawable.button_white_and_black_text_color));
            holder.text.setTextColor(context.getResources().getColorStateList(R.drawable.button_white_and_black_text_color));
        } else {
            holder.title.setTextColor(context.getResources().getColorStateList(R.drawable.button_black_and_white_text_color));
            holder.month.setTextColor(context.getResources().getColorStateList(R.drawable.button_black_and_white_text_color));
            holder.text.setTextColor(context.getResources().getColorStateList(R.drawable.button_black_and_white_text_color));
        }
    }

    /**
     * Method to retrieve Row View Container view for the Notification detail object.
     */
    @SuppressWarnings("ConstantConditions")
    public synchronized View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Inventory obj) {
        NotificationViewHolder holder = null;

        //Row View Container (HOLDER) object is null.
        if (convertView == null) {
            // The row is inflated with attachToRoot false because the ListView adds it itself. The
            // typefaces below are set only here, so a recycled row keeps them.
            convertView = inflater.inflate(R.layout.xnotificationitem_row, parent, false);
            holder = new NotificationViewHolder(this);

            //Look up row components.
            holder.row = (LinearLayout) convertView.findViewById(R.id.llay_notification_row);
            holder.calendar = (LinearLayout) convertView.findViewById(R.id.llay_calendar);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.title.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
            holder.day = (TextView) convertView.findViewById(R.id.txt_day);
            holder.day.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Medium.ttf"));
            holder.month = (TextView) convertView.findViewById(R.id.txt_month);
            holder.month.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.text = (TextView) convertView.findViewById(R.id.txt_text);
            holder.text.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));
            holder.checkContainer = (LinearLayout) convertView.findViewById(R.id.llay_check_container);
            holder.readStatus = (ImageView) convertView.findViewById(R.id.img_readstatus);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_item);
            // Storing the holder lets later calls skip findViewById when the ListView hands back a
            // used row.
            convertView.setTag(holder);
        } else {
            //Retrieve related object View Container.
            holder = (NotificationViewHolder) convertView.getTag();
        }

        if (obj != null && holder != null && adapter != null) {
            //Override Row Content.
            holder.row.setOnClickListener(this);
            // Listeners and tags are set on every bind because a recycled row may now show a
            // different item. onClick reads the Inventory from the tag keyed by the same id it
            // dispatches on.
            holder.row.setTag(R.id.llay_notification_row, obj);
            holder.checkBox.setOnClickListener(this);
            holder.checkBox.setTag(R.id.chk_item, obj);
            holder.checkContainer.setOnClickListener(this);
            holder.checkContainer.setTag(R.id.llay_check_container, obj);

            //Filter unread notification sequence.
            if (obj.getCount() == 1) {
                holder.readStatus.setImageResource(R.drawable.ic_read);
            } else {
                holder.readStatus.setImageResource(R.drawable.ic_unread);
            }

            // The adapter must be a MessageAdapter whose checkedItems maps positions to Boolean. A
            // missing key and a false value both give the unselected look. Each branch resets the
            // background, checkbox and colors, so nothing stays from the row's last item.
            if (((MessageAdapter) adapter).checkedItems.containsKey(obj.getLimit())) {
                if ((Boolean) ((MessageAdapter) adapter).checkedItems.get(obj.getLimit())) {
                    holder.row.setBackgroundResource(R.drawable.button_border_white_bg_selected);
                    holder.checkBox.setChecked(true);

                    //Apply related text color More/Less.
                    applyTextColor(holder, true);
                } else {
                    holder.row.setBackgroundResource(R.drawable.button_border_white_bg);
                    holder.checkBox.setChecked(false);

                    //Apply related text color More/Less.
                    applyTextColor(holder, false);
                }
            } else {
                holder.row.setBackgroundResource(R.drawable.button_border_white_bg);
                holder.checkBox.setChecked(false);

                //Apply related text color More/Less.
                applyTextColor(holder, false);
            }

            //Inject title.
            if (!TextUtils.isEmpty(obj.getTitle())) {
                // With an empty title the view is cleared. The same
                // holds for the text below.
                holder.title.setText(obj.getTitle());
            } else {
                holder.title.setText("");
            }

            //Inject text.
            if (!TextUtils.isEmpty(obj.getSubtitle())) {
                holder.text.setText(obj.getSubtitle());
            } else {
                holder.text.setText("");
            }

            //Set Indication icons for visibility.
            if (obj.getScore() == 1) {
                // Scores 1 to 4 pick the calendar icon. Any other score falls back to the same
                // icon as 1.
                holder.calendar.setBackgroundResource(R.drawable.ic_calendar_all);
            } else if (obj.getScore() == 2) {
                holder.calendar.setBackgroundResource(R.drawable.ic_calendar_member);
            } else if (obj.getScore() == 3) {
                holder.calendar.setBackgroundResource(R.drawable.ic_calendar_public);
            } else if (obj.getScore() == 4) {
                holder.calendar.setBackgroundResource(R.drawable.ic_calendar_selected);
            } else {
                holder.calendar.setBackgroundResource(R.drawable.ic_calendar_all);
            }

            //Parse Date format.
            if (!TextUtils.isEmpty(obj.getLink())) {
                Date date = null;
                holder.day.setText("");
                holder.month.setText("");

                try {
                    // getLink is parsed as a timestamp without zone. On a parse failure the error
                    // is logged and day and month stay empty.
                    date = DateHelper.parseDate("yyyy-MM-dd'T'HH:mm:ss", obj.getLink());
                    if (date != null) {
                        // The day view shows the day of the month as a plain number. The month
                        // view shows the abbreviated month name, a comma and the four-digit year.
                        holder.day.setText(DateHelper.getDayOfMonth(date) + "");
                        holder.month.setText(DateHelper.formatDate("MMM, yyyy", date) + "");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }

    /**
     * Setter method to hold reference to the Database Notifications list.
     */
    public void setNotifications(ArrayList notifications) {
        // Replaces the list passed on every later detail launch. Until this is called, launches
        // pass the initial empty list.
        this.notifications = notifications;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and each view's Inventory tag is keyed by that same id in
        // getView.
        if (v.getId() == R.id.llay_notification_row) {
            Log.e("Club", "Notification onClick.");
            Inventory obj = (Inventory) v.getTag(R.id.llay_notification_row);

            if (listView != null && obj != null && adapter != null) {
                // Any entry in checkedItems puts the list in selection mode, where a row tap
                // toggles that row instead of opening it. For example, with one row checked,
                // tapping another row checks it too.
                if (((MessageAdapter) adapter).checkedItems.size() > 0) {
                    //Update related object set.
                    listView.setItemChecked(obj.getLimit(), !((MessageAdapter) adapter).isChecked(obj.getLimit()));
                } else {
                    //Update related Notification & UI Count.
                    ((Activity) context).runOnUiThread(new NotificationOpenTask(this, obj));
                }
            }
        } else if (v.getId() == R.id.llay_check_container) {
            Log.e("Club", "Notification Check Container onClick.");
            Inventory obj = (Inventory) v.getTag(R.id.llay_check_container);

            if (listView != null && obj != null && adapter != null) {
                //Update related object set.
                listView.setItemChecked(obj.getLimit(), !((MessageAdapter) adapter).isChecked(obj.getLimit()));
            }
        } else if (v.getId() == R.id.chk_item) {
            Log.e("Club", "Notification Check onClick.");
            Inventory obj = (Inventory) v.getTag(R.id.chk_item);

            if (listView != null && obj != null && adapter != null) {
                //Update related object set.
                listView.setItemChecked(obj.getLimit(), !((MessageAdapter) adapter).isChecked(obj.getLimit()));
            }
        }
    }
}
