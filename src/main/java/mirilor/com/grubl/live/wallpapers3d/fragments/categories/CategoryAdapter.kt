/*
 * Shows the category list as four kinds of rows chosen by position: a horizontal color strip at 0,
 * a horizontal featured carousel at 1, a horizontal recent carousel at 2, and image tiles at every
 * later position. The three strips build their inner adapter once, in onCreateViewHolder, and pass
 * it the same host listener. onBindViewHolder fills only the tiles. A tile click reads the CatItem
 * stored in the view's tag and passes it to onCategoryClicked.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.categories

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.CatItem
import mirilor.com.grubl.live.wallpapers3d.fragments.categories.CategoriesFragment.OnListFragmentInteractionListener
import app.ui.ServerConfig

class CategoryAdapter(private val activity: Activity,
                      private val items : List<CatItem>,
                      private val listener : OnListFragmentInteractionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Inner so the nested color adapter can reuse the outer listener.
     */
    inner class ColorListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var recyclerView : RecyclerView? = null
        private var colorAdapter : ColorAdapter? = null

        /**
         * Runs once per holder from onCreateViewHolder. The layout manager gets the application
         * context and the adapter gets the activity.
         */
        fun bind(activity: Activity, context : Context) {
            recyclerView = itemView.findViewById(R.id.color_recycler_view) as RecyclerView?
            recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView?.isNestedScrollingEnabled = false

            try {
                colorAdapter = ColorAdapter(activity, listener)
                recyclerView?.adapter = colorAdapter
                colorAdapter?.notifyDataSetChanged()
            }catch (e : Exception) {

            }
        }
    }

    inner class FeaturedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var recyclerView : RecyclerView? = null
        private var adapter : FeaturedItemRecyclerViewAdapter2? = null

        fun bind(activity: Activity, context : Context, serverAddr : String) {
            recyclerView = itemView.findViewById(R.id.recycler_view) as RecyclerView?
            recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView?.isNestedScrollingEnabled = false

            try {
                // Both string arguments are "Best of the week", passed with the server address
                // read when this holder was made.
                adapter = FeaturedItemRecyclerViewAdapter2(activity, "Best of the week", "Best of the week", serverAddr, listener)
                recyclerView?.adapter = adapter
                adapter?.notifyDataSetChanged()
            }catch (e : Exception) {

            }
        }
    }

    inner class RecentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var recyclerView : RecyclerView? = null
        private var adapter : RecentItemRecyclerViewAdapter2? = null

        fun bind(activity: Activity, context : Context, serverAddr : String) {
            recyclerView = itemView.findViewById(R.id.rv_recent) as RecyclerView?
            recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView?.isNestedScrollingEnabled = false

            try {
                adapter = RecentItemRecyclerViewAdapter2(activity, "recent wallpapers", "recent wallpapers", serverAddr, listener)
                recyclerView?.adapter = adapter
                adapter?.notifyDataSetChanged()
            }catch (e : Exception) {

            }
        }
    }

    /**
     * Looks up both child views once, at creation, so binding only sets their content.
     */
    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView : TextView = itemView.findViewById(R.id.cat_name) as TextView
        val imageView : ImageView = itemView.findViewById(R.id.cat_img) as ImageView

        override fun toString(): String {
            return super.toString() + " '" + nameView.text + "'"
        }
    }

    private val TYPE_COLORS = 0
    private val TYPE_FEATURED = 1
    private val TYPE_RECENT = 2
    private val TYPE_CATEGORY = 3

    /**
     * Relies on CategoriesFragment adding the colors, featured and recent rows first; any change
     * to that order mismatches rows and holders. With 20 items, positions 3 to 19 are all tiles.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_COLORS else {
            if (position == 1) TYPE_FEATURED else
                if (position == 2) TYPE_RECENT else TYPE_CATEGORY
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Positions 0 to 2 fall through with nothing to bind, since their holders were filled at
     * creation. A recycled strip therefore keeps its first inner adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder.itemViewType == TYPE_CATEGORY) {
            val categoryHolder = (holder as CategoryViewHolder)
            categoryHolder.imageView.setImageResource(item.resource)

            // These names show their translated text unchanged. Any other name gets "Live " in
            // front, so "Space" shows as "Live " plus its translated name. Of these names, only
            // "AI Dreams" appears in the list CategoriesFragment builds.
            if (item.name == "My Videos" || item.name == "My 3D Photos" || item.name == "AI Dreams" || item.name == "New Wallpapers" ||
                    item.name == "My Wallpapers") {
                categoryHolder.nameView.text = item.nameTranslated
            }else {
                categoryHolder.nameView.text = withLivePrefix(item.nameTranslated)
            }

            categoryHolder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP

            // The item goes in the tag so the one shared click listener can tell which tile was
            // tapped.
            with(categoryHolder.itemView) {
                tag = item
                setOnClickListener(clickListener)
            }
        }
    }

    /**
     * Each strip reads the server URL from ServerConfig here, so a changed URL reaches only strips
     * created afterwards.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_COLORS) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_recycler_view, parent, false)
            val holder = ColorListViewHolder(view)

            holder.bind(activity, activity.applicationContext)

            return holder
         }

        if (viewType == TYPE_FEATURED) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_category_recycler_view, parent, false)
            val holder = FeaturedViewHolder(view)

            holder.bind(activity, activity.applicationContext, ServerConfig.getServerUrl())

            return holder
        }

        if (viewType == TYPE_RECENT) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_recent_recycler_view, parent, false)
            val holder = RecentViewHolder(view)

            holder.bind(activity, activity.applicationContext, ServerConfig.getServerUrl())

            return holder
        }

        val layout = LayoutInflater.from(parent.context).inflate(R.layout.view_item_category, parent, false)

        val vh = CategoryViewHolder(layout)

        return vh
    }

    private fun withLivePrefix(word : String) : String = "Live $word"

    /**
     * The cast expects the view to be a tile tagged in onBindViewHolder. A null listener makes the
     * click do nothing.
     */
    private fun onCategoryItemClick(view: View) {
        val item = (view.tag as CatItem)
        listener?.onCategoryClicked(item)
    }

    /**
     * One instance serves every tile.
     */
    private val clickListener = View.OnClickListener { v -> onCategoryItemClick(v) }
}
