/*
 * Shows each contact-action option of an event row as one line of a selection dialog, built on the
 * platform's simple dialog item layout. EventRowBinder creates it from the option list it stored
 * on the action icon. Each row shows that option's icon, its label and a fixed Roboto typeface.
 */
package com.lorsato.club.listing;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsato.club.model.Message2;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;

public class EventActionOptionAdapter extends ArrayAdapter {

	final EventRowBinder binder;

	public EventActionOptionAdapter(EventRowBinder binder, Context context, ArrayList options) {
		super(context, android.R.layout.select_dialog_item, options);
		
		this.binder = binder;
	}
	  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  
	  View convertViews = super.getView(position, convertView, parent);
	  
	  TextView txtActionOption = ((TextView) convertViews
					.findViewById(android.R.id.text1));
	 
	  txtActionOption.setTypeface(FontUtils.loadTypeface(binder.context.getResources(), "Roboto_Regular.ttf"));
	  Message2 item = (Message2)getItem(position);
	  if(item != null) {
		  txtActionOption.setCompoundDrawablesWithIntrinsicBounds(((Message2)getItem(position)).getIconResId(),0, 0, 0);
		  
		  float px = 11;
		  Resources r = getContext().getResources();
		  // Converts 11 dp to pixels for the current screen density, so the gap between icon and
		  // label scales with the display; for example, 11 dp at density 2.0 gives 22 px.
		  int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics());
		  txtActionOption.setCompoundDrawablePadding(padding);

		  txtActionOption.setText(((Message2)getItem(position)).getLabel());
	  }
	  
	  return convertViews;	
  }
}
