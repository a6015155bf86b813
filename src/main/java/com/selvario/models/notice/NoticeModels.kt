/*
 * Serializable notice, notification and policy bodies. Every field is nullable with a null
 * default, so any field can be absent from the JSON.
 */
package com.selvario.models.notice

import kotlinx.serialization.Serializable

/** notice is the notice's image. */
@Serializable
data class NoticeBoardItem(val id: String? = null, val title: String? = null, val notice: String? = null, val createdAt: String? = null)

@Serializable
data class NotificationItem(
    val id: String? = null,
    val notificationTitle: String? = null,
    val notificationBody: String? = null,
    val image: String? = null,
    val createdAt: String? = null,
)

@Serializable
data class TermsResponse(val title: String? = null, val description: String? = null)
