/*
 * Empty final class with no fields or methods.
 */
package com.lorsato.giflib;

public final class GIFLibResources
{
}
