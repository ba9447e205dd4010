// Stand-in for the app's API server (APIClient.baseUrl + path), which cannot be reached here: a
// small working server on 127.0.0.1 that keeps users with their passwords, issues and checks
// Bearer tokens, stores profile updates (serving uploaded pictures back by URL), checks password
// changes against the old password, and answers the news and video calls from catalogue.json,
// the data file beside it. Tests and the README's start point APIClient.baseUrl at baseUrl.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class ApiServer(port: Int = 0, catalogueFile: File = File("stubs/server/catalogue.json")) {

    private class User(val id: String, var name: String, val email: String, var password: String) {
        var image = ""
        val createdAt = now()
        var updatedAt = createdAt
    }

    private class Part(val fileName: String?, val content: ByteArray)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val catalogue = Gson().fromJson(catalogueFile.readText(), JsonObject::class.java)
    private val users = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, User>()
    private val pictures = HashMap<String, ByteArray>()

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/public/api/"

    init {
        server.createContext("/public/api/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, message("false", e.toString()))
            }
        }
    }

    fun start(): ApiServer {
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    /** Registers a user as the register call does and returns a token for it. */
    @Synchronized
    fun addUser(name: String, email: String, password: String): String {
        val user = User((users.size + 1).toString(), name, email, password)
        users[email] = user
        return issueToken(user)
    }

    /** The stored profile of a user, by email or token, as the user call answers it; else null. */
    @Synchronized
    fun profile(emailOrToken: String): JsonObject? = (users[emailOrToken] ?: tokens[emailOrToken])?.let { profileOf(it) }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/public/api/")
        val post = exchange.requestMethod == "POST"
        when {
            post && path == "login" -> login(exchange, form(exchange))
            post && path == "register" -> register(exchange, form(exchange))
            !post && path == "user" -> withUser(exchange) {
                reply(exchange, 200, message("true", "User profile").apply { add("data", profileOf(it)) })
            }
            post && path == "update-profile" -> withUser(exchange) { updateProfile(exchange, it) }
            post && path == "change-password" -> withUser(exchange) { changePassword(exchange, it) }
            !post && path == "news-category" -> replyData(exchange, records("news_categories"))
            post && path == "category-wise-news" -> {
                val category = form(exchange)["category_id"]
                replyData(exchange, records("news", "n_cate", category))
            }
            !post && path == "video-category" -> replyData(exchange, videoCategories())
            post && path == "video-list" -> replyData(exchange, records("videos", "video_cate", form(exchange)["cate_id"]))
            !post && path.startsWith("uploads/") && pictures.containsKey(path) -> {
                exchange.responseHeaders.add("Content-Type", "image/jpeg")
                send(exchange, 200, pictures.getValue(path))
            }
            else -> reply(exchange, 404, message("false", "Not found: ${exchange.requestMethod} $path"))
        }
    }

    private fun login(exchange: HttpExchange, params: Map<String, String>) {
        val user = users[params["email"]]
        if (user == null || user.password != params["password"]) {
            reply(exchange, 200, message("false", "These credentials do not match our records."))
        } else {
            reply(exchange, 200, message("true", "Logged in").apply { addProperty("token", issueToken(user)) })
        }
    }

    private fun register(exchange: HttpExchange, params: Map<String, String>) {
        val email = params["email"].orEmpty()
        val password = params["password"].orEmpty()
        when {
            email.isBlank() || password.isBlank() || params["name"].isNullOrBlank() ->
                reply(exchange, 200, message("false", "Name, email and password are required."))
            users.containsKey(email) ->
                reply(exchange, 200, message("false", "The email has already been taken."))
            else -> reply(exchange, 200, message("true", "Registered").apply {
                addProperty("token", addUser(params.getValue("name"), email, password))
            })
        }
    }

    private fun updateProfile(exchange: HttpExchange, user: User) {
        val parts = multipart(exchange)
        val name = parts["name"]?.content?.toString(Charsets.UTF_8)
        if (!name.isNullOrBlank()) user.name = name
        val picture = parts["user_image"]
        if (picture != null && !picture.fileName.isNullOrEmpty() && picture.content.isNotEmpty()) {
            val key = "uploads/${user.id}-${pictures.size + 1}-${picture.fileName}"
            pictures[key] = picture.content
            user.image = baseUrl + key
        }
        user.updatedAt = now()
        reply(exchange, 200, message("true", "Profile updated"))
    }

    private fun changePassword(exchange: HttpExchange, user: User) {
        val params = form(exchange)
        if (params["old_password"] != user.password) {
            reply(exchange, 200, message("false", "The old password is incorrect."))
        } else {
            user.password = params["new_password"].orEmpty()
            user.updatedAt = now()
            reply(exchange, 200, message("true", "Password changed"))
        }
    }

    private fun withUser(exchange: HttpExchange, action: (User) -> Unit) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = tokens[token]
        if (user == null) reply(exchange, 401, message("false", "Unauthenticated.")) else action(user)
    }

    private fun issueToken(user: User): String {
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return token
    }

    private fun profileOf(user: User) = JsonObject().apply {
        addProperty("id", user.id)
        addProperty("name", user.name)
        addProperty("email", user.email)
        addProperty("image", user.image)
        addProperty("email_verified_at", "")
        addProperty("created_at", user.createdAt)
        addProperty("updated_at", user.updatedAt)
    }

    /** The catalogue's records of a kind, those whose field holds the value when one is given. */
    private fun records(kind: String, field: String? = null, value: String? = null): JsonArray {
        val result = JsonArray()
        for (element in catalogue.getAsJsonArray(kind)) {
            val record = element.asJsonObject.deepCopy()
            if (field != null && record.get(field)?.asString != value) continue
            for (bookkeeping in listOf("status", "created_at", "updated_at")) {
                if (!record.has(bookkeeping)) record.addProperty(bookkeeping, if (bookkeeping == "status") "1" else "2026-12-01 10:00:00")
            }
            result.add(record)
        }
        return result
    }

    private fun videoCategories(): JsonArray {
        val categories = records("video_categories")
        for (category in categories) {
            val videos = records("videos", "video_cate", category.asJsonObject.get("id").asString)
            for (video in videos) {
                video.asJsonObject.add("SubVideos", records("sub_videos", "subvideo_parent", video.asJsonObject.get("id").asString))
            }
            category.asJsonObject.add("video", videos)
        }
        return categories
    }

    private fun form(exchange: HttpExchange): Map<String, String> {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        return body.split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
    }

    private fun multipart(exchange: HttpExchange): Map<String, Part> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "").trim('"')
        val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
        val parts = HashMap<String, Part>()
        for (section in body.split("--$boundary")) {
            val headerEnd = section.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = section.substring(0, headerEnd)
            val name = Regex("""[;\s]name="([^"]*)"""").find(headers)?.groupValues?.get(1) ?: continue
            val fileName = Regex("""filename="([^"]*)"""").find(headers)?.groupValues?.get(1)
            val content = section.substring(headerEnd + 4).removeSuffix("\r\n")
            parts[name] = Part(fileName, content.toByteArray(Charsets.ISO_8859_1))
        }
        return parts
    }

    private fun message(status: String, message: String) = JsonObject().apply {
        addProperty("status", status)
        addProperty("message", message)
    }

    private fun replyData(exchange: HttpExchange, data: JsonElement) {
        reply(exchange, 200, message("true", "Data found").apply { add("data", data) })
    }

    private fun reply(exchange: HttpExchange, code: Int, body: JsonObject) {
        exchange.responseHeaders.add("Content-Type", "application/json")
        send(exchange, code, body.toString().toByteArray(Charsets.UTF_8))
    }

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private companion object {
        fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    }
}
