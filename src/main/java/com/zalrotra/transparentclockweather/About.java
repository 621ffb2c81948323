/*
 * Shows the app's about screen: a banner ad, version text, store, web, email and social links, and
 * a logo for the active weather source. Every clickable view shares one listener that forwards to
 * handleClick, which branches on the view id to open a URL, send the support email, close the
 * screen or count logo taps. Five taps on the logo flip the logging preference and the in-memory
 * ActivityLog switch together, then rebuild the version text so its marker follows the new state.
 */
package com.zalrotra.transparentclockweather;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotra.utilities.ApplicationUtilities;

import net.elrilin.ads.share.AdOptions;

import java.lang.ref.WeakReference;

import common.ActivityLog;
import common.AdManager;
import common.AdsProvider;
import common.AppLinks;
import common.AppSettings;
import common.BaseActivity;
import common.EmailHelper;
import common.Logger;
import common.PreferencesManager;

public class About extends BaseActivity {

    public static final int INITIAL_TAP_COUNT = 0;
    /**
     * Logo taps counted toward the logging toggle; the count lives on the instance, so a recreated
     * screen starts again from zero.
     */
    int tapCount = 0;

    /**
     * A single listener instance serves all views; handleClick is static and receives this
     * activity explicitly.
     */
    private final View.OnClickListener clickListener = view -> handleClick(this, view);

    public static void handleClick(About about, View view) {
        if (view.getId() == R.id.image) {
            about.tapCount++;
            // On the fifth tap the stored flag is read, inverted and written back, so five taps
            // with logging off turn it on. The count then resets, so another five taps are needed
            // to switch it back.
            if (about.tapCount >= 5) {
                boolean logActivity = !PreferencesManager.getInstance().getBoolean(about, "logActivity", false);
                Logger.log(about, "Logging " + (logActivity ? "enabled" : "disabled"));
                PreferencesManager.getInstance().setBoolean(about, "logActivity", logActivity);
                // Keeps the in-memory logging switch in step with the stored preference.
                ActivityLog.enabled = logActivity;
                about.tapCount = 0;
                about.updateVersionText();
            }
        } else if (view.getId() == R.id.textGooglePlay) {
            // The store link comes from AppLinks using the application context and is opened with
            // a view intent.
            Uri uri8 = Uri.parse(AppLinks.getStoreUrl(about.getApplicationContext()));
            Intent intent8 = new Intent(Intent.ACTION_VIEW).setData(uri8);
            about.startActivity(intent8);
        } else if (view.getId() == R.id.textBlog) {
            Uri uri7 = Uri.parse("https://www.examplestudio.example/blog.php");
            Intent intent7 = new Intent(Intent.ACTION_VIEW).setData(uri7);
            about.startActivity(intent7);
        } else if (view.getId() == R.id.textWebsite) {
            Uri uri6 = Uri.parse("https://www.examplestudio.example");
            Intent intent6 = new Intent(Intent.ACTION_VIEW).setData(uri6);
            about.startActivity(intent6);
        } else if (view.getId() == R.id.textPrivacyPolicy) {
            Uri uri5 = Uri.parse("https://www.examplestudio.example/privacy_policy.php");
            Intent intent5 = new Intent(Intent.ACTION_VIEW).setData(uri5);
            about.startActivity(intent5);
        } else if (view.getId() == R.id.textEULA) {
            Uri uri4 = Uri.parse("https://www.examplestudio.example/eula.html");
            Intent intent4 = new Intent(Intent.ACTION_VIEW).setData(uri4);
            about.startActivity(intent4);
        } else if (view.getId() == R.id.textCredits) {
            Uri uri3 = Uri.parse("https://www.examplestudio.example/copyright.html");
            Intent intent3 = new Intent(Intent.ACTION_VIEW).setData(uri3);
            about.startActivity(intent3);
        } else if (view.getId() == R.id.textEmail) {
            EmailHelper.sendSupportEmail(about);
        } else if (view.getId() == R.id.textTwitter || view.getId() == R.id.imgTwitter) {
            // The text label and the icon of each social link share a branch, so either one opens
            // the same page.
            Uri uri2 = Uri.parse("https://twitter.com/intent/user?screen_name=exampledev");
            Intent intent2 = new Intent(Intent.ACTION_VIEW).setData(uri2);
            about.startActivity(intent2);
        } else if (view.getId() == R.id.textFacebook || view.getId() == R.id.imgFacebook) {
            Uri uri1 = Uri.parse(AppSettings.getInstance().getFacebookUrl());
            Intent intent1 = new Intent(Intent.ACTION_VIEW).setData(uri1);
            about.startActivity(intent1);
        } else if (view.getId() == R.id.btnOk) {
            // The OK button simply closes the screen.
            about.finish();
        }
    }

    /**
     * Builds the label from the app name, the installed package's versionName, a [DBG] marker when
     * logging is on and an [A] marker when the alpha-features preference is set. With logging on
     * and alpha off, for example, it shows the name, the version and [DBG]. A missing package
     * entry is only printed, and the previous text stays.
     */
    @SuppressLint("SetTextI18n")
    private void updateVersionText() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = getApplicationContext().getString(R.string.app_name);
            boolean enableLogging = PreferencesManager.getInstance().getBoolean(this, "logActivity", false);
            boolean av = PreferencesManager.getInstance().getBoolean(this, "enable_alpha_features", false);
            TextView tvVersion = (TextView) findViewById(R.id.textVersion);
            tvVersion.setText(versionName + " version " + pInfo.versionName + " " + (enableLogging ? " [DBG]" : "") + (av ? " [A]" : ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The toast appears on every call, both when the screen opens and after each logging
        // toggle.
        Toast.makeText(this, "Nimbus w\u0430s h\u0435r\u0435 :)", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setSupportActionBar(getToolbar());
        setHomeAsUpEnabled(true);
        setToolbarTitle(getResources().getString(R.string.about_widget));
        getToolbar().setNavigationOnClickListener(view -> onBackPressed());

        // banner ad
        AdManager adMobHelper = AdsProvider.getAdManager(getApplicationContext());
        // The banner goes into the adLayout view with the general banner placement, and the
        // activity is passed only through a WeakReference.
        AdOptions.Builder adOptions = new AdOptions.Builder(this);
        adOptions.setActivity(new WeakReference<>(this));
        adOptions.setLayoutId(R.id.adLayout);
        adOptions.setPlacement("BANNER_GENERAL");
        adMobHelper.showBanner(adOptions.build(), null);

        TextView tvAuthor, googlePlayLink, blogLink, websiteLink, twitterLink, facebookLink,
                tvPrivacyPolicy, tvEula, tvCredits, tvEmail;
        ImageView imgTwitter, imgFacebook, imgIcon;

        imgIcon = (ImageView) findViewById(R.id.image);
        tvAuthor = (TextView) findViewById(R.id.textAuthor);
        websiteLink = (TextView) findViewById(R.id.textWebsite);

        tvPrivacyPolicy = (TextView) findViewById(R.id.textPrivacyPolicy);
        tvEula = (TextView) findViewById(R.id.textEULA);
        tvCredits = (TextView) findViewById(R.id.textCredits);
        tvEmail = (TextView) findViewById(R.id.textEmail);
        googlePlayLink = (TextView) findViewById(R.id.textGooglePlay);
        blogLink = (TextView) findViewById(R.id.textBlog);
        // The blog link is hidden but still gets its text and listener below.
        blogLink.setVisibility(View.GONE);
        twitterLink = (TextView) findViewById(R.id.textTwitter);
        facebookLink = (TextView) findViewById(R.id.textFacebook);
        imgTwitter = (ImageView) findViewById(R.id.imgTwitter);
        imgFacebook = (ImageView) findViewById(R.id.imgFacebook);

        // set listeners
        imgIcon.setOnClickListener(clickListener);
        googlePlayLink.setOnClickListener(clickListener);
        tvEmail.setOnClickListener(clickListener);
        blogLink.setOnClickListener(clickListener);
        websiteLink.setOnClickListener(clickListener);
        twitterLink.setOnClickListener(clickListener);
        facebookLink.setOnClickListener(clickListener);
        imgTwitter.setOnClickListener(clickListener);
        imgFacebook.setOnClickListener(clickListener);

        tvPrivacyPolicy.setOnClickListener(clickListener);
        tvEula.setOnClickListener(clickListener);
        tvCredits.setOnClickListener(clickListener);

        // Any failure while filling the texts is printed, and the rest of setup continues.
        try {
            String versionName = getApplicationContext().getString(R.string.app_name);
            googlePlayLink.setText(versionName + " on " + getString(R.string.store_name));
            updateVersionText();
            tvAuthor.setText("Example Studio");
            blogLink.setText("Example Studio blog");
            websiteLink.setText("Example Studio");
            tvEmail.setText("Email: support@examplestudio.example");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // show weather source information (6 = MET Norway, 2 = OpenWeatherMap, 7 = Foreca)
        ImageView imgWeatherProvider =  this.findViewById(R.id.imgWeatherProvider);
        // getWeatherServer is called again for each comparison, and any code other than 6 or 2
        // shows the same logo as 7.
        if (imgWeatherProvider != null) {
            if (ApplicationUtilities.getWeatherServer(this) == 6) {
                imgWeatherProvider.setImageResource(R.drawable.metno_logo);
            } else if (ApplicationUtilities.getWeatherServer(this) == 2) {
                imgWeatherProvider.setImageResource(R.drawable.owm_logo);
            } else if (ApplicationUtilities.getWeatherServer(this) == 7) {
                imgWeatherProvider.setImageResource(R.drawable.foreca_logo);
            } else {
                imgWeatherProvider.setImageResource(R.drawable.foreca_logo);
            }
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Detaches the toolbar from the support action bar after the base teardown.
        setSupportActionBar(null);
    }

    /**
     * Any menu item, including the up arrow, closes the screen.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
