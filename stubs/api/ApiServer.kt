// Stand-in for the app's API server, which can't be reached here: a small HTTP server on
// 127.0.0.1 that serves the API under mobile/v1/ from data.json beside this file. Every answer is
// computed from that data and the request; other paths, such as the notification images, get 404.
// Feedback POSTs and all requests are kept in memory, and feedback is printed.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class ApiServer(port: Int = 0, dataFile: File = File("stubs/api/data.json")) {
    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val categories = data["categories"].asJsonArray.map { it.asJsonObject }
    private val channels = data["channels"].asJsonArray.map { it.asJsonObject }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val feedback = mutableListOf<String>()
    /** Each request as path?query, decoded, in the order received. */
    val requests = mutableListOf<String>()
    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/mobile/v1/")
        synchronized(requests) { requests.add(listOfNotNull(path, exchange.requestURI.query).joinToString("?")) }
        val query = parse(exchange.requestURI.rawQuery)
        val lang = query["lang"]?.first() ?: "en"
        val answer: Pair<Int, JsonElement> = when (path) {
            "collections" -> 200 to wrap("collections", array(categories.mapNotNull { category ->
                val shown = channels.filter { it["category_id"].asInt == category["id"].asInt }
                if (shown.isEmpty()) null else JsonObject().apply {
                    add("id", category["id"])
                    addProperty("label", name(category, lang))
                    add("data", array(shown.map { channel(it, lang) }))
                }
            }))
            "categories" -> 200 to wrap("categories", array(categories.map { category ->
                JsonObject().apply { add("id", category["id"]); addProperty("name", name(category, lang)) }
            }))
            "channels" -> 200 to wrap("channels", array(channels.filter { channel ->
                query["name"]?.all { channel["name"].asString.contains(it, ignoreCase = true) } ?: true &&
                    query["category_id"]?.all { channel["category_id"].asString == it } ?: true &&
                    query["ids[]"]?.contains(channel["id"].asString) ?: true
            }.map { channel(it, lang) }))
            "notifications" -> 200 to wrap("notifications", data["notifications"])
            "matches" -> 200 to wrap("matches", array(data["matches"].asJsonArray.map { element ->
                element.deepCopy().asJsonObject.apply {
                    val id = remove("channel_id").asInt
                    add("channel", channel(channels.first { it["id"].asInt == id }, lang))
                }
            }))
            "feedback" -> feedback(exchange)
            else -> 404 to wrap("error", JsonPrimitive("not found"))
        }
        val body = answer.second.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(answer.first, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun feedback(exchange: HttpExchange): Pair<Int, JsonElement> {
        if (exchange.requestMethod != "POST") return 405 to JsonObject()
        val text = parse(String(exchange.requestBody.readBytes()))["text"]?.first()?.trim()
        if (text.isNullOrEmpty()) return 422 to wrap("error", JsonPrimitive("text is required"))
        val id = synchronized(feedback) { feedback.add(text); feedback.size }
        println("feedback #$id: $text")
        return 201 to JsonObject().apply { addProperty("id", id) }
    }

    private fun name(category: JsonObject, lang: String) =
        (category["name_$lang"] ?: category["name_en"]).asString

    /** A channel as the API gives it, with its category's name in lang. */
    private fun channel(channel: JsonObject, lang: String) = channel.deepCopy().apply {
        addProperty("category", name(categories.first { it["id"] == channel["category_id"] }, lang))
    }

    private fun wrap(key: String, value: JsonElement) = JsonObject().apply { add(key, value) }

    private fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    /** A query string or form body as name to values, in order. */
    private fun parse(raw: String?): Map<String, List<String>> =
        (raw ?: "").split('&').filter { it.isNotEmpty() }.map { pair ->
            val parts = pair.split('=', limit = 2).map { URLDecoder.decode(it, "UTF-8") }
            parts[0] to parts.getOrElse(1) { "" }
        }.groupBy({ it.first }, { it.second })
}
