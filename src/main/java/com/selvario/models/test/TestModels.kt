package com.selvario.models.test

import com.selvario.home.ui.test.data.TestType
import kotlinx.serialization.Serializable

/**
 * A test as the instruction screen and the test screens carry it (also as JSON in routes).
 * startDate is an ISO-8601 instant; duration is in minutes, "" for none.
 */
@Serializable
data class TestInformationData(
    val testId: String = "",
    val title: String? = null,
    val instruction: String? = null,
    val numberOfQuestions: Int = 0,
    val duration: String = "",
    val isLiveTest: Boolean? = null,
    val startDate: String? = null,
    val testType: TestType = TestType.OBJECTIVE,
    val subjectId: String? = null,
    val packageId: String? = null,
    val isLocked: Boolean = false,
)

@Serializable
data class TestDetailResponse(val test: TestInformationData, val isAttempted: Boolean)

/** One answer as the user gave it; which field counts depends on the question's type. */
@Serializable
data class AnswerItem(
    val questionId: String,
    val userAnswer: String? = null,
    val selectedOptionIds: List<String> = emptyList(),
    val fillBlankAnswers: List<String> = emptyList(),
    val dropZoneAnswers: List<String> = emptyList(),
)

@Serializable
data class SubmitTestRequest(val answers: List<AnswerItem>)

@Serializable
data class ScoreResponse(
    val testId: String,
    val title: String? = null,
    val totalQuestions: Int = 0,
    val correct: Int = 0,
    val wrong: Int = 0,
    val unanswered: Int = 0,
    val score: Double = 0.0,
    val fullMarks: Double = 0.0,
)
