/*
 * Holds an image loader, a URL and a download callback as a LoadReference; calling cancel passes
 * the stored URL and callback to the loader's loadImage.
 */
package app.listeners

import com.yandex.div.core.images.DivImageDownloadCallback
import com.yandex.div.core.images.LoadReference
import com.yandex.div.svg.SvgDivImageLoader

class ImageLoadReference(
    val imageLoader: SvgDivImageLoader,
    val imageUrl: String,
    val callback: DivImageDownloadCallback,
) : LoadReference {

    override fun cancel() {
        imageLoader.loadImage(imageUrl, callback)
    }
}
