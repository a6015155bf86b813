package com.selvario.models

import kotlinx.serialization.Serializable

/**
 * Body of the server's errors and of calls that only report an outcome.
 */
@Serializable
data class MessageResponse(val message: String? = null)
