package com.lorsato.giflib;

/**
 * Styleable attribute ids of the GIFView.
 */
public final class GIFViewStyleable
{
  /**
   * Array order fixes the indices below: movieResId is 0, scaleType is 1.
   */
  public static final int[] GIFView = {
    0x7f010033, 
    0x7f010034
  };
  public static final int GIFView_movieResId = 0;
  public static final int GIFView_scaleType  = 1;
}
