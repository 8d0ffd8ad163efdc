/*
 * Builds a fixed list of category rows and shows it in a RecyclerView through CategoryAdapter.
 * onAttach takes the host as the click listener, and onCreate reads the column count from the
 * arguments. onViewCreated rebuilds the list and attaches a new adapter each time a view is made.
 * The list must start with the colors, featured and recent rows, because both the span lookup and
 * CategoryAdapter choose their layout by positions 0, 1 and 2, not by item. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.categories

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.CatItem
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.data.ColorItem
import databinding.CategoriesBinding

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [CategoriesFragment.OnListFragmentInteractionListener] interface.
 */
class CategoriesFragment : Fragment() {

    /**
     * Stays 1 unless onCreate finds arguments. A bundle without "column-count" gives 0, which,
     * like 1, selects the single-column list.
     */
    private var columnCount = 1
    /**
     * Set in onAttach to the host activity and cleared in onDetach. The adapter gets whatever
     * value this holds when the view is created.
     */
    private var listener: OnListFragmentInteractionListener? = null

    /**
     * CategoryAdapter reads this same list, so its contents are exactly what the adapter shows.
     */
    private val categories = ArrayList<CatItem>()

    private var binding: CategoriesBinding? = null
    /**
     * Null before onCreateView and after onDestroyView, which is why every use goes through a safe
     * call.
     */
    private val mBinding get() = binding

    private var aiEnabled: Boolean = false

    /**
     * Appends rows in display order. The first three rows carry image 0 because the adapter never
     * binds an image at positions 0 to 2.
     */
    private fun loadCategories() {

        categories.add(CatItem("Colors", "", getString(R.string.select_by_color), "", 0))
        categories.add(CatItem("Featured", "", getString(R.string.week_best), "", 0))
        categories.add(CatItem("Recent", "", getString(R.string.new_wallpapers), "", 0))

        // Read on each new view: a true "ai-enable" argument shows the row; a false or missing one
        // leaves it to the saved "ai_enable" value.
        activity?.let {
            val prefs = PreferenceManager.getDefaultSharedPreferences(it)
            aiEnabled = arguments?.getBoolean("ai-enable") == true || prefs.getBoolean("ai_enable", false)
        }

        // When on, "AI Dreams" lands at index 3, right after the recent row, so every later
        // category moves down by one.
        if (aiEnabled) {
            categories.add(CatItem("AI Dreams", "Create your wallpapers with Artificial Intelligence!",
                getString(R.string.ai_gen), getString(R.string.ai_gen_sub), R.mipmap.ai1))
        }

        categories.add(CatItem("4D", "", getString(R.string.fourd), "", R.mipmap.category_4d))
        categories.add(CatItem("Space", "", getString(R.string.space), "", R.mipmap.category_space))
        categories.add(CatItem("Nature", "", getString(R.string.nature), "", R.mipmap.category_nature))
        categories.add(CatItem("Movies", "", getString(R.string.movies), "", R.mipmap.category_movie))
        categories.add(CatItem("Amoled", "", getString(R.string.amoled), "", R.mipmap.category_amoled))
        categories.add(CatItem("Anime", "", getString(R.string.anime), "", R.mipmap.category_anime))
        categories.add(CatItem("Fantasy", "", getString(R.string.fantasy), "", R.mipmap.category_fantasy))
        categories.add(CatItem("Abstract", "", getString(R.string._abstract), "", R.mipmap.category_abstract))
        categories.add(CatItem("Action", "", getString(R.string.action), "", R.mipmap.category_action))
        categories.add(CatItem("Dark", "", getString(R.string.dark), "", R.mipmap.category_dark))
        categories.add(CatItem("Superheroes", "", getString(R.string.superheroes), "", R.mipmap.category_superheroes))
        categories.add(CatItem("Sports", "", getString(R.string.sports), "", R.mipmap.category_sports))
        categories.add(CatItem("Minimal", "", getString(R.string.minimal), "", R.mipmap.category_minimal))
        categories.add(CatItem("Music", "", getString(R.string.music), "", R.mipmap.category_music))
        categories.add(CatItem("Quotes", "", getString(R.string.quotes), "", R.mipmap.category_quotes))
        categories.add(CatItem("Loops", "", getString(R.string.loops), "", R.mipmap.category_loops))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // attachToRoot is false because the fragment adds the returned root to the container
        // itself.
        binding = CategoriesBinding.inflate(inflater, container, false)

        return mBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no views between onDestroyView and a later onCreateView.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    // The first three rows (colors, featured, recent) take two spans.
    private class CategorySpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // With two columns, positions 0, 1 and 2 each fill a whole row, and from position 3
            // the categories sit two to a row.
            return if (position < 3) 2 else 1
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clearing first keeps a view made again for the same fragment instance from holding every
        // row twice.
        categories.clear()
        loadCategories()

        // The adapter needs an Activity, so without one nothing is set up and the list stays
        // empty.
        val context = activity

        if (context != null) {

            mBinding?.recyclerView?.also {
                // A count of 0 or 1 gives a vertical list; 2 or more gives a grid whose first
                // three rows span two columns.
                it.layoutManager = if (columnCount < 2) {
                    LinearLayoutManager(this.context)
                } else {
                    GridLayoutManager(this.context, columnCount).also { gl ->

                        gl.spanSizeLookup = CategorySpanSizeLookup()
                    }
                }
            }

            mBinding?.recyclerView?.setHasFixedSize(true)
            mBinding?.recyclerView?.isNestedScrollingEnabled = false
            mBinding?.recyclerView?.onFlingListener = null

            // A new adapter each time picks up the current listener and the freshly loaded list.
            val categoryAdapter = CategoryAdapter(context, categories, listener)
            mBinding?.recyclerView?.adapter = categoryAdapter

            mBinding?.recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that is not a listener fails at attach time with a RuntimeException.
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt("column-count")
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnListFragmentInteractionListener {
        fun onCategorySelected(category: String, categoryTranslated: String,count: Int, item: CategoryItem)
        fun onCategoryClicked(item: CatItem)
        fun onColorClicked(color: ColorItem)
    }

    companion object {

        /**
         * A null aiEnabled leaves the key out of the arguments, so the preference decides.
         */
        fun newInstance(columnCount: Int, aiEnabled: Boolean?): CategoriesFragment {
            // Arguments set here survive recreation, which is how onCreate and loadCategories read
            // them back.
            val fragment = CategoriesFragment()
            val args = Bundle()
            args.putInt("column-count", columnCount)
            if (aiEnabled != null) {
                args.putBoolean("ai-enable", aiEnabled)
            }
            fragment.arguments = args
            return fragment

        }
    }
}
