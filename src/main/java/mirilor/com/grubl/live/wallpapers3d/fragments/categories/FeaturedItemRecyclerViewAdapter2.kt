/*
 * Feeds a RecyclerView with featured CategoryItem entries and loads an image for each through
 * Glide. The constructor first tries the JSON list cached in default shared preferences. If that
 * is absent or fails to parse, fetchFeatured downloads the list on an IO coroutine, parses it with
 * Gson and caches the raw text. It then swaps the items in on the UI thread. onBindViewHolder
 * derives each image URL from the item's l1/l2/l3 values and theme name. It also stores the item
 * and its position as view tags, which the click listener reads to forward the selection with both
 * category names.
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
import com.bumptech.glide.request.target.Target
import com.github.ybq.android.spinkit.SpinKitView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.AppLogger
import app.ui.ErrorReporter
import app.ui.ServerConfig
import com.bumptech.glide.Glide

class FeaturedItemRecyclerViewAdapter2(
    private val mActivity: Activity,
    private val forCategory: String,
    private val forCategoryTranslated: String,
    private val mServer: String,
    private val listener: CategoriesFragment.OnListFragmentInteractionListener?,
   ) : RecyclerView.Adapter<FeaturedItemRecyclerViewAdapter2.ViewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder; changed only in init and inside
     * runOnUiThread.
     */
    val items: MutableList<CategoryItem> = ArrayList()

    init {
        AppLogger.log("FeaturedItemRecyclerViewAdapter2", "init")
        // Any exception in this block, including a Gson parse error, lands in the catch and
        // triggers a network fetch; when the cache parses, no fetch happens.
        try {
            // The featured list is cached as JSON in the default preferences
            val featuredList: String? = PreferenceManager.getDefaultSharedPreferences(mActivity.applicationContext).getString("Best of the week", "")
            // The preference default is an empty string, so a missing key and a stored empty value
            // both take the fetch path.
            if(featuredList.isNullOrEmpty())
                throw Exception("null saved featured list")
            val gson = Gson()
            val listType = object :
                TypeToken<List<CategoryItem>>() {}.type

            val list = gson.fromJson<List<CategoryItem>>(featuredList, listType) as List<CategoryItem>
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        } catch (e: Exception) {
            fetchFeatured()
        }
    }

    /**
     * Reads the item and position tags written in onBindViewHolder, so the position is the one at
     * bind time.
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener { v ->
        val item = v.getTag(R.id.tag_item) as CategoryItem
        val position = v.getTag(R.id.tag_position) as Int
        listener?.onCategorySelected(
            forCategory,
            forCategoryTranslated,
            position,
            item
        )
    }


    /**
     * Same forwarding as the click listener; returning true marks the long press as consumed.
     */
    private val onLongClickListener: View.OnLongClickListener = View.OnLongClickListener { v ->
        val theItem = v.getTag(R.id.tag_item) as CategoryItem
        val position = v.getTag(R.id.tag_position) as Int
        listener?.onCategorySelected(
            forCategory,
            forCategoryTranslated,
            position,
            theItem
        )
        true
    }



   /**
    * Runs on a fresh coroutine: it starts on Main and immediately moves the blocking HTTPS read to
    * the IO dispatcher.
    */
   private fun fetchFeatured() {

        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                try {
                    val url = URL(ServerConfig.featuredUrl())
                    AppLogger.log("getFeatured", url.toString())
                    val con = url.openConnection() as HttpsURLConnection
                    con.sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
                    con.requestMethod = "GET"
                    val rd = BufferedReader(InputStreamReader(con.inputStream))
                    rd.use { reader ->
                        var line: String?
                        val response = StringBuffer()
                        // Lines are appended without separators, which leaves JSON content intact.
                        while (reader.readLine().also { line = it } != null) {
                            response.append(line)
                        }
                        reader.close()

                        val gson = Gson()
                        val listType = object :
                            TypeToken<List<CategoryItem>>() {}.type

                        val list = gson.fromJson<List<CategoryItem>>(
                            response.toString(),
                            listType
                        ) as List<CategoryItem>
                        // The list is only replaced after the whole response has parsed, so a bad
                        // response keeps the current items. It is replaced on the UI thread, which
                        // reads it.

                        PreferenceManager
                            .getDefaultSharedPreferences(mActivity.applicationContext).edit().putString("Best of the week", response.toString()).apply()
                        mActivity.runOnUiThread {
                            items.clear()
                            items.addAll(list)
                            notifyDataSetChanged()
                        }
                    }

                } catch (e: Exception) {
                    // Reporting is itself guarded so that a failing reporter cannot throw out of
                    // the coroutine.
                    try {
                        ErrorReporter().report(e)
                    } catch (ex: Exception) {
                    }
                }

            }

        }
    }


    override fun getItemCount(): Int = items.size


    /**
     * Example: theme_name "Blue Sky" with l1=4 gives mServer + "/loops/webp/blue_sky_big.webp".
     * With l1=1 and l2=2 it gives ".../pixel4d/webp/blue_sky_big.webp". With no 4 in l1 and no 2
     * anywhere it falls to parallax. l1=4 is checked first, so it wins over a 2 in l2 or l3.
     */
    private fun buildImageUrl(item: CategoryItem) = mServer +"/"+ (when (item.l1) {
        4 ->
            ("loops/webp/" + item.theme_name.lowercase().replace(" ", "_") + "_big.webp")
        else -> if (item.l1 == 2 || item.l2 == 2 || item.l3 == 2)
            ("pixel4d/webp/" + item.theme_name.lowercase().replace(" ", "_") + "_big.webp")
        else {
            ("parallax/webp/" + item.theme_name.lowercase().replace(" ", "_") + "_big.webp")
        }
    })


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // Holders are recycled, so the spinner is re-shown on every bind; both Glide callbacks
        // hide it again.
        holder.spinner.visibility = View.VISIBLE

        Glide.with(mActivity)
            .load( buildImageUrl(item) )
            .timeout( 60000)
            .listener( object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    holder.spinner.visibility = View.GONE
                    // Returning false lets Glide still apply the error drawable to the target.
                    return false
                }
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    holder.spinner.visibility = View.GONE
                    // Returning false lets Glide place the loaded drawable into imageView itself.
                    return false
                }
            } )
            .error(ContextCompat.getDrawable(mActivity,
                R.drawable.image_failed))
            .into(holder.imageView)

        // Tags hold the data the shared click listener needs, so one listener instance serves
        // every row.
        with(holder.itemView) {
            tag = item
            this.setTag(R.id.tag_item, item)
            this.setTag(R.id.tag_position, position)
            setOnClickListener(onClickListener)
        }


        // Starting at 0.75 and scaling by 0.25 ends at full size after 300 ms; this runs on every
        // bind, including rebinds while scrolling.
        holder.itemView.scaleX = 0.75f
        holder.itemView.scaleY = 0.75f
        holder.itemView.animate()
                .scaleXBy(0.25f)
                .scaleYBy(0.25f)
            .setDuration(300L)
            .start()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.category_recycler_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up the image view and spinner once per holder so binds avoid repeated findViewById
     * calls.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val imageView: ImageView = mView.findViewById(R.id.f_item_iv)
        val spinner : SpinKitView = mView.findViewById(R.id.spview)
    }

}
