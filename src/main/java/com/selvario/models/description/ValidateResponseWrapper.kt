/*
 * Wraps an isPurchased flag; missing data or a missing flag both decode to false.
 */
package com.selvario.models.description

import kotlinx.serialization.Serializable

@Serializable
data class ValidateData(val isPurchased: Boolean = false)

@Serializable
data class ValidateResponseWrapper(val data: ValidateData? = null)
