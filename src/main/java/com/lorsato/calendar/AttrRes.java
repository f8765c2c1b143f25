/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorsato.calendar;

public final class AttrRes {
}
