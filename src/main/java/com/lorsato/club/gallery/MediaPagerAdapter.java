/*
 * Builds one page per Pager item, inflating a row with a network thumbnail, a zoomable image view
 * and a play icon. viewMode, fixed at construction, sets sizes, placeholders and which of the
 * thumbnail or zoom view is shown, while each item's getCount() value picks how its media is
 * loaded and which overlay appears. A thumbnail tap reads the position stored in its tag and
 * either opens the gallery or asks AppUtils to play the item. In full-screen modes 2 and 3, image
 * items load through ZoomPreDrawListener, which requests a bitmap sized to the measured zoom view.
 * ZoomBitmapListener and ZoomErrorListener then call back into setZoomBitmap or showPlaceholder.
 */
package com.lorsato.club.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorsato.club.model.Pager;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.ViewPagerIntercept;
import com.lorsato.starzclub.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class MediaPagerAdapter extends PagerAdapter implements View.OnClickListener {
	
	private LayoutInflater inflater = null;
	/**
	 * Holds Pager objects cast on access; the constructor's list replaces this default, and the
	 * same list is handed to the gallery on click.
	 */
	private ArrayList items = new ArrayList();
	private ImageLoader imageLoader = null;
	/**
	 * Package-private so ZoomPreDrawListener can enqueue its bitmap request here.
	 */
	RequestQueue requestQueue = null;
	private Context context = null;
	// 1 list, 2 full screen, 3 meta, 4 storyboard detail, 5 storyboard, 6 vertical
	private int viewMode = 0;
	
	public MediaPagerAdapter(Context context, ImageLoader imageLoader, RequestQueue requestQueue, int viewMode, LayoutInflater inflater, ArrayList items) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.requestQueue = requestQueue;
		this.viewMode = viewMode;
		this.inflater = inflater;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(View view, int position) {
		ItemViewHolder holder = new ItemViewHolder(this);

		View mirror = inflater.inflate(R.layout.xmediaitem_row, null, false);
		
		holder.thumbnail = null;
		holder.zoomView = null;
		holder.playIcon = null;

		holder = null;
		holder = new ItemViewHolder(this);
		
		// position must be inside items; a null entry is allowed and only hides the play icon
		// below.
		Pager item = (Pager) items.get(position);
		
		holder.thumbnail = (NetworkImageView) mirror.findViewById(R.id.networkImageView);
		holder.thumbnail.setOnClickListener(this);
		// The position is stored with the view's own id as the tag key, so onClick can map a
		// tapped thumbnail back to its item.
		holder.thumbnail.setTag(R.id.networkImageView, Integer.valueOf(position));

		holder.zoomView = (ImageViewTouch) mirror.findViewById(R.id.img_zoom);
		
		holder.playIcon = (ImageView) mirror.findViewById(R.id.img_play);
		
		// In list mode a single item spans the full width at the small height with a margin on
		// every side, while several items each get the fixed small width and height.
		if(viewMode == 1) {
			if(items.size() == 1) {
			    int height = (int) context.getResources().getDimension(R.dimen.media_size_small_h);
			    int margin = (int) context.getResources().getDimension(R.dimen.Margin3dp);
				
			    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			    param.setMargins(margin, margin, margin, margin);
			    
			    holder.thumbnail.setLayoutParams(param);
			    // The play icon shares the same params object, so it matches the thumbnail's size
			    // and position.
			    holder.playIcon.setLayoutParams(param);
			}
			else {			
			    int width = (int) context.getResources().getDimension(R.dimen.media_size_small_w);
			    int height = (int) context.getResources().getDimension(R.dimen.media_size_small_h);
			    
			    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
			    
			    holder.thumbnail.setLayoutParams(param);
			    holder.playIcon.setLayoutParams(param);
			}			
			
			holder.zoomView.setVisibility(View.GONE);
		}		
		else if(viewMode == 2) {
			// Modes 2 and 3 are set up identically: the zoom view fits its image to the screen,
			// and all three views fill the parent with the thumbnail scaled to fit centred.
			holder.zoomView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN); 

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			holder.zoomView.setLayoutParams(param);

			holder.thumbnail.setScaleType(ScaleType.FIT_CENTER);
			
		    holder.thumbnail.setLayoutParams(param);
		    holder.playIcon.setLayoutParams(param);
		}
		else if(viewMode == 3) {
			holder.zoomView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN); 

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			holder.zoomView.setLayoutParams(param);

			holder.thumbnail.setScaleType(ScaleType.FIT_CENTER);
			
		    holder.thumbnail.setLayoutParams(param);
		    holder.playIcon.setLayoutParams(param);
		}
		else if(viewMode == 4) {
			// Modes 4 and 5 make thumbnail and icon fill the parent and remove the zoom view from
			// layout.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.thumbnail.setLayoutParams(param);
			holder.playIcon.setLayoutParams(param);
			holder.zoomView.setVisibility(View.GONE);
		}
		else if(viewMode == 5) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.thumbnail.setLayoutParams(param);
			holder.playIcon.setLayoutParams(param);
			holder.zoomView.setVisibility(View.GONE);
		}
		else if(viewMode == 6) {
		    // Mode 6 uses the smaller sub-view dimensions; any viewMode outside 1 to 6 keeps the
		    // layout's own params and visibility.
		    int width = (int) context.getResources().getDimension(R.dimen.media_size_subviewsmall_w);
		    int height = (int) context.getResources().getDimension(R.dimen.media_size_subviewsmall_h);
		    
		    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		    
		    holder.thumbnail.setLayoutParams(param);
		    holder.playIcon.setLayoutParams(param);
			
			holder.zoomView.setVisibility(View.GONE);
		}
		
		// item types: 1 image, 2 video, 3 audio, 4 YouTube, 5 GIF
		if(item != null && imageLoader != null) {			
			// Images first get placeholders: modes 2 and 3 use one drawable for both loading and
			// error, the other modes show a separate error image. Modes 2 and 3 then load into the
			// zoom view, and modes 1, 4, 5 and 6 load the getLabel URL into the thumbnail. An
			// empty label loads nothing.
			if(item.getCount() == 1) {
				if(viewMode == 1) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imagecancel_error);
				}
				else if(viewMode == 4) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imagecancel_error);
				}
				else if(viewMode == 5) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imagecancel_error);
				}
				else if(viewMode == 2) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading_white);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imageloading_white);
				}	
				else if(viewMode == 3) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading_grey);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imageloading_grey);
				}				
				else if(viewMode == 6) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imagecancel_error);
				}				
				
				if(viewMode == 1) {

					if(!TextUtils.isEmpty(item.getLabel())) {
						holder.thumbnail.setImageUrl(item.getLabel(), imageLoader);
					}
					
					holder.thumbnail.setVisibility(View.VISIBLE);
					holder.zoomView.setVisibility(View.GONE);
				}
				else if(viewMode == 4) {

					if(!TextUtils.isEmpty(item.getLabel())) {
						holder.thumbnail.setImageUrl(item.getLabel(), imageLoader);
					}
					
					holder.thumbnail.setVisibility(View.VISIBLE);
					holder.zoomView.setVisibility(View.GONE);
				}
				else if(viewMode == 5) {

					if(!TextUtils.isEmpty(item.getLabel())) {
						holder.thumbnail.setImageUrl(item.getLabel(), imageLoader);
					}
					
					holder.thumbnail.setVisibility(View.VISIBLE);
					holder.zoomView.setVisibility(View.GONE);
				}
				else if(viewMode == 2) {
					

					// The zoom view is made visible before loading so it takes part in layout and
					// has a measured size when the pre-draw callback reads it.
					holder.zoomView.setVisibility(View.VISIBLE);
					holder.thumbnail.setVisibility(View.GONE);
					
					if(!TextUtils.isEmpty(item.getLabel())) {
						loadZoomImage(item.getLabel(), holder.zoomView);
					}
				}		
				else if(viewMode == 3) {
					

					holder.zoomView.setVisibility(View.VISIBLE);
					holder.thumbnail.setVisibility(View.GONE);
					
					if(!TextUtils.isEmpty(item.getLabel())) {
						loadZoomImage(item.getLabel(), holder.zoomView);
					}
				}				
				else if(viewMode == 6) {
					if(!TextUtils.isEmpty(item.getLabel())) {
						holder.thumbnail.setImageUrl(item.getLabel(), imageLoader);
					}
					
					holder.thumbnail.setVisibility(View.VISIBLE);
					holder.zoomView.setVisibility(View.GONE);
				}												
				
				holder.playIcon.setVisibility(View.GONE);			
			}			
			else if(item.getCount() == 2) {
				// Types 2, 3 and 4 share one layout: a thumbnail from the getUnit URL with a play
				// drawable that differs by type; no placeholders are set for them.
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.zoomView.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty(item.getUnit())) {
					holder.thumbnail.setImageUrl(item.getUnit(), imageLoader);
				}
				
				holder.playIcon.setImageResource(R.drawable.img_video_play);		
				holder.playIcon.setVisibility(View.VISIBLE);				
			}
			else if(item.getCount() == 3) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.zoomView.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty(item.getUnit())) {
					holder.thumbnail.setImageUrl(item.getUnit(), imageLoader);
				}
				
				holder.playIcon.setImageResource(R.drawable.img_audio_play);		
				holder.playIcon.setVisibility(View.VISIBLE);				
			}
			else if(item.getCount() == 4) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.zoomView.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty(item.getUnit())) {
					holder.thumbnail.setImageUrl(item.getUnit(), imageLoader);
				}
				
				holder.playIcon.setImageResource(R.drawable.img_youtubevideo_play);		
				holder.playIcon.setVisibility(View.VISIBLE);				
			}
			else if(item.getCount() == 5) {				
				if(viewMode == 1) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imagecancel_error);
				}
				else if(viewMode == 4) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imagecancel_error);
				}
				else if(viewMode == 5) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imagecancel_error);
				}
				else if(viewMode == 2) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading_white);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imageloading_white);
				}	
				else if(viewMode == 3) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading_grey);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imageloading_grey);
				}				
				else if(viewMode == 6) {
					holder.thumbnail.setDefaultImageResId(R.drawable.ic_imageloading);				
					holder.thumbnail.setErrorImageResId(R.drawable.ic_imagecancel_error);
				}
				
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.zoomView.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty(item.getLabel())) {
					holder.thumbnail.setScaleType(ScaleType.CENTER_INSIDE);	
					// The GIF goes through the request queue rather than the image loader.
					holder.thumbnail.setGifImageUrl(item.getLabel(), requestQueue);
				}
				
				holder.playIcon.setVisibility(View.GONE);				
			}
		}
		else {
			// With a null item or no image loader, nothing is loaded and only the play icon is
			// hidden; the sizing above still applies.
			holder.playIcon.setVisibility(View.GONE);
		}

		((ViewPagerIntercept) view).addView(mirror, 0);

		// The inflated root is the page key that destroyItem later removes.
		return mirror;
	}

	/**
	 * Removes exactly the view instantiateItem returned; the container must be a
	 * ViewPagerIntercept.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {

		((ViewPagerIntercept) view).removeView((View) object);

	}

	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void onClick(View view) {
		// The thumbnail is the only view given this listener, so other ids never reach the branch.
		if(view.getId() == R.id.networkImageView) {
			// The tag is unboxed to an int and indexes items as they are at click time.
			final int position = (Integer) view.getTag(R.id.networkImageView);

			Pager item = (Pager) items.get(position);
			
			if(item != null) {
				// Images and GIFs open the gallery, types 2 to 4 hand the item to AppUtils for
				// playback, and any other type does nothing.
				if(item.getCount() == 1) {				
					openMedia(position);
				}
				else if(item.getCount() == 2) {
					AppUtils.playVideo(context, item);
				}
				else if(item.getCount() == 3) {
					AppUtils.playAudio(context, item);
				}
				else if(item.getCount() == 4) {
					AppUtils.playYouTubeVideo(context, item);
				}
				else if(item.getCount() == 5) {
					openMedia(position);
				}			
			}
		}
	}

	// Opens the gallery at the given index; the full-screen modes open nothing.
	private synchronized void openMedia(int index) {
		if(viewMode == 1) {
			// The whole list is passed along with the tapped index; modes 1, 4 and 6 pass 2 as the
			// last argument and mode 5 passes 1.
			AppUtils.showMediaGallery(context, items, index, 2);
		}		
		else if(viewMode == 4) {
			AppUtils.showMediaGallery(context, items, index, 2);
		}
		else if(viewMode == 5) {
			AppUtils.showMediaGallery(context, items, index, 1);
		}		
		else if(viewMode == 2) {
		}
		else if(viewMode == 3) {
		}		
		else if(viewMode == 6) {
			AppUtils.showMediaGallery(context, items, index, 2);
		}		
	}
	
	/**
	 * A new listener per request is tied to one zoom view, so a bitmap arriving late lands in the
	 * page that asked for it.
	 */
	synchronized Response.Listener<Bitmap> createLoadListener(final ImageViewTouch zoomView) {
		Response.Listener<Bitmap> listener = new ZoomBitmapListener(this, zoomView);		

		return listener;
	}

	synchronized void setZoomBitmap(Bitmap bitmap, ImageViewTouch zoomView) {
		if(bitmap != null) {
        	// The matrix is always a new identity matrix here, so the conditional below passes
        	// null, along with -1 for both remaining arguments.
        	Matrix matrix = null;
        	
            if(null == matrix) {
            	matrix = new Matrix();
            }
            
            // Gestures are switched on only once a real bitmap is shown; showPlaceholder switches
            // them off again.
            zoomView.setDoubleTapEnabled(true);
            zoomView.setScaleEnabled(true);
            zoomView.setScrollEnabled(true);
                
            zoomView.setImageBitmap(bitmap, (matrix.isIdentity() ? null : matrix), -1.0F, -1.0F);
		}
		else {	   	 
			// A null bitmap falls back to the placeholder.
			showPlaceholder(true, zoomView);
    	}        	
	}
	
	private synchronized void loadZoomImage(String imageLink, final ImageViewTouch zoomView) {
		if(!TextUtils.isEmpty(imageLink)) {
			// The placeholder shows with gestures off until the bitmap arrives or the error
			// listener resets it.
			showPlaceholder(false, zoomView);
			
			// the image is requested once the view has been measured
			zoomView.getViewTreeObserver().addOnPreDrawListener(new ZoomPreDrawListener(this, zoomView, imageLink));
    	}
    	else {	   	 
			// A null or empty link shows the placeholder and sends no request.
			showPlaceholder(true, zoomView);
    	}        	
	}

	/**
	 * Both flag values show the same white loading drawable; disabling gestures keeps the
	 * placeholder from being zoomed or scrolled.
	 */
	synchronized void showPlaceholder(boolean isnullImageLink, ImageViewTouch zoomView) {
		if(isnullImageLink) {
			zoomView.setImageResource(R.drawable.ic_imageloading_white);
		}
		else {
			zoomView.setImageResource(R.drawable.ic_imageloading_white);
		}
		
		zoomView.setDoubleTapEnabled(false);
		zoomView.setScaleEnabled(false);
		zoomView.setScrollEnabled(false);
	}
	
	/**
	 * Paired with createLoadListener; any request error returns the zoom view to the placeholder.
	 */
	final synchronized Response.ErrorListener createErrorListener(final ImageViewTouch zoomView) {
		Response.ErrorListener errorListener = new ZoomErrorListener(this, zoomView);
	      
		return errorListener;
	}	
}
