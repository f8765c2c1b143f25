package com.lorsato.club.utility;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * This implementation of a PageTransformer handles horizontal parallax scrolling
 * on ViewPager.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    /** List of layers to parallax scroll */
    private List<ParallaxLayer> layers = new ArrayList<ParallaxLayer>();

    @SuppressLint("NewApi")
    private void applyLayer(final View _view,
            float _position, final int _pageWidth,
            final ParallaxLayer _layer,
            final boolean _forward) {
    	
        if (_layer.isValid() == true) {
        	
			if (_view.findViewById(_layer.viewId) != null) {

				if (_forward == true && _layer.isForwardDisabled() == false) {
				
					_view.findViewById(_layer.viewId).setTranslationX(-_position * (_pageWidth / _layer.forwardFactor));
				}
				else if (_forward == false && _layer.isReverseDisabled() == false) {
				
					_view.findViewById(_layer.viewId).setTranslationX(-_position * (_pageWidth / _layer.reverseFactor));
				}
			}
        }
    }

    /**
     * Add a parallax layer to the parallax page transformer.
     *
     * @param _layer New layer to add.
     */
    public ParallaxPageTransformer addLayer(final ParallaxLayer _layer) {
    
        if (layers != null) {
            
            layers.add(_layer);
        }
        return this;
    }

    /**
     * Transforms a Page as it scrolls/slides left or right of the primary page.
     * 
     * @param _view 		Page view being transformed.
     * @param _position 	Position of page relative to the current front-and-center position of the pager. 0 is front and center. 1 is one full page position to the right, and -1 is one page position to the left.
     */
	@Override
	@SuppressLint("NewApi")
    public void transformPage(final View _view, final float _position) {

        final int pageWidth = _view.getWidth();

        if (_position < -1) { //[-Infinity,-1)
            //This page is way off-screen to the left.
            _view.setAlpha(1);

        }
        else if (_position <= 1 && layers != null) { //[-1,1]
        
            // Use the parallax layers to scroll the content
            for (final ParallaxLayer layer : layers) {
                
                applyLayer(_view, _position, pageWidth, layer, _position > 0);
            }
        } 
        else {
        	
            //(1,+Infinity]
            //This page is way off-screen to the right.
            _view.setAlpha(1);
        }
    }
}
