package com.selvario.constant

/**
 * Server addresses and payment merchant keys, read from settings (a system property, else an
 * environment variable). The addresses default to the backend on this machine; the keys have no
 * default.
 */
object NetworkConstant {
    private fun setting(property: String, env: String): String? =
        System.getProperty(property) ?: System.getenv(env)

    val BASE_URL: String = (setting("backend.url", "BACKEND_URL") ?: "http://localhost:8765/").let {
        if (it.endsWith("/")) it else "$it/"
    }
    val WEB_URL: String = setting("web.url", "WEB_URL") ?: BASE_URL
    val P_E_M_K: String = setting("esewa.merchant.key", "ESEWA_MERCHANT_KEY") ?: ""
    val P_E_M_S: String = setting("esewa.merchant.secret", "ESEWA_MERCHANT_SECRET") ?: ""
}
