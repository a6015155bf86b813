package com.selvario.common

import java.math.BigDecimal
import java.math.RoundingMode

object Util {
    /**
     * Rupees to paisa, the unit the payment gateways take: "250.5" gives 25050.
     */
    fun convertStringToLongForKhalti(price: String): Long =
        BigDecimal(price.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toLong()
}
