package com.bykv.vk.openvk.preload.a.c.br

/**
 * The field is var, so any caller can reassign it.
 */
object yLwq {
  /** Intent action for an email that carries several attachments. */
  @JvmField var DXJhfqItCaYXngV = "android.intent.action.SEND_MULTIPLE"
}
