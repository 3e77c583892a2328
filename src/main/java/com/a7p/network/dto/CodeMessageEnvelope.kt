package com.a7p.network.dto

interface CodeMessageEnvelope {
  val code: Int
  /**
   * Null when the server sends none.
   */
  val message: String?
}
