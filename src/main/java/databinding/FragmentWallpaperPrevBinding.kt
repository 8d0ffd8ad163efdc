/*
 * Holds the wallpaper preview layout's root and its single RecyclerView, named list.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mirilor.com.grubl.live.wallpapers3d.R

class FragmentWallpaperPrevBinding private constructor(val root: View, val list: RecyclerView) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentWallpaperPrevBinding =
            bind(inflater.inflate(R.layout.fragment_wallpaper_prev, parent, attachToParent))

        /**
         * bind accepts any inflated view whose tree contains the list id.
         */
        fun bind(view: View) = FragmentWallpaperPrevBinding(view, view.findViewById(R.id.list))
    }
}
