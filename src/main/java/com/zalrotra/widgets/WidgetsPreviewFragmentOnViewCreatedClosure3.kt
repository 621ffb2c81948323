/*
 * Reacts to a tap on a skin in the widget preview list by picking one outcome, checked in a fixed
 * order: a warning dialog when heightCells exceeds 1180, pinning or a trial/premium prompt for
 * installed external skins, a dialog for external skins that are not installed, and pinning plus
 * closing the activity for built-in skins. Premium skins are unlocked when appConfig.isPro() is
 * true or the "preview_premium_widgets" preference is set.
 */
package com.zalrotra.widgets

import com.zalrotra.transparentclockweather.R
import android.app.AlertDialog
import app.listeners.WidgetSkinClickListener
import app.listeners.WidgetsDialogClickListener
import app.listeners.WidgetsPreviewClickListener

internal class WidgetsPreviewFragmentOnViewCreatedClosure3(
    private val fragment: WidgetsPreviewFragment,
) : (WidgetSkin) -> Unit {
    override fun invoke(skin: WidgetSkin) {
        if (fragment.launchFromWidgetPopup) {
            fragment.gaHelper.trackEvent("app_engagement", "action", "add_widget_from_popup")
        }

        // Checked first, so this dialog replaces every other outcome, built-in skins included.
        if (skin.heightCells > 1180) {
            val builder = AlertDialog.Builder(
                fragment.requireContext(),
                android.R.style.Theme_Material_Light_Dialog_Alert,
            )
            // The builder is created either way, but the dialog is shown only while the activity
            // is not finishing.
            if (!fragment.requireActivity().isFinishing) {
                builder.setTitle(R.string.warning_txt).setMessage(R.string.android460page)
                    .setPositiveButton(fragment.getString(R.string.more_information_txt), WidgetsPreviewClickListener(fragment, 1))
                    .setNegativeButton(
                        fragment.getString(2131951956),
                        WidgetsDialogClickListener(2),
                    ).show()
            }
        } else if (!skin.isThemeBuiltIn && fragment.isSkinInstalled(skin)) {
            // Nothing happens for this skin unless showMiuiWarning returns true.
            if (fragment.showMiuiWarning()) {
                val showPremium = fragment.prefs.getBoolean("preview_premium_widgets", false)
                // The skin's defaultTextColor is what gets sent as the item_id.
                fragment.gaHelper.trackEvent("add_external_widget", "item_id", skin.defaultTextColor.toString())
                if (skin.isThemePremium) {
                    // premium skins
                    if (fragment.appConfig.isPro() || showPremium) {
                        // pin premium widget
                        fragment.pinWidget(skin)
                    } else {
                        // start trial or purchase full
                        fragment.startTrialOrPremium(skin)
                    }
                } else {
                    // pin widget
                    fragment.pinWidget(skin)
                }
            }
        } else if (!skin.isThemeBuiltIn && !fragment.isSkinInstalled(skin)) {
            val showPremium = fragment.prefs.getBoolean("preview_premium_widgets", false)
            if (skin.isThemePremium) {
                // premium skins
                if (!fragment.appConfig.isPro() && !showPremium) {
                    // start trial or purchase full
                    fragment.startTrialOrPremium(skin)
                    // Returning here skips the not-installed dialog for locked premium skins.
                    return
                }
            }
            // Reached by free skins or unlocked premium skins that are not installed.
            val dlg = AlertDialog.Builder(fragment.activity)
            dlg.setTitle(R.string.playstore_text)
                .setMessage(
                    fragment.getString(R.string.remote_skin_not_installed) +
                        "\n\n" +
                        fragment.getString(R.string.remote_skin_not_installed_2),
                )
                .setPositiveButton(app.core.R.string.ok, WidgetSkinClickListener(fragment, skin, 0))
                .setNegativeButton(app.core.R.string.cancel, WidgetsDialogClickListener(1))
            val alertDlg = dlg.create()
            if (fragment.activity != null && !fragment.activity?.isFinishing!!) alertDlg.show()
        } else if (skin.isThemeBuiltIn) {
            if (fragment.showMiuiWarning()) {
                fragment.pinWidget(skin)
                // The activity is closed right after the pin request, and only on this built-in
                // path.
                fragment.activity?.finish()
            }
        }
    }
}
