/*
 * Turns a tap in the contact dialog into a call to SubAdView.handleContactAction. It uses the
 * tapped row index to pick from the same option list that the dialog's ContactOptionAdapter was
 * built over.
 */
package com.lorsato.club.listing;

import android.content.DialogInterface;

import com.lorsato.club.model.Message2;

import java.util.ArrayList;

class ContactOptionClickListener implements DialogInterface.OnClickListener 
{
     final SubAdView owner;

     private final ArrayList<Message2> options ; 
        
     ContactOptionClickListener(SubAdView owner, ArrayList<Message2> options)
       {
         this.owner = owner;
         this.options = options ;
       }

     @Override
     public void onClick(DialogInterface dialog, int which)
       {
         owner.handleContactAction(options.get(which));
       }
}
