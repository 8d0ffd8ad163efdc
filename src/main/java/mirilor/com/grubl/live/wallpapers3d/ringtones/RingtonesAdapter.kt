/*
 * Lists ringtones as colored cards that can preview audio streamed from the server and download
 * the file for use. The adapter holds one MediaPlayer, the playing flag and currentHolder, the row
 * whose play icon and progress bar show playback. Tapping a card makes it current, stops any
 * playback and calls playRingtone. Once the stream is prepared, a Timer pushes positions to that
 * row's bar on the main thread. The action icon downloads through Mp3Handler and hands the bytes
 * or Uri to the listener; on ad-locked rows it first opens a ChoiceDialog offering premium or an
 * unlock.
 */
package mirilor.com.grubl.live.wallpapers3d.ringtones

import android.app.Activity
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppLogger
import app.ui.ServerConfig
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.DataListener
import mirilor.com.grubl.live.wallpapers3d.data.Mp3Handler
import mirilor.com.grubl.live.wallpapers3d.data.RingToneListItem
import mirilor.com.grubl.live.wallpapers3d.utils.AssetsHelper.encodeSpaces
import mirilor.com.grubl.live.wallpapers3d.utils.ChoiceDialog
import mirilor.com.grubl.live.wallpapers3d.utils.MediaPlayerUtils.isPlayingSafely
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade
import mirilor.com.grubl.live.wallpapers3d.utils.UnlockHelper
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class RingtonesAdapter(
    val activity: Activity,
    private val items: List<RingToneListItem>,
    private val listener: RingToneReadyListener?,
    private val mode: Int,
    private val label: String?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val spanCount = 1
    private val colors = arrayOf(
        R.color.color_1,
        R.color.color_2,
        R.color.color_3,
        R.color.color_4,
        R.color.color_5,
        R.color.color_6,
    )
    /**
     * Advances on every bind, not per position, so a row's color depends on bind order and can
     * change when the row is rebound.
     */
    private var colorIndex = 0
    var mediaPlayer: MediaPlayer? = null
        private set
    var playing: Boolean = false
        private set
    /**
     * Target of all playback UI updates. A card tap changes it, and onViewRecycled compares
     * against it to stop audio.
     */
    var currentHolder: RingtoneViewHolder? = null
    private var viewType = 0
    private var progressTimer: Timer? = null

    override fun getItemCount() = items.size

    /**
     * viewType stays 0, so every row shares one type and one layout.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currHolder = (holder as RingtoneViewHolder?)!!
        // A position at or past items.size is clamped to the last index. For example, position 7
        // with 5 items binds item 4.
        val pos = if (position >= items.size) items.size - 1 else position
        val item = items[pos]
        currHolder.nameView.text = item.rName
        currHolder.tagsView.text = extractKeywords(item.keywords)
        currHolder.durationView.text = formatDuration(item.duration)

        // The badge shows only when the item needs an ad, the user is not premium and this id is
        // not unlocked. The action click reads this visibility to choose between the dialog and a
        // direct download.
        if (item.watchAd && !PremiumHelperFacade.isPremiumUser() && !UnlockHelper.unlockedRingtoneIds.contains(item.id)) {
            currHolder.adView.visibility = View.VISIBLE
        } else {
            currHolder.adView.visibility = View.INVISIBLE
        }

        // Cards cycle through the background colors in order
        val cardView = currHolder.mView as CardView
        cardView.setCardBackgroundColor(activity.resources.getColor(colors[colorIndex]))
        colorIndex++
        if (colorIndex > colors.size - 1)
            colorIndex = 0


        // The holder's click listener, set in init, reads the item from this tag.
        cardView.tag = item
        // While the row is locked, confirming shows the premium message. Cancelling unlocks the
        // row, rebinds it to hide the badge, then downloads. The payload rebinds this same holder,
        // so no change animation recycles it and cancels the download.
        currHolder.actionIcon.setOnClickListener { _ ->
            if (currHolder.adView.visibility == View.VISIBLE) {
                // The dialog is shared by all rows, so each click re-registers both callbacks for
                // this row's item before showing it.
                dialog.setOnConfirm {
                    PremiumHelperFacade.showPremiumOffering(activity, "reward-dialog-chooser-be-premium")
                }
                dialog.setOnCancel {
                    UnlockHelper.unlock(activity, ringTone = item) {
                        notifyItemChanged(position, item)
                        currHolder.startDownload(item)
                    }
                }
                // Does not show a dialog over an activity that is finishing or destroyed.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    dialog.show()
                }
            } else {
                currHolder.startDownload(item)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ringtones_list, parent, false)
        return RingtoneViewHolder(view)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Any row detaching closes the shared dialog, whichever row opened it.
        dialog.dismiss()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Stops audio when the row that owns the playback UI is recycled, so later updates never
        // land on a holder rebound to another item.
        if(currentHolder == holder){
            stopPlayback()
        }
        try {
            val h = holder as RingtoneViewHolder
            // Cancels this holder's download, if one was started. Any exception here is swallowed.
            h.handler?.cancel()
        }catch (_: java.lang.Exception){}
    }

    inner class RingtoneViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val nameView: TextView = mView.findViewById(R.id.item_nam)
        val tagsView: TextView = mView.findViewById(R.id.item_tags)
        val playIcon: ImageView = mView.findViewById(R.id.play_iv)
        val actionIcon: ImageView = mView.findViewById(R.id.get_iv)
        val durationView: TextView = mView.findViewById(R.id.duration_tv)
        val adView: TextView = mView.findViewById(R.id.ad_tv)
        val progressBar: ProgressBar = mView.findViewById(R.id.loading_pb)
        val roundProgress: ProgressBar = mView.findViewById(R.id.round_pb)
        var handler: Mp3Handler? = null

        init {
            // Hidden until a tap starts buffering; the prepared callback hides it again.
            roundProgress.visibility = View.INVISIBLE
            mView.setOnClickListener { view ->

                val item = view.tag as RingToneListItem
                // Tapping another row resets the old row's icon and bars, makes this row current,
                // then stops playback. The check below then sees playing false and starts this
                // item.
                val c = currentHolder == this
                if (!c) {
                    currentHolder?.playIcon?.setImageResource(R.drawable.ic_play_24)
                    currentHolder?.progressBar?.progress = 0
                    currentHolder?.roundProgress?.visibility = View.INVISIBLE
                    currentHolder = this
                    stopPlayback()
                }
                // On the current row, a tap toggles: it stops if playing, otherwise it shows the
                // stop icon and spinner until preparation completes.
                if (playing) {
                    stopPlayback()
                    playIcon.setImageResource(R.drawable.ic_play_24)
                } else {
                    playIcon.setImageResource(R.drawable.ic_baseline_stop_24)
                    roundProgress.visibility = View.VISIBLE
                    playRingtone(item)
                }
            }
        }

        override fun toString(): String {
            return super.toString() + " '" + nameView.text + "'"
        }

        fun startDownload(item: RingToneListItem) {
            // Stops any preview first. The progress bar doubles as the playback bar, so it is
            // switched to a 0 to 100 percent scale here.
            stopPlayback()
            progressBar.max = 100
            // A new handler replaces the field, which onViewRecycled uses to cancel it.
            handler = Mp3Handler()
            handler!!.getMp3(activity, item, object : DataListener {
                override fun onStatusChanged(progress: Int) {
                    progressBar.progress = progress
                }

                override fun onDataReady(id: Int, data: ByteArray?, uri: Uri?) {
                    // Resets the bar, then passes the item, id and the bytes or Uri to the
                    // listener.
                    progressBar.progress = 0
                    listener?.onRingToneReady(item, id, data, uri)
                }
            })
        }
    }


    // Updates the progress bar on the main thread until playback ends
    private fun startProgressTimer(maxDuration: Int) {
        cancelTimer()
        progressTimer = Timer()
        // TimerTask runs on its own thread, so each tick posts to the main looper before touching
        // the player or views. The period is a hundredth of the duration: a 30000 ms clip ticks
        // every 300 ms, about 100 updates.
        progressTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                Handler(Looper.getMainLooper()).post {
                    mediaPlayer?.let { mp ->
                        if (mp.isPlayingSafely()) {
                            // The timer stops on an exact end position, or at the next tick once
                            // the player is no longer playing.
                            if(mp.currentPosition == maxDuration){
                                cancelTimer()
                            }else{
                                currentHolder?.progressBar?.progress = mp.currentPosition
                            }
                        } else {
                            cancelTimer()
                        }
                    }
                }
            }
        }, 0, maxDuration / 100.toLong())
    }

    private fun cancelTimer() {
        // Nulling the field lets startProgressTimer and stopPlayback call this repeatedly.
        progressTimer?.let {
            it.cancel()
            progressTimer = null
        }
    }


    fun stopPlayback() {
        cancelTimer()
        // Stop and release are wrapped separately, so release still runs if stop throws.
        try {
            mediaPlayer?.stop()
        } catch (e: Exception) {
        }
        try {
            mediaPlayer?.release()
        } catch (e: Exception) {
        }
        playing = false
        // The UI reset only runs when a current row exists, and it targets that row.
        currentHolder?.progressBar?.let {
            it.progress = 0
            currentHolder?.roundProgress?.visibility = View.INVISIBLE
            currentHolder?.playIcon?.setImageResource(R.drawable.ic_play_24)
        }
    }

    /**
     * With " kw= ", returns the part before it with commas turned to spaces and upper-cased:
     * "rock,pop kw= x" gives "ROCK POP". Otherwise returns the first comma field unchanged:
     * "rock,pop" gives "rock".
     */
    fun extractKeywords(kw: String): String {
         return try {
             if (kw.contains(" kw= ")) {
                 val parts = kw.split(" kw= ")
                 parts[0].replace(",", " ").uppercase(Locale.getDefault())
             } else
                 kw.split(",")[0]
        } catch (e: Exception) {
            ""
        }

    }

    /**
     * Takes seconds. 75 gives minutes 1 and seconds 15, so "1:15"; 9 gives "0:09".
     */
    fun formatDuration(duration: Int): String {
        val minutes = duration / 60
        val seconds = if (minutes > 0) duration % 60 else duration
        return "$minutes:${if (seconds < 10) "0$seconds" else seconds}"
    }

    fun playRingtone(item: RingToneListItem) {
        try {
            // Frees the previous player before creating a new one, so only one instance ever
            // streams.
            mediaPlayer?.release()
        } catch (ignored: java.lang.Exception) {
        }

        // Set before preparation, so a second tap during buffering takes the stop branch.
        playing = true
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
        )

        AppLogger.log(
            "play ringtone: ",
            ServerConfig.getBaseUrl() + "/ringtones/" + item.fileName.encodeSpaces()
        )
        // The URL is the server base, then /ringtones/, then the file name with spaces encoded. It
        // is the same string logged above.
        mediaPlayer?.setDataSource(ServerConfig.getBaseUrl() + "/ringtones/" + item.fileName.encodeSpaces() )

        // Runs once the stream is buffered. The bar's max becomes the duration in ms, so the timer
        // can post raw positions.
        mediaPlayer?.setOnPreparedListener {
            mediaPlayer?.start()
            currentHolder?.roundProgress?.visibility = View.INVISIBLE
            currentHolder?.progressBar?.max = it.duration
            startProgressTimer(it.duration)
        }
        mediaPlayer?.setOnCompletionListener {
            // Completion resets the current row's UI and flag without releasing the player;
            // playRingtone or stopPlayback releases it later.
            playing = false
            currentHolder?.playIcon?.setImageResource(R.drawable.ic_play_24)
            currentHolder?.progressBar?.progress = 0
            cancelTimer()
        }
        // Prepares asynchronously, so streaming does not block the main thread.
        mediaPlayer?.prepareAsync()

    }

    /**
     * One dialog is reused by every row. It is declared last but still initialized at
     * construction, before any bind.
     */
    private val dialog = ChoiceDialog(activity)
}
