// Backend stand-in (not the real server): the seed-file format, the in-memory state, scoring and the generated files.
package backend

import com.selvario.models.QuestionType
import com.selvario.models.auth.signup.TeacherFormRequest
import com.selvario.models.content.StudyQuestion
import com.selvario.models.getQuestionType
import com.selvario.models.home.Course
import com.selvario.models.home.LawCategory
import com.selvario.models.home.PackageItem
import com.selvario.models.home.TransactionItem
import com.selvario.models.notice.NoticeBoardItem
import com.selvario.models.notice.NotificationItem
import com.selvario.models.notice.TermsResponse
import com.selvario.models.test.AnswerItem
import com.selvario.models.test.ScoreResponse
import com.selvario.models.test.TestInformationData
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.imageio.ImageIO

internal val json = Json { ignoreUnknownKeys = true; explicitNulls = false; encodeDefaults = true }

/** salt and hash: Base64 of PBKDF2WithHmacSHA256 (20000 rounds, 256 bits); bought: package ids paid for. */
@Serializable
internal class User(val id: String, val fullName: String, val phone: String, var salt: String, var hash: String,
                    val bought: MutableList<String> = mutableListOf())

/** A content node under a course, node or law category (parent). packageId null = free; text: a note's paragraphs; video: a video id. */
@Serializable
internal class Node(val id: String, val title: String, val kind: String, val parent: String, val packageId: String? = null,
                    val text: String = "", val video: String? = null, val broken: Boolean = false)

/** info.packageId is the test's own package (null = free); parent is the node listing it. */
@Serializable
internal class Test(val info: TestInformationData, val parent: String, val questions: List<StudyQuestion> = emptyList())

@Serializable
internal class Attempt(val userId: String, val testId: String, val answers: List<AnswerItem>, val at: String)

@Serializable
internal class Live(val id: String, val title: String, val startTime: String? = null, val ended: Boolean = false)

@Serializable
internal class Tx(val userId: String, val item: TransactionItem)

internal class Pending(val userId: String, val packageId: String)

/** Everything the server knows: the seed file's content plus what happens while it runs. */
@Serializable
internal class Data(
    val users: MutableList<User>, val courses: List<Course>, val testCourses: List<String>, val packages: List<PackageItem>,
    val nodes: List<Node>, val tests: List<Test>, val testSeries: List<String>, val attempts: MutableList<Attempt>,
    val sheets: Map<String, List<List<String>>>, val notices: List<NoticeBoardItem>, val notifications: List<NotificationItem>,
    val policies: List<TermsResponse>, val lawCategories: List<LawCategory>, val liveClasses: List<Live>,
    val transactions: MutableList<Tx>,
) {
    @Transient val otps = mutableMapOf<String, Pair<String, Long>>() // "phone|purpose" -> code, expiry (ms)
    @Transient val lastOtp = mutableMapOf<String, String>()
    @Transient val sessions = mutableMapOf<String, String>() // token -> user id
    @Transient val regTokens = mutableMapOf<String, String>() // token -> phone
    @Transient val resetTokens = mutableMapOf<String, String>() // token -> phone
    @Transient val desktopCodes = mutableMapOf<String, String?>() // code -> approving user id
    @Transient val pending = mutableMapOf<String, Pending>() // clientId -> payment
    @Transient val applications = mutableListOf<TeacherFormRequest>()
}

private val random = SecureRandom()

internal fun randomToken(bytes: Int = 24): String =
    Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also(random::nextBytes))

internal fun randomCode(length: Int, alphabet: String) = (1..length).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")

internal fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

private fun pbkdf2(password: String, salt: ByteArray): ByteArray = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
    .generateSecret(PBEKeySpec(password.toCharArray(), salt, 20000, 256)).encoded

internal fun User.setPassword(password: String) {
    val s = ByteArray(16).also(random::nextBytes)
    salt = Base64.getEncoder().encodeToString(s)
    hash = Base64.getEncoder().encodeToString(pbkdf2(password, s))
}

internal fun User.checkPassword(password: String) =
    MessageDigest.isEqual(pbkdf2(password, Base64.getDecoder().decode(salt)), Base64.getDecoder().decode(hash))

private fun AnswerItem?.given() = this != null && (!userAnswer.isNullOrBlank() || selectedOptionIds.isNotEmpty() ||
    fillBlankAnswers.any { it.isNotBlank() } || dropZoneAnswers.any { it.isNotBlank() })

/** true/false for an auto-scored type; null for QUESTION_TEXT and EXCEL_SHEET, which a teacher marks. */
private fun StudyQuestion.isRight(a: AnswerItem): Boolean? {
    val key = answer.orEmpty()
    fun same(given: List<String>) = given.map { it.trim().lowercase() } == key.split("|||").map { it.trim().lowercase() }
    return when (type.getQuestionType()) {
        QuestionType.STANDARD -> a.userAnswer?.trim() == key.trim()
        QuestionType.MULTIPLE_ANSWER -> a.selectedOptionIds.toSet() == key.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        QuestionType.FILL_BLANK -> same(a.fillBlankAnswers)
        QuestionType.DRAG_AND_DROP -> same(a.dropZoneAnswers)
        else -> null
    }
}

/**
 * One mark per right answer. A question with no answer is unanswered; an answered QUESTION_TEXT or
 * EXCEL_SHEET question counts as neither right nor wrong (so correct + wrong + unanswered may be below the total).
 */
internal fun Test.score(answers: List<AnswerItem>): ScoreResponse {
    var right = 0; var wrong = 0; var unanswered = 0
    for (q in questions) {
        val a = answers.find { it.questionId == q.id }
        if (!a.given()) unanswered++ else when (q.isRight(a!!)) { true -> right++; false -> wrong++; null -> {} }
    }
    return ScoreResponse(info.testId, info.title, questions.size, right, wrong, unanswered, right.toDouble(), questions.size.toDouble())
}

/** A PDF of the note: the title, then one page per paragraph (paragraphs are separated by blank lines). */
internal fun notePdf(title: String, text: String): ByteArray = PDDocument().use { doc ->
    text.split(Regex("\\n\\s*\\n")).forEachIndexed { i, paragraph ->
        val page = PDPage(PDRectangle.A4).also(doc::addPage)
        PDPageContentStream(doc, page).use { cs ->
            cs.beginText(); cs.setLeading(17f); cs.newLineAtOffset(56f, 780f)
            if (i == 0) { cs.setFont(PDType1Font.HELVETICA_BOLD, 18f); cs.showText(title.ascii()); cs.newLine(); cs.newLine() }
            cs.setFont(PDType1Font.HELVETICA, 12f)
            paragraph.ascii().split(Regex("\\s+")).fold(mutableListOf("")) { lines, word ->
                if (lines.last().length + word.length >= 80) lines += word else lines[lines.lastIndex] = "${lines.last()} $word".trim()
                lines
            }.forEach { cs.showText(it); cs.newLine() }
            cs.endText()
        }
    }
    ByteArrayOutputStream().also(doc::save).toByteArray()
}

private fun String.ascii() = map { if (it.code in 32..126) it else ' ' }.joinToString("")

/** A 320x180 PNG of one colour picked from the name. */
internal fun solidPng(name: String): ByteArray {
    val image = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
    val rgb = Color.HSBtoRGB((name.hashCode() and 0xFFFF) / 65535f, 0.55f, 0.85f)
    for (x in 0 until 320) for (y in 0 until 180) image.setRGB(x, y, rgb)
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

internal fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
