/*
 * Renders PremiumActivity's subscription screen from each SubscriptionUiState it is invoked with.
 * ERROR and LOADING swap in fixed layouts. SUBSCRIBED finishes the task's activities and starts
 * the state's intent. SHOW builds one of two pages: a single-offer page when an offer id is
 * present, or the general plan picker otherwise. Colors, text resources and images come from the
 * configs, while prices, trial days and discounts come from the products list. Each branch first
 * replaces the content view and then looks up views, so the lookups only find views in the layout
 * just set.
 */
package com.zalrotra.weatherinterface.purchases.ui

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.zalrotra.common.addDays
import com.zalrotra.common.makeLinks
import com.zalrotra.domain.base.safeLaunch
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weatherinterface.purchases.domain.OfferUiConfigs
import com.zalrotra.weatherinterface.purchases.ui.buttons.PremiumButtonsAdapter
import com.zalrotra.weatherinterface.purchases.ui.cards.PremiumCardsAdapter
import com.zalrotra.weatherinterface.purchases.ui.table.PremiumTableAdapter
import com.zalrotra.widgets.CircularTextView

import app.listeners.BuilderHelper
import app.listeners.DispatchingCallback
import app.listeners.JobInfoHelpers
import app.listeners.MiscUtils
import app.listeners.PremiumClickListener
import app.listeners.PurchaseClickListener

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The class is itself a suspend function of SubscriptionUiState, so a caller runs it by invoking
 * the instance with each new state. It keeps no state of its own; everything it reads or writes
 * goes through the wrapped activity.
 */
class PremiumUiStateCollector(
    private val activity: PremiumActivity
) : suspend (SubscriptionUiState) -> Unit {

    /**
     * Every branch calls setContentView, which throws away the previous view tree. Any views,
     * listeners or adapters set for an earlier state are therefore rebuilt from scratch each time
     * a SHOW state arrives. Most lookups use ?.let, so a view that is absent from the chosen
     * layout is skipped rather than failing.
     */
    override suspend fun invoke(uiState: SubscriptionUiState) {
        when(uiState) {
            SubscriptionUiState.ERROR -> {
                // The error layout must contain btnOk. The lookup result is used without a null
                // check.
                activity.setContentView(R.layout.activity_premium_error)
                val button = activity.findViewById<Button>(R.id.btnOk)
                button.setOnClickListener {
                    // Dismissing the error simply closes the activity; no retry is attempted from
                    // here.
                    activity.finish()
                }
            }
            SubscriptionUiState.LOADING -> {
                activity.setContentView(R.layout.activity_premium_loading)
            }
            is SubscriptionUiState.SHOW -> {
                // offerId drives the branch choice below. A null or empty id selects the generic
                // multi-product page, and any other value selects the dedicated offer page.
                val offerKey = uiState.offerId
                val productsList = uiState.products
                val config = uiState.configs

                if (!offerKey.isNullOrEmpty()) {

                    // first throws NoSuchElementException when no OfferUiConfigs entry carries
                    // this offerId. The offers list must therefore contain a matching entry, and
                    // entries of other types are ignored by the filter.
                    val offer = config.offers.filterIsInstance<OfferUiConfigs>().first {
                        it.offerId == offerKey
                    }
                    // This also throws if no product shares the offerId, so the products list and
                    // the offer configs must agree on ids.
                    val product = productsList.first {
                        it.offerId == offerKey
                    }

                    // set the offer layout
                    var layoutId = offer.layoutId
                    // Any configured layout other than layout_1 is replaced by layout_1, so the
                    // offer page always inflates layout_1 whatever offer.layoutId holds.
                    if (layoutId != R.layout.activity_premium_layout_1) {
                        layoutId = R.layout.activity_premium_layout_1
                    }
                    activity.setContentView(layoutId)

                    activity.findViewById<TextView>(R.id.txtClose)?.let {
                        it.setTextColor(offer.noThanksTextColor)
                        // The two dismiss controls get PremiumClickListener instances that differ
                        // only in their integer argument.
                        it.setOnClickListener(PremiumClickListener(activity, 1))
                    }

                    activity.findViewById<ImageView>(R.id.imgClose)?.let {
                        it.imageTintList = ColorStateList.valueOf(offer.closeButtonColor)
                        it.setOnClickListener(PremiumClickListener(activity, 2))
                    }

                    activity.findViewById<TextView>(R.id.txtPromoTitle)?.let {
                        it.setText(offer.titleResource)
                        it.setTextColor(offer.titleTextColor)
                    }

                    activity.findViewById<TextView>(R.id.txtSaleLabel)?.let {
                        // The label is chosen by offer.offerKey, a field separate from the offerId
                        // used for lookup. The known keys map to seasonal or new-user labels, and
                        // any other key falls back to the generic special-deal string.
                        val label = when (offer.offerKey) {
                            "halloween" -> R.string.premium_offer_special_deal_halloween
                            "summer" -> R.string.premium_offer_special_deal_summer
                            "black-friday" -> R.string.premium_offer_special_deal_black_friday
                            "christmas" -> R.string.premium_offer_special_deal_christmas
                            "new-user" -> R.string.premium_offer_special_deal_new_user
                            else -> R.string.premium_offer_special_deal
                        }
                        it.setText(label)
                        it.setTextColor(offer.optionTextColor)
                    }

                    activity.findViewById<TextView>(R.id.txtDate)?.let {
                        // The pattern is the app's date format setting with " yyyy" appended, so a
                        // setting of "dd MMM" yields "dd MMM yyyy". SimpleDateFormat throws
                        // IllegalArgumentException if the combined pattern is invalid.
                        val format =
                            BuilderHelper.concat(activity.appSettings.dateFormat, " yyyy")
                        val df = SimpleDateFormat(format)
                        val endDate = df.format(offer.endDate)
                        it.text =
                            activity.getString(R.string.premium_offer_ends_on, endDate)
                        it.setTextColor(offer.optionFreeTrialTextColor)
                    }

                    activity.findViewById<RecyclerView>(R.id.rvTable)?.let {
                        // The comparison table takes the offer's list text, bullet and check
                        // colors plus the app config.
                        it.adapter = PremiumTableAdapter(
                            activity,
                            offer.listItemTextColor,
                            offer.bulletColor,
                            offer.checkIconColor,
                            activity.appConfig
                        )
                    }

                    val bk = activity.findViewById<View>(R.id.background)
                    bk?.let {
                        val orientation = GradientDrawable.Orientation.BOTTOM_TOP
                        val color = offer.backgroundEndColor
                        val color2 = offer.backgroundStartColor
                        val color3 = offer.backgroundMiddleColor

                        // A middle color of 0 means none is set, giving a two-stop gradient. With
                        // BOTTOM_TOP the first array entry sits at the bottom, so
                        // backgroundStartColor is at the bottom and backgroundEndColor is at the
                        // top. A nonzero middle color is placed between them.
                        val ct = if (color3 == 0) {
                            intArrayOf(color2, color)
                        } else {
                            intArrayOf(color2, color3, color)
                        }
                        val gd = GradientDrawable(
                            orientation, ct
                        )
                        bk.background = gd
                    }

                    // discount
                    activity.findViewById<TextView>(R.id.txtDiscount1).apply {
                        // The discount line is shown only when the product has a discountPercent.
                        // When it is hidden, its text and color are left untouched.
                        isVisible = product.discountPercent != null
                        val subscriptionPhase = product.subscriptionPhase
                        product.discountPercent?.let {
                            setTextColor(offer.bulletPointsTitleColor)
                            // Twelve-month plans use the long description, which is treated as
                            // HTML. Any other month count, including a null subscription phase,
                            // uses the plain description. Both insert the percentage as text, so a
                            // discount of 40 becomes "40%".
                            text = when (subscriptionPhase?.subscriptionMonths) {
                                12 -> {
                                    val s = activity.getString(
                                        R.string.premium_discount_description_long,
                                        "$it%"
                                    )
                                    // From API 24 the string is converted through
                                    // JobInfoHelpers.fromHtml. Older versions use the
                                    // single-argument Html.fromHtml, which is deprecated.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        JobInfoHelpers.fromHtml(s)
                                    } else {
                                        @Suppress("DEPRECATION")
                                        Html.fromHtml(s)
                                    }
                                }

                                else -> {
                                    activity.getString(
                                        R.string.premium_discount_description,
                                        "$it%"
                                    )
                                }
                            }
                        }
                    }

                    // ------------------
                    // trial
                    // ------------------

                    val trialTextColor = offer.bulletPointsTextColor
                    val trialPhase = product.trialPhase

                    activity.findViewById<TextView>(R.id.txtTrial1)?.apply {
                        // The line is visible whenever a trial phase exists. The text can still be
                        // empty when that phase reports 0 days.
                        isVisible = trialPhase != null
                        val trialDays = trialPhase?.trialDays
                        // Null and 0 days both produce an empty string, and 1 uses the singular
                        // resource. Any other count uses the plural resource, so 7 becomes the
                        // plural text with "7".
                        val s = when {
                            trialDays == 0 -> ""
                            trialDays == null -> ""
                            trialDays == 1 -> activity.getString(
                                R.string.premium_yearly_subscription_trial_days_one,
                                trialDays.toString()
                            )

                            else -> activity.getString(
                                R.string.premium_yearly_subscription_trial_days,
                                trialDays.toString()
                            )
                        }
                        text = s
                        setTextColor(trialTextColor)
                    }

                    activity.findViewById<TextView>(R.id.txtTrial2)?.apply {
                        setTextColor(trialTextColor)

                        // subscription phase
                        val subscriptionPhase = product.subscriptionPhase
                        // Unlike the trial line, this one uses GONE when there is no subscription
                        // phase. Its text is still computed below in that case.
                        visibility = if (subscriptionPhase != null) View.VISIBLE else View.GONE
                        var text1 = ""

                        // trial days
                        trialPhase?.let {
                            // The end of the trial is computed by passing trialDays and the
                            // current Date to addDays. The result is formatted with the device's
                            // locale short date format and inserted into the "_2" string. Without
                            // a trial phase, the "_3" string is used with no date.
                            val fullDate = Date()
                            val localDateFormat =
                                android.text.format.DateFormat.getDateFormat(context)
                            val formattedCalendarDate = localDateFormat.format(
                                addDays(
                                    it.trialDays,
                                    fullDate
                                )
                            )
                            text1 = context.getString(
                                R.string.premium_yearly_subscription_trial_days_2,
                                formattedCalendarDate
                            )
                        } ?: run {
                            text1 = context.getString(
                                R.string.premium_yearly_subscription_trial_days_3
                            )
                        }

                        val price = subscriptionPhase?.price
                        // The text is the period sentence, a space, then the trial sentence.
                        // Twelve months and one month have dedicated resources, and any other
                        // count passes the month count as a second argument. If the phase is null,
                        // the fallback receives the text "null" for the months. The price is
                        // always passed through MiscUtils.concat with a "- " prefix.
                        text = "" + when (subscriptionPhase?.subscriptionMonths) {
                            12 -> {
                                activity.getString(
                                    R.string.premium_yearly_subscription_period_short,
                                    MiscUtils.concat("- ", price)
                                )
                            }

                            1 -> {
                                activity.getString(
                                    R.string.premium_yearly_subscription_period_one_short,
                                    MiscUtils.concat("- ", price)
                                )
                            }

                            else -> {
                                activity.getString(
                                    R.string.premium_yearly_subscription_period_all_short,
                                    MiscUtils.concat("- ", price),
                                    subscriptionPhase?.subscriptionMonths.toString()
                                )
                            }
                        } + " " + text1
                    }

                    // price phase
                    activity.findViewById<TextView>(R.id.txtPricePhase)?.apply {
                        setTextColor(trialTextColor)
                        val item = product.pricePhase
                        // Here price holds the month count of pricePhase and price1 holds its
                        // price. pricePhase is read without a null check, unlike the other phases.
                        val price = item.subscriptionMonths
                        val price1 = item.price
                        // One month and twelve months use their own resources. Other counts pass
                        // the price, this phase's month count and the subscription phase's month
                        // count, which becomes "null" when that phase is missing.
                        text = "" + when (price) {
                            1 -> {
                                activity.getString(
                                    R.string.premium_yearly_subscription_period_only_one_month,
                                    MiscUtils.concat("- ", price1)
                                )
                            }

                            12 -> {
                                activity.getString(
                                    R.string.premium_yearly_subscription_only_one_period,
                                    MiscUtils.concat("- ", price1)
                                )
                            }

                            else -> {
                                val subscriptionPhase =
                                    product.subscriptionPhase
                                activity.getString(
                                    R.string.premium_yearly_subscription_period_only_short,
                                    MiscUtils.concat("- ", price1),
                                    price.toString(),
                                    subscriptionPhase?.subscriptionMonths.toString()
                                )
                            }
                        }
                    }

                    // The badge appears only when both a discount exists and the offer enables the
                    // circle. It is still styled whenever a discount exists, even if the circle is
                    // disabled and the badge stays hidden.
                    activity.findViewById<CircularTextView>(R.id.txtDiscountBadge).let { circularTextView ->

                        circularTextView.isVisible =
                            product.discountPercent != null && offer.showOfferCircle

                        product.discountPercent?.let {
                            circularTextView.text =
                                activity.getString(R.string.premium_discount_badge, "$it%")
                            circularTextView.strokeColor = offer.offerCircleBorderColor
                            circularTextView.fillColor = offer.offerCircleBackgroundColor
                            // The border width is scaled by dp and truncated to whole pixels after
                            // multiplying. For example, a dp of 2.625 and a width of 2 give 5.25,
                            // which becomes 5.0.
                            circularTextView.strokeWidth =
                                (activity.dp * offer.offerCircleBorderWidth).toInt().toFloat()
                            circularTextView.setTextColor(offer.offerCircleTextColor)
                        }
                    }

                    activity.findViewById<ImageView>(R.id.image)?.let {
                        // Glide shows the bundled placeholder until offer.image loads, then
                        // center-crops the result into the view.
                        Glide.with(it)
                            .load(offer.image)
                            .transform(CenterCrop())
                            .placeholder(R.drawable.premium_popup_image)
                            .into(it)
                    }

                    val legalTextColor = offer.legalTextColor
                    activity.findViewById<TextView>(R.id.txtLegal)?.let {
                        // The two legal strings are joined with a single space.
                        it.text = activity.getString(R.string.premium_legal_text1) + " " +
                                activity.getString(R.string.premium_legal_text2)
                        it.setTextColor(legalTextColor)
                    }

                    activity.findViewById<TextView>(R.id.txtLinks1)?.let { txt ->
                        val eulaTitle = activity.getString(R.string.premium_hyperlink_eula)
                        val privatePolicyTitle =
                            activity.getString(R.string.premium_hyperlink_privacy)
                        // Both link titles are placed verbatim in the text just set. This lets
                        // makeLinks pair each title with its web address and color it with
                        // offer.linkColor.
                        txt.text = activity.getString(R.string.details) + ": " +
                                eulaTitle + " - " + privatePolicyTitle
                        txt.setTextColor(legalTextColor)

                        txt.makeLinks(
                            arrayOf(
                                Pair(
                                    eulaTitle,
                                    "https://www.vendor.example/eula.html#subscriptions"
                                ),
                                Pair(privatePolicyTitle, "https://www.vendor.example/privacy.html")
                            ), offer.linkColor
                        )
                    }

                    activity.findViewById<Button>(R.id.btnContinue)?.let { btn ->
                        btn.setText(offer.buttonTextResource)
                        btn.setTextColor(offer.buttonTextColor)
                        // The tint is cleared so the button shows the gradient drawable's own
                        // colors instead of a tinted background.
                        btn.backgroundTintList = null
                        val orientation = GradientDrawable.Orientation.TOP_BOTTOM
                        val color2 = offer.buttonStartColor
                        val color3 = offer.buttonEndColor

                        val gd = GradientDrawable(orientation, intArrayOf(color2, color3))
                        // Here dp is truncated before multiplying, unlike the badge stroke. A dp
                        // of 2.625 and a border width of 3 give 2 * 3 = 6 pixels. The corner
                        // radius below is computed the same way.
                        gd.setStroke(
                            activity.dp.toInt() * offer.buttonBorderWidth,
                            offer.buttonBorderColor
                        )
                        gd.cornerRadius =
                            (activity.dp.toInt() * offer.buttonCornerRadius).toFloat()
                        btn.background = gd

                        // The purchase listener receives the button and the single offer product,
                        // so tapping Continue acts on that product only.
                        btn.setOnClickListener(
                            PurchaseClickListener(activity, btn, product)
                        )
                    }
                } else {

                    // set the offer layout

                    var layoutId: Int = config.layoutId
                    // Any configured layout other than layout_2 or layout_3 falls back to
                    // layout_3.
                    if (layoutId != R.layout.activity_premium_layout_3 && layoutId != R.layout.activity_premium_layout_2) {
                        layoutId = R.layout.activity_premium_layout_3
                    }
                    if (layoutId != R.layout.activity_premium_layout_2 && layoutId != R.layout.activity_premium_layout_3) {
                        activity.setContentView(R.layout.activity_premium_layout_2)
                    } else {
                        activity.setContentView(layoutId)
                    }

                    // The flag picks which title holder is visible: the header layout when set, or
                    // the standalone txtPromoTitle otherwise. Both holders receive the same title
                    // text and color below, so switching the flag only changes placement.
                    if (config.showTitleOverHeader) {
                        activity.findViewById<TextView>(R.id.txtPromoTitle)?.let {
                            it.visibility = View.GONE
                        }
                        activity.findViewById<LinearLayout>(R.id.headerLayout)?.let {
                            it.visibility = View.VISIBLE
                        }
                    } else {
                        activity.findViewById<TextView>(R.id.txtPromoTitle)?.let {
                            it.visibility = View.VISIBLE
                        }
                        activity.findViewById<LinearLayout>(R.id.headerLayout)?.let {
                            it.visibility = View.GONE
                        }
                    }

                    val bk = activity.findViewById<View>(R.id.container)
                    bk.let {
                        val orientation = GradientDrawable.Orientation.BOTTOM_TOP
                        val color = config.backgroundColor
                        val color2 = config.backgroundStartColor
                        val color3 = config.backgroundMiddleColor

                        // This is the same gradient rule as the offer page: a middle color of 0
                        // gives two stops, start color at the bottom and background color at the
                        // top.
                        val ct = if (color3 == 0) {
                            intArrayOf(color2, color)
                        } else {
                            intArrayOf(color2, color3, color)
                        }

                        val gd = GradientDrawable(
                            orientation, ct
                        )
                        bk.background = gd
                    }

                    val imgClose = activity.findViewById<ImageView>(R.id.close)
                    imgClose?.let {
                        it.imageTintList = ColorStateList.valueOf(config.btnCloseColor)
                        // The generic page's close icon uses its own id, close, and passes 0 to
                        // PremiumClickListener.
                        it.setOnClickListener(PremiumClickListener(activity, 0))
                    }

                    val titleTextColor = config.titleTextColor
                    val title = config.titleTextResource

                    activity.findViewById<TextView>(R.id.txtPromoTitle)?.let { txt ->
                        txt.setText(title)
                        txt.setTextColor(titleTextColor)
                    }

                    activity.findViewById<TextView>(R.id.txtPromoTitle2)?.let { txt ->
                        txt.setText(title)
                        txt.setTextColor(titleTextColor)
                    }

                    val legalTextColor = config.legalTextColor
                    // The legal and link texts repeat the offer page's logic but take their colors
                    // from the layout config.
                    activity.findViewById<TextView>(R.id.txtLegal)?.let {
                        it.text = activity.getString(R.string.premium_legal_text1) + " " +
                                activity.getString(R.string.premium_legal_text2)
                        it.setTextColor(legalTextColor)
                    }

                    activity.findViewById<TextView>(R.id.txtLinks1)?.let { txt ->
                        val eulaTitle = activity.getString(R.string.premium_hyperlink_eula)
                        val privatePolicyTitle =
                            activity.getString(R.string.premium_hyperlink_privacy)
                        txt.text = activity.getString(R.string.details) + ": " +
                                eulaTitle + " - " + privatePolicyTitle
                        txt.setTextColor(legalTextColor)

                        txt.makeLinks(
                            arrayOf(
                                Pair(
                                    eulaTitle,
                                    "https://www.vendor.example/eula.html#subscriptions"
                                ),
                                Pair(privatePolicyTitle, "https://www.vendor.example/privacy.html")
                            ), config.linkColor
                        )
                    }

                    // big image
                    val img = activity.findViewById<ImageView>(R.id.image)
                    img?.let {
                        Glide.with(it)
                            .load(config.image)
                            .transform(CenterCrop())
                            .placeholder(R.drawable.premium_popup_image)
                            .into(it)
                    }

                    // recycler view
                    val rv = activity.findViewById<RecyclerView>(R.id.rvButtons)
                    rv?.let {
                        // The buttons list receives every product and the config, with a
                        // DispatchingCallback built from the activity and 14.
                        it.adapter = PremiumButtonsAdapter(
                            activity,
                            productsList,
                            DispatchingCallback(
                                activity,
                                14
                            ),
                            config
                        )
                    }

                    val rvCards = activity.findViewById<RecyclerView>(R.id.rvCards)
                    rvCards?.let {
                        // The cards list scrolls horizontally and gets the full products list via
                        // submitList. The cards adapter reports back through
                        // BindSubscriptionUiCallback.
                        val adapter =
                            PremiumCardsAdapter(
                                config,
                                BindSubscriptionUiCallback(activity)
                            )
                        it.layoutManager =
                            LinearLayoutManager(
                                activity,
                                RecyclerView.HORIZONTAL,
                                false
                            )
                        it.adapter = adapter
                        adapter.submitList(productsList)
                    }

                    // selected period
                    activity.lifecycleScope.safeLaunch(Dispatchers.Main) {
                        // The collector runs while the activity is at least CREATED and restarts
                        // if the lifecycle comes back to that state. collectLatest cancels an
                        // unfinished handler when a newer period arrives. Null periods are
                        // ignored, and each non-null one stores its id in
                        // activity.lastSelectedMonth.
                        activity.repeatOnLifecycle(Lifecycle.State.CREATED) {
                            launch {
                                activity.viewModel.selectedPeriod.collectLatest {
                                    // a price period was selected
                                    it?.let {
                                        activity.lastSelectedMonth = it.id
                                    }
                                }
                            }
                        }
                    }

                    val rvTable = activity.findViewById<RecyclerView>(R.id.rvTable)
                    rvTable?.let {
                        // The generic table uses subTitleTextColor for its item text, where the
                        // offer page uses listItemTextColor.
                        it.adapter = PremiumTableAdapter(
                            activity,
                            config.subTitleTextColor,
                            config.bulletColor,
                            config.checkIconColor,
                            activity.appConfig
                        )
                    }

                    // The cards are scrolled to the last item only when the cards adapter exists,
                    // the config lists more than two visible periods, and twelve months is the
                    // preselected option. With three cards, itemCount is 3 and the target position
                    // is 2. The scroll runs in a separate Main-thread coroutine, so it happens
                    // after this call returns.
                    if (rvCards?.adapter != null) {
                        if (config.visiblePeriods.size > 2) {
                            if (config.optionPreselectSelectedMonth == 12) {
                                // scroll the cards to the last option
                                val itemCount = rvCards.adapter!!.itemCount
                                activity.lifecycleScope.launch(Dispatchers.Main) {
                                    PremiumActivity.smoothScrollToPosition(activity, itemCount - 1)
                                }
                            }

                        }
                    }
                }
            }
            is SubscriptionUiState.SUBSCRIBED -> {
                // finishAffinity closes this activity and the ones below it in the same task. The
                // state's intent is then started from the finishing activity.
                activity.finishAffinity()
                activity.startActivity(uiState.intent)
            }
        }
    }
}
