/*
 * Carries a teacher signup form as a kotlinx serializable payload, where every field is nullable
 * and defaults to null, so any subset of keys decodes.
 */
package com.selvario.models.auth.signup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each explicit SerialName fixes the JSON key, so renaming a Kotlin property leaves the wire
 * format unchanged.
 */
@Serializable
data class TeacherFormRequest(
    @SerialName("fullName")
    val fullName: String? = null,
    @SerialName("dialcode")
    val dialcode: String? = null,
    @SerialName("mobile")
    val mobile: String? = null,
    @SerialName("email")
    val email: String? = null,
    @SerialName("working")
    val working: Boolean? = null,
    @SerialName("institutionName")
    val institutionName: String? = null,
    @SerialName("teachingExperience")
    val teachingExperience: String? = null,
    @SerialName("interestedIn")
    val interestedIn: String? = null
)
