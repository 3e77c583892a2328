package com.a7p.network.dto

/** Body of PUT dev/password: the same four fields as the agent's password change. */
typealias PasswordUpdateRequest = AgentPasswordRequest
