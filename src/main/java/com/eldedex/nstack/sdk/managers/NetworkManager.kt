/*
 * Sends each SDK call as one blocking HttpURLConnection exchange on the IO dispatcher and wraps
 * the outcome in Result. The public methods only choose the method, path, response type and form
 * fields. request does the rest: it sets the headers, writes a URL-encoded form body when fields
 * are given, and either decodes a 2xx body with Gson or returns it as text. Any IOException,
 * including a timeout or a refused connection, becomes NetworkError.
 */
package com.eldedex.nstack.sdk.managers

import com.eldedex.nstack.sdk.NStack
import com.eldedex.nstack.sdk.models.AppLogin
import com.eldedex.nstack.sdk.models.AppOpen
import com.eldedex.nstack.sdk.models.AppOrder
import com.eldedex.nstack.sdk.models.AppProduct
import com.eldedex.nstack.sdk.models.Error
import com.eldedex.nstack.sdk.models.Result
import com.eldedex.nstack.sdk.models.UDspRatio
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Talks HTTP with JSON to NStack.baseUrl. Each request carries the app id, channel and api key.
 * An HTTP error gives ApiError with its status; a server that can't be reached gives NetworkError.
 */
internal class NetworkManager {

    /**
     * Date fields in response bodies are parsed with DATE_FORMAT.
     */
    private val gson = GsonBuilder().setDateFormat(DATE_FORMAT).create()

    suspend fun postAppOpen(settings: AppOpenSettings, language: String): Result<AppOpen> =
        request("POST", "/api/v1/app/open", AppOpen::class.java, mapOf(
            "guid" to settings.guid,
            "version" to settings.version,
            "old_version" to settings.oldVersion,
            "language" to language,
            "platform" to "android"
        ))

    suspend fun postAppLogin(settings: AppOpenSettings, code: String): Result<AppLogin> =
        request("POST", "/api/v1/app/login", AppLogin::class.java, mapOf("guid" to settings.guid, "code" to code))

    /**
     * The ints are sent as decimal text, so productId 13 goes out as product_id=13.
     */
    suspend fun postAppOrder(userId: Int, payType: Int, productId: Int): Result<AppOrder> =
        request("POST", "/api/v1/app/order", AppOrder::class.java, mapOf(
            "user_id" to userId.toString(),
            "pay_type" to payType.toString(),
            "product_id" to productId.toString()
        ))

    suspend fun postAppUser(openId: String): Result<AppLogin> =
        request("POST", "/api/v1/app/user", AppLogin::class.java, mapOf("open_id" to openId))

    suspend fun getDspRatio(): Result<UDspRatio> =
        request("GET", "/api/v1/dsp/ratio", UDspRatio::class.java)

    /**
     * The guid is URL-encoded before it joins the query string.
     */
    suspend fun getAppProducts(settings: AppOpenSettings): Result<AppProduct> =
        request("GET", "/api/v1/app/products?guid=" + settings.guid.encoded(), AppProduct::class.java)

    suspend fun getResponse(slug: String): Result<String> =
        request("GET", "/api/v1/responses/" + slug.encoded(), String::class.java)

    /**
     * Holds a Dispatchers.IO thread for the whole exchange. A null form means a request with no
     * body, which is what the GET calls here send.
     */
    private suspend fun <T> request(
        method: String,
        path: String,
        type: Class<T>,
        form: Map<String, String>? = null
    ): Result<T> = withContext(Dispatchers.IO) {
        try {
            val connection = URL(NStack.baseUrl + path).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                connection.connectTimeout = TIMEOUT_MILLIS
                connection.readTimeout = TIMEOUT_MILLIS
                connection.setRequestProperty("X-Application-Id", NStack.appIdKey)
                connection.setRequestProperty("X-Channel-Id", NStack.appChannelIdKey)
                connection.setRequestProperty("X-Rest-Api-Key", NStack.appApiKey)
                // The body has to be written before responseCode is read, because reading the
                // status is what completes the request.
                form?.let {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    // Fields guid "a b" and code "1" become guid=a+b&code=1, since URLEncoder
                    // writes a space as a plus.
                    connection.outputStream.use { out ->
                        out.write(it.entries.joinToString("&") { (k, v) -> k.encoded() + "=" + v.encoded() }.toByteArray())
                    }
                }
                // Reading the status sends the request and waits up to the read timeout; a failure
                // here throws IOException.
                val status = connection.responseCode
                // Any status outside 200 to 299, such as 404, gives ApiError with that status, and
                // the body is left unread.
                if (status !in 200..299) {
                    Result.Error(Error.ApiError(status))
                } else {
                    val body = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                    // The unchecked cast holds because type is String on this branch; every other
                    // type goes through Gson.
                    @Suppress("UNCHECKED_CAST")
                    Result.Success(if (type == String::class.java) body as T else gson.fromJson(body, type))
                }
            } finally {
                // Runs on every path (success, ApiError or a thrown IOException), so the
                // connection is released each time.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // A malformed URL also lands here, since MalformedURLException is an IOException.
            Result.Error(Error.NetworkError)
        }
    }

    private fun String.encoded() = URLEncoder.encode(this, "UTF-8")

    companion object {
        /** How the backend writes dates, such as a user's expireTime. */
        const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        // Used for connecting and for reading separately, ten seconds each.
        private const val TIMEOUT_MILLIS = 10_000
    }
}
