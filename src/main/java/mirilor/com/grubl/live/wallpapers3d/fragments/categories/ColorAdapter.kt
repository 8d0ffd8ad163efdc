/*
 * Offers thirteen fixed color swatches in a horizontal strip and reports a tapped one to the
 * category listener. The list is built once in init from the activity's strings and drawables.
 * Each bind puts the ColorItem in the button's tag, and one shared click listener reads it back
 * and calls onColorClicked.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.categories

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.ColorItem
import mirilor.com.grubl.live.wallpapers3d.fragments.categories.CategoriesFragment.OnListFragmentInteractionListener

class ColorAdapter(private val activity: Activity, private val listener: OnListFragmentInteractionListener?) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>(){

    /**
     * Filled only in init and never changed afterwards, so getItemCount is always 13.
     */
    private val colors = ArrayList<ColorItem>()

    /**
     * The order here is the display order, from Blue first to Brown last. Each entry pairs a
     * literal name with the activity's localized label and a drawable.
     */
    init {

        colors.add(ColorItem("Blue", activity.getString(R.string.blue), R.drawable.blue))
        colors.add(ColorItem("Purple", activity.getString(R.string.purple), R.drawable.purple))
        colors.add(ColorItem("Pink", activity.getString(R.string.pink), R.drawable.pink))
        colors.add(ColorItem("Yellow", activity.getString(R.string.yellow), R.drawable.yellow))
        colors.add(ColorItem("Orange", activity.getString(R.string.orange), R.drawable.orange))
        colors.add(ColorItem("Green", activity.getString(R.string.green), R.drawable.green))
        colors.add(ColorItem("Red", activity.getString(R.string.red), R.drawable.red))
        colors.add(ColorItem("Black", activity.getString(R.string.black), R.drawable.black))
        colors.add(ColorItem("Gray", activity.getString(R.string.gray), R.drawable.gray))
        colors.add(ColorItem("White", activity.getString(R.string.white), R.drawable.white))
        colors.add(ColorItem("Silver", activity.getString(R.string.silver), R.drawable.silver))
        colors.add(ColorItem("Gold", activity.getString(R.string.gold), R.drawable.gold))
        colors.add(ColorItem("Brown", activity.getString(R.string.brown), R.drawable.brown))

    }

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val color = colors[position]
        holder.colorButton.setImageResource(color.colorResource)
        holder.colorButton.tag = color
        // The tag and listener are reset on each bind, so a recycled button always reports the
        // color it now shows.
        holder.colorButton.setOnClickListener(clickListener)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_item_color, parent, false)

        return ColorViewHolder(layout)
    }

    private fun onColorItemClick(view: View) {
        val color = (view.tag as ColorItem)
        // With no listener, the tap is ignored.
        listener?.let { it.onColorClicked(color) }
    }

    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view){
        /**
         * Found once per holder, so binding only swaps the image.
         */
        val colorButton : ImageButton = itemView.findViewById(R.id.color_im) as ImageButton
    }

    private val clickListener = View.OnClickListener { v -> onColorItemClick(v) }
}
