/*
 * Shows one wallpaper category, a search result or the saved "My Wallpapers" list as a three-span
 * grid. The host activity must implement CategoryInteractionListener; onAttach registers a
 * preference listener and a "grubl.query" broadcast receiver, which onDetach unregisters. After
 * the first layout the recycler width is measured, and prepareData loads items on the IO
 * dispatcher. showResults then builds the adapter on the UI thread, or shows an error toast for a
 * non-zero result code. The shared items list feeds the adapter, and removeItem and newQuery
 * change it in place.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.category

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import mirilor.com.grubl.live.wallpapers3d.custom.MyToast
import mirilor.com.grubl.live.wallpapers3d.custom.Utilities
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.utils.AssetsHelper
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.Pair
import app.ui.ErrorDialog
import app.ui.ErrorReporter
import app.ui.ServerConfig
import databinding.CategoryFragmentBinding

/**
 * Preference changes to the listed unlock and ad keys re-render the grid, and a "query" broadcast
 * replaces its contents with search results.
 */
class InCategoryFragment : Fragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    private var binding: CategoryFragmentBinding? = null
    private var columnWidthDp = 0
    private var savedScrollPosition: Int = 0

    private var columnCount = 1
    private var listener: CategoryInteractionListener? = null

    /**
     * Subclassed so the generic list type survives erasure and Gson can use it to serialise
     * fetched category items.
     */
    class CategoryListTypeToken : TypeToken<List<CategoryItem>?>()

    class PairListTypeToken : TypeToken<List<Pair<String, CategoryItem>>?>()

    // Without wildcards in its signature, so that Gson reads the pairs' items as CategoryItems.
    class SavedPairListTypeToken : TypeToken<List<@JvmSuppressWildcards Pair<String, CategoryItem>>?>()

    class SavedCategoryListTypeToken : TypeToken<List<CategoryItem>?>()

    companion object Factory {

        /**
         * The argument keys written here are the ones onCreate, prepareData, loadData and
         * showResults read back; a missing "cat-rName" or "cat-rName-translated" makes showResults
         * fail on its non-null assertions.
         */
        fun newInstance(
            isSearch: Boolean,
            columnCount: Int,
            catName: String,
            catNameTranslated: String,
            adsType: String
        ): InCategoryFragment {
            val fragment = InCategoryFragment()
            // The search flag is kept in the arguments, so a recreated fragment still searches.
            val args = Bundle().apply {
                putBoolean("is-search", isSearch)

                putInt("column-count", columnCount)
                putString("cat-rName", catName)
                putString("cat-rName-translated", catNameTranslated)
                putString("ads-type", adsType)
            }

            fragment.arguments = args

            return fragment
        }
    }

    /**
     * A broadcast whose "query" extra is "cats" runs newQuery("search_cats"); intents without that
     * extra are ignored.
     */
    private val mVodNotification = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val query = intent.getStringExtra("query")
                if (query != null) {
                    newQuery("search_$query")
                }

            }
        }
    }

    /**
     * The decoded "My Wallpapers" preference, set by prepareData and serialised back in full by
     * removeItem.
     */
    private var myWallpapers: List<Pair<String, CategoryItem>>? = null

    fun getMyWallpapers(): List<Pair<String, CategoryItem>>? {
        return myWallpapers
    }
/**
 * Depends on showResults having installed a CategoryAdapter; with no adapter the refresh is
 * skipped. Failures show the same error toast as showResults, but only while the activity is
 * alive.
 */
fun newQuery(query:String) {
    arguments?: return
    val activity = activity ?: return
    CoroutineScope(Dispatchers.Main).launch {
        val res = withContext(Dispatchers.IO) {
            loadData(query, true)
        }
        if (res == 0) {
            getBinding()?.progress?.visibility = View.INVISIBLE
            (getBinding()?.recyclerView?.adapter as CategoryAdapter?)?.notifyDataSetChanged()
        } else {
            if (activity.isFinishing || activity.isDestroyed) return@launch
            val toast = MyToast()
            toast.show(
                activity.applicationContext,
                Utilities.Common.getStringForError(res, activity),
                MyToast.ToastType.ERROR
            )
        }
    }
}
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Removal from the grid is by position, while the stored entry is matched by theme_name.
     * notifyItemRangeChanged rebinds every row from i onward so their positions stay correct.
     */
    fun removeItem(themeName: String, i: Int) {
        items.removeAt(i)
        getBinding()?.recyclerView?.adapter?.let { adp ->
            adp.notifyItemRemoved(i)
            adp.notifyItemRangeChanged(i, items.size)
        }

        // Entries are not deleted from storage; prefixing their keywords with "removed--" makes
        // prepareData skip them on the next load. If no entry matches, the list is written back
        // unchanged.
        val pair = myWallpapers?.firstOrNull { it.second.theme_name == themeName }
        var keywords = pair?.second?.keywords
        val removed = keywords?.removePrefix("removed--")
        val item = pair?.second
            item?.keywords = "removed--"+keywords
        Gson().let {
            val jsonString = it.toJson(myWallpapers, PairListTypeToken().type)
            PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit()
                .putString("My Wallpapers", jsonString).apply()
        }


    }

    fun setMyWallpapers(myWallpapers: List<Pair<String, CategoryItem>>?) {
        this.myWallpapers = myWallpapers
    }

    fun setSavedScrollPosition(i: Int) {
        this.savedScrollPosition = i
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated binding is held only between onCreateView and onDestroyView.
        binding = CategoryFragmentBinding.inflate(inflater, container, false)
        return getBinding()?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, every getBinding() call returns null, so late coroutine or layout callbacks
        // leave the view alone.
        binding = null
    }


    override fun onDetach() {
        super.onDetach()

        // Undoes both registrations made in onAttach, so the receiver cannot call newQuery on a
        // detached fragment.
        PreferenceManager.getDefaultSharedPreferences(requireActivity())
            .unregisterOnSharedPreferenceChangeListener(this)
        listener = null


        activity?.unregisterReceiver(mVodNotification)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading waits for layout because the adapter needs the recycler's measured width.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onLayoutChanged(this) }
        getBinding()?.recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

    }

    private fun onLayoutChanged(category: InCategoryFragment) {
        // Posted so that recomputeColumns runs after the current layout pass completes.
        getBinding()?.recyclerView?.post {
            recomputeColumns(category)
        }
    }

    /**
     * Converts the recycler width from pixels to dp: 1080 px at density 2.625 gives 411.4, stored
     * as 411. Removing the listener before prepareData makes this run only once per view.
     */
    private fun recomputeColumns(category: InCategoryFragment) {
        val activity=category.activity ?: return
        val wm = activity.windowManager ?: return
        val display = wm.defaultDisplay ?: return
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val densityDpi = metrics.density
        val widthDp = (category.getBinding()?.recyclerView?.width ?: 0) / densityDpi
        category.columnWidthDp = widthDp.toInt()

        category.getBinding()?.recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(category.layoutListener)
        category.prepareData()
    }


    private fun getBinding(): CategoryFragmentBinding? {
        return binding
    }


    /**
     * Returns a status code for showResults or newQuery. A "search_" prefix is stripped, so
     * "search_cats" searches for "cats". A null fetch result throws inside the try and ends as
     * code 3, as does any other non-IO exception.
     */
    private fun loadData(rCatName: String, isSearch: Boolean = false): Int {

        try {
            val catItems = if (isSearch)
                AssetsHelper.searchCategories(rCatName.replace("search_", ""))
            else
                AssetsHelper.getCategoryItems(requireContext(), rCatName)
            // Items are replaced only after the fetch succeeds, so a failed load keeps the
            // previous list. They are replaced on the UI thread, which reads them, before the
            // caller's refresh that is posted after this.
            val loaded = catItems!!.filterNotNull()
            // Posted with runOnUiThread, so the swap is queued rather than done before this method
            // returns.
            requireActivity().runOnUiThread {
                items.clear()
                items.addAll(loaded)
            }
            try {
                // The result is cached under the fragment's "cat-rName" argument, even for a
                // search query; a failure here is printed and does not change the OK result.
                arguments?.let {
                    activity?.let { context ->
                        PreferenceManager.getDefaultSharedPreferences(
                            context.applicationContext
                        ).edit().putString(
                            it.getString("cat-rName"),
                            Gson().toJson(catItems, CategoryListTypeToken().type)
                        ).apply()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0 //OK
        } catch (e: Exception) {
            // Only IO and timeout failures trigger a connectivity check, which separates a lost
            // connection from a server fault.
            return if (e is IOException || e is SocketTimeoutException) {
                val internetOK = Utilities().hasInternet(5000)
                if (!internetOK)
                    1 //No internet

                else {
                    // A failure while reporting is swallowed, so the dialog and code 2 still
                    // follow.
                    try {
                        ErrorReporter().report(e)
                    } catch (e: Exception) {
                    }

                    activity?.let {
                        ErrorDialog().show(it)
                    }

                    2 //Server problem
                }
            } else
                3 //unknown problem
        }

    }

    /**
     * Called from the IO coroutine; all view work is moved onto the UI thread. Each call installs
     * a new layout manager and adapter over the shared items list.
     */
    private fun showResults(res: Int) {
        val args = arguments ?: return
        val activity =activity ?: return

        activity.runOnUiThread {

            if (res == 0) { // LOAD OK
                getBinding()?.progress?.visibility = View.INVISIBLE
                val manager = GridLayoutManager(activity, 3)
                // Every position takes one of the three spans, giving three items per row.
                manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return 1
                    }
                })

                val adsType = arguments?.getString("ads-type")

                getBinding()?.recyclerView?.apply {
                    layoutManager = manager
                    setHasFixedSize(true)
                    isNestedScrollingEnabled = false
                    onFlingListener = null
                }
                // The adapter receives the listener from onAttach and the width from
                // recomputeColumns; if that width is not set yet, it is 0.
                getBinding()?.recyclerView?.adapter=CategoryAdapter(
                    activity,
                    args.getString("cat-rName")!!,
                    args.getString("cat-rName-translated")!!,
                    items,
                    ServerConfig.getBaseUrl(),
                    listener, columnWidthDp, adsType
                )

                getBinding()?.recyclerView?.adapter?.notifyDataSetChanged()
                // Premium users return to the exact saved position. Others get an adjusted one,
                // and savedScrollPosition itself is overwritten by the reduction.
                if (!PremiumHelperFacade.isPremiumUser()) {
                    if (savedScrollPosition != 0) {
                        // With a saved position of 70 and 100 items: 70 - 10 = 60, i = 100 + 5 =
                        // 105, p = 60 + 3 = 63, so the grid scrolls to 63.
                        savedScrollPosition -= savedScrollPosition / 7
                        val i = items.size + items.size / 19
                        val p = savedScrollPosition + (savedScrollPosition / 18)
                        // Clamps to the last index: with 10 items and a saved 20, 20 becomes 18, i
                        // = 10 and p = 19, so the scroll goes to 9.
                        if (p < i)
                            getBinding()?.recyclerView?.scrollToPosition(if (p > 0) p else 0)
                        else
                            getBinding()?.recyclerView?.scrollToPosition(i - 1)
                    } else
                        getBinding()?.recyclerView?.scrollToPosition(savedScrollPosition)
                } else
                    getBinding()?.recyclerView?.scrollToPosition(savedScrollPosition)


            } else {
                // Skips the toast when the activity is finishing or destroyed.
                if (activity.isFinishing || activity.isDestroyed)
                    return@runOnUiThread
                val toast = MyToast()
                toast.show(
                    activity.applicationContext,
                    Utilities.Common.getStringForError(res, activity),
                    MyToast.ToastType.ERROR
                )
            }
        }
    }

    /**
     * Shows the progress bar before loading; showResults or the error path decides what follows.
     * Returns early without an activity or arguments.
     */
    private fun prepareData(){
        if (activity == null) return

        getBinding()?.progress?.visibility = View.VISIBLE
        val args = arguments?:return
        columnCount = args.getInt("column-count")

        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // The saved list is read from preferences, not fetched, so this branch always
                // reports 0.
                val res = if (args.getString("cat-rName") == "My Wallpapers") {
                    val gson = Gson()
                    val json = if (activity == null) ""
                    else
                        PreferenceManager.getDefaultSharedPreferences(requireActivity())
                            .getString("My Wallpapers", "")


                    try {
                        // An empty or missing preference, or no activity, leaves the grid empty.
                        if (json == "")
                            items.clear()
                        else {
                            // Decoding as pairs throws on the older plain-list format, which sends
                            // control to the catch below.
                            setMyWallpapers(gson.fromJson(json, SavedPairListTypeToken().type))
                            items.clear()

                            getMyWallpapers()?.let { list ->
                                list.forEach {
                                    // Entries without a theme_name, or marked by removeItem, are
                                    // left out of the grid.
                                    if (it.second.theme_name != null && !it.second.keywords
                                            .contains("removed--")
                                    )
                                        // Saved pairs keep the newest first, and so does the list.
                                        items.add(it.second)
                                }
                            }

                        }

                    } catch (e: Exception) {
                        // Older saved data holds a plain item list instead of pairs
                        val itemsFromJson: ArrayList<CategoryItem> =
                            gson.fromJson(json, SavedCategoryListTypeToken().type)
                        // Kept as pairs, newest first, so a removal is written back in that form.
                        setMyWallpapers(itemsFromJson.asReversed().map { Pair("", it) })
                        items.clear()
                        itemsFromJson.forEach {
                            if (it.theme_name != null && !it.keywords
                                    .contains("removed--")
                            )
                                // Inserting at index 0 reverses the stored order: saved [A, B, C]
                                // shows as [C, B, A].
                                items.add(0, it)
                        }

                    }

                    0 //OK
                } else {
                    loadData(args.getString("cat-rName")!!, args.getBoolean("is-search"))
                }

                showResults(res)
            }


        }
    }


    /**
     * The single list the adapter displays; it is replaced by loadData and prepareData and shrunk
     * by removeItem.
     */
    private val items: MutableList<CategoryItem> = ArrayList()


    /**
     * Rebinds every cell when an unlock or ad-free flag changes.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        key?.let {
            when (key) {
                "unlock_all", "user_is_intrusive_ads_free", "user_is_ads_free" -> {
                    (getBinding()?.recyclerView?.adapter as CategoryAdapter?)?.notifyDataSetChanged()

                }

            }
        }
    }

    /**
     * Throws if the host does not implement CategoryInteractionListener. Both registrations here
     * are paired with the cleanup in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CategoryInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
        PreferenceManager.getDefaultSharedPreferences(requireActivity())
            .registerOnSharedPreferenceChangeListener(this)
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) // for Android 13 oe later
            context.registerReceiver(
                mVodNotification, IntentFilter(
                    "grubl.query"
                ), Context.RECEIVER_NOT_EXPORTED
            )
        else
            context.registerReceiver(
                mVodNotification, IntentFilter(
                    "grubl.query"
                )
            )


    }

    /**
     * Reads the column count early so it is set before any view exists; prepareData reads it
     * again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            columnCount = args.getInt("column-count")
        }


    }


    /**
     * Implemented by the host activity and passed to CategoryAdapter, which receives the category
     * names, position and item for clicks and long clicks.
     */
    interface CategoryInteractionListener {
        fun onItemClick(
            catName: String,
            catTranslatedName: String,
            position: Int,
            item: CategoryItem
        )

        fun onItemLongClick(
            catName: String, catTranslatedName: String,
            position: Int, item: CategoryItem
        )
    }


}
