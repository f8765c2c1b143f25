/*
 * Runnable that tells a SubAdView's list adapter its data changed so rows redraw; it is posted via
 * runOnUiThread.
 */
package com.lorsato.club.listing;

class AdNotifyRunnable implements Runnable 
{
final SubAdView owner;
    
        AdNotifyRunnable(SubAdView owner)
          {
            this.owner = owner;
          }
        
        @Override
        public void run()
          {
            owner.adapter.notifyDataSetChanged() ; 
          }
}
