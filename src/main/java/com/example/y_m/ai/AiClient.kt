package com.example.y_m.ai

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Chat-completions client; the server address is the "ai_server_url" setting in ym_prefs. */
object AiClient {
    const val DEFAULT_SERVER = "https://api.openai.com/v1"
    private const val MODEL = "gpt-4o-mini"

    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()

    private data class ChatRequest(val model: String, val messages: List<ChatMessage>)

    suspend fun chat(context: Context, apiKey: String, messages: List<ChatMessage>): Result<String> =
        withContext(Dispatchers.IO) {
            runCatching {
                val server = context.getSharedPreferences("ym_prefs", Context.MODE_PRIVATE)
                    .getString("ai_server_url", DEFAULT_SERVER) ?: DEFAULT_SERVER
                val body = gson.toJson(ChatRequest(MODEL, messages))
                    .toRequestBody("application/json; charset=utf-8".toMediaType())
                val request = Request.Builder()
                    .url(server.trimEnd('/') + "/chat/completions")
                    .header("Authorization", "Bearer $apiKey")
                    .post(body)
                    .build()
                client.newCall(request).execute().use { response ->
                    val text = response.body?.string().orEmpty()
                    if (!response.isSuccessful) throw IllegalStateException("请求失败 (${response.code})")
                    JsonParser.parseString(text).asJsonObject
                        .getAsJsonArray("choices")[0].asJsonObject
                        .getAsJsonObject("message")
                        .get("content").asString
                }
            }
        }
}
