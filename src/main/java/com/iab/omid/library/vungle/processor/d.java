/*
 * Child-level processor. a(View) reports a view's on-screen x, y, width and height, all zero for
 * null. The traversal hands each direct child of a ViewGroup to the visitor together with this
 * processor.
 */
package com.iab.omid.library.vungle.processor;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class d implements a_2 {
    public final int[] a = new int[2];

    @Override
    public final JSONObject a(View view) {
        if (view == null) {
            return com.iab.omid.library.vungle.utils.c.a(0, 0, 0, 0);
        }

        final int width = view.getWidth();
        final int height = view.getHeight();

        // The field array a is reused, and getLocationOnScreen overwrites it with x then y on
        // every call.
        view.getLocationOnScreen(a);

        return com.iab.omid.library.vungle.utils.c.a(a[0], a[1], width, height);
    }

    @Override
    public final void a(View view,
                        JSONObject viewInfo,
                        a_2.a_3 visitor,
                        boolean viewObstructed,
                        boolean isChildOfAdView) {
        // A non-group view has no children to visit.
        if (!(view instanceof ViewGroup)) { return; }

        final ViewGroup viewGroup = (ViewGroup) view;

        // When obstructed, children go by ascending z and keep child index order within one z.
        // Example: z values 1, 0, 1 for children 0, 1, 2 give the order 1, 0, 2.
        if (viewObstructed) {
            // Group the children by z and visit them from the lowest z upwards.
            final HashMap<Float, ArrayList<View>> zSorted = new HashMap<>();

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final View child = viewGroup.getChildAt(i);

                ArrayList<View> group = zSorted.get(child.getZ());
                if (group == null) {
                    group = new ArrayList<>();
                    zSorted.put(child.getZ(), group);
                }
                group.add(child);
            }

            final ArrayList<Float> floatList = new ArrayList<>(
                    zSorted.keySet()
            );

            Collections.sort(floatList);

            for (Float z : floatList) {
                for (View v : zSorted.get(z)) {
                    visitor.a(v, this, viewInfo, isChildOfAdView);
                }
            }
        } else {
            // When not obstructed, children go in plain index order and z is ignored.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                visitor.a(viewGroup.getChildAt(i), this, viewInfo, isChildOfAdView);
            }
        }
    }
}
