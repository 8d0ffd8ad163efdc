/*
 * Binds a category's wallpapers to grid cells: each cell gets its name, a lock badge and a
 * thumbnail that Glide loads from a URL built on the server base. Clicks and long presses reach
 * the listener with the list's names, the item and the cell's current position.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.category

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade
import mirilor.com.grubl.live.wallpapers3d.utils.UnlockHelper

/**
 * The category's wallpapers as a grid of thumbnails from the content server; locked ones (tokens
 * left, not unlocked, not premium) carry a badge.
 */
class CategoryAdapter(
    private val activity: Activity,
    private val catName: String,
    private val catNameTranslated: String,
    private val items: List<CategoryItem>,
    private val server: String,
    private val listener: InCategoryFragment.CategoryInteractionListener?,
    private val columnWidthDp: Int,
    adsType: String?
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    /**
     * Caches the cell's three views so each bind skips the lookups.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.wallpaper_thumbnail)
        val name: TextView = view.findViewById(R.id.wallpaper_name)
        val locked: ImageView = view.findViewById(R.id.wallpaper_locked)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_wallpaper, parent, false))
        // Thumbnails keep the screen's 9:16 shape at the measured column width.
        if (columnWidthDp > 0) {
            // Integer steps truncate before density applies: with columnWidthDp 100, the sum runs
            // 33, 528, 58, and at density 2.0 gives a height of 116 px.
            holder.thumbnail.layoutParams.height = (columnWidthDp / 3 * 16 / 9 * activity.resources.displayMetrics.density).toInt()
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.theme_name
        // The badge shows only when the item costs tokens, the user isn't premium and its id isn't
        // in the unlocked set; it is checked at bind time, so a change shows only after a rebind.
        holder.locked.visibility = if (item.tokens > 0 && !PremiumHelperFacade.isPremiumUser() &&
            !UnlockHelper.unlockedCategoryIds.contains(item.id)) View.VISIBLE else View.GONE
        // The load is tied to the activity's lifecycle: the placeholder shows while it loads and
        // image_failed if it fails.
        Glide.with(activity)
            .load(thumbnailUrl(item))
            .placeholder(ContextCompat.getDrawable(activity, R.drawable.place_wallpaper))
            .error(ContextCompat.getDrawable(activity, R.drawable.image_failed))
            .into(holder.thumbnail)
        // The position is read at click time, not at bind time, so it follows later moves of the
        // item.
        holder.itemView.setOnClickListener { listener?.onItemClick(catName, catNameTranslated, holder.bindingAdapterPosition, item) }
        holder.itemView.setOnLongClickListener {
            listener?.onItemLongClick(catName, catNameTranslated, holder.bindingAdapterPosition, item)
            // True consumes the long press, so no plain click follows it.
            true
        }
    }

    /** The same folders as the home rows: loops for l1 = 4, pixel4d when a layer is 2, else parallax. */
    private fun thumbnailUrl(item: CategoryItem): String {
        // l1 == 4 is checked first, so it wins over a layer of 2; for example, "Blue Sky" with l2
        // = 2 gives server/pixel4d/webp/blue_sky_big.webp.
        val folder = if (item.l1 == 4) "loops" else if (item.l1 == 2 || item.l2 == 2 || item.l3 == 2) "pixel4d" else "parallax"
        return "$server/$folder/webp/" + item.theme_name.lowercase().replace(" ", "_") + "_big.webp"
    }
}
