package com.example.y_m

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.y_m.data.database.AppDatabase
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A click through the node's own action, so a control drawn under the tab bar is still reached. */
fun SemanticsNodeInteraction.tap(): SemanticsNodeInteraction = performSemanticsAction(SemanticsActions.OnClick)

/** The stand-in server of stubs/, started once on a free port of 127.0.0.1. */
object Stub {
    val port: Int by lazy {
        val port = ServerSocket(0).use { it.localPort }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/StubServer.java", "$port")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            try { Socket("127.0.0.1", port).close(); break } catch (e: IOException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(100)
            }
        }
        port
    }

    fun url(path: String) = "http://127.0.0.1:$port$path"

    /** Points every server setting of the app at the stand-in. */
    fun pointSettings(context: Context) {
        context.getSharedPreferences("ym_prefs", Context.MODE_PRIVATE).edit()
            .putString("pack_server_url", url(""))
            .putString("pack_mirror_url", url("/mirror"))
            .putString("ai_server_url", url("/v1"))
            .putString("update_server_url", url("/update/latest.json"))
            .commit()
    }
}

/** Serves one fixed body on 127.0.0.1 for the given path (404 elsewhere); returns the base URL. */
fun serveOnce(path: String, body: String, code: Int = 200): String {
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { ex ->
        val bytes = body.toByteArray()
        val status = if (ex.requestURI.path == path) code else 404
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
    server.start()
    return "http://127.0.0.1:${server.address.port}"
}

/**
 * A new database for each test: the database singleton and the view-model factory's cached
 * application would otherwise outlive Robolectric's per-test application.
 */
class FreshDatabase(private val grantNotifications: Boolean) : ExternalResource() {
    override fun before() {
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        val app = ApplicationProvider.getApplicationContext<Application>()
        if (grantNotifications) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Stub.pointSettings(app)
    }
}

/** MainActivity under Robolectric, started on a fresh database with the settings on the stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest(grantNotifications: Boolean = true) {
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(FreshDatabase(grantNotifications)).around(rule)

    fun waitText(text: String, substring: Boolean = false) = try {
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("\"$text\" not shown in:\n" + rule.onAllNodes(isRoot()).printToString(100), e)
    }

    fun click(text: String, substring: Boolean = false) {
        waitText(text, substring)
        rule.onNodeWithText(text, substring).tap()
        rule.waitForIdle()
    }

    /** A control with this text that is not the tab of the same name. */
    fun button(text: String) {
        waitText(text)
        rule.onNode(hasText(text) and !hasContentDescription(text)).tap()
        rule.waitForIdle()
    }

    fun clickDesc(description: String) {
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithContentDescription(description)[0].tap()
        rule.waitForIdle()
    }

    fun type(label: String, text: String) {
        rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
        rule.waitForIdle()
    }

    fun back() {
        rule.activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
    }

    val db: AppDatabase get() = AppDatabase.getDatabase(rule.activity)

    /** Waits until a database read, run again and again, gives the expected value; a read that
     *  throws because the rows are not written yet counts as not yet. */
    fun <T> waitDb(expected: T, read: suspend AppDatabase.() -> T) =
        rule.waitUntil(15_000) { runCatching { runBlocking { db.read() } }.getOrNull() == expected }

    fun tab(label: String): SemanticsNodeInteraction =
        rule.onNode(hasContentDescription(label) and hasText(label)).performClick().also { rule.waitForIdle() }
}
