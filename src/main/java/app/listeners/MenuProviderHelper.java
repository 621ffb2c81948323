/*
 * Provides static menu creation and preparation hooks that accept a provider and a menu and leave
 * both unchanged.
 */
package app.listeners;

import android.view.Menu;

import androidx.core.view.MenuProvider;

public abstract class MenuProviderHelper {
    public static void onCreateMenu(MenuProvider menuProvider, Menu menu) {
    }

    public static void onPrepareMenu(MenuProvider menuProvider, Menu menu) {
    }
}
