package com.selvario.home.repository

import com.selvario.models.MessageResponse
import com.selvario.models.auth.DesktopLoginRequest
import com.selvario.models.auth.ProfileResponse
import com.selvario.models.content.StudyQuestion
import com.selvario.models.content.StudyQuestionListResponse
import com.selvario.models.home.ContentItem
import com.selvario.models.home.ContentResponse
import com.selvario.models.home.DashboardResponse
import com.selvario.models.home.LeaderboardItem
import com.selvario.models.home.PackageItem
import com.selvario.models.home.PerformanceItem
import com.selvario.models.home.TestHomeResponse
import com.selvario.models.home.TransactionItem
import com.selvario.models.notice.NoticeBoardItem
import com.selvario.models.notice.NotificationItem
import com.selvario.models.notice.TermsResponse
import com.selvario.models.test.ScoreResponse
import com.selvario.models.test.SubmitTestRequest
import com.selvario.models.test.TestDetailResponse
import com.selvario.models.test.TestInformationData
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.network.client.apiCall
import com.selvario.network.client.postJson
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import kotlinx.coroutines.flow.Flow

/**
 * Every home call but the store's: content, tests, notices, policies and the user's account pages.
 */
class HomeRepository(private val client: HttpClient) {
    fun dashboard(): Flow<ResponseStatus<DashboardResponse>> = apiCall { client.get("home/dashboard") }

    /** The packages the user has bought. */
    fun study(): Flow<ResponseStatus<List<PackageItem>>> = apiCall { client.get("home/study") }

    fun testHome(): Flow<ResponseStatus<TestHomeResponse>> = apiCall { client.get("home/tests") }

    /** The entries under a course, sub-course, subject or chapter. */
    fun content(id: String): Flow<ResponseStatus<ContentResponse>> = apiCall { client.get("content/$id") }

    fun packages(courseId: String): Flow<ResponseStatus<List<PackageItem>>> =
        apiCall { client.get("packages") { parameter("courseId", courseId) } }

    fun packageDetail(packageId: String): Flow<ResponseStatus<PackageItem>> = apiCall { client.get("packages/$packageId") }

    fun laws(lawCategoryId: String): Flow<ResponseStatus<List<ContentItem>>> = apiCall { client.get("laws/$lawCategoryId") }

    /** Bytes of a file the server names by URL, such as a PDF note. */
    fun download(url: String): Flow<ResponseStatus<ByteArray>> = apiCall { client.get(url) }

    /** The tests held by a content entry of kind "testlist". */
    fun tests(parentId: String): Flow<ResponseStatus<List<TestInformationData>>> =
        apiCall { client.get("tests") { parameter("parentId", parentId) } }

    fun testDetail(testId: String): Flow<ResponseStatus<TestDetailResponse>> = apiCall { client.get("tests/$testId") }

    /** Clears the user's attempt so the test can be taken again. */
    fun reattempt(testId: String): Flow<ResponseStatus<MessageResponse>> = apiCall { client.post("tests/$testId/reattempt") }

    /** The questions without their answers; a subjective test's carry the user's saved answers. */
    fun questions(testId: String): Flow<ResponseStatus<List<StudyQuestion>>> = apiCall { client.get("tests/$testId/questions") }

    fun submitTest(testId: String, request: SubmitTestRequest): Flow<ResponseStatus<ScoreResponse>> =
        apiCall { client.postJson("tests/$testId/submit", request) }

    fun submitSubjective(testId: String, request: SubmitTestRequest): Flow<ResponseStatus<MessageResponse>> =
        apiCall { client.postJson("tests/$testId/subjective", request) }

    /** The score of the user's latest attempt. */
    fun score(testId: String): Flow<ResponseStatus<ScoreResponse>> = apiCall { client.get("tests/$testId/score") }

    /** The questions of the latest attempt with the correct and the user's answers. */
    fun solutions(testId: String): Flow<ResponseStatus<List<StudyQuestionListResponse>>> =
        apiCall { client.get("tests/$testId/solutions") }

    fun notices(): Flow<ResponseStatus<List<NoticeBoardItem>>> = apiCall { client.get("notices") }

    fun notifications(): Flow<ResponseStatus<List<NotificationItem>>> = apiCall { client.get("notifications") }

    fun policy(type: Int): Flow<ResponseStatus<TermsResponse>> = apiCall { client.get("policies/$type") }

    fun profile(): Flow<ResponseStatus<ProfileResponse>> = apiCall { client.get("profile") }

    fun approveDesktopLogin(request: DesktopLoginRequest): Flow<ResponseStatus<MessageResponse>> =
        apiCall { client.postJson("desktop-login/approve", request) }

    fun transactions(): Flow<ResponseStatus<List<TransactionItem>>> = apiCall { client.get("transactions") }

    fun leaderboard(): Flow<ResponseStatus<List<LeaderboardItem>>> = apiCall { client.get("leaderboard") }

    fun performance(packageId: String?): Flow<ResponseStatus<List<PerformanceItem>>> =
        apiCall { client.get("performance") { packageId?.let { parameter("packageId", it) } } }
}
