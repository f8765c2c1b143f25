/*
 * Touch listener that WebPanel attaches to its WebView, giving the touched view focus on each
 * press and release.
 */
package com.lorsato.club.utility;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener 
{
	final WebPanel webPanel;
	
	FocusTouchListener(final WebPanel _webPanel) {
	    this.webPanel = _webPanel;
	}

    @Override
    public boolean onTouch(final View _view, final MotionEvent _event) {
            
        switch(_event.getAction()) {
        
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                
                try {
                    
                    // Focus is requested only when it is missing.
                    if (_view.hasFocus() == false) {
                        
                        _view.requestFocus();
                    }
                }
                catch (final Exception _exception) {
                    
                    _exception.printStackTrace();
                }
        
        }
        
        // Returning false leaves the event unconsumed, so the view still scrolls, clicks and takes
        // text input itself.
        return false;
    }
}
