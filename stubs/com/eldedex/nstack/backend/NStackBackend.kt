/*
 * Stand-in for the NStack backend, which can't be had: the JDK's HTTP server on loopback, on a port
 * chosen when it starts. It answers the SDK's requests (see NetworkManager) from the data it ships
 * in nstack-backend.json and keeps users and orders in memory. Users never expire into paid: only
 * markPaidForTest, a test's own call, gives one an expiry.
 */
package com.eldedex.nstack.backend

import com.eldedex.nstack.sdk.managers.NetworkManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Date
import java.util.concurrent.atomic.AtomicLong

class NStackBackend {

    private val data: JsonObject = javaClass.getResourceAsStream("nstack-backend.json")!!
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    private val gson = GsonBuilder().setDateFormat(NetworkManager.DATE_FORMAT).create()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val usersByOpenId = mutableMapOf<String, JsonObject>()
    private val nextOrderId = AtomicLong(1)

    /** Every order placed, in the order placed. */
    val orders = mutableListOf<JsonObject>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun start() = apply {
        server.createContext("/") { exchange ->
            exchange.use {
                val (status, body) = try {
                    200 to answer(it.requestURI.path, form(it))
                } catch (e: NoSuchElementException) {
                    404 to "{}"
                }
                val bytes = body.toByteArray()
                it.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                it.sendResponseHeaders(status, bytes.size.toLong())
                it.responseBody.write(bytes)
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    @Synchronized
    fun markPaidForTest(openId: String, until: Date) {
        usersByOpenId.getValue(openId).addProperty("expireTime", gson.toJson(until).trim('"'))
    }

    @Synchronized
    private fun answer(path: String, form: Map<String, String>): String = when (path) {
        "/api/v1/app/open" -> ok(JsonObject().apply {
            listOf("app", "channel", "dsp", "version").forEach { add(it, data[it]) }
        })
        "/api/v1/app/login" -> ok(userFor(form.getValue("code")))
        "/api/v1/app/user" -> ok(usersByOpenId[form.getValue("open_id")] ?: throw NoSuchElementException())
        "/api/v1/app/order" -> ok(JsonObject().apply {
            val orderId = nextOrderId.getAndIncrement()
            addProperty("orderId", orderId)
            addProperty("payType", form.getValue("pay_type").toInt())
            addProperty("orderInfo", "order_id=$orderId&product_id=${form.getValue("product_id")}&user_id=${form.getValue("user_id")}")
        }.also { orders.add(it) })
        "/api/v1/app/products" -> ok(data["products"])
        "/api/v1/dsp/ratio" -> ok(data["ratio"])
        else -> if (path.startsWith("/api/v1/responses/")) {
            data["responses"].asJsonObject[path.removePrefix("/api/v1/responses/")]?.asString
                ?: throw NoSuchElementException()
        } else throw NoSuchElementException()
    }

    /** The same code always gives the same user. */
    private fun userFor(code: String): JsonObject {
        val openId = "open_" + code
        return usersByOpenId.getOrPut(openId) {
            JsonObject().apply {
                addProperty("id", usersByOpenId.size + 1)
                addProperty("appId", data["app"].asJsonObject["appId"].asInt)
                addProperty("channelId", data["channel"].asJsonObject["channelId"].asInt)
                addProperty("userName", "user_$code")
                addProperty("openId", openId)
                addProperty("nickName", "微信用户${usersByOpenId.size + 1}")
                addProperty("createTime", gson.toJson(Date()).trim('"'))
            }
        }
    }

    private fun ok(value: Any?) = gson.toJson(JsonObject().apply {
        addProperty("code", 1)
        addProperty("message", "ok")
        add("data", gson.toJsonTree(value))
    })

    private fun form(exchange: HttpExchange): Map<String, String> =
        exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=").decoded() to it.substringAfter("=").decoded() }

    private fun String.decoded() = URLDecoder.decode(this, "UTF-8")
}
