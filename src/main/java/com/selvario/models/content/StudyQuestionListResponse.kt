package com.selvario.models.content

import kotlinx.serialization.Serializable

@Serializable
data class OptionItem(val id: String, val option: String)

/**
 * A question of a test. While the test runs, answer is withheld; in solutions it holds the
 * correct answer (an option id, ids joined by ",", or blanks / drop zones joined by "|||") next
 * to the user's answer fields. domain is the sheet host of an EXCEL_SHEET question.
 */
@Serializable
data class StudyQuestion(
    val id: String,
    val type: String? = null,
    val question: String? = null,
    val image: String? = null,
    val options: List<OptionItem>? = null,
    val answer: String? = null,
    val userAnswer: String? = null,
    val selectedOptionIds: List<String> = emptyList(),
    val fillBlankAnswers: List<String> = emptyList(),
    val textAnswerHtml: String = "",
    val dropZoneAnswers: List<String> = emptyList(),
    val domain: String? = null,
    val solution: String? = null,
    val media: String? = null,
)

@Serializable
data class StudyQuestionListResponse(val question: StudyQuestion? = null)
