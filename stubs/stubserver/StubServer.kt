// Stand-in for the app's own servers, which can't be had: the checker (apps_server_side/checker/,
// answering the JSON file it is given, read anew for each request) and the logger
// (apps_server_side/logger/, printing what it receives); also serves the settings database's nodes
// from a JSON file (database/PATH.json), and stands in for the IPQ service (ipq/id?key=KEY: a fresh id
// made for each request that sends a key, none without one). Listens on this machine only.
package stubserver

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class StubServer(checker: File, database: File, port: Int = 8765) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    init {
        server.createContext("/apps_server_side/checker/") { reply(it, checker.readText()) }
        server.createContext("/apps_server_side/logger/") {
            println("logger received: " + query(it))
            reply(it, "{}")
        }
        server.createContext("/ipq/") {
            reply(it, if (query(it)["key"].isNullOrEmpty()) "{}" else Gson().toJson(mapOf("id" to UUID.randomUUID().toString())))
        }
        server.createContext("/database/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/database/").removeSuffix(".json")
            var node = Gson().fromJson(database.readText(), JsonElement::class.java)
            path.split('/').filter { it.isNotEmpty() }.forEach {
                node = if (node.isJsonObject) node.asJsonObject.get(it) ?: JsonNull.INSTANCE else JsonNull.INSTANCE
            }
            reply(exchange, node.toString())
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split('=', limit = 2) + "")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun reply(exchange: HttpExchange, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
