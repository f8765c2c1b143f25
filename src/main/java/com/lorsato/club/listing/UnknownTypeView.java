/*
 * Shows a fixed row whose text, when tapped, opens a "Please Update!" alert. getView inflates the
 * row once and keeps its text view in an UnknownTypeHolder stored as the row's tag, then on each
 * call makes this instance the text's click listener; onClick builds the alert content in a Tab.
 */
package com.lorsato.club.listing;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsato.club.gallery.MediaPagerAdapter;
import com.lorsato.club.model.Tab;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.R;

public final class UnknownTypeView implements View.OnClickListener {

    private Context context = null;
    private BaseAdapter adapter = null;
    private MediaPagerAdapter mediaAdapter = null;
    private Fragment fragment = null;


    public UnknownTypeView(Context context, Fragment fragment, BaseAdapter adapter) {
        this.context = context;
        this.fragment = fragment;
        this.adapter = adapter;
    }


    public synchronized View getView(LayoutInflater li, View itemView, ViewGroup parent) {
        UnknownTypeHolder holder = null;
        if (itemView == null) {
            itemView = li.inflate(R.layout.xunknowntypeitem_row, parent, false);
            holder = new UnknownTypeHolder(this);

            holder.updateText = (TextView)itemView.findViewById(R.id.txt_update);
            holder.updateText.setTypeface(FontUtils.loadTypeface(context.getResources(), "Roboto_Regular.ttf"));

            itemView.setTag(holder);
        }
        else {
            // A reused view must come from this method, because its tag is cast to
            // UnknownTypeHolder.
            holder = (UnknownTypeHolder) itemView.getTag();
        }

        if (holder != null) {

            holder.updateText.setOnClickListener(this);

        }

        return itemView;
    }

    // View.OnClickListener
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_update) {

            Tab tab = new Tab();
            tab.setTitle("Please Update!");
            // The Tab only carries the alert: the title field holds the heading and the url field
            // holds the message.
            tab.setUrl("Update app to access new feature.");
            tab.setActive(false);
            // The context given to the constructor must be an Activity, or this cast throws.
            AppUtils.showAlert((Activity)context, tab);

        }
    }
}
