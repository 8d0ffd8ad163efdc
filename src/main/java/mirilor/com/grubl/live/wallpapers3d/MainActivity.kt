/*
 * The app's main activity: a drawer holds an expandable menu that picks which screen fills
 * fragment_container, and a toolbar search either filters the open screen or opens results. Menu
 * choices, callbacks from the screens and searches all go through show(), which replaces the
 * container's fragment and can set the title. Native ads load in onCreate and collect in a list
 * that each preview screen receives. loadMenu must run before the menu adapter is set, because the
 * adapter and both click handlers index menuGroups and menuChildren.
 */
package mirilor.com.grubl.live.wallpapers3d

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import app.ui.DialogBuilder
import app.ui.MenuListAdapter
import app.ui.ServerConfig
import com.telriro.premiumhelper.ui.settings.SettingsApi
import com.telriro.premiumhelper.util.PermissionRequester
import databinding.ActivityMainBinding
import mirilor.com.grubl.live.wallpapers3d.custom.Utilities
import mirilor.com.grubl.live.wallpapers3d.custom.Utilities.Constants
import mirilor.com.grubl.live.wallpapers3d.data.CatItem
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.data.ColorItem
import mirilor.com.grubl.live.wallpapers3d.data.MenuModel
import mirilor.com.grubl.live.wallpapers3d.fragments.categories.CategoriesFragment
import mirilor.com.grubl.live.wallpapers3d.fragments.category.InCategoryFragment
import mirilor.com.grubl.live.wallpapers3d.fragments.fullprev.WallpaperPrevFragment
import mirilor.com.grubl.live.wallpapers3d.fragments.search.AppDatabase
import mirilor.com.grubl.live.wallpapers3d.ringtones.Ringtones
import mirilor.com.grubl.live.wallpapers3d.settings.SettingsFragment
import mirilor.com.grubl.live.wallpapers3d.utils.NativeAdsHelper
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade

/**
 * Implements the callback interfaces of the categories, category list, preview and ringtones
 * screens, so their clicks come back here and become show() calls.
 */
class MainActivity : AppCompatActivity(), CategoriesFragment.OnListFragmentInteractionListener,
    InCategoryFragment.CategoryInteractionListener, WallpaperPrevFragment.OnWallpaperInteractionListener, Ringtones.RequestAd {

    /**
     * Other code can read the views, but only onCreate assigns them; reading before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
        private set
    /**
     * Links the drawer to the action bar's home button, and onOptionsItemSelected forwards presses
     * to it.
     */
    private lateinit var drawerToggle: ActionBarDrawerToggle

    /**
     * Drawer order: the group position that the click listener receives is an index into this
     * list.
     */
    private val menuGroups = ArrayList<MenuModel>()
    /**
     * Only the categories group has an entry here, and the child click handler's !! relies on
     * that.
     */
    private val menuChildren = HashMap<MenuModel, List<MenuModel>>()

    /**
     * Created at the very start of onCreate and handed out through getPermissionsRequester.
     */
    private lateinit var contactsPermission: PermissionRequester

    /** Native ads that the preview shows between wallpapers, as they load. */
    private val nativeAds = ArrayList<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contactsPermission = PermissionRequester(this, Manifest.permission.WRITE_CONTACTS)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The two strings are the accessibility descriptions for the drawer opening and closing.
        drawerToggle = ActionBarDrawerToggle(this, binding.root, R.string.drawer_open, R.string.drawer_close)
        binding.root.addDrawerListener(drawerToggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Runs after the listener and home-as-up are set, so the toggle icon matches the drawer's
        // current state.
        drawerToggle.syncState()

        // Fills both menu collections before the adapter below is built from them.
        loadMenu()
        binding.menuList.setAdapter(MenuListAdapter.create(this, menuGroups, menuChildren))
        binding.menuList.setOnGroupClickListener { _, _, position, _ ->
            val group = menuGroups[position]
            // A group with children only expands; the others open their screen.
            if (!group.hasChildren) onMenuSelected(group)
            // True tells ExpandableListView the click is handled, so it does not toggle the group;
            // false, as for Categories, lets it expand or collapse.
            !group.hasChildren
        }
        binding.menuList.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val category = menuChildren[menuGroups[groupPosition]]!![childPosition]
            // A child's name is the category key used as the list name, and nameTranslated becomes
            // the title.
            binding.root.closeDrawer(GravityCompat.START)
            showCategory(category.name, category.nameTranslated)
            true
        }
        // Only on a fresh start: after recreation the fragment manager restores the previous
        // fragment, which showHome would otherwise replace.
        if (savedInstanceState == null) showHome()
        // The add is posted to the UI thread, so nativeAds is only changed there, and a null ad is
        // dropped.
        NativeAdsHelper().loadAd(this) { ad -> ad?.let { runOnUiThread { nativeAds.add(it) } } }
    }

    /** Shows the screen, under the given title if there is one. */
    private fun show(fragment: Fragment, title: CharSequence? = null) {
        // A null title leaves the current one, as happens on first start and when the ringtones
        // screen switches to search mode.
        title?.let { this.title = it }
        // commit() is asynchronous, so the new fragment sits in the container only after the
        // transaction runs.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    /**
     * Always builds a fresh CategoriesFragment; the arguments 2 and null are passed as they stand.
     */
    private fun showHome(title: CharSequence? = null) = show(CategoriesFragment.newInstance(2, null), title)

    /**
     * The search flag is false for plain categories; the translated name serves both as the list's
     * label and as the title.
     */
    private fun showCategory(name: String, translated: String, search: Boolean = false) =
        show(InCategoryFragment.newInstance(search, 3, name, translated, ServerConfig.getAdsType()), translated)

    /** Browses the list saved under that name, from the given wallpaper. */
    private fun showPreview(listName: String, translated: String, position: Int) =
        show(WallpaperPrevFragment.newInstance(position, listName, translated, nativeAds, ServerConfig.getAdsType()), translated)

    /**
     * An open list other than My Wallpapers searches in place; the ringtones screen searches the
     * ringtones; any other screen opens the wallpapers found.
     */
    private fun search(query: String) {
        // The query goes into the history before routing, so every submitted search is recorded
        // whichever screen handles it.
        AppDatabase.getInstance(this).searchHistoryDao().insert(query)
        // The fragment now in the container decides where the query goes.
        val current = supportFragmentManager.findFragmentById(R.id.fragment_container)
        when {
            // && binds tighter than ||: the broadcast goes out for any list except My Wallpapers,
            // or for a ringtones screen already in search mode. For example, searching "car" in
            // Space sends the broadcast, while in My Wallpapers it opens the list "search_car".
            current is InCategoryFragment && current.arguments?.getString("cat-rName") != Constants.MY_WALLPAPERS ||
                current is Ringtones && current.searchMode ->
                sendBroadcast(Intent("grubl.query").setPackage(packageName).putExtra("query", query))
            // A ringtones screen not yet searching is replaced by one in search mode, and the
            // title is kept.
            current is Ringtones -> show(Ringtones.newInstance(true, query, ServerConfig.getAdsType()))
            else -> showCategory("search_$query", query, true)
        }
    }

    /** Asks for the contacts permission for the ringtones screen. */
    fun getPermissionsRequester(): PermissionRequester? = contactsPermission

    /**
     * group() both builds an entry and appends it, so the call order below is the drawer's order.
     * The lists are never cleared, so a second call would duplicate every entry.
     */
    private fun loadMenu() {
        fun group(name: String, title: Int, hasChildren: Boolean = false) =
            MenuModel(true, hasChildren, name, getString(title)).also { menuGroups.add(it) }

        group(Constants.HOME, R.string.menu_home)
        group(Constants.NEW_WALLPAPERS, R.string.new_wallpapers)
        // The only group with children; true makes its click expand it instead of opening a
        // screen.
        val categories = group(Constants.CATEGORIES, R.string.menu_categories, true)
        // Each pair is a category key, passed to showCategory as the list name, and the string
        // resource for its shown title.
        menuChildren[categories] = listOf(
            "4D" to R.string.fourd, "Space" to R.string.space, "Nature" to R.string.nature,
            "Movies" to R.string.movies, "Amoled" to R.string.amoled, "Anime" to R.string.anime,
            "Fantasy" to R.string.fantasy, "Abstract" to R.string._abstract, "Action" to R.string.action,
            "Dark" to R.string.dark, "Superheroes" to R.string.superheroes, "Sports" to R.string.sports,
            "Minimal" to R.string.minimal, "Music" to R.string.music, "Quotes" to R.string.quotes,
            "Loops" to R.string.loops
        ).map { (name, title) -> MenuModel(false, false, name, getString(title)) }
        group(Constants.SELECT_BY_COLOR, R.string.select_by_color)
        group(Constants.MY_WALLPAPERS, R.string.menu_my_wallpapers)
        group(Constants.RINGTONES, R.string.menu_ringtones)
        group(Constants.SETTINGS, R.string.settings)
        group(Constants.RATE_APP, R.string.menu_rate_app)
        group(Constants.REMOVE_ADS, R.string.menu_remove_ads)
        group(Constants.SUPPORT, R.string.menu_support)
        group(Constants.PRIVACY_POLICY, R.string.menu_privacy_policy)
        group(Constants.TERMS, R.string.menu_terms)
    }

    /**
     * Closes the drawer; an entry that shows a screen shows its title, the others only act.
     */
    private fun onMenuSelected(item: MenuModel) {
        // The drawer closes for every entry, including those that only open a dialog or another
        // screen.
        binding.root.closeDrawer(GravityCompat.START)
        // No else branch: a name with no case, such as Categories, does nothing beyond closing the
        // drawer.
        when (item.name) {
            // Select by color opens the same home list, under its own title.
            Constants.HOME, Constants.SELECT_BY_COLOR -> showHome(item.nameTranslated)
            // My Wallpapers opens as a category named by its constant; search and long press both
            // check for that name.
            Constants.MY_WALLPAPERS -> showCategory(Constants.MY_WALLPAPERS, item.nameTranslated)
            Constants.SETTINGS -> show(SettingsFragment.newInstance(), item.nameTranslated)
            Constants.RINGTONES -> show(Ringtones.newInstance(false, "", ServerConfig.getAdsType()), item.nameTranslated)
            // New wallpapers opens the preview on the list saved under PREF_RECENT, starting at
            // its first item.
            Constants.NEW_WALLPAPERS -> showPreview(Utilities.Common.PREF_RECENT, item.nameTranslated, 0)
            // This case and the ones after it leave the container and the title as they are.
            Constants.RATE_APP -> PremiumHelperFacade.showRateDialog(this)
            Constants.REMOVE_ADS -> PremiumHelperFacade.openPremiumOffer(this)
            Constants.SUPPORT -> SettingsApi().contactSupport(this, getString(R.string.support_email), getString(R.string.app_name))
            Constants.PRIVACY_POLICY -> SettingsApi().openPrivacyOptions(this)
            Constants.TERMS -> PremiumHelperFacade.showTermsOfService(this)
        }
    }

    /**
     * count is used as the preview's starting position.
     */
    override fun onCategorySelected(category: String, categoryTranslated: String, count: Int, item: CategoryItem) =
        showPreview(category, categoryTranslated, count)

    override fun onCategoryClicked(item: CatItem) = showCategory(item.name, item.nameTranslated)

    /**
     * A color opens as a search for "search_" plus its name; for example, a colorName of red gives
     * "search_red", with the translated color name as the title.
     */
    override fun onColorClicked(color: ColorItem) = showCategory("search_" + color.colorName, color.colorNameTranslated, true)

    /**
     * Takes the same path as onCategorySelected: a preview of the list, opened at the clicked
     * item.
     */
    override fun onItemClick(catName: String, catTranslatedName: String, position: Int, item: CategoryItem) =
        showPreview(catName, catTranslatedName, position)

    override fun onItemSelected(s: CategoryItem) {
        // Only the title changes; the screen shown stays the same.
        title = s.theme_name
    }

    /** The wallpaper picker opens next: an interstitial may follow when the user comes back. */
    override fun onLiveWallpaperStart() = PremiumHelperFacade.showInterstitialAdOnNextActivity2(this)

    /** A long press in My Wallpapers offers to remove the wallpaper from it. */
    override fun onItemLongClick(catName: String, catTranslatedName: String, position: Int, item: CategoryItem) {
        // as? yields null when the container holds another screen, and then nothing happens.
        val list = supportFragmentManager.findFragmentById(R.id.fragment_container) as? InCategoryFragment
        // Long presses in any other list are ignored.
        if (catName != Constants.MY_WALLPAPERS || list == null) return
        // Confirming removes the wallpaper through the list fragment, by name and position;
        // cancelling does nothing.
        DialogBuilder(this)
            .setMessage(getString(R.string.remove_from_my_wallpapers, item.theme_name))
            .setPositiveText(getString(R.string.remove))
            .setNegativeText(getString(R.string.cancel))
            .setPositiveListener { list.removeItem(item.theme_name, position) }
            .setNegativeListener { }
            .setCancelable(true)
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The search item's actionView must be an androidx SearchView, or the cast throws
        // ClassCastException.
        menuInflater.inflate(R.menu.main, menu)
        (menu.findItem(R.id.search).actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // The query is routed by search(), which may replace the current screen.
                search(query)
                // False lets the SearchView also take its default action after the listener.
                return false
            }

            // Typing is ignored; only a submitted query starts a search.
            override fun onQueryTextChange(newText: String) = false
        })
        return true
    }

    /**
     * The toggle goes first, so the home button opens or closes the drawer; any other item falls
     * through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
}
