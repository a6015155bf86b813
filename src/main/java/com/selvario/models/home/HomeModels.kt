/*
 * Serializable shapes of the home screens' server data. The dashboard and test home group courses,
 * live classes, free content, notices and test series, while a content response nests ContentItem
 * entries. Defaults let fields absent from the JSON decode to null, false or empty lists instead
 * of failing.
 */
package com.selvario.models.home

import com.selvario.models.notice.NoticeBoardItem
import com.selvario.models.test.TestInformationData
import kotlinx.serialization.Serializable

@Serializable
data class Course(
    val id: String,
    val name: String,
    val image: String? = null,
    val packageId: String? = null,
    val isPurchased: Boolean = false,
)

/**
 * price, validity and period are kept as strings as received; isPurchased defaults to false when
 * absent.
 */
@Serializable
data class PackageItem(
    val id: String,
    val courseId: String,
    val name: String,
    val price: String,
    val validity: String,
    val period: String,
    val description: String,
    val image: String? = null,
    val isPurchased: Boolean = false,
)

/**
 * One entry of a content list. kind is "subcourse", "testlist", "subject", "chapter" (entries
 * holding more content), "notes" (url: a PDF), "video" (url: the video id) or "test" (id: the test
 * id). A locked entry has no url: it offers its package's description alone.
 */
@Serializable
data class ContentItem(
    val id: String,
    val title: String,
    val kind: String,
    val url: String? = null,
    val packageId: String? = null,
    val isLocked: Boolean = false,
    val image: String? = null,
)

/**
 * Lists the entries of one content node; items defaults to empty when absent.
 */
@Serializable
data class ContentResponse(
    val id: String,
    val title: String,
    val packageId: String? = null,
    val isPurchased: Boolean = false,
    val items: List<ContentItem> = emptyList(),
)

/**
 * startTime is optional and kept as a string.
 */
@Serializable
data class LiveClass(val id: String, val title: String, val url: String, val startTime: String? = null)

@Serializable
data class LawCategory(val id: String, val title: String)

/**
 * Every list defaults to empty, so a response that omits a section decodes with that section
 * empty.
 */
@Serializable
data class DashboardResponse(
    val courses: List<Course> = emptyList(),
    val liveClasses: List<LiveClass> = emptyList(),
    val freeNotes: List<ContentItem> = emptyList(),
    val freeVideos: List<ContentItem> = emptyList(),
    val notices: List<NoticeBoardItem> = emptyList(),
    val lawCategories: List<LawCategory> = emptyList(),
)

@Serializable
data class TestHomeResponse(
    val testCourses: List<Course> = emptyList(),
    val testSeries: List<TestInformationData> = emptyList(),
)

@Serializable
data class LeaderboardItem(val rank: Int, val fullName: String, val score: Double)

/**
 * score and fullMarks are doubles; attemptedAt is kept as the server's string.
 */
@Serializable
data class PerformanceItem(val testId: String, val title: String, val score: Double, val fullMarks: Double, val attemptedAt: String)

@Serializable
data class TransactionItem(
    val id: String,
    val packageName: String,
    val amount: String,
    val method: String,
    val status: String,
    val createdAt: String,
)
