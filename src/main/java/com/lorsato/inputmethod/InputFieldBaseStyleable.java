/*
 * Attribute id array and the indices InputFieldBase reads from it. Each index constant must match
 * its attribute's position in the array, because TypedArray values are looked up by that index.
 */
package com.lorsato.inputmethod;

/**
 * Styleable attribute ids of the InputFieldBase.
 */
public final class InputFieldBaseStyleable
{
  public static final int[] InputFieldBase = { 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032 };
  public static final int InputFieldBase_iconclear_visible     = 7;
  public static final int InputFieldBase_markiconimage_visible = 6;
  public static final int InputFieldBase_message_hinttext      = 1;
  public static final int InputFieldBase_message_maxlength     = 3;
  public static final int InputFieldBase_message_minlength     = 2;
  public static final int InputFieldBase_message_singleline    = 4;
  public static final int InputFieldBase_mark_state            = 0;
  public static final int InputFieldBase_error_text            = 5;
}
