package com.selvario.common.handler.url

import java.awt.Desktop
import java.net.URI

/**
 * Hands a tel: link to the system's handler, where one exists.
 */
fun openPhone(number: String) {
    runCatching { Desktop.getDesktop().browse(URI("tel:$number")) }
}
