package com.a7p.network.dto

interface CodeMessageEnvelope {
  val code: Int
  /**
   * Non-null, so implementers must supply a message even when the server sends none.
   */
  val message: String
}
