/*
 * Stand-in for the Nepali date picker library (not served for Maven): converts AD instants to
 * Bikram Sambat dates from the calendar's month lengths (BS 2078 to 2090) and formats them in
 * English or Nepali.
 */
package dev.shivathapaa.nepalidatepickerkmp.calendar_model

import dev.shivathapaa.nepalidatepickerkmp.data.NameFormat
import dev.shivathapaa.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.shivathapaa.nepalidatepickerkmp.data.NepaliDateLocale
import dev.shivathapaa.nepalidatepickerkmp.data.NepaliDatePickerLang
import dev.shivathapaa.nepalidatepickerkmp.data.NepaliDateTime
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

object NepaliDateConverter {
    // BS 2078 Baisakh 1 fell on AD 2021-04-14.
    private const val FIRST_YEAR = 2078
    private val FIRST_DAY = LocalDate.of(2021, 4, 14)
    /**
     * Only BS 2078 to 2090 are listed here, so any date outside them throws, whereas the real
     * Nepali date picker library converts a much wider span of years.
     */
    private val MONTH_DAYS = listOf(
        intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30), // 2078
        intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
        intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30), // 2080
        intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31),
        intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
        intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
        intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31),
        intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31), // 2085
        intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
        intArrayOf(31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30),
        intArrayOf(30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30),
        intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30),
        intArrayOf(30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30), // 2090
    )
    private val NEPAL = ZoneId.of("Asia/Kathmandu")

    private val MONTHS_EN = listOf("Baisakh", "Jestha", "Asar", "Shrawan", "Bhadra", "Ashwin", "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra")
    private val MONTHS_NE = listOf("बैशाख", "जेठ", "असार", "साउन", "भदौ", "असोज", "कात्तिक", "मंसिर", "पुस", "माघ", "फागुन", "चैत")
    private val DAYS_EN = listOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday")
    private val DAYS_NE = listOf("आइतबार", "सोमबार", "मंगलबार", "बुधबार", "बिहीबार", "शुक्रबार", "शनिबार")

    /**
     * The Bikram Sambat date and Nepal time of an ISO-8601 instant such as 2027-01-15T04:15:00Z.
     * Dates outside BS 2078-2090 throw IllegalArgumentException.
     */
    fun getNepaliDateTimeFromIsoFormat(isoFormat: String): NepaliDateTime {
        val local = Instant.parse(isoFormat).atZone(NEPAL)
        var days = ChronoUnit.DAYS.between(FIRST_DAY, local.toLocalDate()).toInt()
        require(days >= 0) { "Date before BS $FIRST_YEAR: $isoFormat" }
        for ((yearIndex, months) in MONTH_DAYS.withIndex()) {
            for ((monthIndex, length) in months.withIndex()) {
                if (days < length) {
                    return NepaliDateTime(
                        FIRST_YEAR + yearIndex, monthIndex + 1, days + 1,
                        local.dayOfWeek.value % 7 + 1, local.hour, local.minute,
                    )
                }
                days -= length
            }
        }
        throw IllegalArgumentException("Date after BS ${FIRST_YEAR + MONTH_DAYS.size - 1}: $isoFormat")
    }

    /**
     * FULL: "weekday, month day, year hh:mm", LONG: without the weekday, MEDIUM: date only,
     * SHORT: "year/mm/dd"; Nepali locales use Devanagari digits and names.
     */
    fun formatNepaliDateTime(nepaliDateTime: NepaliDateTime, locale: NepaliDateLocale = NepaliDateLocale()): String {
        val nepali = locale.language == NepaliDatePickerLang.NEPALI
        fun name(full: String, format: NameFormat) = if (format == NameFormat.SHORT && !nepali) full.take(3) else full
        val month = name((if (nepali) MONTHS_NE else MONTHS_EN)[nepaliDateTime.month - 1], locale.monthName)
        val weekday = name((if (nepali) DAYS_NE else DAYS_EN)[nepaliDateTime.dayOfWeek - 1], locale.weekDayName)
        val d = nepaliDateTime
        val time = "%02d:%02d".format(d.hour, d.minute)
        val text = when (locale.dateFormat) {
            NepaliDateFormatStyle.FULL -> "$weekday, $month ${d.dayOfMonth}, ${d.year} $time"
            NepaliDateFormatStyle.LONG -> "$month ${d.dayOfMonth}, ${d.year} $time"
            NepaliDateFormatStyle.MEDIUM -> "$month ${d.dayOfMonth}, ${d.year}"
            NepaliDateFormatStyle.SHORT -> "%d/%02d/%02d".format(d.year, d.month, d.dayOfMonth)
        }
        return if (nepali) text.map { if (it in '0'..'9') '०' + (it - '0') else it }.joinToString("") else text
    }
}
