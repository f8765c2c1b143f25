/*
 * An in-memory bitmap cache, keyed by URL, for ImageLoader. Its limit is total kilobytes, not an
 * entry count: sizeOf reports each bitmap in KB, and the LruCache evicts the least recently used
 * bitmaps once the sum passes the limit.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache 
{
    public BitmapLruCache() 
    {
        this(getDefaultLruCacheSize());
        
    }
    public BitmapLruCache(int sizeInKiloBytes) 
    {
        super(sizeInKiloBytes);
    }
    
    private static int getDefaultLruCacheSize() 
    {    
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // One eighth of the heap limit, in KB: a 64 MB heap gives 65536 KB and a cache of 8192 KB.
        final int cacheSize = maxMemory / 8;
        return cacheSize;

    }
   
    public Bitmap getBitmap(String url) 
    {
        Bitmap bitmap = get(url);
        return bitmap != null ? bitmap : null;
    }
        
    public void putBitmap(String url, Bitmap bitmap) 
    {
        put(url, bitmap);
    }

    /**
     * The result must be in KB to match the constructor's size unit. Older APIs compute it as row
     * bytes times height.
     */
    protected int sizeOf(String url, Bitmap bitmap) 
    {
        return bitmap == null ? 1/* as less as possible */
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ? 
                        bitmap.getByteCount() / 1024
                        : bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

}
