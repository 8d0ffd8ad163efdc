/*
 * Shows one category's wallpapers as a horizontal carousel that settles on one page at a time, and
 * lets the user apply the centred wallpaper as the app's live wallpaper. onCreateView wires up the
 * list and snapping, then reads the items on an IO thread from JSON in shared preferences and
 * builds the adapter back on the main thread. Each time scrolling settles, updateSnappedItem
 * scales the centred page up and its neighbours down, and blurs its image into the activity
 * background. A selection goes through onItemSelected, which uses the pref_mode setting and the
 * live wallpaper currently active to store the theme JSON, open a dialog or launch the system live
 * wallpaper chooser. Preference changes to the category, "My Wallpapers" or the ad and unlock
 * flags refresh or rebuild the adapter.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.fullprev

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.WallpaperInfo
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import app.ui.ClickListener
import app.ui.DialogBuilder
import app.ui.ServerConfig
import com.google.gson.reflect.TypeToken
import helpers.ToastCallback
import databinding.FragmentWallpaperPrevBinding
import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.custom.MyToast
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import renderer.PreviewGLView
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Serves as the adapter's listener and as a shared-preference listener. onAttach throws unless the
 * host implements OnWallpaperInteractionListener.
 */
class WallpaperPrevFragment : Fragment(), MyWallpaperPrevRecyclerViewAdapter.AdapterListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set to true on the first onScrolled callback, and afterwards changed only through
     * setUserScrolling. It limits the onScrolled-triggered updateSnappedItem call to one until
     * other code resets it.
     */
    private var userScrolling: Boolean = false
    /**
     * Written on the IO thread from ServerConfig before loadAdapter runs.
     */
    var adsType: String = ""
    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * which registerForActivityResult requires. Only a RESULT_OK back from the live wallpaper
     * chooser shows the changed toast; a cancel shows nothing.
     */
    private  val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            showChangedToast()
        }
    }
    /**
     * Set by newInstance outside the arguments bundle and handed to the adapter as is.
     */
    private var previewViews: List<View>? = null
    /**
     * Taken from the host in onAttach and cleared in onDestroy. onLiveWallpaperStart is called on
     * it just before the chooser is launched.
     */
    private var listener: OnWallpaperInteractionListener? = null
    /**
     * Scrolling on this manager is switched off during the progress countdown and back on when it
     * ends. The adapter can also switch it through the callback given in loadAdapter.
     */
    private var layoutManager: CustomScrollLayoutManager? = null
    /**
     * Last item passed to onItemSelected. The set dialog takes its title from it, and preference
     * changes use it to pick the row to redraw.
     */
    private var selectedItem: CategoryItem? = null
    private var columnCount = 1
    /**
     * Reset to 0 at the start of every updateSnappedItem, then set to the left neighbour's
     * position when one exists. It therefore stays 0 on the first page or when no view is snapped.
     */
    private var currentPosition = 0
    // Dialog currently shown, dismissed before a new one is opened
    private var currentDialog: Dialog? = null

    /**
     * Replaced in onCreateView by 172dp and 0dp converted to pixels. For example, at a density of
     * 2.0 the width becomes 344px.
     */
    private var itemWidth = 39f
    private var itemSpacing = -1f
    /**
     * The same list instance is given to the adapter and refilled in place, so the adapter sees
     * new items without getting a new reference.
     */
    private var items = mutableListOf<CategoryItem>()
    /**
     * Non-null only between onCreateView and onDestroyView. Every use goes through binding with
     * safe calls, so callbacks that arrive after the view is gone do nothing.
     */
    private var _binding: FragmentWallpaperPrevBinding? = null
    private val binding: FragmentWallpaperPrevBinding?
        get() = _binding
    private var adapter: MyWallpaperPrevRecyclerViewAdapter? = null
    /**
     * Parsed from the "My Wallpapers" preference in loadCategoryItems and passed to the adapter.
     * It keeps its old value when parsing throws.
     */
    private var categoryPairs: List<Pair<String, CategoryItem>>? = null

    /**
     * The order matters: the binding must exist before the list is configured, and the snap helper
     * must be attached before the scroll listener uses it. Item loading is asynchronous, so the
     * list starts empty and the instructions dialog can appear before any page does.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentWallpaperPrevBinding.inflate(inflater, container, false)
        val root = binding?.root

        itemWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            172f,
            resources.displayMetrics
        )
        itemSpacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            0f,
            resources.displayMetrics
        )

        // Paired with the unregister call in onDestroyView, so preference callbacks only arrive
        // while a view exists.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).registerOnSharedPreferenceChangeListener(this@WallpaperPrevFragment);

        val list = binding?.list
        list?.setHasFixedSize(true)
        list?.isNestedScrollingEnabled = true
        // The list is horizontal and not reversed, and it starts with scrolling allowed.
        CustomScrollLayoutManager(this@WallpaperPrevFragment.requireContext(), RecyclerView.HORIZONTAL, false).also {
            this@WallpaperPrevFragment.layoutManager = it
            it.setCanScroll(true)
        }
        this.layoutManager?.isSmoothScrollbarEnabled = true
        list?.layoutManager = this.layoutManager

        // Makes a fling come to rest on a single page. updateSnappedItem uses findSnapView on this
        // helper to find the centred page.
        val snapHelper = PagerSnapHelper()

        snapHelper.attachToRecyclerView(binding?.list)

        // Recomputes the centred page whenever scrolling comes to rest. The first scroll movement
        // also triggers it once, so the layout updates before the fling settles.
        binding?.list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateSnappedItem(snapHelper, recyclerView)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (userScrolling == false) {
                    userScrolling = true
                    updateSnappedItem(snapHelper, recyclerView)
                }

            }


        })

        // The preference and ServerConfig reads run on Dispatchers.IO, then the coroutine returns
        // to Main, because the adapter has to be set on the UI thread.
        GlobalScope.launch(Dispatchers.Main) {

            withContext(Dispatchers.IO) {

                adsType = ServerConfig.getAdsType()

                items.clear()
                items.addAll(loadCategoryItems())
            }

            loadAdapter();

        }

        // Runs right away and does not wait for the items to load.
        showInstructions();

        return root
    }

    /**
     * Each call builds a new adapter, including the call made when the ad or unlock preferences
     * change. It then scrolls again to the saved position from the arguments. A missing
     * "cat-rName" argument makes catName!! throw.
     */
    private fun loadAdapter(){


        activity?.let { it ->
            val list = binding?.list
            val catName = arguments?.getString("cat-rName")

            adapter = MyWallpaperPrevRecyclerViewAdapter(
                it, catName!!, items, categoryPairs, ServerConfig.getBaseUrl(), listener,
                    previewViews, { canScroll ->
                    (binding?.list?.layoutManager as CustomScrollLayoutManager?)?.setCanScroll(
                        canScroll
                    )
                }
            )

            list?.adapter = adapter
            (adapter as MyWallpaperPrevRecyclerViewAdapter).setListener(this@WallpaperPrevFragment);

            // Asks the adapter to redraw everything from the current items list.
            adapter?.notifyDataSetChanged();

            arguments?.let {
                val sid = it.getInt("scroll-id", 0)

                if (adapter?.hasAdRows() != true) {
                    // Without ad rows the saved index is used as is.
                    binding?.list?.scrollToPosition(sid)
                }else{
                    // The list holds extra entries beyond the items: one after every 6 items. So 14
                    // items give a target of 14 + 2 = 16 entries.
                    val scrollTargetItem = adapter?.itemCount ?: 0
                    // Maps a saved item index to a list position by adding one entry per full six
                    // items. For example, sid 13 gives 13 + 13/6 = 13 + 2 = 15, and sid 5 gives 5
                    // + 0 = 5.
                    val savedScrollToItem = sid + (sid / 6)
                    // Clamps to the last entry. For example, sid 14 maps to 16, and with an
                    // itemCount of 16 the list scrolls to 15.
                    if(savedScrollToItem > scrollTargetItem - 1) {
                        val pos = scrollTargetItem-1
                        binding?.list?.scrollToPosition(pos) ;
                    }else{
                        binding?.list?.scrollToPosition(savedScrollToItem)
                    }

                }
            }
        }
    }

    /**
     * Finds the page the snap helper has centred, then handles its neighbours at adapter positions
     * -1 and +1. Each laid-out neighbour is shrunk to 90% and made unclickable, and if its Boolean
     * tag is true its GL preview is torn down. The centred page goes back to full size. A missing
     * or non-Boolean tag under R.id.AMOLED throws, and the catch stops the remaining animation
     * steps. The blur step sits outside the try, so it still runs after such a failure.
     */
    fun updateSnappedItem(snapHelper: SnapHelper, recyclerView: RecyclerView) {
        currentPosition = 0;
        // Get the currently snapped view
        val snappedView = snapHelper.findSnapView(recyclerView.layoutManager)
        snappedView?.isClickable = true
        snappedView?.let {

            try {

                // When this tag is false on the centred page, its progress bar runs the two-second
                // countdown, which locks scrolling until the countdown ends.
                var snappedItemIsVideoTpe = snappedView.getTag(R.id.AMOLED) as Boolean
                if (snappedItemIsVideoTpe == false) {
                    try {
                        val pb = snappedView.findViewById<ProgressBar>(R.id.progress)
                        startProgressCountdown(pb)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // On the first page this gives -1, which the check below skips. A detached view
                // reports NO_POSITION, which gives -2 and is skipped the same way.
                val leftItemPos =
                    recyclerView.getChildAdapterPosition(snappedView) - 1

                if (leftItemPos > -1) {
                    currentPosition = leftItemPos

                    // findViewByPosition returns null for a position that is not laid out, and
                    // then nothing is animated.
                    val leftItemView = recyclerView.layoutManager?.findViewByPosition(leftItemPos)

                    leftItemView?.let {
                        it.isClickable = false

                        // Shrinking and unclickability leave only the centred page to receive
                        // taps.
                        it.animate()
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            ?.setDuration(400)
                            ?.scaleX(0.9f)
                            ?.scaleY(0.9f)
                            ?.start();

                        var itemIsLiveType = it.getTag(R.id.AMOLED) as Boolean
                        if (itemIsLiveType == true) {
                            val root =  it.findViewById<FrameLayout>(R.id.image_container)
                            // Takes the first child that is a PreviewGLView and removes it, which
                            // takes the GL preview out of the hierarchy. The static big_iv image
                            // is shown in its place.
                            val captured = (root as ViewGroup).children.firstOrNull { it is PreviewGLView } as PreviewGLView?
                            if (captured != null) {
                                root.removeView(captured)
                            }
                            val ivBackup = root.findViewById<ImageView>(R.id.big_iv)
                            ivBackup?.visibility = View.VISIBLE;

                            val liquid = root.findViewById<FrameLayout>(R.id.adjust_live)

                            // The update listener copies each animated value into the alpha of
                            // adjust_live. Once the value is 0, it hides adjust_live and makes it
                            // unclickable.
                            ValueAnimator.ofFloat(0f).apply {
                                addUpdateListener { va ->
                                    val animatedValue = va.animatedValue as Float
                                    liquid.alpha = animatedValue
                                    if (animatedValue == 0f) {
                                        liquid.visibility = View.GONE
                                        liquid.isClickable = false
                                    }
                                }
                                duration = 400
                                start()
                            }

                            root.findViewById<ImageView>(R.id.big_iv)?.animate()
                                ?.setInterpolator(AccelerateDecelerateInterpolator())
                                ?.alpha(1f)
                                ?.setDuration(400)?.start()


                            // The left neighbour's button keeps its visibility, while the right
                            // neighbour's button is hidden as well.
                            val playBtn = root.findViewById<ImageButton>(R.id.in_sett_btn)
                            playBtn.setImageResource(R.drawable.baseline_pause_24)
                            playBtn.tag = "play"

                        }
                    }
                }


                val rightItemPos =
                    recyclerView.getChildAdapterPosition(snappedView) + 1

                // The bound is the adapter's item count, which includes the ad rows.
                if (rightItemPos < (recyclerView.adapter?.itemCount ?: 0)) {

                    val rightItemView = recyclerView.layoutManager?.findViewByPosition(rightItemPos)


                    rightItemView?.let {
                    it.isClickable = false
                    it.animate()
                        ?.setDuration(400)
                        ?.scaleX(0.9f)
                        ?.scaleY(0.9f)
                        ?.start();

                    var itemIsLiveType = it.getTag(R.id.AMOLED) as Boolean
                    if (itemIsLiveType) {
                        val root =  it.findViewById<FrameLayout>(R.id.image_container)
                        val captured = (root as ViewGroup).children.firstOrNull { it is PreviewGLView } as PreviewGLView?
                        if (captured != null) {
                            root.removeView(captured)
                        }

                        val ivBackup = root.findViewById<ImageView>(R.id.big_iv)
                        ivBackup?.visibility = View.VISIBLE;
                        val liquid = root.findViewById<FrameLayout>(R.id.adjust_live)
                        ValueAnimator.ofFloat(0f).apply {
                            addUpdateListener { va ->
                                val animatedValue = va.animatedValue as Float
                                liquid.alpha = animatedValue
                                if (animatedValue == 0f) {
                                    liquid.visibility = View.GONE
                                    liquid.isClickable = false
                                }
                            }

                            duration = 400
                            start()
                        }

                        root.findViewById<ImageView>(R.id.big_iv)?.animate()
                            ?.alpha(1f)?.setDuration(400)?.start()


                        val playBtn = root.findViewById<ImageButton>(R.id.in_sett_btn)
                        playBtn.visibility = View.GONE;
                        playBtn.setImageResource(R.drawable.baseline_pause_24)
                        playBtn.tag = "play"

                    }
                }
            }





                // Runs after both neighbours are handled and brings the centred page back to full
                // scale.
                it.animate()
                    ?.setInterpolator(AccelerateDecelerateInterpolator())
                    ?.setDuration(400)
                    ?.scaleX(1f)
                    ?.scaleY(1f)
                    ?.start();

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only runs when the host is MainActivity and the centred page's big_iv already holds a
        // drawable. Glide then cross-fades a blurred copy of that drawable into the activity's
        // blurLayout. With no snapped view, cpdiv is null and nothing is loaded.
        activity?.let {
            if (it is MainActivity) {

                val cpdiv = snappedView?.findViewById<ImageView>(R.id.big_iv);
                if(cpdiv?.drawable != null) {
                    Glide.with(it.binding.blurLayout)
                        .load(cpdiv.drawable)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.bitmapTransform(
                            BlurTransformation(25, 3)
                        ))
                        .into(it.binding.blurLayout)
                }
            }
        }

    }

    /**
     * Runs on the IO thread and returns an empty list once the fragment has no activity. As a side
     * effect it sets categoryPairs from the "My Wallpapers" preference for every category, not
     * only that one.
     */
    private fun loadCategoryItems(): List<CategoryItem> {
        val rName = this.arguments?.getString("cat-rName");

        if (this.activity == null)
            return ArrayList();

        val stringdat = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString(rName, "")
        val categoryDatMy = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("My Wallpapers", "")

        try {
            // @JvmSuppressWildcards makes the TypeToken carry the exact Pair type Gson must build.
            // Gson returns null for an empty string, so an empty preference leaves categoryPairs
            // null.
            categoryPairs=  Gson().fromJson(categoryDatMy,  object : TypeToken<List<@JvmSuppressWildcards Pair<String,CategoryItem>>>() {}.type)
        } catch (e: Exception) {
            // the previous pairs stay when the saved list can't be parsed
        }

        val d: List<CategoryItem> = try {

            // An empty stored string yields an empty list, and this check runs before the "My
            // Wallpapers" branch.
            if(stringdat == ""){
                ArrayList<CategoryItem>()
            }else if(rName == "My Wallpapers"){

                val r = mutableListOf<CategoryItem>()

                // Keeps the second element of each pair unless its keywords contain "removed--".
                // For example, pairs A, B and C where B is marked removed give the list [A, C].
                categoryPairs?.forEach {
                    if(!it.second.keywords.contains("removed--")){
                        r.add(it.second)
                    }
                }

                r.toList()

            }else{

                Gson().fromJson(stringdat,  object : TypeToken<List<CategoryItem>>() {}.type)
            }
        }catch (e: Exception){
            // A stored string that does not parse gives an empty list, as an empty one does.
            ArrayList<CategoryItem>()
        }

        return d;
    }

    /**
     * Shows nothing once "show_instructions" is false. The "never" button writes false, while OK
     * only dismisses the dialog. The dialog is only built while the activity is neither finishing
     * nor destroyed.
     */
    private fun showInstructions() {
        if (!PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("show_instructions", true)) {
            return
        }
        val currentActivity: Activity? = activity
        if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_instructions, null)
            val dialog = AlertDialog.Builder(context, R.style.InstructionsDialog).setView(view).create()
            view.findViewById<Button>(R.id.instructions_ok).setOnClickListener { dialog.dismiss() }
            view.findViewById<Button>(R.id.instructions_never).setOnClickListener {
                dialog.dismiss()
                activity?.let {
                    PreferenceManager.getDefaultSharedPreferences(it).edit()
                        .putBoolean("show_instructions", false).apply()
                }
            }
            dialog.show()
        }
    }

    /**
     * Routes a selection by the pref_mode setting and by whether this app's live wallpaper is
     * active. In mode 1, if it is active with no separate lock wallpaper, the screen choice dialog
     * opens. If it is active with a lock wallpaper, both screens are cleared and the double mode
     * dialog opens. Otherwise the theme is stored and the double mode dialog opens. In any other
     * mode, if it is active, the set dialog opens; if not, the theme is stored and the chooser is
     * launched.
     */
    override fun onItemSelected(mItem: CategoryItem) {

        selectedItem = mItem;

        val activity = this.activity ?: return;

        val actS = Gson().toJson(mItem, object : TypeToken<CategoryItem>() {}.type)

        val mode = PreferenceManager.getDefaultSharedPreferences(activity)
            .getInt("pref_mode", 0)

        val wallpaperManager = WallpaperManager.getInstance(activity)


        // Get current wallpaper status
        val lockScreenID = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_LOCK)



        var wallpaperInfo: WallpaperInfo? = null;
        try {
             // getWallpaperInfo returns null when the current wallpaper is not a live one. An
             // exception here is swallowed and leaves null, which is handled like a static
             // wallpaper.
             wallpaperInfo = wallpaperManager.wallpaperInfo
        }catch (e: Exception){
        }

        if (mode == 1) {


            val isSingleModeActive = wallpaperInfo != null &&
                    wallpaperInfo.packageName == activity.packageName && lockScreenID < 1


            val isDoubleModeActive = wallpaperInfo != null &&
                             wallpaperInfo.packageName == activity.packageName &&
                             lockScreenID > 0;


            if (isSingleModeActive) {
                showScreenChoiceDialog(actS,mItem);

            } else if (isDoubleModeActive) {

                // The clearing runs in its own coroutine, so the dialog opens without waiting for
                // it to finish.
                clearWallpapers(wallpaperManager);

                showDoubleModeDialog(actS);

            }else {

                if(wallpaperInfo != null &&  wallpaperInfo.packageName == activity.packageName){

                    clearWallpapers(wallpaperManager);

                    showScreenChoiceDialog(actS,mItem);

                }else{

                    // The theme is stored before the dialog opens, so it is saved even if the user
                    // never confirms.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("current_theme", actS).apply()

                    showDoubleModeDialog(actS);


                }

            }
        } else {

            if (wallpaperInfo != null && wallpaperInfo.packageName == activity.packageName) {
                showSetWallpaperDialog(mItem,actS);
            } else {

                // Stored before the chooser opens, whatever the user then chooses.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("current_theme", actS).apply()

                // Names the component by appending ".GrublWallpaper" to the app's package name.
                // When no activity handles this action, launch throws ActivityNotFoundException
                // and the user sees an error toast instead.
                val intent =
                    Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                intent.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    ComponentName(
                        activity.packageName,
                        activity.packageName.toString() + ".GrublWallpaper"
                    )
                )
                try {
                    listener?.onLiveWallpaperStart()
                    PremiumHelperFacade.refreshPremiumState()

                    resultLauncher.launch(intent)
                } catch (ex: ActivityNotFoundException) {
                    MyToast().show(
                        this.activity as AppCompatActivity,getString(R.string.live_wallpapers_not_supported),MyToast.ToastType.ERROR)
                }
            }
        }

    }

    /**
     * Clears the system wallpaper and then the lock wallpaper on the IO dispatcher, with no
     * callback to the caller. runCatching swallows any failure, including one on the first call,
     * which also skips the second.
     */
    private fun clearWallpapers(wallpaperManager: WallpaperManager) {
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                runCatching {
                    // Clear both screens
                    wallpaperManager.clear(WallpaperManager.FLAG_SYSTEM);
                    wallpaperManager.clear(WallpaperManager.FLAG_LOCK)
                }
            }
        }
    }


    /**
     * Each "0" character in the message resource is replaced by the item's theme name. The
     * positive choice stores the JSON under "current_theme" and the negative choice under
     * "current_theme_2". Both choices then show the changed toast.
     */
    private fun showScreenChoiceDialog(s: String, item: CategoryItem) {
        val activity = this.activity ?: return;
        if (activity.isFinishing || activity.isDestroyed) return
        DialogBuilder(activity).setTitle(getString(R.string.activate_wallpaper_dialog_title))
            .setMessage(getString(R.string.select_screen_msg).replace("0", item.theme_name))
            .setPositiveText(getString(R.string.activate_wallpaper_dialog_new))
            .setNegativeText(getString(R.string.activate_wallpaper_dialog_old))
            .setCancelable(true)
            .setPositiveListener(object : ClickListener {
                override fun onClick() {
                    if (this@WallpaperPrevFragment.activity != null) {
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("current_theme", s).apply()
                        showChangedToast()
                    }
                }
            })
            .setNegativeListener(object : ClickListener {
                override fun onClick() {
                    if (this@WallpaperPrevFragment.activity != null) {
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("current_theme_2", s).apply()
                        showChangedToast()
                    }
                }
            }).show();

    }

    /**
     * The positive button stores the theme and launches the live wallpaper chooser, the same way
     * the non-mode-1 path in onItemSelected does.
     */
    private fun showDoubleModeDialog(s: String) {
        val activity = this.activity ?: return;
        if (activity.isFinishing || activity.isDestroyed) return
        DialogBuilder(activity).setTitle(getString(R.string.both_screens_dialog_title)).setMessage(getString(R.string.double_mode_msg))
            .setPositiveText(getString(R.string.both_screens_dialog_change))
            .setCancelable(true)
            .setPositiveListener(object : ClickListener {
                override fun onClick() {
                    this@WallpaperPrevFragment.activity?.let { safeActivity1 ->
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putString("current_theme", s).apply()
                        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                        intent.putExtra(
                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            ComponentName(
                                activity.packageName,
                                activity.packageName.toString() + ".GrublWallpaper"
                            )
                        )
                        try {


                            listener?.onLiveWallpaperStart()
                            PremiumHelperFacade.refreshPremiumState()



                            resultLauncher.launch(intent)
                        } catch (ex: ActivityNotFoundException) {
                            MyToast().show(
                                (safeActivity1 as AppCompatActivity),getString(R.string.live_wallpapers_not_supported),MyToast.ToastType.ERROR)
                        }}
                }
            })
            .show();

    }

    /**
     * Required by AdapterListener; each of these three callbacks does nothing here.
     */
    override fun onPageChanged(position: Int){
    }
    override fun onItemBound(mItem: CategoryItem,position: Int){

    }
    override fun onItemShown(mItem: CategoryItem){

    }

    /**
     * When the toast finishes, the premium activity opens with request code 111, but only if the
     * fragment still has an activity at that point.
     */
    private fun showChangedToast(){
        activity?.let {
            MyToast().showWithCallback(it, getString(R.string.wallpaper_changed), MyToast.ToastType.INFO, object : ToastCallback {
                override fun onFinished() {
                    if (activity != null) {
                        PremiumHelperFacade.openPremiumActivity(activity as AppCompatActivity, 111)
                    }
                }
            })
        }
    }
    /**
     * Progress is the elapsed time in milliseconds. For example, with 1500 ms left the bar shows
     * 2000 − 1500 = 500. Scrolling is locked for the whole countdown. onFinish reaches the list
     * through binding, so once the view is gone it only hides the bar.
     */
    private fun startProgressCountdown(pb: ProgressBar) {
        val duration = 2000L // 2 seconds
        val updateInterval = 16L // ~60fps for smooth animation

        // Make visible and reset progress
        pb.visibility = View.VISIBLE
        pb.progress = 0

        val layoutManager = binding?.list?.layoutManager as CustomScrollLayoutManager?
        layoutManager?.setCanScroll(false)

        // Create and start the timer
        object : CountDownTimer(duration, updateInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // Show the elapsed milliseconds as progress
                activity?.runOnUiThread {
                    val progressValue = (duration - millisUntilFinished).toInt()
                    pb.progress = progressValue
                }
            }

            override fun onFinish() {
                // Countdown finished: allow scrolling again and hide the progress bar
                activity?.let {
                    it.runOnUiThread {
                        binding?.list?.layoutManager?.let {
                            val lm = it as CustomScrollLayoutManager
                            lm.setCanScroll(true)
                        }
                        pb.visibility = View.INVISIBLE
                    }
                }
            }
        }.start()
    }


    /**
     * requireContext still works here because the fragment stays attached until onDetach. This
     * matches the registration made in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        PreferenceManager.getDefaultSharedPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(this@WallpaperPrevFragment);
    }


    override fun onDetach() {
        super.onDetach();

        _binding = null
    }
    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    /**
     * A host that does not implement OnWallpaperInteractionListener makes attachment fail with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnWallpaperInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }


    /**
     * newInstance always puts 1 under "column-count".
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt("column-count")
        }

    }

    /**
     * Does nothing until the list has an adapter. A change to the category's key or to "My
     * Wallpapers" makes the adapter reload and redraws the selected item's row, found by its index
     * in items. A change to any of the three ad or unlock flags rebuilds the adapter through
     * loadAdapter.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        binding?.list?.adapter?.let { adapter ->
            val prevAdapter = adapter as MyWallpaperPrevRecyclerViewAdapter
            if (key == arguments?.getString("cat-rName")) {
                prevAdapter.loadMyWallpapers()
                selectedItem?.let {
                    adapter.notifyItemChanged(items.indexOf(it))
                }
            } else if (key == "My Wallpapers") {
                prevAdapter.loadMyWallpapers()
                selectedItem?.let {
                    adapter.notifyItemChanged(items.indexOf(it))
                }
            } else if (key == "user_is_ads_free" || key == "unlock_all" || key == "user_is_intrusive_ads_free") {
                loadAdapter()
            }
        }
    }


    /**
     * The host activity must implement this, as onAttach requires.
     */
    interface OnWallpaperInteractionListener {
        fun onItemSelected(s: CategoryItem)
        fun onLiveWallpaperStart()
    }

    companion object {

        /**
         * Arguments are read back by key: "scroll-id" in loadAdapter, "column-count" in onCreate,
         * and "cat-rName" when loading, reloading and matching preference keys. previewViews is
         * set directly on the instance rather than stored in the bundle.
         */
        fun newInstance(scrollToId: Int, catName: String, catNameTranslated: String, previewViews: List<View>?,adsType: String) =
            WallpaperPrevFragment().apply {
                setPreviewViews(previewViews);

                arguments = Bundle().apply {
                    putInt("column-count", 1)
                    putInt("scroll-id", scrollToId);
                    putString("cat-rName",catName);
                    putString("cat-name_translated",catNameTranslated)
                    putString("ads-type", adsType)
                }
            }
    }

    /**
     * Dismisses any earlier dialog first, so at most one set dialog is tracked in currentDialog.
     * The title and message use selectedItem rather than mItem. Apply reruns onItemSelected when
     * json is null; otherwise it stores json as "current_theme" and shows the toast. Cancel only
     * closes the dialog.
     */
    fun showSetWallpaperDialog(mItem: CategoryItem,  json:String?) {
        val activity = this.activity ?: return

        if (activity.isFinishing || activity.isDestroyed) return

        // Dismiss any existing dialog
        currentDialog?.dismiss()

        currentDialog = DialogBuilder(activity).setTitle(selectedItem?.theme_name).setMessage(getString(R.string.set_prompt).replace("0",selectedItem?.theme_name ?: ""))
            .setPositiveText(getString(R.string.apply))
            .setNegativeText(getString(R.string.cancel))
            .setCancelable(true)
            .setPositiveListener(object : ClickListener {
                override fun onClick() {
                    if (json == null) {
                        onItemSelected(mItem)
                    } else {

                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("current_theme", json).apply()

                        showChangedToast();
                    }
                }
            }).setNegativeListener(object : ClickListener {
                override fun onClick() {
                }
            })
            .show();
    }

    override fun onResume() {
        super.onResume()

    }

    fun setPreviewViews(previewViews: List<View>?) {
        this.previewViews = previewViews
    }

    /**
     * Lets other code reset userScrolling, so the next onScrolled callback triggers
     * updateSnappedItem again.
     */
    fun isUserScrolling() = userScrolling
    fun setUserScrolling(isScrolling: Boolean) { userScrolling = isScrolling }
    fun getCurrentPosition() = currentPosition
    /**
     * Returns the live mutable list shared with the adapter, not a copy.
     */
    fun getItems() = items

}
