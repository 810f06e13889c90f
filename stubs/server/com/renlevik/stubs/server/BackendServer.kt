// Stand-in for the vendor's backend (not available): a small REST server on the JDK's HTTP server
// with the endpoints the app calls, holding the state of BackendState. Start it with main().
package com.renlevik.stubs.server

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import okio.buffer
import okio.source

class BackendServer(seedDir: File, port: Int = 0) {

    private val json: JsonAdapter<Any> = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

    @Suppress("UNCHECKED_CAST")
    val state = BackendState(seedDir, json.fromJson(File(seedDir, "seed.json").readText()) as Map<String, Any?>)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use { handle(it) } }
        executor = Executors.newFixedThreadPool(4)
    }

    val port: Int get() = server.address.port

    fun start() = apply { server.start() }

    fun stop() {
        server.stop(0)
        (server.executor as java.util.concurrent.ExecutorService).shutdown()
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            synchronized(state) { route(exchange) }
        } catch (e: BackendState.BadRequest) {
            BackendState.error(400, "INVALID_REQUEST")
        } catch (e: JsonDataException) {
            BackendState.error(400, "INVALID_REQUEST")
        } catch (e: JsonEncodingException) {
            BackendState.error(400, "INVALID_REQUEST")
        }
        println("${exchange.requestMethod} ${exchange.requestURI} -> ${reply.status}")
        val bytes = reply.body?.let { json.toJson(it).toByteArray() }
        if (bytes != null) exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
    }

    private fun route(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.path.removePrefix("/").split("/")
        val method = exchange.requestMethod
        val body by lazy { body(exchange) }
        // Analytics are taken with or without a login, as the app uploads them from its start
        when {
            method == "POST" && path == listOf("v1", "auth", "login") -> return state.login(body)
            method == "POST" && path == listOf("v1", "release", "check") -> return state.checkAppVersion(body)
            method == "POST" && path == listOf("v1", "analytics", "logs") -> return state.addAnalyticsLog(body) { runCatching { json.fromJson(it) is Map<*, *> }.getOrDefault(false) }
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = state.userOf(token) ?: return BackendState.error(401, "UNAUTHORIZED")
        return when {
            method == "GET" && path == listOf("v1", "users", "me") -> state.user(user)
            method == "POST" && path == listOf("v1", "users", "me", "password") -> state.changePassword(user, body)
            method == "POST" && path == listOf("v1", "renlevik-kits", "search") -> state.searchKits(body)
            method == "POST" && path == listOf("v1", "manufacturer-models", "search") -> state.searchModels(body)
            method == "POST" && path == listOf("v1", "manufacturer-models") -> state.saveModel(null, body)
            method == "PUT" && path.size == 3 && path[1] == "manufacturer-models" ->
                path[2].toLongOrNull()?.let { state.saveModel(it, body) } ?: BackendState.error(404, "NOT_FOUND")
            method == "GET" && path.size == 3 && path[1] == "renlevik-units" -> state.renlevikUnit(path[2])
            method == "GET" && path.size == 3 && path[1] == "manufacturer-units" -> state.manufacturerUnit(path[2])
            method == "POST" && path == listOf("v1", "manufacturer-units") -> state.insertManufacturerUnit(body)
            method == "GET" && path.size == 4 && path[1] == "sw" && path[3] == "latest" -> state.latestSw(path[2])
            method == "GET" && path.size == 4 && path[1] == "cm" && path[3] == "latest" -> state.latestCm(path[2])
            else -> BackendState.error(404, "NOT_FOUND")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun body(exchange: HttpExchange): Map<String, Any?> =
        json.fromJson(exchange.requestBody.source().buffer()) as? Map<String, Any?> ?: throw BackendState.BadRequest("body")
}

/** Arguments: port (default 8080), seed folder (default stubs/server). Binds 127.0.0.1 only. */
fun main(args: Array<String>) {
    val server = BackendServer(File(args.getOrElse(1) { "stubs/server" }), args.getOrNull(0)?.toInt() ?: 8080).start()
    println("Backend stand-in on http://127.0.0.1:${server.port}/ (set -Drenlevik.httpBaseUrl=http://127.0.0.1:${server.port}/)")
}
