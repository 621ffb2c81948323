/*
 * Static wrappers around Android framework APIs for accessibility touch delegation, view
 * inspection and TLS sockets, each reached through a single call. The mapping methods register a
 * named property with an inspection PropertyMapper and return the id the mapper assigns to it.
 */
package app.listeners;

import android.net.ssl.SSLSockets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import java.util.Map;

import javax.net.ssl.SSLSocket;

public abstract class PlatformHelper
{

    public static AccessibilityNodeInfo.TouchDelegateInfo newTouchDelegateInfo(Map targetMap) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(targetMap);
    }

    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /**
     * The four mapping wrappers differ only in the property name string. The int returned by
     * mapObject is the id a companion later needs to write that property's value.
     */
    public static int mapBackgroundTintMode(PropertyMapper properties, int backgroundTintModePropertyId) {
        return properties.mapObject("backgroundTintMode", backgroundTintModePropertyId);
    }

    public static int mapBackgroundTint(PropertyMapper properties, int backgroundTintPropertyId) {
        return properties.mapObject("backgroundTint", backgroundTintPropertyId);
    }

    public static int mapDrawableTintMode(PropertyMapper properties, int drawableTintModePropertyId) {
        return properties.mapObject("drawableTintMode", drawableTintModePropertyId);
    }

    public static int mapDrawableTint(PropertyMapper properties, int drawableTintPropertyId) {
        return properties.mapObject("drawableTint", drawableTintPropertyId);
    }

    /**
     * Turns on TLS session tickets for this socket. The framework throws IllegalArgumentException
     * for a socket it does not support.
     */
    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }

}
