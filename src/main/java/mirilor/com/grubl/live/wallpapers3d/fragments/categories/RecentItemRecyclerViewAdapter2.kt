/*
 * Shows thumbnails of recently added wallpapers in a RecyclerView and passes taps to a listener.
 * When the adapter is built, it fills its list from a JSON cache in the default shared
 * preferences. Only if that cache is empty or cannot be parsed does it download the list on a
 * background coroutine, save it back to the cache, and swap it into the list on the UI thread.
 * Binding loads each thumbnail with Glide from a URL built from the item's theme name and level
 * fields, and stores the item and its position as view tags for the click listener to read.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.categories

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.github.ybq.android.spinkit.SpinKitView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.AppLogger
import app.ui.ErrorReporter
import app.ui.ServerConfig
import com.bumptech.glide.Glide

/**
 * forCategory and forCategoryTranslated go unchanged to the listener on every tap. mServer is only
 * the base for thumbnail URLs; the list itself is downloaded from ServerConfig.getServerUrl().
 */
class RecentItemRecyclerViewAdapter2(
    private val mActivity: Activity,
    private val forCategory: String,
    private val forCategoryTranslated: String,
    private val mServer: String,
    private val listener: CategoriesFragment.OnListFragmentInteractionListener?
) :
    RecyclerView.Adapter<RecentItemRecyclerViewAdapter2.RecentItemViewHolder>() {

    /**
     * The backing list read by getItemCount and onBindViewHolder. It is filled by init or replaced
     * by the download, and each change is followed by notifyDataSetChanged.
     */
    private val items: MutableList<CategoryItem> = ArrayList<CategoryItem>()


    inner class RecentItemViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val image: ImageView
        val spinner: SpinKitView
        val rootView: View

        init {
            rootView = mView

            image = mView.findViewById(R.id.f_item_iv)
            spinner = mView.findViewById(R.id.spview)

        }
    }

    /**
     * One shared instance serves every row, so it knows nothing per row except the tags
     * onBindViewHolder set. The position it reports is the one from the last bind of that view.
     * With a null listener the tap is ignored.
     */
    private val clickListener =
        View.OnClickListener { v: View ->
            val item = v.getTag(R.id.item_data_id) as CategoryItem
            val position = v.getTag(R.id.this_adapter_position) as Int
            if (listener != null) {
                listener.onCategorySelected(forCategory, forCategoryTranslated, position, item)
            }
        }

    private val longClickListener =
        View.OnLongClickListener { v: View ->
            val item = v.getTag(R.id.item_data_id) as CategoryItem
            val position = v.getTag(R.id.this_adapter_position) as Int
            if (listener != null) {
                listener.onCategorySelected(forCategory, forCategoryTranslated, position, item)
            }
            true
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentItemViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.imageview_thumbnail_long, parent, false)
        return RecentItemViewHolder(view)
    }

    /**
     * Any failure here, whether no cached string, an empty string or bad JSON, ends in the catch
     * and starts the network load. A readable cache therefore means no download happens for this
     * adapter.
     */
    init {
        try {
            val recentJson = PreferenceManager.getDefaultSharedPreferences(mActivity.applicationContext).getString("recent wallpapers", "")
            if(recentJson == null || recentJson.isEmpty())
            {
                throw Exception("recent list is null")
            }
            val saved: List<CategoryItem> = Gson().fromJson(recentJson, object: TypeToken<List<CategoryItem>>(){}.getType())
            items.clear()
            items.addAll(saved)
            notifyDataSetChanged()
        } catch (e: Exception) {
            getRecent()
        }
    }


    private fun getRecent() {

        // The coroutine starts on Main but does the blocking HTTP read on the IO dispatcher. The
        // result reaches the list through runOnUiThread rather than through this scope.
        CoroutineScope(Dispatchers.Main).launch {

            // Switch to the IO dispatcher
            withContext(Dispatchers.IO) {

               loadRecentWallpapers()
            }
        }



    }

    // Downloads the latest wallpapers list, caches it and refreshes the adapter
    private fun loadRecentWallpapers() {
        try {

            // The path is appended with no separator, so the configured server URL has to end with
            // a slash.
            val url = URL(ServerConfig.getServerUrl() + "new_wallpapers.json")
            AppLogger.log("downloadDataBlocking", url.toString())
            // For a non-HTTPS URL this cast throws, and the outer catch reports the error, leaving
            // the list unchanged.
            val httpConn = url.openConnection() as HttpsURLConnection
            httpConn.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory())
            httpConn.requestMethod = "GET"


            val streamIn = httpConn.inputStream
            val reader = BufferedReader(InputStreamReader(streamIn))
            reader.use {
                //Read Data
                val line = StringBuffer()
                // Lines are joined without newlines, which does not matter for JSON.
                var tempLine = reader.readLine()

                while (tempLine != null) {
                    line.append(tempLine)
                    tempLine = reader.readLine()
                }
                reader.close()
                //Parse Data
                var items: List<CategoryItem>
                try {
                    val itemData: MutableList<CategoryItem> = ArrayList<CategoryItem>()
                   // The first format tried is a JSON array of strings, each holding an object
                   // with "_id" and "_source". If any step below throws, for example because an
                   // element is not an object, the whole payload falls back to the plain-list
                   // parse.
                   val item : List<String> =  Gson().fromJson(line.toString(), object: TypeToken<List<String>?>(){}.getType())

                    for (i in item)
                    {

                        val o: JsonObject? = Gson().fromJson(i, object : TypeToken<JsonObject?>() {}.getType())
                        val id = o!!.get("_id").getAsLong()
                        val ss = o.getAsJsonObject("_source")
                        // The numeric "_id" is copied into the source object as "id", so it maps
                        // onto CategoryItem together with the other fields.
                        ss.addProperty("id",id)
                        // Lower-case "activevfx" is copied to "activeVFX" only when "activeVFX" is
                        // missing, so an existing value wins.
                        if(ss.has("activevfx") && !ss.has("activeVFX"))
                            ss.addProperty("activeVFX", ss.get("activevfx").asBoolean)
                        itemData.add(Gson().fromJson(ss, object: TypeToken<CategoryItem>(){}.type))

                    }

                    items = itemData

                } catch (e: Exception) // Otherwise parse a plain list of items
                {
                    items = Gson().fromJson<List<CategoryItem>>(
                        line.toString(),
                        object : TypeToken<List<CategoryItem?>?>() {
                        }.type
                    )
                }


                val activity: Activity? = this.mActivity

                if (activity != null) {
                    // Saving the list here lets the next adapter instance load from the cache in
                    // init and skip the network.
                    PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
                        .edit().putString("recent wallpapers", Gson().toJson(items, object: TypeToken<List<CategoryItem>>(){}.getType())).apply()
                    // The list is replaced on the UI thread, which reads it, then the adapter is
                    // notified.
                    activity.runOnUiThread {
                        this.items.clear()
                        this.items.addAll(items)
                        notifyAdapter()
                    }
                }
            }

        }catch(ee:Exception)
        {
            // Errors from the reporter are swallowed so that nothing escapes the IO coroutine.
            try{
                ErrorReporter().report(ee)
            }catch(ignore:Exception){}
        }
    }

    private fun notifyAdapter() {
        notifyDataSetChanged()
    }

    private fun buildImageUrl(item: CategoryItem?): String {

        // For example, theme "Blue Sky" gives "blue_sky", and so the file name
        // "blue_sky_big.webp".
        val name = item?.theme_name?.lowercase(Locale.getDefault())?.replace(" ", "_")
        val image_file = "${name}_big.webp"

        // l1 == 4 is checked first and wins. Otherwise any of l1, l2 or l3 equal to 2 selects
        // pixel4d. For example, l1 = 2 gives "<mServer>/pixel4d/webp/blue_sky_big.webp". Any other
        // case, including a null item, uses parallax.
        val image_path_extension = if(item!= null && (item.l1 == 4)) "loops/webp";
        else if(item != null && (item.l1 == 2 || item?.l2 == 2 || item?.l3 == 2)) "pixel4d/webp";
        else "parallax/webp"

        val url = "${mServer}/${image_path_extension}/${image_file}"



        return url
    }

    /**
     * Returns the live backing list, so callers see later replacements.
     */
    fun getItems(): List<CategoryItem> = items

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecentItemViewHolder, position: Int) {
        val data = items[position]
        // The spinner is shown again on each bind because a recycled view may have hidden it
        // earlier. ThumbnailLoadListener hides it when the load ends.
        holder.spinner.visibility=View.VISIBLE
        Glide.with(mActivity)
            .load(buildImageUrl(data))
            .timeout(60000)
            .listener(ThumbnailLoadListener(holder))
            .placeholder(ContextCompat.getDrawable(mActivity, R.drawable.place_wallpaper))
            .into(holder.image)


        holder.rootView.tag = data
        holder.rootView.setTag(R.id.item_data_id, data)
        // clickListener reads these two tags back, so both must be set before the listener is
        // attached.
        holder.rootView.setTag(R.id.this_adapter_position, position)
        holder.rootView.setOnClickListener(clickListener)

        val scale=0.75f

        holder.rootView.scaleX = scale
        holder.rootView.scaleY = scale

        // The view starts at 0.75 and grows by 0.25 on each axis, ending at full size after 300
        // ms.
        holder.rootView.animate().scaleXBy(1.0f - scale).scaleYBy(1.0f-scale).setDuration(300).start()
    }


    /**
     * Both callbacks return false, so Glide still sets the loaded drawable or its failure handling
     * on the target. The listener only hides the spinner.
     */
    class ThumbnailLoadListener(val holder: RecentItemViewHolder) : RequestListener<Drawable> {

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: com.bumptech.glide.request.target.Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {

            holder.spinner.visibility=View.GONE
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: com.bumptech.glide.request.target.Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            holder.spinner.visibility=View.GONE

            return false
        }

    }
}
