/*
 * Shared registry of two session lists; b.a reads a, while volume and view code read b.
 */
package com.iab.omid.library.vungle.internal;

import java.util.ArrayList;

public class c {

    public static final c c = new c();
    public final ArrayList<com.iab.omid.library.vungle.adsession.a_2> a = new ArrayList<>();
    public final ArrayList<com.iab.omid.library.vungle.adsession.a_2> b = new ArrayList<>();
}
