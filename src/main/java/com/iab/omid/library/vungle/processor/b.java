/*
 * Builds one child processor d and a root processor c wrapping it.
 */
package com.iab.omid.library.vungle.processor;

public class b {
    public final d a = new d();
    public final c b = new c(a);
}
