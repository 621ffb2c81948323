package com.zalrotra.widgets

/**
 * Text callbacks the chart widgets ask for the labels they draw.
 */
object ChartWidgetTextProviders {

    /**
     * Gives the header drawn above column [pos] (0 is the first column shown). A null header
     * draws nothing for that column.
     */
    interface HeaderTextProvider {
        fun getHeaderText(pos: Int): String?

        /** Same as [getHeaderText]. */
        fun headerText(pos: Int): String? = getHeaderText(pos)
    }
}
