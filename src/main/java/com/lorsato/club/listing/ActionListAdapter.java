/*
 * Renders each Message2 action as one row of a picker dialog. The platform single-line dialog item
 * layout supplies the text view, and each row gets the action's icon and name. The font is loaded
 * through the owning binder's context.
 */
package com.lorsato.club.listing;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsato.club.model.Message2;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;

public class ActionListAdapter extends ArrayAdapter<Message2> {
    final MessageItemBinder owner;

    public ActionListAdapter(final MessageItemBinder owner, Context context, ArrayList<Message2> actions) {
        super(context, android.R.layout.select_dialog_item, actions);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or recycles the row and fills text1 from the item's toString.
        // The name set below replaces that text.
        View view = super.getView(position, convertView, parent);
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        tv.setTypeface(FontUtils.loadTypeface(this.owner.context.getResources(), "Roboto_Regular.ttf"));
        Message2 message = getItem(position);
        if (message != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(message.getCode(), 0, 0, 0);
            // Converts 11 dp to pixels for the current screen, for example 22 px at density 2.
            tv.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getContext().getResources().getDisplayMetrics()));
            tv.setText(message.getName());
        }
        return view;
    }
}
