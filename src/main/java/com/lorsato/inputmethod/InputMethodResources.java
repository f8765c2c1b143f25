/*
 * Empty final class with no fields or methods.
 */
package com.lorsato.inputmethod;

public final class InputMethodResources
{
}
