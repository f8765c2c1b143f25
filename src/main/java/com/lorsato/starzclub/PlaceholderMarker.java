/*
 * Declares an empty final class with no members or behavior.
 */
package com.lorsato.starzclub;

public final class PlaceholderMarker {

}
