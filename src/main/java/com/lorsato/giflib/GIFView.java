package com.lorsato.giflib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class displays a GIF animation. To create the image, simply create a new instance of the
 * Movie object with gif file and set movie in MovieView.  To display it on a Canvas, use the Movie object's time
 * 
 * @usage : 
 * (1) FilePath
 *       setMovieFilePath(path)
 * (2) From Resources 
 *       setMovieResource(resourceId)
 */
public class GIFView extends ImageView {
	private String            format = "GIF";
	/**
	 * Layer types exist from API 11 (HONEYCOMB) on, so setLayerType is called only when this
	 * returns true.
	 */
	public static final boolean isHardwareLayerSupported(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	private Movie             movie                  = null;
	/**
	 * Zero means the animation has not started; the first onDraw with a movie stores the start
	 * time here.
	 */
	private long              movieStartTime         = 0;
	private ScaleType         currentScaleType       = null;
	private Matrix            userMatrix             = null;

	
	/**
	* The [left, top, scale] values used to draw the Movie in the Canvas.
	**/
	private float[] computeMovieLayout(Canvas canvas) {
		float Vleft = 0;
		float Vtop = 0;
		float   viewWidth    = getWidth();
		float   viewHeight   = getHeight();
		float   movieWidth   = movie.width();
		float   movieHeight  = movie.height();
		
		// If no scale type was ever set through this class, it falls back to MATRIX.
		if(currentScaleType == null){
			this.setScaleType(ScaleType.MATRIX);
			currentScaleType = this.getScaleType();
		}
		// Display density is the default. MATRIX and CENTER keep it but never apply it to the
		// canvas.
		float scale = getScale();

		switch(currentScaleType){
			case FIT_XY:
				{ 
					// The axes are scaled separately, so the returned scale is only the vertical
					// factor.
					scale = viewHeight / movieHeight;
					canvas.scale(viewWidth / movieWidth, scale);
					Vleft = 0;
					Vtop  = 0;
				}
				break; 
			case FIT_START:
				{
					//Located in the upper left (Position in the canvas.);
					scale = Math.min(viewWidth / movieWidth, viewHeight / movieHeight);
					canvas.scale(scale, scale);
					Vleft = 0;
					Vtop  = 0;
				}
				break; 
			case FIT_CENTER:
				{
					// The factor is the smaller of the two view/movie ratios. Example: a 300x400 view and a
					// 100x120 movie give scale 3. Vtop is (400-360)/2/3 = 6.67 units, which is 20
					// px after scaling.
					scale = Math.min(viewWidth / movieWidth, viewHeight / movieHeight);
	
					//Because the canvas.scale scale is affected to calculate layout position.
					Vleft  = (viewWidth - movieWidth * scale) / 2 / scale;
					Vtop   = (viewHeight - movieHeight * scale) / 2 / scale;
					canvas.scale(scale, scale);
				}
				break; 
			case FIT_END:
				{     	
					//Located in the lower right (Position in the canvas.)
					scale = Math.min(viewWidth / movieWidth, viewHeight / movieHeight);
					
					// Because the canvas.scale scale is affected to calculate layout position.
					Vleft = (viewWidth - movieWidth * scale) / scale;
					Vtop  = (viewHeight - movieHeight * scale) / scale;
					canvas.scale(scale, scale);
				}
				break; 
			case CENTER:
			{ 	
				// There is no canvas scaling, so these are pixel offsets. They go negative when
				// the movie is larger than the view.
				Vleft  = (viewWidth - movieWidth) / 2;
				Vtop   = (viewHeight - movieHeight) / 2;
			}
			break; 
			case CENTER_CROP:
			{	 //sync the larger scale of the width or height.   (Left and right side maybe removed or too long)
	             scale = Math.max(viewWidth / movieWidth, viewHeight / movieHeight);
	             Vleft = (viewWidth - movieWidth * scale) / 2 / scale;
	             Vtop  = (viewHeight - movieHeight * scale) / 2 / scale;
	             canvas.scale(scale, scale);
			}	
			break;
			case CENTER_INSIDE:
			{
			    // The view's shorter side is divided by the movie's longer side.
			    if(Math.min(viewWidth,viewHeight) == viewWidth){
				    if(Math.max(movieWidth,movieHeight) == movieWidth){
				    	scale = viewWidth / movieWidth;
				    }else{
				    	scale = viewWidth / movieHeight;
				    }
			    }else{
				    if(Math.max(movieWidth,movieHeight) == movieWidth){
				    	scale = viewHeight / movieWidth;
				    }else{
				    	scale = viewHeight / movieHeight;
				    }
			    }
			    
				Vleft = (viewWidth - movieWidth * scale) / 2 / scale;
				Vtop  = (viewHeight - movieHeight * scale) / 2 / scale;
				canvas.scale(scale, scale);
		    }
			break;
			case MATRIX:
			{
				// drawn at the upper-left corner without scaling the canvas
			}
			break;
		}

		return new float[] { Vleft, Vtop, scale };
	}

	public GIFView(Context context) {
		super(context);
	}

	public GIFView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * The array index is the integer value of the scaleType attribute. Reordering it changes what
	 * existing layouts mean. Values must lie in 0..7.
	 */
	private static final ScaleType [] scaleTypes = new ScaleType[] {
		   ScaleType.MATRIX,
		   ScaleType.FIT_XY,
		   ScaleType.FIT_START,
		   ScaleType.FIT_CENTER,
		   ScaleType.FIT_END,
		   ScaleType.CENTER,
		   ScaleType.CENTER_CROP,
		   ScaleType.CENTER_INSIDE
		};
	public GIFView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if(attrs != null) {
			TypedArray typedarty    = context.obtainStyledAttributes(attrs, GIFViewStyleable.GIFView, defStyle, 0);
			int        indexCount   = typedarty.getIndexCount();
			
			for (int i = 0; i < indexCount; ++i) {
				int attr = typedarty.getIndex(i);
				if (attr == GIFViewStyleable.GIFView_movieResId) {
					final int resId = typedarty.getResourceId(attr, -1);
					// The default -1, and any non-positive id, means no movie is set from XML.
					if (resId > 0) {
						setMovie(decodeMovieResource(context.getResources(), resId));
					}
				} else if(attr == GIFViewStyleable.GIFView_scaleType) {
					// This reads by styleable index rather than by attr, but both name the same
					// slot.
					final int scale = typedarty.getInt(GIFViewStyleable.GIFView_scaleType, -1);
					if (scale != -1){
						setScaleType(scaleTypes[scale]);
					}
				}
			}
			typedarty.recycle();
		}
	}
	public float getScale(){
		return this.getContext().getResources().getDisplayMetrics().density;
	}
	/**
     * Default implementation.
     */
	@Override protected void onDraw(final Canvas canvas) {  
		// This runs on every frame, before ImageView draws and before the movie frame on top.
		canvas.drawColor(Color.TRANSPARENT);
		super.onDraw(canvas);
		if (movie != null) {
			// uptimeMillis is monotonic, so clock changes cannot make the frame time jump.
			long now = SystemClock.uptimeMillis();
      
			//set the movieStartTime
			if (movieStartTime == 0) {  
				movieStartTime = now; 
			}  
			int duration = movie.duration();
			// A zero duration would make the modulo below divide by zero. One second is used
			// instead.
			if (duration == 0) {  
				duration = 1000; 
			} 
		  
			// Example: 2500 ms elapsed with a 1000 ms duration gives frame time 500. After the
			// modulo the value is below duration, so the int cast is exact.
			int relTime = (int)((now - movieStartTime) % duration);
			movie.setTime(relTime); 
			float[] layout = computeMovieLayout(canvas);
			movie.draw(canvas, layout[0], layout[1]);
			// Invalidating on every draw keeps the animation running for as long as a movie is
			// set.
			this.invalidate(); 
		}    
	} 
	/** 
	 * Set a Movie to the view
	 * @param movie
	 */
	@SuppressLint("NewApi")
	public void setMovie(Movie movie) {
		
		if (isHardwareLayerSupported()) {
		    // Movie is drawn through a software layer, because hardware-accelerated canvases do
		    // not render Movie on many Android versions.
		    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);  
		}
		// A null movie, for example from a failed decode, is ignored and the current one stays.
		// movieStartTime is not reset, so a new movie carries on from the old start time.
		if(movie != null){
			this.movie = movie;
			this.invalidate(); 
		}
	}
	/**
	 * Set a Movie file to the view 
	 * @param path
	 */
	public void  setMovieFilePath(String path) {
		// An empty or missing path is ignored without any error.
		if(!TextUtils.isEmpty(path) && new File(path).exists()) {
			setMovie(Movie.decodeFile(path));
		}
	}
	/**
	 * Set a movie resource to the view 
	 * @param sourceId
	 */
	public void setMovieResource(int sourceId){
		// Non-positive ids are ignored.
		if(sourceId > 0){
			setMovie(decodeMovieResource(this.getResources(), sourceId));
		}
	}
	private static Movie decodeMovieResource(Resources res, int id) {
		InputStream is = res.openRawResource(id);
		try {
			return Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
	}
	public void setMyMatrix(Matrix matrix){
		this.userMatrix = matrix;
	}
	@Override
	public void setScaleType(ScaleType scaleType) {
		// Null is ignored. currentScaleType always mirrors the type last passed to ImageView.
		if (scaleType != null){
			super.setScaleType(scaleType);
			this.currentScaleType = scaleType;
			this.invalidate();
		}
	}
}
