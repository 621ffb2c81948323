/*
 * On API 21 and later, onCreate lets the window draw the status bar background and fills it with
 * the dark primary colour. getToolbar finds the actionbar view once, gives it the up icon and a
 * navigation listener, caches it, and installs it as the support action bar. setNavigationIconRes
 * and setNavigationVisible both go through getToolbar, so the layout must contain that view before
 * they are called.
 */
package com.zalrotra.transparentclockweather;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base activity that colours the status bar and sets up the toolbar.
 */

public class ActivityBase extends AppCompatActivity {

    private String title = "";

    // Navigation icon
    boolean navigationEnabled = true;

    // Toolbar
    Toolbar toolbar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    public final Toolbar getToolbar() {

        if (toolbar == null) {
            toolbar = findViewById(R.id.actionbar);
            toolbar.setNavigationIcon(R.drawable.ic_up);
            toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this));
        }

        // Runs on every call, not only the first, so the cached toolbar is set as the action bar
        // again each time.
        setSupportActionBar(toolbar);
        return toolbar;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    public final void setToolbarTitle(String title){
        this.title = title;

        // The title reaches the toolbar only through the support action bar, so nothing is shown
        // before getToolbar has installed it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(this.title);
        }
    }

    public final void setNavigationIconRes(int iconRes) {
        getToolbar().setNavigationIcon(iconRes);
    }

    public final void setNavigationVisible(boolean visible) {
        navigationEnabled = visible;
        if (!visible) {
            // Hiding swaps in a transparent drawable instead of removing the icon; the navigation
            // click listener stays attached.
            getToolbar().setNavigationIcon(android.R.color.transparent);
        } else {
            getToolbar().setNavigationIcon(R.drawable.ic_up);
        }
    }
}
