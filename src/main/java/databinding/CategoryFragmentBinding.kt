/*
 * Holds the category_fragment layout's root, its RecyclerView and its ProgressBar, found once by
 * id in bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import mirilor.com.grubl.live.wallpapers3d.R

class CategoryFragmentBinding private constructor(val root: View, val recyclerView: RecyclerView, val progress: ProgressBar) {
    companion object {
        /**
         * With attachToParent false the caller adds the root itself, as a fragment's onCreateView
         * expects.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CategoryFragmentBinding =
            bind(inflater.inflate(R.layout.category_fragment, parent, attachToParent))

        fun bind(view: View) = CategoryFragmentBinding(view, view.findViewById(R.id.recycler_view), view.findViewById(R.id.progress))
    }
}
