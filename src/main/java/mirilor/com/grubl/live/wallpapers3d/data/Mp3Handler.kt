/*
 * Finds a ringtone either in the device's MediaStore audio or on the server and hands the result
 * to a DataListener. getMp3 first asks queryMediaUri for a local match. On a hit it reports that
 * content Uri. Otherwise it downloads the file into memory, reporting percent progress, and then
 * reports the bytes. Every result is posted to the UI thread through onDataReady with a status
 * code: 0 for success, 6 for cancelled, 1 or 2 for I/O failures, and 3 for other errors. The
 * isCancelled flag is shared between cancel and the download loop.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import android.app.Activity
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import app.ui.ServerConfig
import mirilor.com.grubl.live.wallpapers3d.custom.Utilities
import mirilor.com.grubl.live.wallpapers3d.utils.AssetsHelper.encodeSpaces
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Mp3Handler {
    /**
     * Set by cancel and read before each buffer read. The loop resets it to false once it acts on
     * it; otherwise it stays true until some download loop sees it.
     */
    var isCancelled: Boolean = false

    /**
     * Returns the content Uri of the first row, by ascending display name, whose DISPLAY_NAME
     * equals rName plus ".mp3" ignoring case. For example, rName "Bell" matches "bell.MP3".
     * Returns null when the activity or resolver is null, the query yields no cursor, or no row
     * matches.
     */
    private fun queryMediaUri(activity: Activity?, mItem: RingToneListItem): Uri? {
        val itemName = mItem.rName
        val projection = arrayOf<String>(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME
        )

        val selection = MediaStore.Audio.Media.DISPLAY_NAME + " = ? COLLATE NOCASE"
        val selectionArgs = arrayOf(itemName + ".mp3")

        val sortOrder = (MediaStore.Audio.Media.DISPLAY_NAME + " ASC")
        val cr = activity?.contentResolver

        val cursor: Cursor? = if (activity != null && cr != null) {
            cr.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
        } else {
            null
        }

        // use closes the cursor even on the early return from inside the block.
        cursor?.use { c ->
            (c.count > 0).toString()
            if (c.count > 0) {
                c.moveToFirst()
                val res = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                val id = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID))
                "id:" + id + " - name:" + res
                // Appending the row _ID to the collection Uri gives the item's own content Uri.
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)
            }
        }

        return null
    }

    fun cancel() {
        this.isCancelled = true
    }

    fun getMp3(activity: Activity?, mItem: RingToneListItem, dataListener: DataListener?) {

        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    // A local match skips the network entirely; return@withContext ends the work
                    // after posting status 0 with the Uri and null bytes.
                    queryMediaUri(activity, mItem)?.let {
                        ("item found : ${it.path}")
                        activity?.runOnUiThread {
                            dataListener?.onDataReady(
                                0,
                                null,
                                uriFile = it
                            )
                        }
                        return@withContext
                    }

                    // The ringtone's fileName, with encodeSpaces applied, is appended under the
                    // base URL's /ringtones/ path.
                    val mURL = URL(
                        ServerConfig.getBaseUrl() + "/ringtones/" + mItem.fileName.encodeSpaces()
                    )

                    val conn = mURL.openConnection() as HttpURLConnection
                    conn.requestMethod = "GET"
                    conn.setRequestProperty("Content-Type", "audio/mpeg")
                    conn.requestMethod = "GET"
                    conn.doInput = true
                    // The read timeout is 120 s and the connect timeout is 30 s. Expiry throws
                    // SocketTimeoutException, which the catch below handles.
                    conn.readTimeout = 120000
                    conn.connectTimeout = 30000
                    conn.connect()

                    // This is -1 when the server sends no length. In that case no progress is
                    // reported, but the download still completes.
                    val contentLength = conn.contentLength.toLong()
                    var progress = 0

                    val iStream = conn.inputStream
                    // The whole file is buffered in memory before it is delivered.
                    val yes = java.io.ByteArrayOutputStream()
                    val dataStream = DataOutputStream(yes)

                    val buffer = ByteArray(8192)
                    var len = 0

                    // The loop ends when read returns -1 at end of stream. A cancel closes the
                    // stream, reports 6 and ends the download there.
                    while (len != -1) {
                        if (isCancelled) {
                            iStream.close()
                            isCancelled = false
                            activity?.runOnUiThread {
                                dataListener?.onDataReady(
                                    6,
                                    null,
                                    null
                                )
                            }
                            return@withContext
                        }
                        // read blocks, so a cancel takes effect only between reads.
                        len = iStream.read(buffer)

                        if (len > 0) {
                            dataStream.write(buffer, 0, len)
                            dataStream.flush()
                        }

                        progress += len

                        // Percent is progress * 100 / contentLength, with the multiplication done
                        // in Long. For example, 4096 of 8192 bytes gives 50. minOf caps the value
                        // at 100.
                        if (contentLength > 0) {
                            activity?.runOnUiThread {
                                dataListener?.onStatusChanged(
                                    minOf(
                                        100, (progress * 100L / contentLength).toInt()
                                    )
                                )
                            }
                        }
                    }

                    // Delivered with status 0, the downloaded bytes, and a null Uri.
                    val bts = yes.toByteArray()
                    activity?.runOnUiThread {
                        dataListener?.onDataReady(
                            0,
                            bts,
                            uriFile = null
                        )
                    }
                } catch (e: Exception) {
                    e.message

                    // SocketTimeoutException is a subclass of IOException, so both share this
                    // branch. It reports 1 when Utilities().hasInternet(5000) is false, else 2.
                    when (e) {
                        is IOException,
                        is SocketTimeoutException -> {
                            if (!Utilities().hasInternet(5000)) {
                                activity?.runOnUiThread {
                                    dataListener?.onDataReady(
                                        1,
                                        null,
                                        uriFile = null
                                    )
                                }
                            } else {
                                activity?.runOnUiThread {
                                    dataListener?.onDataReady(
                                        2,
                                        null,
                                        uriFile = null
                                    )
                                }
                            }
                        }

                        else -> {
                            // Any other exception reports 3, for example a SecurityException
                            // thrown by the media query.
                            activity?.runOnUiThread {
                                dataListener?.onDataReady(
                                    3,
                                    null,
                                    uriFile = null
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
