package mirilor.com.grubl.live.wallpapers3d.data

import android.net.Uri

/** Hears how a download goes: its progress in percent, then its result code with the data. */
interface DataListener {
    /**
     * Both data arguments are nullable, so a result may come with neither.
     */
    fun onDataReady(code: Int, bytes: ByteArray?, uriFile: Uri?)

    fun onStatusChanged(progress: Int)
}
