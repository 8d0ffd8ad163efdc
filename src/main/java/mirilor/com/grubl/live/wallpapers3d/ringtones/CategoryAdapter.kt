/*
 * Shows CatItem entries in a RecyclerView, each row inflated from the category layout with its
 * translated name and a background image. Binding stores the row's item in the row view's tag, and
 * one shared click listener reads that tag back to report the chosen item to the optional
 * listener.
 */
package mirilor.com.grubl.live.wallpapers3d.ringtones

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.CatItem

class CategoryAdapter(
    private val items: List<CatItem>,
    private val listener: CatItemListener?
) :
    RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    /**
     * Shared by all rows. The item comes from the view's tag rather than the adapter position, so
     * it always matches the row's latest binding.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { v ->
        val item = v.tag as CatItem
        listener?.onCatItemSelected(item)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val item = items[position]
        holder.nameView.text = item.nameTranslated
        holder.backView.setImageResource(item.resource)

        val v = holder.mView
        // The tag must be set before the listener can fire, because the click handler casts it
        // back to CatItem.
        v.tag = item
        v.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_list, parent, false)
        return CategoryViewHolder(view)
    }


    inner class CategoryViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val nameView: TextView = mView.findViewById(R.id.cat_nam)
        val backView: ImageView = mView.findViewById(R.id.catBack)

        override fun toString(): String {
            return super.toString() + " '" + nameView.text + "'"
        }
    }

}
