/*
 * Wraps the activity_main layout: its DrawerLayout root, the blur image and the expandable menu
 * list, each found once by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import androidx.drawerlayout.widget.DrawerLayout
import mirilor.com.grubl.live.wallpapers3d.R

class ActivityMainBinding private constructor(
    val root: DrawerLayout,
    val blurLayout: ImageView,
    val menuList: ExpandableListView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding =
            bind(inflater.inflate(R.layout.activity_main, null, false))

        /**
         * The cast throws ClassCastException unless the root is a DrawerLayout; a missing id fails
         * the non-null constructor parameter.
         */
        fun bind(view: View): ActivityMainBinding =
            ActivityMainBinding(view as DrawerLayout, view.findViewById(R.id.blurLayout), view.findViewById(R.id.menu_list))
    }
}
