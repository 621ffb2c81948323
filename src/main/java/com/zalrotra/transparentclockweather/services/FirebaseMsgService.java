/*
 * Handles incoming Firebase push messages. It reads a set of string fields from a JSON payload,
 * then uses a numeric message type, stored timestamps, usage counters and preferences to decide
 * whether the message applies to this install. It then either stores flags and text in preferences
 * or posts a custom notification. Everything runs in one pass of onMessageReceived: parse,
 * normalize, convert numbers, gate by type, record the show time, build texts, pick a tap target,
 * then post. A notification is posted only when a tap intent was built, so some types change
 * preferences and show nothing.
 */
package com.zalrotra.transparentclockweather.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalrotra.transparentclockweather.R;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import common.StatsCounter;
import common.TextBuilder;
import common.TextJoiner;
import common.AppInstallChecker;
import common.AnalyticsTracker;
import common.PreferencesManager;
import common.KeyBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless service: every decision comes from the message itself plus values read from
 * PreferencesManager and StatsCounter, so no fields are kept between messages.
 */
public class FirebaseMsgService extends FirebaseMessagingService {

    /**
     * Every payload field starts as an empty string, so a missing field, an unparsable payload or
     * a literal "undefined" all end up as "". The later steps only compare against "" or parse
     * numbers.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getData().size();

        String key = "", title = "", appInstallPackage = "",
                img = "", website = "", msg = "", lang = "",
                param1 = "", trigger = "", version = "", packageName = "";
        try {
            // The string form of the message data map is parsed as JSON and the nested "data"
            // object is read from it. A JSONException anywhere in this block leaves all fields at
            // whatever they held when it was thrown, usually "".
            JSONObject pm = new JSONObject(remoteMessage.getData().toString());
            JSONObject data = pm.getJSONObject("data");
            if (data != null) {
                if (data.has("message")) {
                    // The top-level "message" is only a fallback: a "msg" field inside the
                    // payload, read further down, overwrites it.
                    msg = data.get("message").toString();
                }

                if (data.has("team")) {
                    data.get("team").toString();
                }

                if (data.has("timestamp")) {
                    data.get("timestamp").toString();
                }
                JSONObject payload;
                // Without a "payload" object, only msg can be set, and key stays "", so type later
                // parses to 0 and nothing is shown.
                if (data.has("payload")) {
                    payload = data.getJSONObject("payload");
                } else {
                    payload = null;
                }
                if (payload != null) {
                    // key
                    if (payload.has("key")) {
                        key = payload.get("key").toString();
                    }

                    // title
                    if (payload.has("title")) {
                        title = payload.get("title").toString();
                    }

                    // image
                    if (payload.has("img")) {
                        img = payload.get("img").toString();
                    }

                    // website
                    if (payload.has("website")) {
                        website = payload.get("website").toString();
                    }

                    // msg
                    if (payload.has("msg")) {
                        msg = payload.get("msg").toString();
                    }

                    // lang
                    if (payload.has("lang")) {
                        lang = payload.get("lang").toString();
                    }

                    // param1
                    if (payload.has("param1")) {
                        param1 = payload.get("param1").toString();
                    }

                    // trigger
                    if (payload.has("trigger")) {
                        trigger = payload.get("trigger").toString();
                    }

                    // version
                    if (payload.has("version")) {
                        version = payload.get("version").toString();
                    }

                    // package
                    if (payload.has("package")) {
                        packageName = payload.get("package").toString();
                    }

                    // The package to be checked for installation is kept apart from "package",
                    // which must match this app's own package name for the message to apply at
                    // all.
                    if (payload.has("appInstallPackage")) {
                        appInstallPackage = payload.get("appInstallPackage").toString();
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These null checks keep the equals calls below from failing even if a field were null.
        // For the values read above, toString never returns null.
        if (key == null) key = "";
        if (title == null) title = "";
        if (appInstallPackage == null) appInstallPackage = "";
        if (img == null) img = "";
        if (website == null) website = "";
        if (msg == null) msg = "";
        if (lang == null) lang = "";
        if (param1 == null) param1 = "";
        if (trigger == null) trigger = "";
        if (version == null) version = "";
        if (packageName == null) packageName = "";

        // A sender that serializes an unset field as the text "undefined" gets the same handling
        // as a missing field.
        if (key.equals("undefined")) key = "";
        if (title.equals("undefined")) title = "";
        if (appInstallPackage.equals("undefined")) appInstallPackage = "";
        if (img.equals("undefined")) img = "";
        if (website.equals("undefined")) website = "";
        if (msg.equals("undefined")) msg = "";
        if (lang.equals("undefined")) lang = "";
        if (param1.equals("undefined")) param1 = "";
        if (trigger.equals("undefined")) trigger = "";
        if (version.equals("undefined")) version = "";
        if (packageName.equals("undefined")) packageName = "";

        // An empty or non-numeric key throws here and leaves type at 0, which skips all gating and
        // display below. For example, key "128" gives type 128, while key "" gives type 0.
        int type = 0;
        try {
            type = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Version and trigger are parsed only when present; missing or bad values fall back to 0.
        // For the day-based types, a trigger of 0 means any day count passes the check.
        int versionNr = 0;
        try {
            if (!version.equals("")) {
                versionNr = Integer.parseInt(version);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        int triggerValue = 0;
        try {
            if (!trigger.equals("")) {
                triggerValue = Integer.parseInt(trigger);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The show decision is made only for a non-zero type addressed to this app's package. The
        // package names are compared case-insensitively, so "Com.X" matches "com.x".
        boolean show = false;
        if (type != 0) {
            if (packageName.toLowerCase().equals(getPackageName().toLowerCase())) {

                // limit the notifications per user and expiry time
                String prefx = "msg-";
                // The same "msg-" plus type key is used both to read the last show time here and
                // to write it below, so each type has its own timer.
                String prefKey = KeyBuilder.concat(prefx, type);
                long daysSinceLastShown = 9000;

                long now = Calendar.getInstance().getTimeInMillis();
                long lastShown = PreferencesManager.getInstance().getLong(0, this, prefKey);
                // A stored value of 0 is treated as never shown, and 9000 days is used instead, so
                // the day check passes for any trigger up to 9000. Otherwise the elapsed
                // milliseconds are integer-divided by 86,400,000. For example, 200,000,000 ms
                // gives 2 days, so a trigger of 3 fails.
                if (lastShown == 0) {
                    daysSinceLastShown = 9000;
                } else {
                    daysSinceLastShown = (now - lastShown) / (1000 * 60 * 60 * 24);
                }

                // The types not listed here leave show false, so their messages are dropped
                // silently.
                switch (type) {
                    case 128:  // share the app
                        if (daysSinceLastShown >= triggerValue) show = true;
                        break;
                    case 135: // new version available
                        // This type ignores the day gate and shows only when the payload version
                        // is above 901. A missing version parses to 0 and never passes.
                        if (versionNr > 901) show = true;
                        break;
                    case 136: // rate dialog
                        // The stored opt-out flag wins over the usage count. The count must be at
                        // least 8 to pass, because the test is strictly greater than 7.
                        if (PreferencesManager.getInstance().getBoolean(this, "do_not_show_again", false)) {
                            break;
                        }
                        if (StatsCounter.getInstance().getStat(this, "stat_lu_current") > 7) show = true;
                        break;
                    case 138: // new app available
                        if (daysSinceLastShown >= triggerValue) show = true;
                        break;
                    case 158: // new features available
                        int statVar = 0;
                        // param1 picks which usage counter is compared with the trigger,
                        // case-insensitively. For example, "HF" reads the hourly counter. An
                        // unknown code such as "mp" leaves statVar at 0, so it passes only when
                        // the trigger is 0 or negative.
                        if (param1.equalsIgnoreCase("cf")) {
                            statVar = StatsCounter.getInstance().getStat(this, "stat_lu_current");
                        } else if (param1.equalsIgnoreCase("hf")) {
                            statVar = StatsCounter.getInstance().getStat(this, "stat_lu_hourly");
                        } else if (param1.equalsIgnoreCase("df")) {
                            statVar = StatsCounter.getInstance().getStat(this, "stat_lu_daily");
                        } else if (param1.equalsIgnoreCase("gf")) {
                            statVar = StatsCounter.getInstance().getStat(this, "stat_lu_graphs");
                        } else if (param1.equalsIgnoreCase("wf")) {
                            statVar = StatsCounter.getInstance().getStat(this, "stat_lu_wind");
                        } else if (param1.equalsIgnoreCase("mf")) {
                            statVar = StatsCounter.getInstance().getStat(this, "stat_lu_moon");
                        }
                        if (param1 != null) {
                            // An empty param1 never shows this type, even when the trigger is 0,
                            // because the empty check comes first.
                            if (!param1.equals("") && (statVar >= triggerValue)) {
                                show = true;
                            }
                        }
                        break;
                    case 142: // like us on Facebook
                        if (daysSinceLastShown >= triggerValue) show = true;
                        break;
                    case 151: // new weather widget available
                        if (daysSinceLastShown >= triggerValue) show = true;
                        break;
                    case 152: // new weather icons available
                        if (daysSinceLastShown >= triggerValue) show = true;
                        break;
                    case 153: // new themes available
                        if (daysSinceLastShown >= triggerValue) show = true;
                        break;
                    case 201: // custom msg
                        String locale = Locale.getDefault().getLanguage();
                        // The device language must start with the payload language,
                        // case-insensitively. An empty lang always passes, because every string
                        // starts with "". For example, lang "de" on a "de" device passes.
                        if (locale.toLowerCase().startsWith(lang.toLowerCase()))
                            show = true;
                        break;
                    case 202: // custom app install
                        // Shown only when enough days have passed and the named package is not
                        // installed, so users who already have that app are skipped.
                        if (daysSinceLastShown >= triggerValue &&
                                !AppInstallChecker.isInstalled(this, appInstallPackage)) {
                            show = true;
                        }
                        break;
                    case 203: // facebook like
                        // A stored value of 1 or more suppresses this type; the read passes 0 as
                        // its other argument.
                        int like = PreferencesManager.getInstance().getInt(this, 0, "fbmd_like_accept");
                        if (like < 1) {
                            show = true;
                        }
                        break;
                    case 204:
                        // This type bypasses every gate and shows for any matching package.
                        show = true;
                        break;
                }

                // remember when this message was shown
                if (show) {
                    // The show time is written only after a positive decision, so rejected
                    // messages never reset the day counter for their type.
                    prefKey = KeyBuilder.concat(prefx, type);
                    PreferencesManager.getInstance().setLong(Calendar.getInstance().getTimeInMillis(), this, prefKey);
                }
            }

            // show can only be true here if the package matched above, so this block never runs
            // for messages addressed to another app.
            if (show) {
                AnalyticsTracker.getInstance(this).logEvent(this, 1, "ca_notifications", KeyBuilder.concat("message_received", type));

                // For every type except 204, param1 replaces trigger from here on. So the intent
                // extra and the feature label below use param1, while type 204 keeps the original
                // trigger as its button count.
                if (type != 204) {
                    trigger = param1;
                }

                Intent intent = null;
                Intent intentMain = new Intent(this, WeatherForecastActivity.class);
                intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                String msg1 = "", msg2 = "";
                PreferencesManager prefs = PreferencesManager.getInstance();

                // This fills the title msg1 and the body msg2 for notification types. For
                // preference-only types it stores data for the app to read instead. Types with no
                // case here keep both texts empty.
                if (type != 0) {
                    switch (type) {
                        case 128:
                            msg1 = getString(R.string.share_it_friends);
                            break;
                        case 135: // new version available
                            msg1 = getString(R.string.app_name);
                            msg2 = getString(R.string.msg_new_version_available);
                            msg2 = msg2 + "\n" + getString(R.string.msg_click_to_download);
                            // create intent to access market
                            String url = TextBuilder.newBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString();
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            break;
                        case 136: // rate dialog
                            msg1 = getString(R.string.msg_rate_prompt);
                            break;
                        case 138: // new app available
                            msg1 = getString(R.string.msg_new_app_available);
                            // The body is built from the payload title and the download prompt
                            // string. An empty title still produces a body, so the info line stays
                            // visible.
                            msg2 = TextJoiner.join(title, "\n").append(getString(R.string.msg_click_to_download)).toString();
                            break;
                        case 142: // like us on Facebook
                            msg1 = getString(R.string.msg_like_us_on_facebook);
                            break;

                        case 151: // new weather widget available
                            msg1 = getString(R.string.msg_new_widget_available);
                            msg2 = TextJoiner.join(title, "\n").append(getString(R.string.msg_click_to_download)).toString();
                            break;
                        case 152: // new weather icons available
                            msg1 = getString(R.string.msg_new_icons_available);
                            msg2 = TextJoiner.join(title, "\n").append(getString(R.string.msg_click_to_download)).toString();
                            break;
                        case 153: // new themes available
                            msg1 = getString(R.string.msg_new_theme_available);
                            msg2 = TextJoiner.join(title, "\n").append(getString(R.string.msg_click_to_download)).toString();
                            break;
                        case 158: // new features available
                            msg1 = getString(R.string.app_name);
                            msg2 = getString(R.string.msg_check_out_new_features);
                            // The same codes as the gate above pick a screen name for the body,
                            // plus "mp" for the map. Any other value, including "", falls back to
                            // the current forecast label.
                            if (trigger.equalsIgnoreCase("cf")) {
                                msg2 = TextJoiner.join(msg2, "\n").append(getString(R.string.forecast_currentForecast)).toString();
                            } else if (trigger.equalsIgnoreCase("hf")) {
                                msg2 = TextJoiner.join(msg2, "\n").append(getString(R.string.forecast_hourlyForecast)).toString();
                            } else if (trigger.equalsIgnoreCase("df")) {
                                msg2 = TextJoiner.join(msg2, "\n").append(getString(R.string.forecast_dailyForecast)).toString();
                            } else if (trigger.equalsIgnoreCase("wf")) {
                                msg2 = TextJoiner.join(msg2, "\n").append(getString(R.string.forecast_windForecast)).toString();
                            } else if (trigger.equalsIgnoreCase("mf")) {
                                msg2 = TextJoiner.join(msg2, "\n").append(getString(R.string.forecast_moonForecast)).toString();
                            } else if (trigger.equalsIgnoreCase("gf")) {
                                msg2 = TextJoiner.join(msg2, "\n").append(getString(R.string.forecast_weatherGraphs)).toString();
                            } else if (trigger.equalsIgnoreCase("mp")) {
                                msg2 = TextJoiner.join(msg2, "\n").append(getString(R.string.menu_map)).toString();
                            } else {
                                msg2 = TextJoiner.join(msg2, "\n").append(getString(R.string.forecast_currentForecast)).toString();
                            }
                            break;
                        case 201: // custom msg
                            // Types 201 and 202 only store their text and flags in preferences and
                            // skip the notification below.
                            prefs.setBoolean(this, "custom_msg_available", true);
                            prefs.setString(this, "custom_msg_text", msg);
                            break;
                        case 202: // app download
                            prefs.setBoolean(this, "app_install_msg_available", true);
                            prefs.setString(this, "app_install_msg_package_name", appInstallPackage);
                            prefs.setString(this, "app_install_msg_app_title", title);
                            break;
                        case 203: // facebook msg
                            prefs.setBoolean(this, "facebook_like_msg_available", true);
                            prefs.setString(this, "facebook_like_url", website);
                            break;
                        case 204: // display premium button
                            prefs.setBoolean(this, "app_display_premium_toolbar_button", true);
                            // The button count defaults to 15. An empty or non-numeric trigger
                            // throws and stores 15, and "0" is also mapped to 15. For example,
                            // "20" stores 20.
                            int count = 15;
                            try {
                                count = Integer.parseInt(trigger);
                                if (count == 0) count = 15;
                                prefs.setInt(this, count, "app_display_premium_toolbar_button_count");
                            } catch (NumberFormatException e) {
                                prefs.setInt(this, 15, "app_display_premium_toolbar_button_count");
                            }
                            break;
                    }

                    String channelId = "nc_push_notifications";
                    NotificationChannel channel;

                    // Types 201 and 202 are excluded here. Types 128, 203 and 204 reach this
                    // block, but no intent is built for them, so nothing is posted.
                    if (type != 201 && type != 202) {
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // pick the intent depending on msg type
                        switch (type) {
                            case 128:
                                // share app, no intent
                                break;
                            case 135:
                                // market intent was created above
                                break;
                            case 158:
                                // open the forecast screen
                                intent = new Intent(this, WeatherForecastActivity.class);
                                if (!trigger.trim().equals("")) {
                                    intent.putExtra("PN_PARAM1", trigger);
                                }
                                break;
                            case 136: // rate dialog
                            case 138: // new app available
                            case 142: // like us on Facebook
                            case 151: // new weather widget available
                            case 152: // new icons available
                            case 153: // new themes available
                                // These types open the payload website only when it is non-blank.
                                // Without one, intent stays null and no notification is posted.
                                if (!website.trim().equals("")) {
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(website));
                                }
                                break;
                        }

                        if (intent != null) {
                            // On Android 8.0 and later a notification needs a channel. Creating it
                            // with the same id again does not make a second channel. It is low
                            // importance with no badge and no vibration.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                CharSequence name = getString(R.string.msg_information);
                                int importance = NotificationManager.IMPORTANCE_LOW;
                                channel = new NotificationChannel(channelId, name, importance);
                                channel.setShowBadge(false);
                                channel.enableVibration(false);
                                if (notificationManager != null) {
                                    notificationManager.createNotificationChannel(channel);
                                }
                            }

                            // setFlags replaces any flags already on the intent before SINGLE_TOP
                            // and CLEAR_TASK are added on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            int flags;
                            // From Android 6.0 the PendingIntent is marked immutable, which newer
                            // Android versions require a mutability flag for. Because the request
                            // code is always 0, FLAG_UPDATE_CURRENT makes a new message's extras
                            // replace those of a pending earlier one.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                            } else {
                                flags = PendingIntent.FLAG_UPDATE_CURRENT;
                            }
                            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, flags);

                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                                    .setContentTitle(msg1)
                                    .setContentInfo(msg2)
                                    .setAutoCancel(true)
                                    .setContentIntent(contentIntent)
                                    .setOngoing(false);

                            // Lock-screen visibility exists only from Android 5.0, so it is set
                            // only there.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                            }

                            mBuilder.setSmallIcon(R.drawable.ic_pn);

                            // collapsed notification view
                            RemoteViews rvNotificationCollapsed = new RemoteViews(getPackageName(), R.layout.push_notification_cmp);
                            rvNotificationCollapsed.setTextViewText(R.id.txtTitle, msg1);
                            if (msg2 != null && msg2.equals("")) {
                                rvNotificationCollapsed.setViewVisibility(R.id.txtInfo, View.GONE);
                            } else {
                                rvNotificationCollapsed.setTextViewText(R.id.txtInfo, msg2);
                            }
                            mBuilder.setContent(rvNotificationCollapsed);

                            // expanded notification view
                            RemoteViews rvNotificationExpanded = new RemoteViews(getPackageName(), R.layout.push_notification_exp);
                            rvNotificationExpanded.setTextViewText(R.id.txtTitle, msg1);
                            if (msg2 != null && msg2.equals("")) {
                                rvNotificationExpanded.setViewVisibility(R.id.txtInfo, View.GONE);
                            } else {
                                rvNotificationExpanded.setTextViewText(R.id.txtInfo, msg2);
                            }
                            rvNotificationExpanded.setImageViewResource(R.id.imgIcon, R.mipmap.ic_launcher);
                            Bitmap bmp = null;
                            // The banner is fetched synchronously with OkHttp on the thread that
                            // delivers the message. A bad URL throws in the builder and is caught
                            // by the outer catch. A failed or unsuccessful request leaves bmp
                            // null, and a null bitmap is still set on the view.
                            if (!img.equals("")) {
                                try {
                                    Request request = new Request.Builder()
                                            .url(img)
                                            .build();
                                    OkHttpClient client = new OkHttpClient();
                                    try {
                                        Response response = client.newCall(request).execute();
                                        if (response.isSuccessful()) {
                                            bmp = BitmapFactory.decodeStream(response.body().byteStream());
                                        }
                                    } catch (IOException e) {
                                        // banner stays empty
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                rvNotificationExpanded.setImageViewBitmap(R.id.imgBanner, bmp);
                            } else {
                                // With no image address the banner view is hidden, so the expanded
                                // layout shows only the texts and icon.
                                rvNotificationExpanded.setViewVisibility(R.id.imgBanner, View.GONE);
                            }
                            mBuilder.setCustomBigContentView(rvNotificationExpanded);

                            // set notification
                            Notification pushNotification = mBuilder.build();
                            if (pushNotification != null) {
                                // FLAG_ONLY_ALERT_ONCE stops sound and vibration when the same
                                // notification is updated again.
                                pushNotification.flags = pushNotification.flags | Notification.FLAG_ONLY_ALERT_ONCE;
                                if (notificationManager != null) {
                                    // The id is fixed at 158 for every type, so each new message
                                    // replaces the notification posted before it instead of adding
                                    // another.
                                    notificationManager.notify(158, pushNotification);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
