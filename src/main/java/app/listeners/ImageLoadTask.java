/*
 * Runnable that carries a j instance, a Bitmap and an ImageView. When run, it hands them to
 * ImageViewUtils.d or ImageViewUtils.g, depending on the kind fixed at construction.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.applovin.impl.sdk.utils.ImageViewUtils;

public final class ImageLoadTask implements Runnable {

    public final int kind;
    public final com.applovin.impl.sdk.j sdk;
    public final Bitmap bitmap;
    public final ImageView imageView;

    public ImageLoadTask(com.applovin.impl.sdk.j sdk, Bitmap bitmap, ImageView imageView, int i) {
        this.kind = i;
        this.sdk = sdk;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        com.applovin.impl.sdk.j sdk = this.sdk;
        ImageView imageView = this.imageView;
        Bitmap bitmap = this.bitmap;
        // Kind 0 selects d, and any other value, negatives included, selects g. Both receive the
        // same three arguments in the order sdk, bitmap, view.
        switch (kind) {
            case 0:
                ImageViewUtils.d(sdk, bitmap, imageView);
                return;
            default:
                ImageViewUtils.g(sdk, bitmap, imageView);
                return;
        }
    }
}
