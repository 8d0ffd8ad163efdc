/*
 * Fetches the image or video files a CategoryItem needs and reports progress and results to a
 * ThemeDownloadListener. getTheme is the entry point. On an IO coroutine it checks, by the item's
 * type, whether the files already sit under the app's files directory in parallax, pixel4d,
 * effects or loops, and otherwise downloads them over HTTP from ServerConfig.serverUrl(). Each
 * download buffers the whole body in memory, writes it to disk only once the stream ends, and
 * returns an integer status that reaches the listener through onStatus; on a nonzero status the
 * item's files are deleted. The cancelled flag and userAccount are instance state shared by every
 * download, and getTheme must set userAccount before saveToMyWallpapers records a purchased theme.
 */
package mirilor.com.grubl.live.wallpapers3d.data

import android.app.Activity
import android.media.MediaCodecList
import android.media.MediaFormat

import androidx.preference.PreferenceManager

import com.google.gson.Gson

import mirilor.com.grubl.live.wallpapers3d.custom.Utilities
import mirilor.com.grubl.live.wallpapers3d.fragments.fullprev.MyWallpaperPrevRecyclerViewAdapter

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

import kotlin.jvm.internal.Ref
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.google.gson.reflect.TypeToken

import app.ui.ErrorReporter
import app.ui.ServerConfig

/**
 * One instance carries one listener, one cancel flag and one user account, so overlapping getTheme
 * calls on the same instance share all three.
 */
class ThemeHandlerSin {
    /**
     * Set before calling getTheme. Every callback is posted to the UI thread through the Activity,
     * and a null listener simply drops the events.
     */
    var listener: ThemeDownloadListener? = null
    /**
     * Checked before every read in the three download loops. When true, the loop stops, the flag
     * is cleared back to false and the download returns 6 without saving anything.
     */
    private var cancelled: Boolean = false
    private val sessionToken = "SESSION_TOKEN_PLACEHOLDER"
    /**
     * Filled from the "user_account" preference at the start of getTheme, empty when the key is
     * unset, and paired with the item in saveToMyWallpapers.
     */
    private var userAccount = ""
    private var currentItem: CategoryItem? = null

    //clean old files
    private fun clearEffectFiles(mContext: Activity, fileName: String) {
        // Deletes the effect file with exactly this name from filesDir/effects; getTheme calls it
        // after a failed effect download. mkdirs ensures the folder exists, and when listFiles
        // returns null (for example on an I/O error) nothing is deleted.
        val filter = FileFilter { pathname -> pathname.name == fileName }
        val effectsFolder = File(mContext.filesDir, "effects")
        effectsFolder.mkdirs()
        effectsFolder.listFiles(filter)?.let {
            for (f in it) {
                f.delete()
            }
        }
    }

    /**
     * Same as clearEffectFiles but in filesDir/loops. The name passed in is the theme title plus
     * the resolution suffix chosen in getTheme.
     */
    private fun clearLoopFiles(mContext: Activity, fileName: String) {
        val filter = FileFilter { pathname -> pathname.name == fileName }
        val loopsFolder = File(mContext.filesDir, "loops")
        loopsFolder.mkdirs()
        loopsFolder.listFiles(filter)?.let {
            for (f in it) {
                f.delete()
            }
        }
    }

    /**
     * Removes one theme's five parallax layers (back, middle, front, big, big2) from
     * filesDir/parallax. The theme name is lower-cased with spaces turned into underscores, so
     * "Sunset Beach" matches sunset_beach_back.webp and the like.
     */
    private fun clearParallaxFiles(mContext: Activity, mItem: CategoryItem) {
        val filter = FileFilter { pathname ->
            val themeTitle = mItem.theme_name.lowercase().replace(" ", "_")
            pathname.name == themeTitle + "_back.webp"
                    || pathname.name == themeTitle + "_middle.webp"
                    || pathname.name == themeTitle + "_front.webp"
                    || pathname.name == themeTitle + "_big.webp"
                    || pathname.name == themeTitle + "_big2.webp"
        }
        val themeFolder = File(mContext.filesDir, "parallax")
        themeFolder.mkdirs()
        themeFolder.listFiles(filter)?.let {
            for (f in it) {
                f.delete()
            }
        }
    }

    /**
     * Like clearParallaxFiles for filesDir/pixel4d, but it also matches the three mask names, so
     * it removes whichever of the eight names get4DThemeFromServer managed to write.
     */
    private fun clearPixel4dFiles(mContext: Activity, mItem: CategoryItem) {
        val filter = FileFilter { pathname ->
            val themeTitle = mItem.theme_name.lowercase().replace(" ", "_")
            pathname.name == themeTitle + "_back.webp"
                    || pathname.name == themeTitle + "_backMsk.webp"
                    || pathname.name == themeTitle + "_middle.webp"
                    || pathname.name == themeTitle + "_middleMsk.webp"
                    || pathname.name == themeTitle + "_front.webp"
                    || pathname.name == themeTitle + "_frontMsk.webp"
                    || pathname.name == themeTitle + "_big.webp"
                    || pathname.name == themeTitle + "_big2.webp"
        }
        val themeFolder = File(mContext.filesDir, "pixel4d")
        themeFolder.mkdirs()
        themeFolder.listFiles(filter)?.let {
            for (f in it) {
                f.delete()
            }
        }
    }

    /**
     * Used for type 2 items, whose images go to pixel4d when any layer value is 2 and to parallax
     * otherwise. This folder test must stay the same as in saveThemeFile and hasEnoughThemeFiles,
     * or files would be cleared or counted in a different folder than the one they were saved in.
     */
    private fun clearThemeFiles(mContext: Activity, mItem: CategoryItem) {
        val filter = FileFilter { pathname ->
            val themeTitle = mItem.theme_name.lowercase().replace(" ", "_")
            pathname.name == themeTitle + "_back.webp"
                    || pathname.name == themeTitle + "_backMsk.webp"
                    || pathname.name == themeTitle + "_middle.webp"
                    || pathname.name == themeTitle + "_middleMsk.webp"
                    || pathname.name == themeTitle + "_front.webp"
                    || pathname.name == themeTitle + "_frontMsk.webp"
                    || pathname.name == themeTitle + "_big.webp"
                    || pathname.name == themeTitle + "_big2.webp"
        }
        var themeFolder: File
        if (mItem.l1 == 2 || mItem.l2 == 2 || mItem.l3 == 2) {
            themeFolder = File(mContext.filesDir, "pixel4d")
        } else {
            themeFolder = File(mContext.filesDir, "parallax")
        }
        themeFolder.mkdirs()
        themeFolder.listFiles(filter)?.let {
            for (f in it) {
                f.delete()
            }
        }
    }

    /**
     * Returns true when filesDir/effects holds a file named exactly filename. Any exception while
     * listing counts as absent, so getTheme then downloads the effect.
     */
    private fun hasEffectFile(mContext: Activity, filename: String): Boolean {
        try {
            val filter = FileFilter { pathname -> pathname.name == filename }
            val effectsFolder = File(mContext.filesDir, "effects")
            effectsFolder.mkdirs()
            var files: Array<out File>? = effectsFolder.listFiles(filter)
            return files != null && files.isNotEmpty()
        } catch (e: java.lang.Exception) {

        }
        return false
    }

    /**
     * Downloads the five parallax layers in a fixed order and stops at the first nonzero status,
     * returning it. Files saved by earlier steps stay on disk for getTheme to clear. Only after
     * all five succeed, and only when bought is true, is the theme added to My Wallpapers. Returns
     * 0 on full success.
     */
    private fun get3DThemeFromServer(
        mContext: Activity,
        mItem: CategoryItem,
        bought: Boolean
    ): Int {
        val serverUrl = ServerConfig.serverUrl()
        // Server file names use the lower-cased name with spaces replaced by underscores, so
        // "Sunset Beach" gives sunset_beach_back.webp.
        val theme_title = mItem.theme_name?.lowercase()?.replace(" ", "_")

        var status = 0;

        val url = URL(serverUrl + "/parallax/webp/" + theme_title + "_back.webp")
        status = downloadWebpFile(mItem, mContext, url)

        if (status != 0)
            return status;


        status =
            downloadWebpFile(mItem, mContext, URL(serverUrl + "/parallax/webp/" + theme_title + "_middle.webp"))
        if (status != 0)
            return status;
        status =
            downloadWebpFile(mItem, mContext, URL(serverUrl + "/parallax/webp/" + theme_title + "_front.webp"))
        if (status != 0)
            return status;

        status =
            downloadWebpFile(mItem, mContext, URL(serverUrl + "/parallax/webp/" + theme_title + "_big.webp"))
        if (status != 0)
            return status;

        status = downloadWebpFile(
            mItem,
            mContext,
            URL(serverUrl + "/parallax/webp/" + theme_title + "_big2.webp")
        )
        if (status != 0)
            return status;
        // My Wallpapers is updated only after the whole set is saved, so a failed or cancelled set
        // is never recorded.
        if (bought)
            saveToMyWallpapers(mContext, mItem)

        return status;
    }


    /**
     * Downloads a pixel4d set whose contents depend on the layer values. Back is always fetched, a
     * layer value of 2 adds that layer's mask, and middle and front are fetched only when l2 or l3
     * is above 0. For l1 = 2, l2 = 1, l3 = 0 the sequence is back, backMsk, middle, big, big2:
     * five files, the count hasEnoughPixel4dFiles expects (2 + 2 + 1 + 0). Stops at the first
     * nonzero status.
     */
    private fun get4DThemeFromServer(
        mContext: Activity,
        mItem: CategoryItem,
        bought: Boolean
    ): Int {
        val serverUrl = ServerConfig.serverUrl()
        val theme_title = mItem.theme_name?.lowercase()?.replace(" ", "_")

        var status = downloadWebpFile(
            mItem,
            mContext,
            URL(serverUrl + "/pixel4d/webp/" + theme_title + "_back.webp")
        )
        if (status != 0)
            return status;

        // The back mask exists only when l1 is 2. Other l1 values skip the mask, but back itself
        // was fetched above regardless.
        if (mItem.l1 == 2) {
            status = downloadWebpFile(
                mItem,
                mContext,
                URL(serverUrl + "/pixel4d/webp/" + theme_title + "_backMsk.webp")
            )
            if (status != 0)
                return status;
        }

        // Middle and front are optional: a value of 0 leaves the layer out, 1 fetches the image,
        // and 2 fetches the image and its mask.
        if (mItem.l2 > 0) {
            status = downloadWebpFile(
                mItem,
                mContext,
                URL(serverUrl + "/pixel4d/webp/" + theme_title + "_middle.webp")
            )
            if (status != 0)
                return status;
            if (mItem.l2 == 2) {
                status = downloadWebpFile(
                    mItem,
                    mContext,
                    URL(serverUrl + "/pixel4d/webp/" + theme_title + "_middleMsk.webp")
                )
                if (status != 0)
                    return status;
            }
        }
        if (mItem.l3 > 0) {
            status = downloadWebpFile(
                mItem,
                mContext,
                URL(serverUrl + "/pixel4d/webp/" + theme_title + "_front.webp")
            )
            if (status != 0)
                return status;
            if (mItem.l3 == 2) {
                status = downloadWebpFile(
                    mItem,
                    mContext,
                    URL(serverUrl + "/pixel4d/webp/" + theme_title + "_frontMsk.webp")
                )
                if (status != 0)
                    return status;
            }
        }

        // big and big2 are fetched for every item; they account for the fixed 2 in the file
        // counts.
        status =
            downloadWebpFile(mItem, mContext, URL(serverUrl + "/pixel4d/webp/" + theme_title + "_big.webp"))
        if (status != 0)
            return status;

        status = downloadWebpFile(
            mItem,
            mContext,
            URL(serverUrl + "/pixel4d/webp/" + theme_title + "_big2.webp")
        )
        if (status != 0)
            return status;
        if (bought)
            saveToMyWallpapers(mContext, mItem)

        return status;
    }

    /**
     * Streams one image into memory and hands the bytes to saveThemeFile when the stream ends, so
     * a file is written only when complete. Status: 0 saved, 5 save failed, 6 stopped by
     * cancelled. On an I/O error it returns 1 when Utilities().hasInternet(5000) is false and 2,
     * after reporting, when it is true. Any other exception, such as a failed cast of the
     * connection, gives 3.
     */
    private fun downloadWebpFile(
        mItem: CategoryItem,
        mContext: Activity,
        url: URL,
    ): Int {
        var result: Int = 1;
        try {

            val urlConnection = url.openConnection() as HttpURLConnection

            urlConnection.requestMethod = "GET"
            urlConnection.setRequestProperty("Content-Type", "image/webp")
            urlConnection.requestMethod = "GET"
            urlConnection.doInput = true
            // Timeouts are in milliseconds: four minutes per read and 30 seconds to connect. When
            // one expires a SocketTimeoutException is thrown, which ends in status 1 or 2.
            urlConnection.readTimeout = 240000
            urlConnection.connectTimeout = 30000
            urlConnection.connect()
            // contentLength is -1 when the server sends no length; in that case no progress is
            // posted.
            val fileLength: Long = urlConnection.contentLength.toLong()

            // IntRef lets the lambda posted to the UI thread read the running byte count. The
            // lambda reads it when it runs, so it may see a larger count than at the moment it was
            // posted.
            var total = Ref.IntRef()

            // download the file
            val input: InputStream = urlConnection.inputStream
            var outstream = ByteArrayOutputStream()
            var dos = DataOutputStream((outstream))
            var cApp: Int
            val buffer = ByteArray(8192)
            // read returns the number of bytes read, or -1 at the end of the stream, and only
            // positive counts are copied into the buffer.
            while (!cancelled) {
                cApp = input.read(buffer)
                if (cApp > 0) {
                    dos.write(buffer, 0, cApp)
                    dos.flush()
                }
                total.element += cApp
                if (fileLength > 0) // only if total length is known
                    // Progress is total * 100 / fileLength, capped at 100; for example, 4096 of
                    // 8192 bytes gives 50. The multiplication is done in Long, so large files do
                    // not overflow Int.
                    mContext.runOnUiThread {
                        listener?.onProgress(
                            min(
                                100,
                                (total.element * 100L / fileLength).toInt()
                            )
                        )
                    }
                // At the end of the stream the file name is the last path segment of the URL, so
                // .../parallax/webp/sunset_beach_back.webp is saved as sunset_beach_back.webp, and
                // saveThemeFile's 0 or 5 becomes the result.
                if (cApp == -1) {
                    return saveThemeFile(
                        mItem,
                        mContext,
                        outstream.toByteArray(),
                        urlConnection.url.file.substring(
                            urlConnection.url.file.lastIndexOf("/") + 1,
                            urlConnection.url.file.length
                        )
                    )
                }
            }
            // Reached only when cancelled stopped the loop. The flag is reset so the next download
            // can run, and 6 tells the caller nothing was saved.
            input.close()
            cancelled = false
            return 6

        } catch (error: Exception) {
            result = 3
            // SocketTimeoutException is a kind of IOException. Either one maps to 1 without
            // internet and to 2, with a report, when the internet is reachable, so the caller can
            // tell the two cases apart.
            if (error is IOException || error is SocketTimeoutException) {
                result = 1
                if (Utilities().hasInternet(5000)) {
                    ErrorReporter().report(error)
                    result = 2
                }
            }
        }
        return result

    }

    /**
     * Same flow and status codes as downloadWebpFile, but for a loop video saved by saveLoopFile
     * into filesDir/loops, with a two-minute read timeout. The try is an expression, so the value
     * each branch ends with is returned.
     */
    private fun downloadLoopVideo(mContext: Activity, url: URL): Int {
        var result: Int = 0;
        return try {

            val urlConnection = url.openConnection() as HttpURLConnection

            urlConnection.requestMethod = "GET"
            // The Content-Type header uses the video type returned by
            // Utilities.Common.videoType(), the same extension that appears in the loop suffixes
            // built in getTheme.
            urlConnection.setRequestProperty("Content-Type", "video/" + Utilities.Common.videoType())
            urlConnection.requestMethod = "GET"
            urlConnection.doInput = true
            urlConnection.readTimeout = 120000
            urlConnection.connectTimeout = 30000
            urlConnection.connect()
            val fileLength: Long = urlConnection.contentLength.toLong()

            var total = Ref.IntRef()

            // download the file
            val input: InputStream = urlConnection.inputStream
            var outstream = ByteArrayOutputStream()
            var dos = DataOutputStream(outstream)
            var cApp: Int
            val buffer = ByteArray(8192)
            while (!cancelled) {
                cApp = input.read(buffer)
                if (cApp > 0) {
                    dos.write(buffer, 0, cApp)
                    dos.flush()
                }
                total.element += cApp
                if (fileLength > 0) // only if total length is known
                    mContext.runOnUiThread {
                        listener?.onProgress(
                            min(
                                100,
                                (total.element * 100L / fileLength).toInt()
                            )
                        )
                    }
                if (cApp == -1) {
                    result = saveLoopFile(
                        mContext,
                        outstream.toByteArray(),
                        urlConnection.url.file.substring(
                            urlConnection.url.file.lastIndexOf("/") + 1,
                            urlConnection.url.file.length
                        )
                    )
                    return result
                }
            }
            input.close()
            cancelled = false
            6

        } catch (error: Exception) {
            result = 3
            if (error is IOException || error is SocketTimeoutException) {
                result = 1
                if (Utilities().hasInternet(5000)) {
                    ErrorReporter().report(error)
                    result = 2
                }
            }
            result
        }
    }

    /**
     * Same as downloadLoopVideo except that the bytes go to saveEffectFile and filesDir/effects.
     * The saved name is the URL's last segment, which getTheme builds from activeVFX, so
     * hasEffectFile finds the file under that name.
     */
    private fun downloadEffectVideo(mContext: Activity, url: URL): Int {
        var result: Int = 0;
        return try {

            val urlConnection = url.openConnection() as HttpURLConnection

            urlConnection.requestMethod = "GET"
            urlConnection.setRequestProperty("Content-Type", "video/" + Utilities.Common.videoType())
            urlConnection.requestMethod = "GET"
            urlConnection.doInput = true
            urlConnection.readTimeout = 120000
            urlConnection.connectTimeout = 30000
            urlConnection.connect()
            val fileLength: Long = urlConnection.contentLength.toLong()

            var total = Ref.IntRef()

            // download the file
            val input: InputStream = urlConnection.inputStream
            var outstream = ByteArrayOutputStream()
            var dos = DataOutputStream(outstream)
            var cApp: Int
            val buffer = ByteArray(8192)
            while (!cancelled) {
                cApp = input.read(buffer)
                if (cApp > 0) {
                    dos.write(buffer, 0, cApp)
                    dos.flush()
                }
                total.element += cApp
                if (fileLength > 0) // only if total length is known
                    mContext.runOnUiThread {
                        listener?.onProgress(
                            min(
                                100,
                                (total.element * 100L / fileLength).toInt()
                            )
                        )
                    }
                if (cApp == -1) {
                    result = saveEffectFile(
                        mContext,
                        outstream.toByteArray(),
                        urlConnection.url.file.substring(
                            urlConnection.url.file.lastIndexOf("/") + 1,
                            urlConnection.url.file.length
                        )
                    )
                    return result
                }
            }
            input.close()
            cancelled = false
            6

        } catch (error: Exception) {
            result = 3
            if (error is IOException || error is SocketTimeoutException) {
                result = 1
                if (Utilities().hasInternet(5000)) {
                    ErrorReporter().report(error)
                    result = 2
                }
            }
            result
        }
    }

    /**
     * Reads the account, then branches on mItem.type on Dispatchers.IO. Types 0 and 1 check for a
     * parallax or pixel4d set, type 2 for images plus the effect named activeVFX, and type 3 for
     * one loop video; any other type gets status 4. When the files are present onReady fires.
     * Otherwise onUnavailable fires first, the download runs, and onStatus carries its result. The
     * method returns at once, and all callbacks arrive later on the UI thread.
     */
    fun getTheme(
        holder: MyWallpaperPrevRecyclerViewAdapter.ItemViewHolder,
        ctx: Activity,
        mItem: CategoryItem,
        purchased: Boolean
    ) {
        // getString returns the given default when the key is missing. userAccount has to be set
        // here because saveToMyWallpapers reads it later in the same call.
        userAccount =
            PreferenceManager.getDefaultSharedPreferences(ctx).getString("user_account", "")!!
        currentItem = mItem
        // Each call creates a new scope on the IO dispatcher, which keeps network and disk work
        // off the main thread; every listener call is posted back with runOnUiThread.
        val backgroundScope = CoroutineScope(Dispatchers.IO)
        backgroundScope.launch {
            when (mItem.type) {
                0 -> {
                    val value: Boolean = hasEnoughParallaxFiles(ctx, mItem)
                    if (value) {
                        ctx.runOnUiThread { listener?.onReady(mItem, holder, null) }
                    } else {
                        ctx.runOnUiThread { listener?.onUnavailable(mItem, holder) }
                        // On a nonzero result all five parallax names are deleted, including the
                        // ones already saved, so a retry starts from scratch.
                        val result = get3DThemeFromServer(ctx, mItem, purchased)
                        if (result != 0) {
                            // clean files
                            clearParallaxFiles(ctx, mItem);
                        }
                        ctx.runOnUiThread { listener?.onStatus(result, mItem, holder, null) }
                    }
                }
                1 -> {
                    val value: Boolean = hasEnoughPixel4dFiles(ctx, mItem)
                    if (value) {
                        ctx.runOnUiThread { listener?.onReady(mItem, holder, null) }
                    } else {
                        ctx.runOnUiThread { listener?.onUnavailable(mItem, holder) }

                        val result = get4DThemeFromServer(ctx, mItem, purchased)
                        if (result != 0) {
                            // clean files
                            clearPixel4dFiles(ctx, mItem);
                        }
                        ctx.runOnUiThread { listener?.onStatus(result, mItem, holder, null) }
                    }
                }
                2 -> {
                    // Images and the effect are checked separately so that only the missing part
                    // is fetched; themeResult stays 0 when the images are already there.
                    val vr: Boolean = hasEnoughThemeFiles(ctx, mItem)
                    val vf: Boolean = hasEffectFile(ctx, mItem.activeVFX)
                    if (vr && vf) {
                        ctx.runOnUiThread { listener?.onReady(mItem, holder, null) }

                    } else {
                        ctx.runOnUiThread { listener?.onUnavailable(mItem, holder) }

                        var themeResult = Ref.IntRef()
                        var effectResult = Ref.IntRef()
                        if (!vr) {
                            themeResult.element = downloadThemeImages(ctx, mItem, purchased)
                            if (themeResult.element != 0) {
                                // clean files
                                clearThemeFiles(ctx, mItem);
                            }
                        }
                        if (!vf) {
                            // Picks the effect's resolution folder by asking the device for an
                            // MPEG-4 decoder. A decoder for 1080x1920 keeps 1920/; failing that,
                            // 720x1280 gives 1280/, then 360x640 gives 640/. If none is found the
                            // folder stays 1920/.
                            val mCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
                            val intFomat = MediaFormat.createVideoFormat(
                                MediaFormat.MIMETYPE_VIDEO_MPEG4,
                                1080,
                                1920
                            )
                            var dir = "1920/"
                            if (mCodecList.findDecoderForFormat(intFomat) == null) {
                                val intFomat = MediaFormat.createVideoFormat(
                                    MediaFormat.MIMETYPE_VIDEO_MPEG4,
                                    720,
                                    1280
                                )
                                if (mCodecList.findDecoderForFormat(intFomat) != null) {
                                    dir = "1280/"
                                } else {
                                    val intFomat = MediaFormat.createVideoFormat(
                                        MediaFormat.MIMETYPE_VIDEO_MPEG4,
                                        360,
                                        640
                                    )
                                    if (mCodecList.findDecoderForFormat(intFomat) != null) {
                                        dir = "640/"
                                    }
                                }
                            }
                            // The effect URL is serverUrl/veffects/, then the folder, then
                            // activeVFX. The saved file name therefore equals activeVFX, which
                            // hasEffectFile and clearEffectFiles look for.
                            val link = ServerConfig.serverUrl() + "/veffects/" + dir + mItem.activeVFX
                            effectResult.element = downloadEffectVideo(ctx, URL(link))
                            if (effectResult.element != 0) {
                                // clean files
                                clearEffectFiles(ctx, mItem.activeVFX);
                            }
                            // A failed image set is reported first; otherwise the effect's result
                            // is, so the theme is ready only when both parts are.
                            val status = if (themeResult.element != 0) themeResult.element else effectResult.element
                            ctx.runOnUiThread { listener?.onStatus(status, mItem, holder, null) }
                        }
                        else {
                            // The effect was already present and only the images were downloaded,
                            // so their result alone is reported.
                            ctx.runOnUiThread { listener?.onStatus(themeResult.element, mItem, holder, null) }
                        }

                    }
                }
                3 -> {
                    val mCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
                    val intFomat = MediaFormat.createVideoFormat(
                        MediaFormat.MIMETYPE_VIDEO_MPEG4,
                        1080,
                        1920
                    )
                    // Chooses the loop's suffix the way the effect folder is chosen: _FHD, _HD or
                    // _SD plus the video extension, for the largest of 1080x1920, 720x1280 and
                    // 360x640 that has an MPEG-4 decoder, falling back to _FHD.
                    val dirSuffix =
                        if (mCodecList.findDecoderForFormat(intFomat) != null) "_FHD." + Utilities.Common.videoType()
                        else {
                            val intFomat = MediaFormat.createVideoFormat(
                                MediaFormat.MIMETYPE_VIDEO_MPEG4,
                                720,
                                1280
                            )
                            if (mCodecList.findDecoderForFormat(intFomat) != null) "_HD." + Utilities.Common.videoType()
                            else {
                                val intFomat = MediaFormat.createVideoFormat(
                                    MediaFormat.MIMETYPE_VIDEO_MPEG4,
                                    360,
                                    640
                                )
                                if (mCodecList.findDecoderForFormat(intFomat) != null) "_SD." + Utilities.Common.videoType()
                                else
                                    "_FHD." + Utilities.Common.videoType()
                            }
                        }
                    var loopResult = 0

                    // The suffix is part of the file name, so a loop saved at another quality does
                    // not count as present.
                    val value: Boolean = hasLoopFile(ctx, mItem, dirSuffix)
                    if (value) {
                        ctx.runOnUiThread {
                            // onReady receives the loop file name, title plus suffix, which is the
                            // name under filesDir/loops.
                            listener?.onReady(
                                mItem, holder,
                                mItem.theme_name.lowercase().replace(" ", "_") + dirSuffix
                            )
                        }
                    } else {
                        ctx.runOnUiThread { listener?.onUnavailable(mItem, holder) }

                        if (dirSuffix == null) {
                            ctx.runOnUiThread { listener?.onStatus(3, mItem, holder, null) }
                            return@launch
                        }
                        val serverUrl = ServerConfig.serverUrl()
                        val theme_title = mItem.theme_name.lowercase().replace(" ", "_")
                        // downloadLoopVideo saves the file under the URL's last segment, title
                        // plus suffix, which is the name hasLoopFile checks and clearLoopFiles
                        // deletes.
                        var link = serverUrl + "/loops/" + theme_title + dirSuffix
                        loopResult = downloadLoopVideo(ctx, URL(link))
                        // Loops are added to My Wallpapers here, after a 0 result, because
                        // downloadLoopVideo does not do it, unlike the image downloads.
                        if (loopResult != 0) {
                            // clean files
                            clearLoopFiles(ctx, theme_title + dirSuffix);
                        } else if (purchased)
                            saveToMyWallpapers(ctx, mItem)
                        ctx.runOnUiThread {
                            listener?.onStatus(
                                loopResult,
                                mItem,
                                holder,
                                (theme_title + dirSuffix)
                            )
                        }

                    }
                }
                else -> {
                    // Any other type value sends status 4 with no onUnavailable and no download.
                    ctx.runOnUiThread { listener?.onStatus(4, mItem, holder, null) }
                }
            }
        }
    }

    /**
     * Fetches the images for a type 2 theme. A layer whose value is 0 or 3 is skipped entirely,
     * including back, and a value of 2 also fetches the layer's mask. Files come from pixel4d when
     * any layer is 2 and from parallax otherwise. For l1 = 2, l2 = 3, l3 = 1 it fetches back,
     * backMsk, front, big and big2 from /pixel4d/webp/. Stops at the first nonzero status and adds
     * to My Wallpapers only after all succeed and bought is true.
     */
    private fun downloadThemeImages(
        mContext: Activity,
        mItem: CategoryItem,
        bought: Boolean
    ): Int {
        var themeResult: Int
        val serverUrl = ServerConfig.serverUrl()
        val dir = if (mItem.l1 == 2 || mItem.l2 == 2 || mItem.l3 == 2) "/pixel4d/webp/" else {
            "/parallax/webp/"
        }
        var link = serverUrl + dir

        val theme_title = mItem.theme_name?.lowercase()?.replace(" ", "_")

        if (mItem.l1 > 0 && mItem.l1 != 3) {
            themeResult = downloadWebpFile(mItem, mContext, URL(link + theme_title + "_back.webp"))
            if (themeResult != 0) {
                return themeResult
            }

            if (mItem.l1 == 2) {
                themeResult = downloadWebpFile(
                    mItem,
                    mContext,
                    URL(link + theme_title + "_backMsk.webp")
                )
                if (themeResult != 0) {
                    return themeResult
                }
            }
        }
        if (mItem.l2 > 0 && mItem.l2 != 3) {
            themeResult =
                downloadWebpFile(mItem, mContext, URL(link + theme_title + "_middle.webp"))
            if (themeResult != 0) {
                return themeResult
            }

            if (mItem.l2 == 2) {
                themeResult = downloadWebpFile(
                    mItem,
                    mContext,
                    URL(link + theme_title + "_middleMsk.webp")
                )
                if (themeResult != 0) {
                    return themeResult
                }
            }
        }

        if (mItem.l3 > 0 && mItem.l3 != 3) {
            themeResult =
                downloadWebpFile(mItem, mContext, URL(link + theme_title + "_front.webp"))
            if (themeResult != 0) {
                return themeResult
            }

            if (mItem.l3 == 2) {
                themeResult = downloadWebpFile(
                    mItem,
                    mContext,
                    URL(link + theme_title + "_frontMsk.webp")
                )
                if (themeResult != 0) {
                    return themeResult
                }
            }
        }

        // big and big2 are fetched whatever the layer values are.
        themeResult = downloadWebpFile(mItem, mContext, URL(link + theme_title + "_big.webp"))
        if (themeResult != 0) {
            return themeResult
        }

        themeResult = downloadWebpFile(mItem, mContext, URL(link + theme_title + "_big2.webp"))
        if (themeResult != 0) {
            return themeResult
        }
        if (bought)
            saveToMyWallpapers(mContext, mItem)

        return themeResult
    }

    /**
     * Returns true only when exactly one file in filesDir/loops is named title plus suffix. A null
     * suffix returns false without touching the disk, and listing errors count as absent.
     */
    private fun hasLoopFile(mContext: Activity, mItem: CategoryItem, loop_suffix: String?): Boolean {
        loop_suffix?.let {
            try {
                val filter = FileFilter {
                    val theme_title = mItem.theme_name.lowercase().replace(" ", "_")
                    it.name == theme_title + loop_suffix;
                }
                val effectsFolder = File(mContext.filesDir, "loops")
                effectsFolder.mkdirs()
                var files: Array<out File>? = effectsFolder.listFiles(filter)
                return files != null && files.size == 1
            } catch (_: java.lang.Exception) {
            }
        }
        return false
    }

    /**
     * Writes the bytes to filesDir/effects/fileName, replacing any older file. Returns 0 on
     * success and 5 if any step throws, and the download passes that on as its status. use closes
     * the stream even when write throws.
     */
    private fun saveEffectFile(mContext: Activity, mResponseBody: ByteArray, fileName: String): Int {
        return try {
            val effectsFolder = File(mContext.filesDir, "effects")
            effectsFolder.mkdirs()
            val file = File(effectsFolder, fileName)
            if (file.exists())
                file.delete()
            FileOutputStream(file).use { fileOut -> fileOut.write(mResponseBody) }
            0
        } catch (e: Exception) {
            5
        }
    }

    /**
     * Same as saveEffectFile, but the folder is pixel4d when any layer value is 2 and parallax
     * otherwise, the same test clearThemeFiles and hasEnoughThemeFiles use.
     */
    private fun saveThemeFile(
        mItem: CategoryItem,
        mContext: Activity,
        mResponseBody: ByteArray,
        fileName: String
    ): Int {
        return try {
            val dir = if (mItem.l1 == 2 || mItem.l2 == 2 || mItem.l3 == 2) "pixel4d" else {
                "parallax"
            }
            val effectsFolder = File(mContext.filesDir, dir)
            effectsFolder.mkdirs()
            val file = File(effectsFolder, fileName)
            if (file.exists())
                file.delete()
            FileOutputStream(file).use { fileOut -> fileOut.write(mResponseBody) }
            0
        } catch (e: Exception) {
            5
        }
    }


    /**
     * Writes the loop bytes to filesDir/loops/fileName, replacing an older file; returns 0 on
     * success and 5 on any exception.
     */
    private fun saveLoopFile(mContext: Activity, mResponseBody: ByteArray, fileName: String): Int {
        return try {
            val effectsFolder = File(mContext.filesDir, "loops")
            effectsFolder.mkdirs()
            val file = File(effectsFolder, fileName)
            if (file.exists())
                file.delete()
            FileOutputStream(file).use { fileOut -> fileOut.write(mResponseBody) }
            0
        } catch (e: Exception) {
            5
        }
    }

    // Without wildcards in its signature, so that Gson reads the pairs' items as CategoryItems.
    private class WallpaperPairListLoadType : TypeToken<List<@JvmSuppressWildcards Pair<String, CategoryItem>>>()
    /**
     * Type token used when writing the list back to JSON.
     */
    private class WallpaperPairListSaveType : TypeToken<List<Pair<String, CategoryItem>>>()

    /**
     * Keeps a JSON list of (account, item) pairs under the "My Wallpapers" preference. An empty or
     * missing value starts a new list, and JSON that parses to null also gives an empty list. The
     * pair is inserted at the front only when no equal pair is already present; Pair compares both
     * parts with equals. So the newest entry comes first, and a repeated download adds nothing and
     * writes nothing. apply saves asynchronously.
     */
    private fun saveToMyWallpapers(mContext: Activity, themeItem: CategoryItem) {
        val gson = Gson()
        val json = PreferenceManager.getDefaultSharedPreferences(mContext)
            .getString("My Wallpapers", "")!!
        var arrayItems: MutableList<Pair<String, CategoryItem>> =
            if (json == "") {
                ArrayList()
            } else {
                val type: Type = WallpaperPairListLoadType().type
                gson.fromJson<MutableList<Pair<String, CategoryItem>>>(json, type) ?: ArrayList()
            }

        val item = Pair(userAccount, themeItem)
        if (item !in arrayItems) {
            arrayItems.add(0, item)

            val type: Type = WallpaperPairListSaveType().type
            val json = gson.toJson(arrayItems, type)
            PreferenceManager
                .getDefaultSharedPreferences(mContext)
                .edit()
                .putString(
                    "My Wallpapers",
                    json
                )
                .apply()

        }

    }


    /**
     * Counts files in filesDir/parallax whose names match the theme's five layer names. The filter
     * admits only those five, so size >= 5 means all of them are present. Listing errors count as
     * missing.
     */
    private fun hasEnoughParallaxFiles(
        mContext: Activity,
        mItem: CategoryItem
    ): Boolean {
        try {
            val filter = FileFilter {
                val themeTitle = mItem.theme_name.lowercase().replace(" ", "_")
                it.name == themeTitle + "_back.webp"
                        || it.name == themeTitle + "_middle.webp"
                        || it.name == themeTitle + "_front.webp"
                        || it.name == themeTitle + "_big.webp"
                        || it.name == themeTitle + "_big2.webp";
            }
            val effectsFolder = File(mContext.filesDir, "parallax")
            effectsFolder.mkdirs()
            var files: Array<out File>? = effectsFolder.listFiles(filter)
            return files != null && files.size >= 5
        } catch (_: java.lang.Exception) {
        }
        return false
    }

    /**
     * Needs at least 2 + l1 + l2 + l3 matching files in filesDir/pixel4d. big and big2 supply the
     * 2, and each layer adds its value: 1 for the image alone, 2 for the image and its mask. For
     * l1 = 2, l2 = 1, l3 = 0 it needs 5.
     */
    private fun hasEnoughPixel4dFiles(
        mContext: Activity,
        mItem: CategoryItem
    ): Boolean {
        try {
            val filter = FileFilter {
                val themeTitle = mItem.theme_name.lowercase().replace(" ", "_")
                it.name == themeTitle + "_back.webp"
                        || it.name == themeTitle + "_backMsk.webp"
                        || it.name == themeTitle + "_middle.webp"
                        || it.name == themeTitle + "_middleMsk.webp"
                        || it.name == themeTitle + "_front.webp"
                        || it.name == themeTitle + "_frontMsk.webp"
                        || it.name == themeTitle + "_big.webp"
                        || it.name == themeTitle + "_big2.webp"
            }
            val effectsFolder = File(mContext.filesDir, "pixel4d")
            effectsFolder.mkdirs()
            var files: Array<out File>? = effectsFolder.listFiles(filter)
            return files != null && files.size >= (
                    ((2) + mItem.l1 + mItem.l2 + +mItem.l3)
                    )
        } catch (_: java.lang.Exception) {
        }
        return false
    }


    /**
     * Type 2 check in the folder picked by the same any-layer-is-2 test as saveThemeFile. With l1
     * = 2, l2 = 3, l3 = 1 the need is 2 + 2 + 0 + 1 = 5, the same five files downloadThemeImages
     * fetches for those values.
     */
    private fun hasEnoughThemeFiles(
        mContext: Activity,
        mItem: CategoryItem
    ): Boolean {
        try {
            val filter = FileFilter {
                val themeTitle = mItem.theme_name.lowercase().replace(" ", "_")
                it.name == themeTitle + "_back.webp"
                        || it.name == themeTitle + "_backMsk.webp"
                        || it.name == themeTitle + "_middle.webp"
                        || it.name == themeTitle + "_middleMsk.webp"
                        || it.name == themeTitle + "_front.webp"
                        || it.name == themeTitle + "_frontMsk.webp"
                        || it.name == themeTitle + "_big.webp"
                        || it.name == themeTitle + "_big2.webp"
            }
            val dir = if (mItem.l1 == 2 || mItem.l2 == 2 || mItem.l3 == 2) "pixel4d" else {
                "parallax"
            }
            val effectsFolder = File(mContext.filesDir, dir)

            effectsFolder.mkdirs()
            var files: Array<out File>? = effectsFolder.listFiles(filter)
            // layers marked 3 are not downloaded, so they are not counted
            return files != null && files.size >= (
                    ((2) + (if (mItem.l1 == 3) 0 else mItem.l1) + (if (mItem.l2 == 3) 0 else mItem.l2)
                            + (if (mItem.l3 == 3) 0 else mItem.l3))
                    )
        } catch (_: java.lang.Exception) {
        }
        return false
    }

    /**
     * Callbacks from getTheme, all posted on the UI thread. For a missing theme the order is
     * onUnavailable, any number of onProgress calls, then one onStatus. A present theme gets only
     * onReady, and an unknown type gets only onStatus with 4.
     */
    interface ThemeDownloadListener {
        /**
         * A percentage from 0 to 100 for the current file only. It starts again for each file of a
         * set and is not sent when the server gives no length.
         */
        fun onProgress(progress: Int)
        /**
         * loop_file_suffix carries the full loop file name, title plus suffix, for type 3 and is
         * null for every other type.
         */
        fun onReady(
            themeItem: CategoryItem,
            holder: MyWallpaperPrevRecyclerViewAdapter.ItemViewHolder,
            loop_file_suffix: String?
        )

        fun onUnavailable(themeItem: CategoryItem, holder: MyWallpaperPrevRecyclerViewAdapter.ItemViewHolder)
        /**
         * status is 0 when everything was saved. Other values come from the download and save
         * methods, or are 4 for an unknown type. For type 3 the loop file name is passed even when
         * the download failed.
         */
        fun onStatus(
            status: Int,
            themeItem: CategoryItem,
            holder: MyWallpaperPrevRecyclerViewAdapter.ItemViewHolder,
            loop_file_suffix: String?
        )
    }
}
