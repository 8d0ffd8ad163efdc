/*
 * Feeds a two-level navigation menu of MenuModel items to an expandable list. create fills the
 * three fields: children holds the group items in display order and headers maps each group item
 * to its child items. Rows are inflated from list_group and list_item, or reused when the list
 * passes a view back; each row shows nameTranslated and picks its start icon by matching the
 * untranslated name. Ids are plain positions and observers are not kept.
 */
package app.ui

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import android.widget.TextView
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.MenuModel
import java.util.HashMap

/**
 * Build through create; with the no-arg constructor all fields stay null and getGroupCount and
 * getChild throw on their !! checks.
 */
class MenuListAdapter : ExpandableListAdapter {
    private var context: Context? = null
    private var children: List<MenuModel>? = null
    /**
     * Looked up by group MenuModel, so lookups depend on MenuModel's equals and hashCode.
     */
    private var headers: HashMap<MenuModel, List<MenuModel>>? = null

    /**
     * Resolves the group at groupPosition, then indexes its child list; for example (1, 0) returns
     * the first child of the second group. A group with no map entry throws here.
     */
    override fun getChild(groupPosition: Int, childPosititon: Int): MenuModel {
        val children = headers!![children!![groupPosition]]!!
        return children[childPosititon]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, contentView: View?, parent: ViewGroup?): View {
        var contentView = contentView
        val childText = getChild(groupPosition, childPosition).name
        val translateText = getChild(groupPosition, childPosition).nameTranslated
        if (contentView == null) {
            // A null context fails the cast and throws; the row is inflated with no parent.
            val infalInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            contentView = infalInflater.inflate(R.layout.list_item, null)
        }
        val txtListChild = contentView.findViewById<View>(R.id.lblListItem) as TextView
        // The translated name is displayed, while icon matching below uses name, so icons do not
        // depend on the language.
        txtListChild.text = translateText

        // Start icons are drawable resource ids
        when (childText) {
            "4D" -> txtListChild.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_4d, 0, 0, 0)
            "Loops" -> txtListChild.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_loops, 0, 0, 0)
            else -> {
                // Clearing is needed because a reused row may still carry the icon of the item it
                // showed before.
                txtListChild.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
        return contentView
    }

    /**
     * Returns 0 for a group with no map entry, whereas getChild throws for the same group.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        val list = headers?.get(children?.get(groupPosition))
        return if (list != null) {
            headers?.get(children?.get(groupPosition))?.size!!
        } else 0
    }

    /**
     * Drops the group id, so child 0 of every group gets combined id 0.
     */
    override fun getCombinedChildId(groupId: Long, childId: Long): Long {
        return childId
    }

    override fun getCombinedGroupId(groupId: Long): Long {
        return groupId
    }

    override fun getGroup(groupPosition: Int): MenuModel {
        return children!![groupPosition]
    }

    override fun getGroupCount(): Int {
        return children!!.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, contentView: View?, parent: ViewGroup?): View {
        var contentView = contentView
        val headerTitle = getGroup(groupPosition).name
        val translationTitle = getGroup(groupPosition).nameTranslated
        if (contentView == null) {
            val infalInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            contentView = infalInflater.inflate(R.layout.list_group, null)
        }
        val lblListHeader = contentView.findViewById<View>(R.id.lblListHeader) as TextView
        // Bold is reapplied on every bind, so reused rows keep it.
        lblListHeader.setTypeface(null, Typeface.BOLD)
        lblListHeader.text = translationTitle
        // Start icons are drawable resource ids
        when (headerTitle) {
            "My 3D Photos" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_photos, 0, 0, 0)
            "RingTones" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_ringtones, 0, 0, 0)
            "Live Wallpaper not working?" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_help, 0, 0, 0)
            "Select by Color" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_color, 0, 0, 0)
            "Remove Ads" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_remove_ads, 0, 0, 0)
            "Privacy Policy" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_privacy, 0, 0, 0)
            "Categories" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_categories, 0, 0, 0)
            "My Videos" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_videos, 0, 0, 0)
            "Support" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_support, 0, 0, 0)
            "Home" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_home, 0, 0, 0)
            "Terms" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_terms, 0, 0, 0)
            "My Wallpapers" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_my_wallpapers, 0, 0, 0)
            "Rate App" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_rate, 0, 0, 0)
            "New Wallpapers" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_new, 0, 0, 0)
            "Static Wallpapers" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_static, 0, 0, 0)
            "Settings" -> lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_menu_settings, 0, 0, 0)
            else -> {
                // A reused header row may still hold a previous icon, so unmatched titles clear
                // it.
                lblListHeader.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
        // Padding between icon and text comes from a dimension resource and is set on every bind
        // when context is present.
        if (context != null) {
            lblListHeader.compoundDrawablePadding = context!!.resources
                    .getDimensionPixelSize(R.dimen.menu_icon_padding)
        }
        return contentView
    }

    /**
     * Ids are positions, which shift when the lists change, so they are reported as unstable.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun areAllItemsEnabled(): Boolean {
        return true
    }

    /**
     * Reports non-empty even when there are no groups.
     */
    override fun isEmpty(): Boolean {
        return false
    }

    override fun onGroupCollapsed(groupPosition: Int) {}
    override fun onGroupExpanded(groupPosition: Int) {}
    /**
     * Observers are not stored, so views bound to this adapter get no change callbacks from it.
     */
    override fun registerDataSetObserver(observer: DataSetObserver?) {}
    override fun unregisterDataSetObserver(observer: DataSetObserver?) {}

    companion object {
        /**
         * Stores the list and map by reference, without copying; each group in listDataHeader must
         * also be a key in listChildData for getChild to work.
         */
        fun create(context: Context, listDataHeader: List<MenuModel>, listChildData: HashMap<MenuModel, List<MenuModel>>): MenuListAdapter {
            val retval = MenuListAdapter()
            retval.context = context
            retval.children = listDataHeader
            retval.headers = listChildData
            return retval
        }
    }
}
