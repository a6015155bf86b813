/*
 * Names the three payment methods the app distinguishes: ESEWA, KHALTI, CONNECT_IPS.
 */
package com.selvario.home.ui.payment.data

enum class PaymentType {
    ESEWA,
    KHALTI,
    CONNECT_IPS
}
