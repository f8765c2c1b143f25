/*
 * Draws the contact choices of an ad row inside a select dialog, reusing the platform's
 * select_dialog_item row layout. For each Message2, the name becomes the row text and the code, a
 * drawable resource id, is drawn to the left of that text.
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

public class ContactOptionAdapter extends ArrayAdapter<Message2> 
{
    final SubAdView owner ; 
  
    public ContactOptionAdapter(SubAdView owner, Context context,  ArrayList<Message2> options) 
      {
        super(context,  android.R.layout.select_dialog_item, options);
          
        this.owner  = owner ; 
      }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
     {
       // ArrayAdapter inflates or recycles the row and fills text1 with the item's toString(); the
       // lines below restyle that text and overwrite it.
       View layout = super.getView(position, convertView, parent);
        
       TextView optionText = (TextView) layout.findViewById(android.R.id.text1);
        
       optionText.setTypeface(FontUtils.loadTypeface(owner.context.getResources(), "Roboto_Regular.ttf"));
       
       Message2 option = (Message2) getItem(position);

       if (option != null)
         {
           optionText.setCompoundDrawablesWithIntrinsicBounds(option.getCode(), 0, 0, 0);
           // 11 dip is converted to pixels for the screen density, e.g. 22 px at density 2.0 and
           // 33 px at density 3.0.
           optionText.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getContext().getResources().getDisplayMetrics()));

           optionText.setText(option.getName());
         }

       return layout;
     }
  }
