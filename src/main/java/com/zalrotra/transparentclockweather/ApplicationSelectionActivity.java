/*
 * Lets the user pick a launchable app for a widget and saves its package and class names into that
 * widget's preferences. onCreate reads the widget id and two preference keys from the intent,
 * shows a progress dialog and starts this activity as a background thread. run queries and sorts
 * launcher activities, builds the adapter and signals the handler, which dismisses the dialog and
 * attaches the list on the main thread. A tap stores the chosen entry and finishes, and pausing
 * the screen also finishes it.
 */
package com.zalrotra.transparentclockweather;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import net.elrilin.ads.share.AdOptions;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import common.AdManager;
import common.AdsProvider;
import common.BaseActivity;
import common.PreferencesManager;

public class ApplicationSelectionActivity extends BaseActivity implements View.OnClickListener, Runnable {

    ProgressDialog progressDialog;

    private AppListAdapter adapter = null;
    private List<ResolveInfo> resolveInfos;

    private int widgetId = -1;
    /**
     * These static fields hold the preference keys, not the selected values; each onCreate
     * overwrites them from the al_package and al_class extras.
     */
    private static String selectedPackageName = "";
    private static String selectedClassName = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent()!=null) {
            // Stays -1 when the launching intent carries no widget id.
            widgetId = getIntent().getIntExtra("prefs_widget_id", -1);
            getIntent().getIntExtra("widget_size", 42);
        }
        final Bundle extras = getIntent().getExtras();
        selectedPackageName = extras.getString("al_package");
        selectedClassName = extras.getString("al_class");

        setContentView(R.layout.applications);
        setHomeAsUpEnabled(true);
        setSupportActionBar(getToolbar());
        setToolbarTitle(getResources().getString(R.string.application_selection_name));

        // banner ad
        AdManager adMobHelper = AdsProvider.getAdManager(getApplicationContext());
        AdOptions.Builder adOptions = new AdOptions.Builder(this);
        adOptions.setActivity(new WeakReference<>(this));
        adOptions.setLayoutId(R.id.adLayout);
        adOptions.setPlacement("BANNER_GENERAL");
        adMobHelper.showBanner(adOptions.build(), null);

        final String msgPleaseWait = getResources()
                .getString(R.string.msg_please_wait);
        progressDialog = ProgressDialog
                .show(this,
                        getResources().getString(
                                R.string.msg_loading_applications),
                        msgPleaseWait);
        // The package query runs off the main thread; run is this activity's own Runnable
        // implementation.
        new Thread(this).start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Each cleanup step has its own try, so if run has not yet set resolveInfos or adapter,
        // the resulting exception is printed and the remaining steps still run.
        try {
            for (ResolveInfo resolveInfo : resolveInfos) {
                resolveInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            resolveInfos.clear();
            resolveInfos = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                for (ResolveInfo resolveInfo : adapter.apps) {
                    resolveInfo = null;
                }
                adapter.apps.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.clear();
            adapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
        setSupportActionBar(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish the activity
            finish();
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Any pause, such as switching to another app, finishes the selection screen.
        finish();
    }

    /**
     * Created during construction on the main thread, so its messages are handled there, where
     * views may be touched; the message content is ignored.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                final ListView list = (ListView) findViewById(R.id.list);
                list.setAdapter(adapter);
                list.setOnItemClickListener(itemClickListener);

                list.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {

                        // Once scrolling stops, the adapter is told to redraw its rows.
                        if (adapter != null) {
                            switch (scrollState) {
                                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount,
                                         int totalItemCount) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public final void run() {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Lists every activity that declares the MAIN action with the LAUNCHER category.
        resolveInfos = getPackageManager().queryIntentActivities(mainIntent, 0);
        if (resolveInfos == null) {
            return;
        }

        try {
            // Sorting in place by display label also orders the list the adapter receives, which
            // keeps click positions aligned with resolveInfos.
            Collections.sort(resolveInfos,
                    new ResolveInfo.DisplayNameComparator(getPackageManager()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is built only once. On a null query result the method has already returned,
        // so no message reaches the handler.
        if (adapter == null) {
            adapter = new AppListAdapter(this, getPackageManager(),
                    resolveInfos);
        }

        // dismiss the progress dialog
        handler.sendEmptyMessage(0);
    }

    @Override
    public final void onClick(View arg0) {
    }

    private AdapterView.OnItemClickListener itemClickListener;

    {
        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                try {
                    // The position indexes resolveInfos directly. The two writes store the package
                    // name under the package key and the activity class name under the class key
                    // for this widget id.
                    final ResolveInfo appInfo = resolveInfos.get(position);
                    PreferencesManager.getInstance().setWidgetString(
                            ApplicationSelectionActivity.this, widgetId,
                            selectedPackageName,
                            appInfo.activityInfo.packageName);
                    PreferencesManager.getInstance().setWidgetString(
                            ApplicationSelectionActivity.this, widgetId,
                            selectedClassName, appInfo.activityInfo.name);

                }
                catch(Exception e){
                    e.printStackTrace();
                }

                // The activity closes after a tap even when saving threw.
                finish();
            }
        };
    }

}
