/*
 * Adapts a list of Record items to rows of a select-dialog list. The base adapter builds or reuses
 * each row, and this class only restyles the row's text view: it sets a font, puts the item's code
 * as a left drawable and shows the item's name.
 */
package com.lorsato.starzclub;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsato.club.model.Record;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;

public class EditProfileItemAdapter extends ArrayAdapter
{
    final EditProfileScreen screen;


    public EditProfileItemAdapter(EditProfileScreen screen, Context context, ArrayList items) {
        super(context, android.R.layout.select_dialog_item, items);
        this.screen = screen;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final TextView textView = (TextView)view.findViewById(16908308);
        // The typeface is loaded again on every row bind, for reused rows as well as new ones.
        textView.setTypeface(FontUtils.loadTypeface(this.screen.getResources(), "Roboto_Regular.ttf"));
        final Record item = (Record)this.getItem(position);
        // A null item leaves the row with the text and no drawable, exactly as the base adapter
        // rendered it.
        if(item != null) {
            // getCode is taken as a drawable resource id for the left side; the zeros leave the
            // top, right and bottom sides empty.
            textView.setCompoundDrawablesWithIntrinsicBounds(item.getCode(), 0, 0, 0);
            // Converts 11 in the unit given by the first argument to pixels for the current
            // display, truncated to int.
            textView.setCompoundDrawablePadding((int) TypedValue.applyDimension(1, 11.0F, this.getContext().getResources().getDisplayMetrics()));
            textView.setText(item.getName());
        }

        return view;
    }
}
