package com.iab.omid.library.vungle.internal;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class f {

    public final ArrayList a = new ArrayList<>();

    // Compiled when the class loads; the result is not kept.
    static {
        Pattern.compile("^[a-zA-Z0-9 ]+$");
    }

}
