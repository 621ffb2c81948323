/*
 * Static one-line helpers wrap platform calls: HTML parsing, the UTC time zone, the first locale
 * of a list, and content-trigger settings for scheduled jobs.
 */
package app.listeners;

import android.app.job.JobInfo;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.LocaleList;
import android.text.Html;
import android.text.Spanned;

import java.util.Locale;
import java.util.StringJoiner;

public abstract class JobInfoHelpers {
    public static Spanned fromHtml(String str) {
        // Flag 0 selects the legacy HTML mode.
        return Html.fromHtml(str, 0);
    }

    public static TimeZone utcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static Locale firstLocale(LocaleList localeList) {
        return localeList.get(0);
    }

    public static JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    /**
     * Joins items as a bracketed list: "a" and "b" give "[a, b]", and an empty joiner gives "[]".
     */
    public static StringJoiner newJoiner() {
        return new StringJoiner(", ", "[", "]");
    }

    public static void noOp() {
    }

    /**
     * Both delay setters take milliseconds and apply only to jobs that have content-URI triggers.
     */
    public static void setMaxDelay(JobInfo.Builder builder, long delayMillis) {
        builder.setTriggerContentMaxDelay(delayMillis);
    }

    public static void setUpdateDelay(JobInfo.Builder builder, long delayMillis) {
        builder.setTriggerContentUpdateDelay(delayMillis);
    }

    public static void addTriggerUri(android.app.job.JobInfo.Builder builder, android.app.job.JobInfo.TriggerContentUri triggerContentUri) {
        builder.addTriggerContentUri(triggerContentUri);
    }
}
