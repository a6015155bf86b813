package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable object HomeGraph
@Serializable object Home

// Tabs of the home screen's bottom bar
@Serializable object Dashboard
@Serializable object Study
@Serializable object Test
@Serializable object Profile

@Serializable data class NoticeList(val title: String)
@Serializable data class Notice(val title: String, val image: String)
@Serializable data class CategoryFirst(val courseId: String, val courseName: String, val isPurchased: Boolean?)
@Serializable data class NewCategorySecond(
    val courseId: String,
    val subCourseId: String,
    val subCourseName: String,
    val type: String = "",
)
@Serializable data class CategorySecond(val courseId: String, val subCourseId: String, val subCourseName: String)
@Serializable data class CategoryThird(val courseId: String, val subCourseId: String, val subjectId: String, val subCourseName: String)
@Serializable data class CategoryFourth(
    val courseId: String,
    val subCourseId: String,
    val subjectId: String,
    val chapterId: String,
    val chapterName: String,
)
@Serializable data class PDF(val pdfName: String, val pdfUrl: String)
@Serializable data class Video(val id: String, val video: String)
@Serializable data class Policies(val type: Int)
@Serializable data class Performance(val packageId: String?)
@Serializable data class PackageList(val courseId: String)
@Serializable data class Topic(val packageId: String?, val courseId: String, val packageName: String?, val packageImage: String?)
@Serializable data class CategoryWiseLaws(val lawCategoryId: String, val lawCategoryTitle: String)
@Serializable data class SelectPayment(
    val idBuy: String,
    val product: String,
    val tempPrice: String,
    val validity: String,
    val period: String,
    val description: String,
    val shouldReturnToActivityResult: Boolean,
)
@Serializable data class TestTopic(val courseId: String, val courseName: String)
@Serializable data class TestInstruction(val testId: String)
@Serializable data class ZOOMLive(val url: String)
@Serializable data class Description(val packageId: String)
@Serializable data class FullDescription(val description: String)
@Serializable data class TestList(val courseId: String, val subCourseId: String, val subCourseName: String)
@Serializable data class ConnectIpsPayment(val url: String)

// The test routes carry the test as TestInformationData JSON
@Serializable data class ChapterTest(val testInformationData: String)
@Serializable data class LiveChapterTest(val testInformationData: String)
@Serializable data class SubjectiveTest(val testInformationData: String)
@Serializable data class TestScore(
    val testId: String,
    val topicId: String? = null,
    val cases: String = "",
    val isSubmitted: Boolean = false,
    val totalTime: Int? = null,
    val studyQuestionListResponseWrapper: String? = null,
)
@Serializable data class FullPhoto(val image: String)
@Serializable data class Explanation(val solution: String, val media: String?)
@Serializable data class SolutionList(val topicId: String)
/** question: one StudyQuestionListResponse as JSON. */
@Serializable data class Solution(val question: String)
@Serializable object TransactionList
@Serializable object Leaderboard
@Serializable object DesktopLogin
