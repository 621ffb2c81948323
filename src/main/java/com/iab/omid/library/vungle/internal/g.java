package com.iab.omid.library.vungle.internal;

import android.content.Context;

// Class to hold reference to the application context
public class g {

    public static final g b = new g();
    public Context a;
}
