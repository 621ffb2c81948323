/*
 * Adapts a Kotlin function into a long-click listener whose result becomes the consumed flag.
 */
package app.listeners

import android.view.View

class FunctionLongClickListener(@JvmField val function: (View?) -> Boolean) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        return function.invoke(v)
    }
}
