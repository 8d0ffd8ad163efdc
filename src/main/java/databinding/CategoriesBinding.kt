/*
 * Holds the categories layout's root and its RecyclerView, looked up once by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mirilor.com.grubl.live.wallpapers3d.R

class CategoriesBinding private constructor(val root: View, val recyclerView: RecyclerView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CategoriesBinding =
            bind(inflater.inflate(R.layout.categories, parent, attachToParent))

        /**
         * A layout without recycler_view fails here, because the field is non-null.
         */
        fun bind(view: View) = CategoriesBinding(view, view.findViewById(R.id.recycler_view))
    }
}
