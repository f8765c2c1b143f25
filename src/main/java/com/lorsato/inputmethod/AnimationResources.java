/*
 * Integer animation resource ids; InputFieldBase loads bottom_to_top and shake from here.
 */
package com.lorsato.inputmethod;

/**
 * Animation resource ids.
 */
public final class AnimationResources
{
  public static final int cycle = 0x7f040007;
  public static final int bottom_to_top = 0x7f040006;
  public static final int shake = 0x7f040008;
}
