/*
 * Color resource ids that InputFieldBase uses to tint its character counter.
 */
package com.lorsato.inputmethod;

/**
 * Color resource ids.
 */
public final class ColorResources
{
  public static final int widgetblack = 0x7f06002a;
  public static final int widgetfield_error = 0x7f06002b;
}
