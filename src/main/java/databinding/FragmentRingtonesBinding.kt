/*
 * Holds the fragment_ringtones views: a categories container with its list, a title, the ringtone
 * list and a progress view. All of them are found once by id in bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mirilor.com.grubl.live.wallpapers3d.R

class FragmentRingtonesBinding private constructor(
    val root: View,
    val categoriesContainer: View,
    val categoriesList: RecyclerView,
    val titleText: TextView,
    val ringtonesList: RecyclerView,
    val progressView: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentRingtonesBinding =
            bind(inflater.inflate(R.layout.fragment_ringtones, parent, attachToParent))

        /**
         * Each id must exist in the layout, or the null result fails the non-null constructor
         * parameter.
         */
        fun bind(view: View) = FragmentRingtonesBinding(view, view.findViewById(R.id.categories_container),
            view.findViewById(R.id.categories_list), view.findViewById(R.id.title_text), view.findViewById(R.id.ringtones_list),
            view.findViewById(R.id.progress_view))
    }
}
