/*
 * Drives a list of full-size wallpaper previews, inserting an ad card at every seventh row for
 * non-premium users when preview views were supplied. Each item row gets a Glide-loaded image from
 * a URL built from the server, a type folder and the theme name, plus lock, free, owned and new
 * badges and a settings panel saved per item as JSON in the default shared preferences. Tapping an
 * unlocked row hands it to ThemeHandlerSin, whose ThemeDownloadListener callbacks return here;
 * onStatus and onReady swap in a PreviewGLView and pass the item to the AdapterListener. The
 * stored "My Wallpapers" list and the saved pairs decide which rows count as owned.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.fullprev

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.PurchaseCallback
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.github.ybq.android.spinkit.SpinKitView
import com.google.gson.Gson
import com.telriro.premiumhelper.PremiumHelper
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.data.ItemSettings
import mirilor.com.grubl.live.wallpapers3d.data.ThemeHandlerSin
import mirilor.com.grubl.live.wallpapers3d.utils.ChoiceDialog
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade
import mirilor.com.grubl.live.wallpapers3d.utils.UnlockHelper
import app.ui.ErrorDialog
import com.bumptech.glide.Glide
import renderer.PreviewGLView
import com.bumptech.glide.request.target.Target
import com.google.gson.reflect.TypeToken

/**
 * Constructor arguments: l1 holds saved (String, CategoryItem) pairs, matched by theme name to
 * decide ownership; n receives plain item selection; o supplies the views shown in ad cards;
 * scrollState is handed to every item holder, which calls it when its settings panel opens or
 * closes.
 */
class MyWallpaperPrevRecyclerViewAdapter(
    mActivity : Activity,
    forCategory : String,
    mValues: List<CategoryItem>,
    l1: List<Pair<String, CategoryItem>>?,
    mServer : String,
    n: WallpaperPrevFragment.OnWallpaperInteractionListener?,
    o: List<View?>?,
    scrollState : (Boolean) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ThemeHandlerSin.ThemeDownloadListener {

    /**
     * Callbacks raised as a theme loads: onItemShown from onUnavailable, onPageChanged with
     * download progress from onProgress, onItemBound with every status from onStatus, and
     * onItemSelected from onReady once a previewed item is picked.
     */
    interface AdapterListener {
        fun onItemSelected(item: CategoryItem)
        fun onPageChanged(page: Int)
        fun onItemBound(item: CategoryItem, status:Int)
        fun onItemShown(item:CategoryItem)
    }

    /**
     * Set through setListener; every call on it is null-safe, so without a listener the download
     * callbacks still update the rows but report nothing.
     */
    private var listener : AdapterListener? = null

    private val activity = mActivity
    private val category = forCategory
    private val items = mValues
    private val savedPairs =  l1
    private val server = mServer
    private val itemClickListener = n
    private val previewViews = o
    private val scrollStateListener = scrollState

    private val viewCache = hashMapOf<Int, View>()
    /**
     * One dialog shared by all rows; each click on a locked row replaces its cancel and confirm
     * actions, and any row detaching from the window dismisses it.
     */
    private val loadingDialog = ChoiceDialog(activity)

    /**
     * In-memory copy of the stored "My Wallpapers" entries, filled by loadMyWallpapers; a row
     * whose item equals one of these is shown as owned.
     */
    private val myWallpapers = ArrayList<CategoryItem>()
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private val viewTypeItem = 0
    private val viewTypeAd = 1
    private var lastPosition = 0

    fun setListener(listener: AdapterListener) {
        this.listener = listener
    }

    /**
     * Declared before the init block, so it already exists when init registers this adapter as its
     * listener.
     */
    private val themeHandler = ThemeHandlerSin()

    /**
     * Reads the item from the R.id.theme tag, so it only works on views tagged the way
     * onBindViewHolder tags item rows.
     */
    private val itemClickHandler = View.OnClickListener { view ->
        val item = view.getTag(R.id.theme) as CategoryItem
        itemClickListener?.onItemSelected(item)
    }

    /**
     * Fallback values for items with no saved settings; the init block replaces them with the
     * stored global values. animType and parallaxEffect hold radio button ids, not plain numbers.
     */
    private var animStrength = 50;
    private var parallaxStrength = 100;
    private var animType = R.id.svDefault;
    private var parallaxEffect = R.id.svEffectDefault;

    /**
     * Runs once per adapter: the stored list and defaults are read now, so later changes to those
     * preferences are not seen unless loadMyWallpapers is called again.
     */
    init {
        loadMyWallpapers()
        loadPreferences()
        lastPosition = 0
        themeHandler.listener = this
    }

    /**
     * Reads the global defaults under fixed keys; a stored id only matches a radio button while
     * the layout keeps the same resource ids.
     */
    private fun loadPreferences() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)

        parallaxEffect = prefs.getInt("parallax_effect", R.id.svEffectDefault)
        animStrength = prefs.getInt("anim_strength", 50)
        parallaxStrength = prefs.getInt("parallax_strength", 100)
        animType = prefs.getInt("anim_type", R.id.svDefault)
    }

    private fun saveItemSettings(settings: ItemSettings) {
        // Writes one item's settings under "<id>_item_settings", the key loadItemSettings reads;
        // apply updates the in-memory preferences at once and writes to disk later.
        val json = Gson().toJson(settings, object : TypeToken<ItemSettings>() {}.type)
        PreferenceManager.getDefaultSharedPreferences(activity)
            .edit()
            .putString("${settings.id}_item_settings", json)
            .apply()
    }

    /**
     * These getters feed bindSettings when it builds settings for an item with nothing saved.
     */
    fun getAnimStrength() : Int {
        return  animStrength
    }

    fun getAnimType() : Int {
        return animType
    }

    fun getParallaxStrength() : Int {
        return parallaxStrength
    }

    fun getParallaxEffect() : Int {
        return parallaxEffect
    }

    /**
     * Forwards download progress unchanged as the page value.
     */
    override fun onProgress(progress: Int) {
        listener?.onPageChanged(progress)
    }

    override fun onReady(mItem : CategoryItem, holder : ItemViewHolder, wallpaperUrl : String?) {
        // As in onStatus: a row rebound to another item while loading is left alone.
        if (holder.item != mItem) return

        val foundPair = savedPairs?.find { (_, saved) ->
            saved.theme_name == mItem.theme_name
        }

        // Alpha 1 means the static image is still showing, so this ready signal only builds the
        // preview; once showPreview has begun fading the image, a later ready signal picks the
        // item instead.
        if (holder.bigImage.alpha == 1f) {
            showPreview(mItem, holder, wallpaperUrl)
        } else if (!myWallpapers.contains(mItem) &&
            (foundPair == null || foundPair.second.theme_name != mItem.theme_name)) {
            // Neither in the stored list nor among the saved pairs: the item is passed on as it
            // is.
            listener?.onItemSelected(mItem)
        } else {
            // Clears the "removed--" mark so loadMyWallpapers lists the entry again, then rewrites
            // the whole saved list.
            // Only a saved pair is rewritten: with none, the list loaded with the screen may be
            // empty or older than the entry just saved.
            if (foundPair != null) {
                // Mutates the item inside the shared pair, so savedPairs in memory changes too;
                // myWallpapers is not reloaded here.
                foundPair.second.keywords =
                    foundPair.second.keywords.removePrefix("removed--")
                // Serialises the whole pair list under "My Wallpapers", the pair format
                // loadMyWallpapers tries first.
                val json = Gson().toJson(savedPairs, object : TypeToken<List<Pair<String, CategoryItem>>>() {}.type)
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("My Wallpapers", json).apply()
            }
            listener?.onItemSelected(mItem)
        }
    }

    override fun onStatus(status: Int, mItem: CategoryItem, holder: ItemViewHolder, wallpaperUrl : String?) {
        // Every status is reported, but only status 0 logs a load time and can show the preview.
        listener?.onItemBound(mItem, status)

        if (status == 0) {
            // Turns the start time set in onUnavailable into an elapsed duration: started at 1000
            // ms and finished at 4500 ms logs 3500. The field then holds a duration until
            // onUnavailable sets a new start.
            loadStartTime = (System.currentTimeMillis() - loadStartTime)
            ErrorDialog().logLoadTime(
                activity,
                mItem.theme_name,
                loadStartTime
            )
        }
        // The holder may have been rebound to another item while loading; the preview is drawn
        // only if it still shows this one.
        if (status == 0 && holder.item == mItem) {
            showPreview(mItem, holder, wallpaperUrl)
        }
    }

    private var loadStartTime = 0L;
    override fun onUnavailable(mItem: CategoryItem, holder : ItemViewHolder) {
        // The visibility change is posted to the UI thread, the only thread allowed to touch
        // views; the listener call and the timestamp run on the calling thread.
        activity?.runOnUiThread {
            holder.loadingView.visibility = View.VISIBLE
        }
        listener?.onItemShown(mItem)
        // Start time read by onStatus when status 0 arrives.
        loadStartTime = System.currentTimeMillis()
    }

    /**
     * Premium users get no ad rows, and neither does a list with no preview views to show; then
     * positions map one-to-one onto items.
     */
    fun hasAdRows() = !PremiumHelperFacade.isPremiumUser() && !previewViews.isNullOrEmpty()

    /**
     * More worked counts: 6 items give 6 rows with no trailing ad, 7 items give 8 rows with the ad
     * at position 6, and an empty list gives 0 because -1 / 6 truncates to 0.
     */
    override fun getItemCount(): Int {
        if (!hasAdRows()) {
            return items.size
        }
        // Every seventh row is an ad slot, so each ad follows six items: 13 items take 15 rows.
        return items.size  + ((items.size - 1) / 6)
    }
    override fun getItemViewType(position: Int): Int {
        if (!hasAdRows()) {
            return viewTypeItem
        }
        // Positions 6, 13, 20 and so on, where position + 1 is a multiple of 7, are ads.
        val viewType = if (((position + 1) % 7) == 0 && position > 0) viewTypeAd else viewTypeItem
        return viewType
    }
    /**
     * Ids equal positions, so an item's id changes when ad rows appear or vanish.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeAd) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.ad_preview_layout, parent, false) as CardView
            // Ad cards are tagged false under R.id.AMOLED and item rows true, so the row kind can
            // be read from the view itself.
            view.setTag(R.id.AMOLED, false)
            return PreviewHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_wallpaper3d, parent, false)
        view.setTag(R.id.AMOLED, true)
        // Each item holder gets the scroll callback for its own settings panel.
        return ItemViewHolder(view, scrollStateListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == viewTypeAd) {
            (holder as PreviewHolder).bindPreview(position)
        } else {
            holder as ItemViewHolder
            // Subtracts the ad rows above this one: position 8 has one ad above it, at 6, so it
            // shows item 7. The clamp then caps the index at the last item.
            val validPosition = if (!hasAdRows()) position else position  - (position / 7)
            val safeValidPosition = validPosition.coerceAtMost(items.size - 1)
            val item = items[safeValidPosition]
            holder.item = item
            // The type picks the corner icon: 0 loop, 1 webp, 2 pixel4d, 3 parallax bitmap, and
            // any other value falls back to the loop icon; the gyro label is hidden only for type
            // 3.
            if(item.type == 0) {
                holder.fourDImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_loop
                    )
                )
            } else
                if(item.type == 1) {
                holder.fourDImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_webp_smal_ic
                    )
                )
            } else
            if(item.type == 2) {
                holder.fourDImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_pixel4d
                    )
                )
            } else if(item.type == 3) {
                holder.fourDImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_parallaxbmp4
                    )
                )
            } else {
                holder.fourDImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.ic_loop
                    )
                )
            }
            holder.fourDImage.visibility =  View.VISIBLE
            holder.gyroLabel.visibility = if (item.type == 3) View.GONE else View.VISIBLE

            holder.settingsButton.setImageResource(R.drawable.ic_settings_white)
            // A recycled row may still carry the "settings" or "nothing" state that showPreview
            // set; "play" makes the button act like a row tap until a preview is shown.
            holder.settingsButton.tag = "play"
            // A row that previewed a loop had its button disabled.
            holder.settingsButton.isEnabled = true

            // Null when nothing is saved; bindSettings then builds settings from the adapter
            // defaults, and it needs holder.item set first, as it is above.
            holder.settings = loadItemSettings(item)
            holder.bindSettings()

            // Restores the static image in case this recycled row had faded it out for a GL
            // preview.
            holder.bigImage.alpha = 1f
            holder.bigImage.visibility = View.VISIBLE
            holder.itemView?.scaleX = 0.9f
            holder.itemView?.scaleY = 0.9f

            holder.newBadge.visibility = getNewBadgeVisibility(item)

            holder.loadingView.visibility = View.VISIBLE;
            // Ownership: the item is in the stored list, or a saved pair has the same theme name.
            val foundPair = savedPairs?.find { (_, saved) ->
                saved.theme_name == item.theme_name
            }
            val pairContains = myWallpapers.contains(item) || (foundPair != null && foundPair.second.theme_name == item.theme_name)
            if (PremiumHelperFacade.isPremiumUser()) {
                // Sets tokens on the shared item object, so the change lasts for the adapter's
                // lifetime; premium rows still take the owned branch below.
                item.tokens = 1
            }
            // Locked only outside the "My Wallpapers" category, when not owned, not in
            // UnlockHelper's unlocked ids and not premium. A locked item with tokens shows its
            // cost; one with 0 tokens shows the free badge, and since its cost view is then gone,
            // a tap downloads it directly.
            if (  !(category == "My Wallpapers" || pairContains) && !(UnlockHelper.unlockedCategoryIds.contains(item.id) ) && !PremiumHelperFacade.isPremiumUser()) {
                    holder.ownedBadge.visibility = View.INVISIBLE
                    if (item.tokens > 0) {
                        holder.costView.visibility = View.VISIBLE
                        holder.freeBadge.visibility = View.GONE
                    } else {
                        holder.costView.visibility = View.GONE
                        holder.freeBadge.visibility = View.VISIBLE
                    }
                } else {
                    holder.costView.visibility = View.INVISIBLE
                    holder.freeBadge.visibility = View.GONE
                    holder.ownedBadge.visibility = View.VISIBLE
                }

            holder.themeNameView.text = item.theme_name
            // Loads the static preview with a one-minute timeout; both listener outcomes hide the
            // spinner.
            Glide
                .with(activity)
                .load(buildWallpaperUrl(item))
                .timeout(1000 * 60 * 1)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        holder.loadingView.visibility = View.INVISIBLE;
                        // Returning false lets Glide still put the error drawable into bigImage,
                        // as the false in onResourceReady lets it put the image there.
                        return false;
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        holder.loadingView.visibility = View.INVISIBLE;
                        return false;
                    }
                })
                .error(ContextCompat.getDrawable(activity, R.drawable.broken_image_24px))
                .into(holder.bigImage)

            // The theme tag is what itemClickHandler reads; themePos stores the item index, not
            // the row position.
            holder.itemView.setTag(R.id.theme, item)
            holder.itemView.setTag(R.id.themePos, safeValidPosition)
            holder.itemView.setTag(R.id.AMOLED, true)
            // A visible cost view is the lock signal for the click.
            holder.itemView.setOnClickListener { _ ->
                if (holder.costView.visibility == View.VISIBLE){
                    // In the dialog, cancel runs the unlock flow and confirm opens the premium
                    // offer.
                    loadingDialog.setOnCancel {
                        UnlockHelper.unlock(
                            activity,
                            item
                        ) {
                            // Rebinds the row so the lock test at bind runs again; the position
                            // used is the one captured at bind time.
                            notifyItemChanged(position)
                        }
                    }
                    loadingDialog.setOnConfirm {
                        PremiumHelperFacade.showPremiumOffering(activity, "reward-dialog-chooser-be-premium")
                    }
                    // Skipped while the activity is finishing or destroyed, when a dialog window
                    // can no longer be attached.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        loadingDialog.show()
                    }
                } else {
                    // Unlocked rows start the theme download. Progress comes back through
                    // onProgress, onStatus, onReady and onUnavailable.
                    // The row is not locked, so the theme is the user's: it joins My Wallpapers once
                    // downloaded.
                    themeHandler.getTheme(
                        holder,
                        activity,
                        item,
                        true
                    )
                }
            }
        }
    }

    /**
     * Counterpart of saveItemSettings; a missing key yields the "" default and so returns null.
     */
    private fun loadItemSettings(item: CategoryItem): ItemSettings? {
        var map = PreferenceManager
            .getDefaultSharedPreferences(activity)
            .getString("${item.id}_item_settings", "")
        if (map == "") return null
        val settings: ItemSettings? = Gson().fromJson(map, object : TypeToken<ItemSettings>() {}.type)
        return settings
    }

    private fun buildWallpaperUrl(
        item: CategoryItem?
    ): String? {
        // A null item or a null name gives no URL.
        val name = item?.theme_name ?: return null
        // Lowercased the same way whatever the device locale, as the server's file names are.
        val s = name.lowercase().replace(" ", "_") + "_big2.webp"

        // An l1 of 4 is checked first and picks loops; otherwise a 2 in any of l1, l2 or l3 picks
        // pixel4d, so l1 = 3 with l2 = 2 gives pixel4d; everything else is parallax.
        val t = when {
            (item.l1 == 4) -> "loops/webp"
            (
                        item.l1 == 2 ||
                        item.l2 == 2 ||
                        item.l3 == 2)
                ->
                "pixel4d/webp"

            else                -> "parallax/webp"
        }


        // For a loop item named "Blue Sky" this gives "<server>/loops/webp/blue_sky_big2.webp".
        val url = "$server/$t/$s"
        return url
    }

    /**
     * Public so the owned list can be refreshed after the store changes; rows only reflect it when
     * they are rebound.
     */
    fun loadMyWallpapers() {
        val json = PreferenceManager.getDefaultSharedPreferences(activity).getString("My Wallpapers", "")
        val myWallp: List<CategoryItem> = if (!json.isNullOrEmpty()) {
            // Stored as a list of pairs; entries marked "removed--" are skipped
            try {
                Gson().fromJson<List<Pair<String, CategoryItem>>>(
                    json,
                    object : TypeToken<List<@JvmSuppressWildcards Pair<String, CategoryItem>>>() {}.type
                ).filter {
                    // Uses contains, so the mark counts anywhere in keywords, while onReady
                    // removes it only as a prefix.
                    !it.second.keywords.contains("removed--")
                }
                    .map { it.second }
            } catch (e: Exception) {
                // Otherwise read a plain CategoryItem list
                Gson().fromJson<List<CategoryItem>>(json, object : TypeToken<List<CategoryItem>>() {}.type)
            }
        } else {
            mutableListOf<CategoryItem>()
        }

        // Clears first, so repeated calls replace the list instead of growing it.
        myWallpapers.clear()
        myWallpapers.addAll(myWallp)
    }

    private fun showPreview(mItem: CategoryItem, holder: ItemViewHolder, wallpaperUrl : String?) {
        val container = holder.itemView.findViewById<ViewGroup>(R.id.image_container)
        // Removes any earlier GL view first, so the container holds at most one.
        val olds = container.children.firstOrNull{ it is PreviewGLView}

        if (olds != null) container.removeView(olds)

        holder.loadingView.visibility = View.INVISIBLE;
        val glView = PreviewGLView(activity, mItem,wallpaperUrl)
        glView.tag = "previewGL"
        // Index 0 puts the GL view beneath the container's other children; fading bigImage out
        // over 400 ms then reveals it.
        container.addView(glView, 0)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            setMargins(0, 0, 0, 0)
        }

        glView.layoutParams = layoutParams
        holder.bigImage.animate().alpha(0f).setDuration(400).start()

        holder.settingsButton.visibility = View.VISIBLE

        // Loop items (l1 of 4) get no settings panel, and the tag "nothing" makes the button's
        // click do nothing; other items switch the button to "settings", which toggles the panel.
        if (mItem.l1 == 4) {
            holder.adjustLayout.visibility = View.GONE

            holder.settingsButton.tag = "nothing";
            holder.settingsButton.isEnabled = false;
        } else {
            holder.settingsButton.tag = "settings"
            holder.settingsButton.setImageResource(R.drawable.ic_settings_72px)
            holder.settingsButton.visibility = View.VISIBLE
            holder.settingsButton.isClickable = true
            holder.settingsButton.isEnabled = true
        }
    }

    private fun getNewBadgeVisibility(category: CategoryItem): Int {
        // Items added within the last week are marked as new
        return if ((System.currentTimeMillis() - category.tstamp) < (1000L * 3600 * 24 * 7) ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Dismisses when any row detaches, not only the row that opened the dialog.
        loadingDialog.dismiss()
    }

    /**
     * Holds one ad card whose content is one of the supplied preview views.
     */
    inner class PreviewHolder(parent: CardView) : RecyclerView.ViewHolder(parent) {
        private val cardView = parent

        fun bindPreview(position: Int) {
            // Ad rows sit at 6, 13, 20, so dividing by 7 gives slots 0, 1, 2; when the list is
            // shorter, every extra slot reuses views[0].
            val validPosition = position / 7
            // Only ad rows reach here, and those exist only when hasAdRows found previewViews
            // non-empty.
            val views = previewViews!!
            val view = if (views.size > validPosition) {
                views[validPosition]
            } else if (views.isNotEmpty()) {
                views[0]
            } else {
                null
            }
            if (view != null) {
                cardView.removeAllViews()
                // A view can have only one parent, so it is detached from its previous card first;
                // with the views[0] fallback the same view moves from card to card.
                if (view.parent != null) {
                    (view.parent as ViewGroup).removeView(view)
                }
                cardView.addView(view)
            } else {
                // A null entry hides this card.
                cardView.visibility = View.GONE
            }
        }
    }

    /**
     * Holds one item row: its views, the item it shows, that item's settings and whether its panel
     * is open.
     */
    inner class ItemViewHolder(mView: View, scrollState : (Boolean) -> Unit) : RecyclerView.ViewHolder(mView) {
        var item: CategoryItem? = null
        val rootView = mView
        val bigImage: ImageView = mView.findViewById(R.id.big_iv)
        val fourDImage: ImageView = mView.findViewById(R.id.four_d)
        val gyroLabel : TextView = mView.findViewById(R.id.gyro_lb)
        val newBadge: ImageView = mView.findViewById(R.id.new_iv)
        val costView: TextView = mView.findViewById(R.id.cost)
        val freeBadge: ImageView = mView.findViewById(R.id.free)
        val ownedBadge: ImageView = mView.findViewById(R.id.owned)
        val themeNameView: TextView = mView.findViewById(R.id.theme_name)

        val settingsButton: ImageButton = mView.findViewById(R.id.in_sett_btn)

        val adjustLayout: View = mView.findViewById(R.id.adjust_live)
        private val parallaxGroup: RadioGroup = mView.findViewById(R.id.parallaxx_rg)
        private val animTypeGroup: RadioGroup = mView.findViewById(R.id.anim_rg)
        private val parallaxSeekBar: SeekBar = mView.findViewById(R.id.parallax_str)
        private val animSeekBar: SeekBar = mView.findViewById(R.id.anim_str)

        var settings: ItemSettings? = null

        val loadingView : SpinKitView = mView.findViewById(R.id.loading)

        private var expanded = false
        private var purchased = false

        init {
            if (mView is CustomLinearLayout) {
                // When the row reports itself not visible, the GL preview is dropped and the
                // static image restored, so onReady's alpha test sees 1 again when the row comes
                // back.
                mView.setVisibilityCallBack { visible ->
                    if (!visible) {
                        val container = rootView.findViewById<ViewGroup>(R.id.image_container)
                        val olds = container.children.firstOrNull { it is PreviewGLView}
                        if (olds != null) {
                            container.removeView(olds)
                            bigImage.alpha = 1f
                        }
                    }
                }
            }
            if(item?.l1 == 4) {
                adjustLayout.visibility = View.GONE
            } else {

                // These listeners are set once per holder and act on whatever item and settings it
                // holds now, so after a rebind they save under the new item's key.
                settingsButton.setOnClickListener { button ->
                    if (button?.tag != null && button.tag!!.toString() == "play") {
                        rootView.callOnClick()
                        // The panel was not opened, so expanded stays as it is.
                        return@setOnClickListener
                    } else if (button?.tag != null && button.tag!!.toString() == "nothing" ) {
                        return@setOnClickListener;
                    }else {
                        // Closing: reports true to the scroll callback, drives the panel's alpha
                        // toward 0, and hides the panel and makes it unclickable once the value
                        // reaches 0.
                        if (expanded) {
                            scrollState(true);
                            ValueAnimator.ofFloat(0f).apply {
                                addUpdateListener {
                                    val value = it.animatedValue as Float
                                    adjustLayout.alpha = value
                                    if (value == 0f) {
                                        adjustLayout.visibility = View.GONE
                                        adjustLayout.isClickable = false
                                    }
                                }
                                duration = 400
                            }.start()
                        } else {
                            // Opening: reports false to the scroll callback, then fades the panel
                            // in from 0 to 1 over 400 ms.
                            scrollState(false);

                            adjustLayout.alpha = 0f
                            adjustLayout.visibility = View.VISIBLE
                            adjustLayout.isClickable = true
                            adjustLayout.animate().alpha(1f).setDuration(400).start()
                        }
                    }

                    expanded = !expanded
                }

                // Each control writes its value into the holder's settings and saves them at once.
                // RadioGroup.check in bindSettings fires these radio listeners when the checked id
                // changes, so binding can save the settings it just built.
                parallaxGroup.setOnCheckedChangeListener { _, checkedId ->
                    settings?.pEffect = checkedId
                    val set = settings
                    if(set != null)
                    saveItemSettings(set)
                }

                animTypeGroup.setOnCheckedChangeListener { _, checkedId ->
                    settings?.animT = checkedId
                    val set = settings
                    if(set != null)
                    saveItemSettings(set)
                }

                // The seek bars save only when a drag ends, so setting progress in bindSettings
                // does not save anything.
                parallaxSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        settings?.pEffectStr = seekBar.progress
                        val set = settings
                        if(set != null)
                        saveItemSettings(set)

                    }
                })

                animSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        settings?.animStr = seekBar.progress
                        val set = settings
                        if(set != null)
                        saveItemSettings(set)
                    }
                })
            }

            // Runs once per holder, when it is created.
            loadPurchaseState()
        }

        @SuppressLint("CheckResult")
        private fun loadPurchaseState() {
            // Skipped for premium users. Each holder subscribes on its own; the first true result
            // refreshes the whole list, and purchased stops that holder from refreshing again.
            if (PremiumHelperFacade.isPremiumUser()) return
            val premiumHelper = PremiumHelper.getInstance()
            val value = premiumHelper.purchaseResults()
            value.subscribe(PurchaseCallback<Boolean> { didUserPurchase ->
                if (didUserPurchase && !purchased) {
                    purchased = true
                    notifyDataSetChanged()
                }
            })
        }

        /**
         * Must run after holder.item is set: with no saved settings it builds them from the
         * adapter defaults using the item's id and name, then pushes the values into both radio
         * groups and both seek bars.
         */
        fun bindSettings() {
            // Description of the current settings state; the result is not used
            val settingsState = if (settings == null) "null for ${item?.id!!}" else settings.toString()
            if(settings == null) {
                val sett = ItemSettings(
                    item?.id!!,
                    item?.theme_name!!,
                    getParallaxEffect(),
                    getParallaxStrength(),
                    getAnimType(),
                    getAnimStrength()
                )
                settings = sett
            }
            parallaxGroup.check(settings?.pEffect!!)
            animTypeGroup.check(settings?.animT!!)
            parallaxSeekBar.apply {
                progress = settings?.pEffectStr!!
            }
            animSeekBar.apply {
                progress = settings?.animStr!!
            }
        }

    }
}
