/*
 * Stand-in for the Nepali date picker library (not served for Maven): the locale types the app
 * passes to NepaliDateConverter.
 */
package dev.shivathapaa.nepalidatepickerkmp.data

enum class NepaliDatePickerLang { ENGLISH, NEPALI }

enum class NepaliDateFormatStyle { SHORT, MEDIUM, LONG, FULL }

enum class NameFormat { SHORT, FULL }

data class NepaliDateLocale(
    val language: NepaliDatePickerLang = NepaliDatePickerLang.ENGLISH,
    val dateFormat: NepaliDateFormatStyle = NepaliDateFormatStyle.MEDIUM,
    val weekDayName: NameFormat = NameFormat.FULL,
    val monthName: NameFormat = NameFormat.FULL,
)

/** A Bikram Sambat date with its Nepal time of day; month 1..12, dayOfWeek 1 (Sunday)..7. */
data class NepaliDateTime(val year: Int, val month: Int, val dayOfMonth: Int, val dayOfWeek: Int, val hour: Int, val minute: Int)
