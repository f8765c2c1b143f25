/*
 * Declares an ApiBase subclass that adds no members of its own.
 */
package com.lorsato.club.api;

public final class DefaultParser extends ApiBase {

}
