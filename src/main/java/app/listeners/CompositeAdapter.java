/*
 * Lets one object serve as an androidx Function, a ListenerSet event and an accessibility command.
 * Each forwards to a static method together with the stored target. For apply, kind picks which
 * AppLovinNativeAdImpl helper receives the target and the argument. perform instead hands the
 * target to SideSheetBehavior.
 */
package app.listeners;

import android.view.View;

import androidx.arch.core.util.Function;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.material.sidesheet.SideSheetBehavior;

import org.json.JSONArray;

public final class CompositeAdapter implements Function, ListenerSet.Event, AccessibilityViewCommand {
    // Selects the function variant; for accessibility commands it is passed on as the state.
    public final int kind;
    public final Object target;

    public CompositeAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Sets the same two fields as the other constructor, with the arguments in the opposite order;
     * neither field can change afterwards.
     */
    public CompositeAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public Object apply(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                // For kind 0 the target must be an AppLovinNativeAdImpl and the argument a
                // JSONArray, otherwise the casts throw ClassCastException.
                return AppLovinNativeAdImpl.a((AppLovinNativeAdImpl) obj2, (JSONArray) obj);
            case 1:
                return AppLovinNativeAdImpl.c((AppLovinNativeAdImpl) obj2, (com.applovin.impl.tl) obj);
            default:
                // Every kind other than 0 and 1, for example 2 or -1, lands here. Here the target
                // is cast to Function, not to the ad object, so such an adapter must be built with
                // a Function target.
                return AppLovinNativeAdImpl.d((Function) obj2, (com.applovin.impl.tl) obj);
        }
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return SideSheetBehavior.a((SideSheetBehavior) this.target, this.kind, view, commandArguments);
    }
}
