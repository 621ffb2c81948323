/*
 * Declares an empty class e with no fields or methods.
 */
package com.iab.omid.library.vungle.internal;

public class e {
}
