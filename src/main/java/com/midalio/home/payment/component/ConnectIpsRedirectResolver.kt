package com.midalio.home.payment.component

import com.selvario.home.ui.payment.data.ConnectIpsResult
import java.util.Locale

/**
 * Pure, platform-free decoder for the redirect targets the ConnectIPS webview watches.
 *
 * On [RETURN_HOST], `my-courses` means success and `store?paymentError=<key>` means failure.
 * On a ConnectIPS error page, a query or path mentioning "session" or "multiple" means
 * SESSION_LOCKED, anything else FAILED. Every other URL yields null.
 */
internal object ConnectIpsRedirectResolver {

    private const val RETURN_HOST = "coursestore.example"

    // The success page is the user's course list.
    private const val SUCCESS_PATH = "my-courses"

    private const val ERROR_PATH = "store"
    private const val ERROR_PARAM = "paymentError"
    private const val CONNECT_IPS_HOST_SUFFIX = "connectips.com"

    /**
     * Resolves [url] to a [ConnectIpsOutcome], or null when the page is not a
     * payment-result redirect we care about.
     */
    fun resolve(url: String): ConnectIpsOutcome? {
        val schemeEnd = url.indexOf("://")
        // Without a scheme there is no authority to read a host from, so it cannot be ours.
        if (schemeEnd < 0) return null

        val rest = url.substring(schemeEnd + 3)
        // The fragment is cut first so a '?' inside it is never read as the query.
        val frag = rest.indexOf('#')
        val withoutFrag = if (frag >= 0) rest.substring(0, frag) else rest
        val queryStart = withoutFrag.indexOf('?')
        val hostAndPath = if (queryStart >= 0) withoutFrag.substring(0, queryStart) else withoutFrag
        val query = if (queryStart >= 0) withoutFrag.substring(queryStart + 1) else ""

        val slash = hostAndPath.indexOf('/')
        val host = (
            if (slash >= 0) hostAndPath.substring(0, slash) else hostAndPath
            ).substringBefore(':').lowercase()
            .removePrefix("www.")
        // Surrounding slashes are trimmed, so "/my-courses/" matches; deeper paths like
        // "my-courses/1" resolve to null.
        val path = (if (slash >= 0) hostAndPath.substring(slash + 1) else "")
            .trim('/')
            .lowercase()

        if (host.endsWith(CONNECT_IPS_HOST_SUFFIX)) {
            // Other gateway pages are steps of the flow, not outcomes.
            if (!path.contains("errorpage")) return null
            val q = query.lowercase()
            // 'session' counts only in the query; 'multiple' counts in the query or the path.
            return if (q.contains("session") || q.contains("multiple") || path.contains("multiple")) {
                ConnectIpsOutcome(ConnectIpsResult.SESSION_LOCKED)
            } else {
                ConnectIpsOutcome(ConnectIpsResult.FAILED)
            }
        }
        // Only the backend's return domain means anything here.
        if (host != RETURN_HOST) return null

        return when (path) {
            SUCCESS_PATH -> ConnectIpsOutcome(
                ConnectIpsResult.SUCCESS,
            )

            // A store page without paymentError yields null, not FAILED.
            ERROR_PATH -> queryParam(query, ERROR_PARAM)?.let { raw ->
                ConnectIpsOutcome(ConnectIpsResult.FAILED, message = readable(raw.percentDecode()))
            }

            else -> null
        }
    }

    /** Returns [name]'s value from [query], or null. */
    private fun queryParam(query: String, name: String): String? = query
        .split('&')
        .firstOrNull { it.substringBefore('=') == name }
        ?.substringAfter('=')

    /**
     * Turns raw gateway error codes like "payment_failed" into readable text;
     * anything else is returned trimmed.
     */
    private fun readable(message: String) = message.trim().let { text ->
        if (text.isNotEmpty() && text.all { it.isLowerCase() || it == '_' }) {
            // For example, "card_declined" becomes "Card declined".
            text.replace('_', ' ').replaceFirstChar { it.uppercase() }
        } else {
            text
        }
    }

    /** Decodes `%XX` sequences (and UTF-8 across consecutive escapes). */
    private fun String.percentDecode(): String {
        if ('%' !in this) return this
        val bytes = ArrayList<Byte>(length)
        var i = 0
        while (i < length) {
            val c = this[i]
            // Needs two characters after '%'; otherwise, or if either is not hex, the '%' is
            // copied literally.
            val hi = if (c == '%' && i + 2 < length) this[i + 1].digitToIntOrNull(16) else null
            val lo = if (hi != null) this[i + 2].digitToIntOrNull(16) else null
            if (hi != null && lo != null) {
                // Bytes are collected and decoded together, so "%C3%A9" yields one character, "é".
                bytes.add((hi * 16 + lo).toByte())
                i += 3
            } else {
                // Not a valid %XX sequence: keep the character, e.g. real text with a literal '%'.
                // A surrogate pair is copied as a whole so it encodes as one UTF-8 sequence.
                val length = if (c.isHighSurrogate() && i + 1 < length) 2 else 1
                bytes.addAll(substring(i, i + length).encodeToByteArray().toList())
                i += length
            }
        }
        // Malformed UTF-8 byte runs decode to replacement characters rather than throwing.
        return bytes.toByteArray().decodeToString()
    }
}
