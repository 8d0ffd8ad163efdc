// Stand-in for the app's content server (not available here): an HTTPS server on this machine, port
// 8443, that answers the app's requests from the data files in stubs/server/data. Started by the
// tests and by the README's start command.
package contentserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class ContentServer(private val data: File = File("stubs/server/data")) : AutoCloseable {
    /** Set by a test: every request then fails with HTTP 500. */
    @Volatile
    var broken = false

    /** Set by a test: a ringtone's sound is sent only once this latch is opened. */
    @Volatile
    var soundGate: CountDownLatch? = null

    private val gson = Gson()
    private val catalog = read("wallpapers.json")
    private val ringtones = read("ringtones.json")
    private val workers = Executors.newCachedThreadPool()
    private val socket: ServerSocket

    init {
        val keys = KeyStore.getInstance("PKCS12")
        File(data.parentFile, "localhost.p12").inputStream().use { keys.load(it, PASSWORD) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASSWORD) }
        val tls = SSLContext.getInstance("TLS").apply { init(keyManagers.keyManagers, null, null) }
        socket = tls.serverSocketFactory.createServerSocket()
        socket.reuseAddress = true
        socket.bind(InetSocketAddress(InetAddress.getLoopbackAddress(), PORT))
        workers.execute {
            while (true) {
                val connection = try { socket.accept() } catch (e: IOException) { break }
                workers.execute { connection.use(::serve) }
            }
        }
    }

    /** One request per connection (HTTP/1.1 with "Connection: close"); paths like "//x" are served as "/x". */
    private fun serve(connection: Socket) {
        val input = connection.getInputStream().bufferedReader(Charsets.ISO_8859_1)
        val target = input.readLine()?.split(" ")?.getOrNull(1) ?: return
        while (!input.readLine().isNullOrEmpty()) continue
        val path = URLDecoder.decode(target.substringBefore("?"), "UTF-8").replace(Regex("/+"), "/")
        val query = target.substringAfter("?", "").split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        val answer: Any? = when {
            broken -> null
            path == "/featured.json" -> gson.toJson(catalog.sortedByDescending { it["downloads"].asLong }.take(FEATURED))
            path == "/new_wallpapers.json" -> gson.toJson(catalog.sortedByDescending { it["tstamp"].asLong }.take(NEWEST).map(::searchHit))
            path.startsWith("/ringtones/") -> ringtoneAnswer(path.removePrefix("/ringtones/"))
            path == "/Ultimate/rs/UltimateService/newItems" -> gson.toJson(catalog.map { it["id"].asLong to it["tstamp"].asLong }
                .filter { it.first > (query["latest"]?.toLongOrNull() ?: 0) }.sortedByDescending { it.first }
                .map { (id, tStamp) -> mapOf("ID" to id, "tStamp" to tStamp) })
            else -> themeFile(path)
        }
        val body = when (answer) {
            is String -> answer.toByteArray()
            is File -> answer.takeIf { it.isFile }?.readBytes()
            else -> null
        }
        val status = if (body != null) "200 OK" else if (broken) "500 Internal Server Error" else "404 Not Found"
        val output = connection.getOutputStream()
        output.write("HTTP/1.1 $status\r\nContent-Length: ${body?.size ?: 0}\r\nConnection: close\r\n\r\n".toByteArray())
        body?.let(output::write)
        output.flush()
    }

    /** A theme's image layers and thumbnails, its loop video in each size, and the effect videos. */
    private fun themeFile(path: String): File? {
        Regex("/(parallax|pixel4d|loops)/webp/(.+)_(big|big2|back|middle|front|backMsk|middleMsk|frontMsk)\\.webp")
            .matchEntire(path)?.destructured?.let { (folder, name, part) ->
                return themeIn(folder, name)?.let { File(data, "art/" + (if (part.endsWith("Msk")) "mask" else part) + ".webp") }
            }
        Regex("/loops/(.+)_(FHD|HD|SD)\\.mp4").matchEntire(path)?.destructured?.let { (name, _) ->
            return themeIn("loops", name)?.let { File(data, "art/loop.mp4") }
        }
        Regex("/veffects/(1920|1280|640)/(.+)").matchEntire(path)?.destructured?.let { (_, effect) ->
            return File(data, "art/effect.mp4").takeIf { catalog.any { it["activeVFX"].asString == effect } }
        }
        return null
    }

    /**
     * A category's ringtones: "new" as search hits (the newest first, names in lower case),
     * the others as a plain list; or a ringtone's sound.
     */
    private fun ringtoneAnswer(name: String): Any? {
        if (name.startsWith("lists/")) {
            val category = name.removePrefix("lists/").removeSuffix(".json")
            if (category == "new") {
                return gson.toJson(ringtones.sortedByDescending { it["id"].asInt }.take(NEWEST).map { tone ->
                    searchHit(JsonObject().apply {
                        tone.entrySet().forEach { (key, value) ->
                            if (key != "category") add(if (key == "rName" || key == "fileName") key.lowercase() else key, value)
                        }
                    })
                })
            }
            return ringtones.filter { it["category"].asString == category }.takeIf { it.isNotEmpty() }
                ?.let { list -> gson.toJson(list.map { it.deepCopy().apply { remove("category") } }) }
        }
        soundGate?.await(20, TimeUnit.SECONDS)
        return File(data, "art/tone.mp3").takeIf { ringtones.any { it["fileName"].asString == name } }
    }

    /** The theme of that file name whose files live in that folder, as the app's adapters choose it. */
    private fun themeIn(folder: String, fileName: String) = catalog.firstOrNull { item ->
        val layers = listOf(item["l1"].asInt, item["l2"].asInt, item["l3"].asInt)
        val itemFolder = if (layers[0] == 4) "loops" else if (2 in layers) "pixel4d" else "parallax"
        itemFolder == folder && item["theme_name"].asString.lowercase().replace(" ", "_") == fileName
    }

    /** The search-hit form of an item: its id beside a source body that lacks it. */
    private fun searchHit(item: JsonObject) = gson.toJson(JsonObject().apply {
        addProperty("_id", item["id"].asLong)
        add("_source", item.deepCopy().apply { remove("id") })
    })

    private fun read(file: String) = JsonParser.parseString(File(data, file).readText()).asJsonArray.map { it.asJsonObject }

    override fun close() {
        socket.close()
        workers.shutdownNow()
    }

    companion object {
        const val PORT = 8443
        const val FEATURED = 6
        const val NEWEST = 8
        private val PASSWORD = "changeit".toCharArray()
    }
}
