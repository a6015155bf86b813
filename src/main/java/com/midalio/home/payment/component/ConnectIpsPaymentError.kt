package com.midalio.home.payment.component

/**
 * Single-use handoff for a payment error message: one side stores it with [set],
 * the UI reads it once with [consume].
 */
internal object ConnectIpsPaymentError {
    private var message: String? = null

    /**
     * Null clears a pending message; a second set overwrites one not yet consumed.
     */
    fun set(value: String?) {
        message = value
    }

    /** Returns the stashed message (if any) and clears it so it can only be shown once. */
    fun consume(): String? = message.also { message = null }
}
