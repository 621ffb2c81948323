package com.bytedance.sdk.component.adexpress.dynamic.AlY

/**
 * A node of a dynamically rendered ad layout: [nc] gives the node's value record, whose
 * [Value.Sg] is the node's name.
 */
open class qsH(private val value: Value) {

  fun nc(): Value = value

  class Value(private val name: String?) {
    /**
     * Null when the node has no name, so callers must check it.
     */
    fun Sg(): String? = name
  }
}
