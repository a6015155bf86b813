package com.selvario.constant

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object DateTimeUtils {
    /**
     * Formats an ISO-8601 instant in the local time zone with [targetFormat]; a null or
     * unreadable date gives "".
     */
    fun changeDate(dateStr: String?, targetFormat: String): String = runCatching {
        DateTimeFormatter.ofPattern(targetFormat).withZone(ZoneId.systemDefault())
            .format(Instant.parse(dateStr))
    }.getOrDefault("")
}
