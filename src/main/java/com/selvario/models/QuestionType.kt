package com.selvario.models

enum class QuestionType { STANDARD, MULTIPLE_ANSWER, FILL_BLANK, QUESTION_TEXT, DRAG_AND_DROP, EXCEL_SHEET }

/**
 * Reads a question's type name case-insensitively; a missing or unknown name is STANDARD.
 */
fun String?.getQuestionType(): QuestionType =
    QuestionType.entries.firstOrNull { it.name.equals(this, ignoreCase = true) } ?: QuestionType.STANDARD
