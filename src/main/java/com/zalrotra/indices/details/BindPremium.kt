/*
 * Builds a shareable screenshot of the indices details screen and opens the share screen with it.
 * A spinner dialog is shown first, and the share button, premium badge, image and footer views are
 * hidden. The root view is then captured on the IO dispatcher. Afterwards the hidden views are
 * restored, the dialog is dismissed and ShareImageActivity is started. The share button is
 * restored only when hideExtra is false, and the footer only when the view model's mode is 0.
 */
package com.zalrotra.indices.details

import android.app.ProgressDialog
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import com.zalrotra.share.ShareImageActivity
import com.zalrotra.share.TakeScreenshotHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bindPremium(f: IndicesDetailsFragment, hideExtra: Boolean) {
    f.progressDialog = ProgressDialog(
        ContextThemeWrapper(
            f.requireContext(),
            android.R.style.Theme_Holo_Light_Dialog
        )
    )
    f.progressDialog!!.setMessage(f.getString(2131952696))
    f.progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    f.progressDialog!!.show()

    // The capture happens while these five views are hidden, so they stay out of the image until
    // the block below restores them.
    f.binding.image.visibility = View.GONE
    f.binding.shareButton.visibility = View.INVISIBLE
    f.binding.premiumBadge.visibility = View.INVISIBLE
    f.binding.footerLayout.visibility = View.INVISIBLE
    f.binding.footerText.visibility = View.INVISIBLE
    // The function suspends here until the capture returns, so the restore and the intent below
    // always run after it.
    val bmpUri = withContext(Dispatchers.IO) {
        TakeScreenshotHelper.captureScreenshot(
            f.binding.root,
            "activity"
        )
    }

    // undo the modifications
    f.binding.image.visibility = View.VISIBLE
    // When hideExtra is true the share button stays INVISIBLE after the capture.
    if (!hideExtra) {
        f.binding.shareButton.visibility = View.VISIBLE
    }
    f.binding.premiumBadge.visibility = View.VISIBLE
    // Footer views come back only in mode 0; in any other mode they stay INVISIBLE after sharing.
    if (f.viewModel.mode == 0) {
        f.binding.footerLayout.visibility = View.VISIBLE
        f.binding.footerText.visibility = View.VISIBLE
    }
    f.progressDialog?.dismiss()
    val intent = Intent(f.requireContext(), ShareImageActivity::class.java)
    intent.putExtra(
        "arg_location_name",
        (f.activity as IndicesDetailsActivity).toolbar().title
    )
    intent.putExtra("arg_image_uri", bmpUri.toString())
    intent.putExtra("arg_source", "share_indices")
    f.requireActivity().startActivity(intent)
}
