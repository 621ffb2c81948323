package net.elrilin.weather.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Reads animation data of a background: named strings, string arrays and dimensions from the
 * resources of the package that holds the background (this app or an installed background app),
 * and images from a downloaded asset pack folder or from that package's assets and drawables.
 * Missing entries give null (0 for dimensions) instead of throwing.
 */
public final class AssetsUtils {

    private AssetsUtils() {
    }

    /** The resources of {@code packageName}, or of this app when it is empty or not installed. */
    public static Resources getResources(Context context, String packageName) {
        // Own package or none: this app's resources are used without asking the PackageManager.
        if (TextUtils.isEmpty(packageName) || packageName.equals(context.getPackageName())) {
            return context.getResources();
        }
        try {
            return context.getPackageManager().getResourcesForApplication(packageName);
        } catch (Exception e) {
            // A package that is not installed falls back to this app's resources; lookups still
            // pass the requested package name.
            return context.getResources();
        }
    }

    private static int getIdentifier(Resources resources, String packageName, String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // The name is trimmed. Resources.getIdentifier gives 0 when there is no match.
        int id = resources.getIdentifier(name.trim(), type, packageName);
        return id;
    }

    private static String resolvePackage(Context context, String packageName) {
        return TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
    }

    /** The string resource {@code name}, or null when there is none. */
    public static String getString(Context context, String packageName, String name) {
        String pkg = resolvePackage(context, packageName);
        Resources resources = getResources(context, pkg);
        int id = getIdentifier(resources, pkg, name, "string");
        // 0 means no such resource, so null is returned without asking for it.
        if (id == 0) {
            return null;
        }
        try {
            return resources.getString(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The string-array resource {@code name}, or null when there is none. */
    public static String[] getStringArray(Context context, String packageName, String name) {
        String pkg = resolvePackage(context, packageName);
        Resources resources = getResources(context, pkg);
        int id = getIdentifier(resources, pkg, name, "array");
        if (id == 0) {
            return null;
        }
        try {
            return resources.getStringArray(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * The dimension resource {@code name} in pixels (for example "_12sdp"). A plain number is
     * taken as pixels; an empty or unknown name gives 0.
     */
    public static int getDimension(Context context, String packageName, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        String value = name.trim();
        try {
            // "12" gives 12 px and "-4" gives -4. "12.5" or "_12sdp" are not integers and are
            // looked up by name.
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            // not a number: look the dimension up by name
        }
        String pkg = resolvePackage(context, packageName);
        Resources resources = getResources(context, pkg);
        int id = getIdentifier(resources, pkg, value, "dimen");
        if (id == 0) {
            return 0;
        }
        try {
            return resources.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * Decodes the image at {@code path}: an absolute file path (asset pack folder), else a file in
     * the assets of {@code packageName}, else its drawable of the same name without extension.
     * Returns null when none exists.
     */
    public static Bitmap getBitmap(Context context, String packageName, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // An absolute path that is not an existing file falls through to the asset lookup.
        if (file.isAbsolute() && file.isFile()) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        String pkg = resolvePackage(context, packageName);
        // Asset names are relative: "/bg/sky.png" is opened as "bg/sky.png".
        String assetName = path.startsWith("/") ? path.substring(1) : path;
        try {
            // A package that cannot be opened throws here, and the search goes on with the
            // drawables.
            Context packageContext = pkg.equals(context.getPackageName())
                    ? context : context.createPackageContext(pkg, 0);
            try (InputStream in = packageContext.getAssets().open(assetName)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Data that BitmapFactory cannot decode gives null, and the drawables are tried
                // next.
                if (bitmap != null) {
                    return bitmap;
                }
            }
        } catch (Exception ignored) {
            // not in the assets: try the drawables below
        }
        // "bg/sky.png" becomes the drawable "sky".
        String name = new File(assetName).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that only starts with a dot, such as ".png", whole.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        Resources resources = getResources(context, pkg);
        int id = getIdentifier(resources, pkg, name, "drawable");
        if (id == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(resources, id);
    }

    /** Same as {@link #getBitmap}. */
    public static Bitmap loadBitmap(Context context, String packageName, String path) {
        return getBitmap(context, packageName, path);
    }
}
