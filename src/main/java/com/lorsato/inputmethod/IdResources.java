/*
 * View ids that InputFieldBase passes to findViewById after inflating its layout. Each id it binds
 * must exist in that layout, or the matching field is left null.
 */
package com.lorsato.inputmethod;

/**
 * View id resources.
 */
public final class IdResources
{
  public static final int contents = 0x7f0b0002;
  public static final int markIconImage = 0x7f0b0001;
  public static final int iconClear = 0x7f0b0008;
  public static final int message = 0x7f0b0003;
  public static final int titleContainer = 0x7f0b0005;
  public static final int errorMsg = 0x7f0b0004;
  public static final int title = 0x7f0b0006;
  public static final int counter = 0x7f0b0007;
  public static final int ok_mark = 0x7f0b002f;
  public static final int empty_mark = 0x7f0b002d;
  public static final int error_mark = 0x7f0b002e;
}
