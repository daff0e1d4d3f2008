// Stand-in for the app's backend server: a loopback HTTP server that answers the app's API from
// stubs/backend.json. Share records look up the article, build its links from the id and type, and
// are counted; login issues a fresh token for the local user.
package com.jalvinor.stub

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.jalvinor.base.config.GlobalConfig
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.util.UUID

object BackendStub {
    private val data = JsonParser().parse(File("stubs/backend.json").readText()).asJsonObject
    /** Share records made, by article id. */
    val shareCounts = HashMap<Int, Int>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val base = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            val body = answer(exchange.requestURI.path.removePrefix("/"), query).toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    /** Points the app at this server. */
    fun start() {
        GlobalConfig.BASE_URL = base
    }

    private fun answer(path: String, query: Map<String, String>): JsonObject = when (path) {
        "config", "books", "announcement", "share_record_button" -> ok(data[path])
        "login" -> ok(JsonPrimitive(UUID.randomUUID().toString()))
        "share_record" -> shareRecord(query["articleid"]!!.toInt(), query["type"]!!.toInt())
        else -> error(404, "no such API: $path")
    }

    private fun shareRecord(id: Int, type: Int): JsonObject {
        val article = data.getAsJsonObject("articles")["$id"] ?: return error(1, "文章不存在")
        shareCounts[id] = (shareCounts[id] ?: 0) + 1
        val answer = JsonObject()
        if (!article.isJsonNull) {
            val share = article.asJsonObject.deepCopy()
            share.addProperty("url", "${base}article/$id?type=$type")
            share.addProperty("friend_url", "${base}article/$id?type=$type&from=timeline")
            answer.add("share_data", share)
        }
        return ok(answer)
    }

    private fun ok(data: JsonElement) = JsonObject().apply { addProperty("code", 0); add("data", data) }

    private fun error(code: Int, msg: String) = JsonObject().apply { addProperty("code", code); addProperty("msg", msg) }
}
