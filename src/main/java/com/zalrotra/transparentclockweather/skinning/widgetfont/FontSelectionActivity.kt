package com.zalrotra.transparentclockweather.skinning.widgetfont

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.listeners.ItemClickListener
import com.zalrotra.base.BaseActivity
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.databinding.FontSelectionActivityBinding
import com.zalrotra.utilities.FontCache
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

/**
 * Lists the fonts a widget can use, each drawn in itself. A pick is stored as the widget's
 * "fontname" (extra "widget_id") unless the extra "do_not_save_to_prefs" is "true", and is
 * returned in the result extra "font" either way. The extra "selected_font" (or the stored font)
 * is shown checked.
 */
@AndroidEntryPoint(BaseActivity::class)
class FontSelectionActivity : Hilt_FontSelectionActivity() {

    /** The fonts in list order (FontInfo items). */
    var fonts: List<FontInfo>? = null
        private set

    /**
     * This is -1 when the intent has no "widget_id"; the stored-font fallback below then reads
     * with -1.
     */
    var widgetId = -1
        private set

    /** True when the caller only wants the pick returned, not stored. */
    var returnSelectionOnly = false
        private set

    private lateinit var binding: FontSelectionActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FontSelectionActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The toolbar stands in only where the theme gives no action bar.
        if (supportActionBar == null) setSupportActionBar(binding.toolbar) else binding.toolbar.visibility = View.GONE
        enableHomeAsUp(true)
        setToolbarTitle(getString(R.string.font_selection_title))

        widgetId = intent.getIntExtra("widget_id", -1)
        // Only the exact string "true" counts. A boolean extra reads as null through
        // getStringExtra, so it is treated as false.
        returnSelectionOnly = intent.getStringExtra("do_not_save_to_prefs") == "true"
        // The extra takes precedence over the stored font. "sans-serif" is used only when neither
        // exists.
        val selected = intent.getStringExtra("selected_font")
            ?: prefs.getWidgetString(widgetId, "fontname", "sans-serif")

        val list = loadFonts(this)
        fonts = list
        val listView = binding.fontList
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.adapter = FontAdapter(this, list)
        listView.onItemClickListener = ItemClickListener(this, 0)
        // Matching is by exact fontName, so an asset font must be stored with its "fonts/" prefix.
        // With no match, nothing is checked.
        val checked = list.indexOfFirst { it.fontName == selected }
        if (checked >= 0) {
            listView.setItemChecked(checked, true)
            // setSelection scrolls the checked row into view.
            listView.setSelection(checked)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home closes without setting a result, so nothing is returned to the caller.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Rows showing each font's name in that font. */
    private class FontAdapter(context: Context, fonts: List<FontInfo>) :
        ArrayAdapter<FontInfo>(context, android.R.layout.simple_list_item_single_choice, fonts) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The stock single-choice row is a TextView that keeps its radio mark; only its text
            // and typeface are replaced.
            val view = super.getView(position, convertView, parent) as TextView
            val font = getItem(position)!!
            view.text = font.title
            view.typeface = typeface(context, font.fontName)
            return view
        }
    }

    companion object {
        /**
         * This folder is both the assets directory listed and the prefix of asset fontNames.
         * typeface() tells those names apart from system families by their '/'.
         */
        private const val ASSET_DIR = "fonts"

        /** Font families every Android device has. */
        private val SYSTEM_FAMILIES = listOf(
            "sans-serif", "sans-serif-light", "sans-serif-thin", "sans-serif-medium",
            "sans-serif-black", "sans-serif-condensed", "sans-serif-condensed-light",
            "sans-serif-smallcaps", "serif", "monospace", "serif-monospace", "casual", "cursive"
        )

        /** The system families, then the font files under assets/fonts. */
        fun loadFonts(context: Context): List<FontInfo> {
            val system = SYSTEM_FAMILIES.map { FontInfo(it, titleOf(it)) }
            // A missing or unreadable folder gives no asset fonts instead of an error. For
            // example, "my_font.ttf" becomes FontInfo("fonts/my_font.ttf", "My Font"). Files other
            // than .ttf or .otf (any case) are left out.
            val assets = runCatching { context.assets.list(ASSET_DIR) }.getOrNull().orEmpty()
                .filter { it.endsWith(".ttf", true) || it.endsWith(".otf", true) }
                .sorted()
                .map { FontInfo("$ASSET_DIR/$it", titleOf(it.substringBeforeLast('.'))) }
            // System families come first, so their positions stay the same when asset fonts are
            // added. Asset fonts are sorted by file name.
            return system + assets
        }

        /** The typeface of [fontName]: an asset font file or a system family. */
        fun typeface(context: Context, fontName: String): Typeface =
            if (fontName.contains('/')) FontCache.loadTypeface(context, fontName) ?: Typeface.DEFAULT
            else Typeface.create(fontName, Typeface.NORMAL)

        /** "sans-serif-light" or "my_font" as "Sans Serif Light" / "My Font". */
        private fun titleOf(name: String): String =
            name.split('-', '_', ' ').filter { it.isNotEmpty() }
                .joinToString(" ") { it.replaceFirstChar { c -> c.titlecase(Locale.getDefault()) } }
    }
}
