package com.lorsato.inputmethod;

/**
 * Layout resource ids.
 */
public final class LayoutResources
{
  /**
   * This layout is inflated into InputFieldBase with attachToRoot true.
   */
  public static final int widget_input_base = 0x7f030041;
}
