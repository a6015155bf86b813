/*
 * Lists the four outcomes a ConnectIPS payment attempt can end with.
 */
package com.selvario.home.ui.payment.data

enum class ConnectIpsResult {
    SUCCESS,
    FAILED,
    SESSION_LOCKED,
    CANCELLED
}
