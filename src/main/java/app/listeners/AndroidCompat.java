/*
 * Puts one-line calls to newer Android platform APIs behind static methods, so those calls sit in
 * one class apart from their callers. No method keeps state. Each one forwards its arguments and
 * returns the platform's result, or lets the platform's exception propagate unchanged.
 */
package app.listeners;

import android.app.ActivityManager;
import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.media.MediaParser;
import android.os.ParcelFileDescriptor;
import android.os.ext.SdkExtensions;
import android.system.ErrnoException;
import android.system.Os;
import android.view.Window;

import com.google.android.exoplayer2.source.mediaparser.InputReaderAdapterV30;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

public abstract class AndroidCompat {
    public static void disableFitsSystemWindows(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static int getSdkExtensionVersionFull() {
        return SdkExtensions.getExtensionVersion(1000000);
    }

    public static int getSdkExtensionVersionR() {
        return SdkExtensions.getExtensionVersion(30);
    }

    public static ResourcesLoader createResourcesLoader() {
        return new ResourcesLoader();
    }

    public static ResourcesProvider loadResourcesProvider(ParcelFileDescriptor descriptor) throws IOException {
        // Passes null as the assets provider, so the returned provider carries only the resource
        // table read from the descriptor.
        return ResourcesProvider.loadFromTable(descriptor, null);
    }

    public static FileDescriptor createMemfd() throws ErrnoException {
        // Flags of 0 create the anonymous memory file with neither close-on-exec nor sealing
        // allowed. A failure surfaces as ErrnoException.
        return Os.memfd_create("temp.arsc", 0);
    }

    public static List getHistoricalExitReasons(ActivityManager manager) {
        // A null package name, pid 0 and maxNum 0 ask for every recorded exit of the caller's own
        // package, with no cap on the count.
        return manager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static List getHistoricalExitReasonsForProcess(ActivityManager manager, String process) {
        // The process string is passed as the package name, and maxNum 1 limits the list to the
        // most recent recorded exit for it.
        return manager.getHistoricalProcessExitReasons(process, 0, 1);
    }

    public static void doNothing() {}

    public static void advanceParser(MediaParser parser, InputReaderAdapterV30 adapter) throws IOException {
        parser.advance(adapter);
    }

    public static void setIncludeSupplementalData(MediaParser parser, Boolean include) {
        // The boxed flag is handed to setParameter unchanged under the platform's
        // supplemental-data parameter key.
        parser.setParameter("android.media.mediaparser.includeSupplementalData", include);
    }
}
