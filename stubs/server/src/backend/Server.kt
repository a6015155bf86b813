// Backend stand-in (not the real server): a small loopback HTTP server that answers the app's calls from seed data held in memory.
package backend

import com.selvario.home.ui.test.data.TestType
import com.selvario.models.MessageResponse
import com.selvario.models.QuestionType
import com.selvario.models.auth.DesktopLoginRequest
import com.selvario.models.auth.LoginRequest
import com.selvario.models.auth.OtpRequest
import com.selvario.models.auth.OtpVerifyRequest
import com.selvario.models.auth.OtpVerifyResponse
import com.selvario.models.auth.ProfileResponse
import com.selvario.models.auth.RegisterRequest
import com.selvario.models.auth.ResetPasswordRequest
import com.selvario.models.auth.TokenResponse
import com.selvario.models.auth.signup.TeacherFormRequest
import com.selvario.models.content.StudyQuestion
import com.selvario.models.content.StudyQuestionListResponse
import com.selvario.models.description.ValidateData
import com.selvario.models.description.ValidateResponseWrapper
import com.selvario.models.getQuestionType
import com.selvario.models.home.ContentItem
import com.selvario.models.home.Course
import com.selvario.models.home.ContentResponse
import com.selvario.models.home.DashboardResponse
import com.selvario.models.home.LeaderboardItem
import com.selvario.models.home.LiveClass
import com.selvario.models.home.PackageItem
import com.selvario.models.home.PerformanceItem
import com.selvario.models.home.TestHomeResponse
import com.selvario.models.home.TransactionItem
import com.selvario.models.store.DirectPurchaseRequestModel
import com.selvario.models.store.EeswaInitiateRequestModel
import com.selvario.models.store.EsewaInitiateData
import com.selvario.models.store.EsewaInitiateResponseWrapper
import com.selvario.models.store.EsewaPaymentVerificationRequestModel
import com.selvario.models.test.SubmitTestRequest
import com.selvario.models.test.TestDetailResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** The payment provider's check of a payment; the stand-ins below never take money. */
fun interface BillingGateway { fun confirm(method: String, reference: String, packageId: String, amount: String): Boolean }

/** The eSewa / ConnectIPS verification stand-in: every payment is unpaid. Only tests swap in another gateway. */
object RefusingBillingGateway : BillingGateway {
    override fun confirm(method: String, reference: String, packageId: String, amount: String) = false
}

@Serializable
class DesktopCode(val code: String)

private class HttpError(val code: Int, message: String) : Exception(message)

private fun fail(code: Int, message: String): Nothing = throw HttpError(code, message)

private class Reply(val code: Int, val type: String, val bytes: ByteArray, val location: String? = null)

private inline fun <reified T> ok(value: T) = Reply(200, "application/json; charset=utf-8", json.encodeToString(value).toByteArray())

private fun message(text: String, code: Int = 200) =
    Reply(code, "application/json; charset=utf-8", json.encodeToString(MessageResponse(text)).toByteArray())

private fun page(title: String, body: String) = Reply(200, "text/html; charset=utf-8",
    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${esc(title)}</title></head><body>$body</body></html>".toByteArray())

private fun redirect(to: String) = Reply(302, "text/plain", ByteArray(0), to)

private class Req(ex: HttpExchange) {
    val method: String = ex.requestMethod
    val parts = ex.requestURI.path.trim('/').split('/')
    val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
    val base = "http://${ex.requestHeaders.getFirst("Host") ?: "${ex.localAddress.hostString}:${ex.localAddress.port}"}/"
    val bearer = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
    val body = ex.requestBody.readBytes().decodeToString()
    inline fun <reified T> read(): T = json.decodeFromString(body)
    fun at(m: String, vararg pattern: String) =
        method == m && parts.size == pattern.size && pattern.indices.all { pattern[it] == "*" || pattern[it] == parts[it] }
}

class BackendServer(port: Int, private val seedFile: File, var billing: BillingGateway = RefusingBillingGateway) {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private var d = load()
    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    init { http.createContext("/", ::handle) }

    fun start() = http.start()
    fun stop() = http.stop(0)
    @Synchronized fun reset() { d = load() }
    @Synchronized fun lastOtp(phone: String): String? = d.lastOtp[phone]
    @Synchronized fun applications(): List<TeacherFormRequest> = d.applications.toList()

    private fun load() = json.decodeFromString<Data>(seedFile.readText())

    private fun handle(ex: HttpExchange) {
        val reply = try {
            synchronized(this) { route(Req(ex)) }
        } catch (e: HttpError) {
            message(e.message!!, e.code)
        } catch (e: IllegalArgumentException) { // bad JSON or a missing field
            message("Invalid request", 400)
        } catch (e: Exception) {
            e.printStackTrace(); message("Server error", 500)
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        reply.location?.let { ex.responseHeaders.add("Location", it) }
        ex.sendResponseHeaders(reply.code, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        ex.responseBody.use { it.write(reply.bytes) }
    }

    // ---- lookups and the purchase check ----
    private fun user(phone: String) = d.users.find { it.phone == phone.trim() }
    private fun node(id: String) = d.nodes.find { it.id == id }
    private fun test(id: String) = d.tests.find { it.info.testId == id }
    private fun course(id: String) = d.courses.find { it.id == id }
    private fun pack(id: String?) = d.packages.find { it.id == id }
    private fun ancestry(id: String) = generateSequence(id) { node(it)?.parent ?: test(it)?.parent }
    private fun ownPackage(id: String) = node(id)?.packageId ?: test(id)?.info?.packageId

    /** The package an entry is sold in: its own, an ancestor's, or its course's. */
    private fun packageOf(id: String) = ancestry(id).firstNotNullOfOrNull { ownPackage(it) ?: course(it)?.packageId }

    private fun owns(u: User, packageId: String) = packageId in u.bought

    /** Locked when the entry or an ancestor below the course belongs to a package the user does not own. */
    private fun locked(u: User, id: String) = ancestry(id).any { a -> ownPackage(a)?.let { !owns(u, it) } == true }

    private fun image(base: String, name: String?) = name?.let { "${base}images/$it.png" }

    private fun nodeItem(u: User, n: Node, base: String): ContentItem {
        val lock = locked(u, n.id)
        val url = if (lock) null else when (n.kind) { "notes" -> "${base}files/${n.id}.pdf"; "video" -> n.video; else -> null }
        return ContentItem(n.id, n.title, n.kind, url, packageOf(n.id), lock)
    }

    private fun testInfo(u: User, t: Test) = t.info.copy(
        numberOfQuestions = t.questions.size, packageId = packageOf(t.info.testId), isLocked = locked(u, t.info.testId))

    /** A test the user may take, else 404 / 403. */
    private fun openTest(u: User, id: String): Test {
        val t = test(id) ?: fail(404, "Test not found")
        if (locked(u, id)) fail(403, "Buy the package to take this test")
        return t
    }

    private fun latest(u: User, testId: String) = d.attempts.lastOrNull { it.userId == u.id && it.testId == testId }

    private fun session(u: User) = randomToken().also { d.sessions[it] = u.id }

    private fun buy(u: User, p: PackageItem, amount: String, method: String) {
        if (p.id !in u.bought) u.bought += p.id
        d.transactions += Tx(u.id, TransactionItem("tx-${randomToken(6)}", p.name, amount, method, "Completed", now()))
    }

    private fun route(q: Req): Reply {
        val p = q.parts
        when {
            q.at("POST", "auth", "otp") -> {
                val r = q.read<OtpRequest>()
                val phone = r.phone.trim()
                if (phone.isEmpty()) fail(400, "Enter your phone number")
                if (r.purpose !in listOf("register", "forgot")) fail(400, "Unknown purpose")
                if (r.purpose == "forgot" && user(phone) == null) fail(404, "No account found for this number")
                val code = randomCode(6, "0123456789")
                d.otps["$phone|${r.purpose}"] = code to System.currentTimeMillis() + 5 * 60_000
                d.lastOtp[phone] = code
                println("[SMS stand-in] OTP for +977 $phone: $code")
                return message("OTP sent")
            }
            q.at("POST", "auth", "otp", "verify") -> {
                val r = q.read<OtpVerifyRequest>()
                val phone = r.phone.trim()
                val key = "$phone|${r.purpose}"
                val (code, expiry) = d.otps[key] ?: fail(400, "Invalid OTP")
                if (code != r.otp.trim() || System.currentTimeMillis() > expiry) fail(400, "Invalid OTP")
                d.otps.remove(key)
                val u = user(phone)
                return ok(when {
                    r.purpose == "forgot" -> OtpVerifyResponse(true, randomToken().also { d.resetTokens[it] = phone })
                    u != null -> OtpVerifyResponse(true, session(u))
                    else -> OtpVerifyResponse(false, randomToken().also { d.regTokens[it] = phone })
                })
            }
            q.at("POST", "auth", "register") -> {
                val r = q.read<RegisterRequest>()
                val phone = r.phone.trim()
                if (user(phone) != null) fail(409, "This number is already registered")
                if (d.regTokens[r.token] != phone) fail(401, "Verification expired, please request a new OTP")
                if (r.fullName.isBlank() || r.password.isBlank()) fail(400, "Name and password are required")
                d.regTokens.remove(r.token)
                val u = User("u-${randomToken(6)}", r.fullName.trim(), phone, "", "").apply { setPassword(r.password) }
                d.users += u
                return ok(TokenResponse(session(u)))
            }
            q.at("POST", "auth", "login") -> {
                val r = q.read<LoginRequest>()
                val u = user(r.phone) ?: fail(404, "No account found for this number")
                if (!u.checkPassword(r.password)) fail(401, "Incorrect password")
                return ok(TokenResponse(session(u)))
            }
            q.at("POST", "auth", "password", "reset") -> {
                val r = q.read<ResetPasswordRequest>()
                val phone = r.phone.trim()
                if (d.resetTokens[r.token] != phone) fail(401, "Verification expired, please request a new OTP")
                if (r.password.isBlank()) fail(400, "Enter a password")
                val u = user(phone) ?: fail(404, "No account found for this number")
                d.resetTokens.remove(r.token)
                u.setPassword(r.password)
                return message("Password changed")
            }
            q.at("POST", "teacher", "apply") -> {
                val r = q.read<TeacherFormRequest>()
                if (r.fullName.isNullOrBlank() || r.mobile.isNullOrBlank()) fail(400, "Name and mobile number are required")
                d.applications += r
                println("[Teacher application] $r")
                return message("Application submitted")
            }
            q.at("POST", "desktop-login", "request") -> {
                val code = randomCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789")
                d.desktopCodes[code] = null
                println("[Desktop login] sign-in code: $code")
                return ok(DesktopCode(code))
            }
            // Pages opened in a web view or by the image loader, which send no bearer token.
            q.at("GET", "images", "*") && p[1].endsWith(".png") -> return Reply(200, "image/png", solidPng(p[1].removeSuffix(".png")))
            q.at("GET", "sheet", "*") -> {
                val rows = d.sheets[p[1]] ?: List(5) { List(5) { "" } }
                val table = rows.joinToString("") { row -> "<tr>${row.joinToString("") { "<td>${esc(it)}</td>" }}</tr>" }
                return page("Sheet ${p[1]}", "<h1>Sheet ${esc(p[1])}</h1><table border=\"1\" cellpadding=\"4\">$table</table>")
            }
            q.at("GET", "live", "*") -> {
                val live = d.liveClasses.find { it.id == p[1] } ?: fail(404, "Class not found")
                if (live.ended) return redirect("${q.base}live/${live.id}/left#about-us")
                return page(live.title, "<h1>${esc(live.title)}</h1><p>The class is live.</p>")
            }
            q.at("GET", "live", "*", "left") -> return page("Class has ended", "<h1>Class has ended</h1>")
            // The web player page that the app's video view opens with ?videoId=
            q.at("GET", "hjjggog", "vvv", "p11.html") -> {
                val video = d.nodes.find { it.kind == "video" && it.video == q.query["videoId"] } ?: fail(404, "Video not found")
                return page(video.title, "<h1>${esc(video.title)}</h1><p>Playing video ${esc(video.video.orEmpty())}</p>")
            }
            q.at("GET", "api", "payment", "connectips", "initiate") -> {
                val back = "http://coursestore.example/"
                val u = d.sessions[q.query["a"]]?.let { id -> d.users.find { it.id == id } }
                    ?: return redirect("${back}store?paymentError=session_expired")
                val pk = pack(q.query["packageId"])
                if (pk == null || !billing.confirm("connectips", "cips-${randomToken(6)}", pk.id, pk.price))
                    return redirect("${back}store?paymentError=payment_declined")
                buy(u, pk, pk.price, "ConnectIPS")
                return redirect("${back}my-courses")
            }
        }

        val u = d.sessions[q.bearer]?.let { id -> d.users.find { it.id == id } } ?: fail(401, "Please log in again")
        val base = q.base
        fun packageOut(pk: PackageItem) = pk.copy(image = image(base, pk.image), isPurchased = owns(u, pk.id))
        fun courseNode(n: Node) = ancestry(n.id).last().let { course(it) != null }
        fun free(kind: String) = d.nodes.filter { n -> n.kind == kind && courseNode(n) && ancestry(n.id).all { ownPackage(it) == null } }
            .map { nodeItem(u, it, base) }
        fun courseOut(c: Course) =
            c.copy(image = image(base, c.image), isPurchased = c.packageId?.let { owns(u, it) } ?: false)
        val notices = d.notices.sortedByDescending { it.createdAt }.map { it.copy(notice = image(base, it.notice)) }

        when {
            q.at("POST", "desktop-login", "approve") -> {
                val code = q.read<DesktopLoginRequest>().code.trim().uppercase()
                if (!d.desktopCodes.containsKey(code) || d.desktopCodes[code] != null) fail(404, "Invalid or expired code")
                d.desktopCodes[code] = u.id
                return message("Desktop login approved")
            }
            q.at("GET", "profile") -> return ok(ProfileResponse(u.fullName, "+977", u.phone))
            q.at("GET", "home", "dashboard") -> return ok(DashboardResponse(
                d.courses.map(::courseOut),
                d.liveClasses.map { LiveClass(it.id, it.title, "${base}live/${it.id}", it.startTime) },
                free("notes"), free("video"), notices, d.lawCategories))
            q.at("GET", "home", "study") -> return ok(d.packages.filter { it.id in u.bought }.map(::packageOut))
            q.at("GET", "home", "tests") -> return ok(TestHomeResponse(
                d.courses.filter { it.id in d.testCourses }.map(::courseOut),
                d.testSeries.mapNotNull(::test).map { testInfo(u, it) }))
            q.at("GET", "content", "*") -> {
                val id = p[1]
                val title = course(id)?.name ?: node(id)?.title ?: fail(404, "Content not found")
                val pk = packageOf(id)
                val items = d.nodes.filter { it.parent == id }.map { nodeItem(u, it, base) } +
                    d.tests.filter { it.parent == id }.map { t ->
                        ContentItem(t.info.testId, t.info.title.orEmpty(), "test", null, packageOf(t.info.testId), locked(u, t.info.testId))
                    }
                return ok(ContentResponse(id, title, pk, pk?.let { owns(u, it) } ?: false, items))
            }
            q.at("GET", "packages") -> return ok(d.packages.filter { q.query["courseId"]?.equals(it.courseId) ?: true }.map(::packageOut))
            q.at("GET", "packages", "*") -> return ok(packageOut(pack(p[1]) ?: fail(404, "Package not found")))
            q.at("GET", "laws", "*") -> return ok(d.nodes.filter { it.parent == p[1] }.map { nodeItem(u, it, base) })
            q.at("GET", "files", "*") && p[1].endsWith(".pdf") -> {
                val n = node(p[1].removeSuffix(".pdf"))?.takeIf { it.kind == "notes" } ?: fail(404, "File not found")
                if (locked(u, n.id)) fail(403, "Buy the package to read this note")
                val bytes = if (n.broken) "This file is damaged.".toByteArray() else notePdf(n.title, n.text)
                return Reply(200, "application/pdf", bytes)
            }
            q.at("GET", "tests") -> return ok(d.tests.filter { it.parent == q.query["parentId"] }.map { testInfo(u, it) })
            q.at("GET", "tests", "*") -> {
                val t = openTest(u, p[1])
                return ok(TestDetailResponse(testInfo(u, t), latest(u, p[1]) != null))
            }
            q.at("GET", "tests", "*", "questions") -> {
                val t = openTest(u, p[1])
                val saved = if (t.info.testType == TestType.SUBJECTIVE) latest(u, p[1]) else null
                return ok(t.questions.map { x ->
                    // Practice tests carry their explanations; a live test's stay hidden until its solutions.
                    val practice = t.info.isLiveTest != true
                    StudyQuestion(x.id, x.type, x.question, image(base, x.image), x.options,
                        userAnswer = saved?.answers?.find { it.questionId == x.id }?.userAnswer,
                        domain = "${base}sheet".takeIf { x.type.getQuestionType() == QuestionType.EXCEL_SHEET },
                        solution = x.solution.takeIf { practice }, media = image(base, x.media).takeIf { practice })
                })
            }
            q.at("POST", "tests", "*", "submit") || q.at("POST", "tests", "*", "subjective") -> {
                val t = openTest(u, p[1])
                val answers = q.read<SubmitTestRequest>().answers
                d.attempts.removeAll { it.userId == u.id && it.testId == p[1] }
                d.attempts += Attempt(u.id, p[1], answers, now())
                return if (p[2] == "submit") ok(t.score(answers)) else message("Answers submitted")
            }
            q.at("POST", "tests", "*", "reattempt") -> {
                openTest(u, p[1])
                d.attempts.removeAll { it.userId == u.id && it.testId == p[1] }
                return message("You can take the test again")
            }
            q.at("GET", "tests", "*", "score") -> {
                val t = openTest(u, p[1])
                return ok(t.score((latest(u, p[1]) ?: fail(404, "No attempt found")).answers))
            }
            q.at("GET", "tests", "*", "solutions") -> {
                val t = openTest(u, p[1])
                val attempt = latest(u, p[1]) ?: fail(404, "No attempt found")
                return ok(t.questions.map { x ->
                    val a = attempt.answers.find { it.questionId == x.id }
                    val type = x.type.getQuestionType()
                    StudyQuestionListResponse(x.copy(image = image(base, x.image), media = image(base, x.media),
                        userAnswer = a?.userAnswer, selectedOptionIds = a?.selectedOptionIds.orEmpty(),
                        fillBlankAnswers = a?.fillBlankAnswers.orEmpty(), dropZoneAnswers = a?.dropZoneAnswers.orEmpty(),
                        textAnswerHtml = if (type == QuestionType.QUESTION_TEXT) a?.userAnswer.orEmpty() else "",
                        domain = if (type == QuestionType.EXCEL_SHEET) "${base}sheet" else null))
                })
            }
            q.at("GET", "notices") -> return ok(notices)
            q.at("GET", "notifications") -> return ok(d.notifications.map { it.copy(image = image(base, it.image)) })
            q.at("GET", "policies", "*") -> return ok(d.policies.getOrNull(p[1].toIntOrNull() ?: -1) ?: fail(404, "Policy not found"))
            q.at("GET", "transactions") -> return ok(d.transactions.filter { it.userId == u.id }.map { it.item }.sortedByDescending { it.createdAt })
            q.at("GET", "leaderboard") -> return ok(d.users.map { user ->
                user.fullName to d.attempts.filter { it.userId == user.id }.sumOf { a -> test(a.testId)?.score(a.answers)?.score ?: 0.0 }
            }.sortedByDescending { it.second }.mapIndexed { i, (name, score) -> LeaderboardItem(i + 1, name, score) })
            q.at("GET", "performance") -> return ok(d.attempts.filter { a ->
                a.userId == u.id && q.query["packageId"].let { it == null || it == packageOf(a.testId) }
            }.mapNotNull { a ->
                test(a.testId)?.score(a.answers)?.let { PerformanceItem(a.testId, it.title.orEmpty(), it.score, it.fullMarks, a.at) }
            })
            q.at("GET", "store", "validate", "*") -> {
                val pk = pack(p[2]) ?: fail(404, "Package not found")
                return ok(ValidateResponseWrapper(ValidateData(owns(u, pk.id))))
            }
            q.at("POST", "store", "esewa", "initiate") -> {
                val r = q.read<EeswaInitiateRequestModel>()
                pack(r.packageId) ?: fail(404, "Package not found")
                if (r.amount <= 0 || r.clientId.isBlank()) fail(400, "Invalid payment request")
                d.pending[r.clientId] = Pending(u.id, r.packageId)
                return ok(EsewaInitiateResponseWrapper(EsewaInitiateData(r.clientId, r.packageId, r.amount)))
            }
            q.at("POST", "store", "esewa", "verify") || q.at("POST", "store", "direct-purchase") -> {
                val esewa = p[1] == "esewa"
                val (clientId, packageId, amount, reference) = if (esewa) q.read<EsewaPaymentVerificationRequestModel>()
                    .let { listOf(it.clientId, it.packageId, it.amount, it.paymentRef) }
                else q.read<DirectPurchaseRequestModel>().let { listOf(it.clientId, it.packageId, it.amount, it.pidx) }
                val pending = d.pending[clientId]?.takeIf { it.userId == u.id && it.packageId == packageId }
                    ?: fail(400, "No matching payment was started")
                if (!billing.confirm(if (esewa) "esewa" else "direct", reference, packageId, amount)) fail(402, "Payment could not be verified")
                d.pending.remove(clientId)
                buy(u, pack(pending.packageId)!!, amount, "eSewa")
                return message("Payment verified")
            }
        }
        fail(404, "Not found")
    }
}

/** Runs the stand-in: -Dbackend.port (default 8765), -Dbackend.data (default stubs/server/seed.json). */
fun main() {
    val server = BackendServer(System.getProperty("backend.port", "8765").toInt(), File(System.getProperty("backend.data", "stubs/server/seed.json")))
    server.start()
    println("Backend stand-in listening on ${server.url}")
    Thread.currentThread().join()
}
