/*
 * Launches a calendar or clock app by probing fixed lists of known package and activity names
 * through PackageManager and starting a matching one with an explicit launcher intent. Each
 * candidate row holds a label, a package name and an activity class name, and only the package and
 * class are read. For each row the component is looked up. A row whose component is not installed
 * throws, has its stack trace printed, and is skipped. When no row matches, neither method starts
 * anything and no error reaches the caller.
 */
package com.zalrotra.utilities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager

import sg.bigo.ads.api.popup.GjV.xCPmb

object DeviceAppUtilities {

    /**
     * Opens the Calendar
     *
     * @param context - Application's Context
     */
    @JvmStatic
    fun openCalendar(context: Context) {
        val pm = context.packageManager
        val i = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val infosClockApp =
            arrayOf(
                arrayOf<String>("Pre-Froyo", "com.android.calendar", "com.android.calendar.LaunchActivity"),
                arrayOf<String>("Froyo or newer", "com.google.android.calendar", "com.android.calendar.LaunchActivity"),
                arrayOf<String>("Android 4 Cal", "com.android.calendar", "com.android.calendar.AllInOneActivity"),
            )
        // Set once any row resolves, and it gates the launch below, since the intent has no
        // component until a lookup succeeds.
        var ok = false
        // The loop does not stop on a match, so when several rows resolve, the intent ends up
        // pointing at the last matching row in the list.
        for (i_app in infosClockApp) {
            try {
                val packageName = i_app[1]
                val className = i_app[2]
                val cn = ComponentName(packageName, className)
                // Throws NameNotFoundException when this package or activity is not installed,
                // which skips the two assignments below for this row.
                val aInfo: ActivityInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA)
                i.component = cn
                ok = true
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        if (ok) {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context, such as
            // an application context.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }
    }


    /**
     * Opens the Alarm Clock application
     *
     * @param context - Application's Context
     */
    @JvmStatic
    fun openAlarmClock(context: Context) {
        val pm = context.packageManager
        val i = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val infosClockApp = arrayOf(
            arrayOf<String>("HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"), arrayOf<String>(
                "Standard Alarm Clock",
                "com.android.deskclock",
                "com.android.deskclock.AlarmClock"
            ),
            arrayOf<String>("Froyo Nexus Alarm ClockDT", "com.google.android.deskclock", "com.android.deskclock.DeskClock"), arrayOf<String>(
                "Moto Blur Alarm ClockDT",
                "com.motorola.blur.alarmclock",
                "com.motorola.blur.alarmclock.AlarmClock"
            )
        , arrayOf<String>("Samsung Galaxy S", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"),
            arrayOf<String>("LG", "com.lge.alarm", "com.lge.alarm.Super_Clock"), arrayOf<String>(xCPmb.nCkOmuFgqT, "com.android.alarmclock", "com.android.alarmclock.AlarmClock"), arrayOf<String>(
                "ASUS Alarm Clock",
                "com.asus.alarmclock",
                "com.asus.alarmclock.AlarmClock"
            )
            , arrayOf<String>("ASUS Desk Clock", "com.asus.deskclock", "com.asus.deskclock.DeskClock"), arrayOf<String>(
                "Sony Ericsson XPERIA X10",
                "com.sonyericsson.alarm",
                "com.sonyericsson.alarm.Alarm"
            )
        , arrayOf<String>(
                "Sony Ericsson Xperia Z",
                "com.sonyericsson.organizer",
                "com.sonyericsson.organizer.Organizer_WorldClock"
            ),
        )
        var i_app = 0
        // Unlike openCalendar, this loop returns right after starting the first row that resolves,
        // so list order sets priority. Any Exception from a lookup moves on to the next row.
        while (i_app < infosClockApp.size) {
            // Try to go to clock app for current configuration
            try {
                val packageName = infosClockApp[i_app][1]
                val className = infosClockApp[i_app][2]
                val cn = ComponentName(packageName, className)
                val aInfo: ActivityInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA)
                i.component = cn
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                i_app++
                continue
            }
            // Start the activity
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
            return
        }
    }
}
