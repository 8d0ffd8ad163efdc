/*
 * A fragment that lists ringtone categories in a horizontal grid, loads the ringtones of a chosen
 * category and lets the user set one as the ringtone, notification sound, alarm or a contact's
 * ringtone. Lists come from a remote JSON file per category, or from AssetsHelper in search mode.
 * Once the first layout pass has run, computeSpanCount measures the category list, fills the
 * categories and calls setupList, which starts loadCategory. loadCategory fetches on the IO
 * dispatcher and then swaps the shared ringtones list on the main thread for the adapter to show.
 * The adapter's ready callback stores the picked item, bytes and uri, then checkWriteSettings, the
 * sound dialog and saveAndSetRingtone run in that order, and saveAndSetRingtone inserts the bytes
 * into MediaStore when no uri was given.
 */
package mirilor.com.grubl.live.wallpapers3d.ringtones

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import databinding.FragmentRingtonesBinding
import databinding.SoundSetDialogBinding

import mirilor.com.grubl.live.wallpapers3d.MainActivity
import mirilor.com.grubl.live.wallpapers3d.R
import mirilor.com.grubl.live.wallpapers3d.custom.MyToast
import mirilor.com.grubl.live.wallpapers3d.custom.Utilities
import mirilor.com.grubl.live.wallpapers3d.data.CatItem
import mirilor.com.grubl.live.wallpapers3d.data.RingToneListItem
import mirilor.com.grubl.live.wallpapers3d.utils.AssetsHelper
import mirilor.com.grubl.live.wallpapers3d.utils.PremiumHelperFacade

import app.ui.ClickListener
import app.ui.DialogBuilder
import app.ui.ErrorDialog
import app.ui.ErrorReporter
import app.ui.ServerConfig

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

import javax.net.ssl.HttpsURLConnection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The host activity must implement RequestAd, or onAttach throws; the preference listener lets
 * premium and ad flags trigger a reload of the current list.
 */
class Ringtones: Fragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Filled only by loadCategories and handed by reference to CategoryAdapter, so refilling it
     * changes what that adapter shows.
     */
    private val categories: MutableList<CatItem> = mutableListOf()
    /**
     * Handed by reference to RingtonesAdapter when it is first built, so later loads refill this
     * same list and only notify the adapter.
     */
    val ringtones: MutableList<RingToneListItem> = mutableListOf()
    /**
     * Holds the query with its "search_" prefix; fetchRingtoneList strips the prefix before
     * searching.
     */
    var searchQuery = ""
    private var binding: FragmentRingtonesBinding? = null
    /**
     * No shown code changes this from 2, so setupList builds a horizontal grid with two rows.
     */
    private var spanCount = 2
    /**
     * Width of the category list in dp, set in computeSpanCount before setupList and passed to
     * RingtonesAdapter when it is created.
     */
    private var widthDp = 0

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires; a
     * cancelled pick does nothing, and a picked contact's URI is passed on with the selected sound
     * uri.
     */
    private val contactPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                saveAndSetRingtone(SoundType.CONTACT_RING, it.data, selectedUri)
            }
        }
    }
    /**
     * Set to the host in onAttach and cleared in onDetach.
     */
    private var adRequester: RequestAd? = null

    /**
     * Kept so computeSpanCount can remove the same listener instance that onViewCreated added.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * The next three fields are written by the adapter's ready callback and read later by the
     * dialogs and saveAndSetRingtone; a null selectedUri means the bytes must first be inserted
     * into MediaStore.
     */
    private var selectedItem: RingToneListItem? = null
    private var selectedUri: Uri? = null
    private var selectedBytes: ByteArray? = null
    /**
     * Set when returning from the write-settings screen with a selection stored, and consumed once
     * in onResume.
     */
    private var writeSettingsPending = false
    private val writeSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The result arrives before the fragment resumes, so only a flag is set here; onResume
        // then checks the permission again and goes on to the sound dialog. The settings screen
        // always answers RESULT_CANCELED, so the result code is not read.
        if (selectedItem != null) {
            writeSettingsPending = true
        }
    }

    /**
     * The load in progress, if any, so a newer loadCategory can cancel it.
     */
    private var currentJob: Job? = null

    /**
     * Set by newInstance; when true, the category UI is hidden and queries go to AssetsHelper
     * instead of the network.
     */
    var searchMode:Boolean = false

    /**
     * Passed through unchanged to RingtonesAdapter.
     */
    var adsType = "banner"

    /**
     * Has no members; onAttach only checks that the host implements it.
     */
    interface RequestAd{

    }

    companion object {
        /**
         * The settings live in plain fields, not in the arguments bundle; the query gets a prefix,
         * so "rain" becomes "search_rain".
         */
        fun newInstance(search: Boolean, query: String, adsType: String): Ringtones {
            val fragment = Ringtones()
            fragment.searchMode = search
            fragment.adsType = adsType
            fragment.searchQuery = "search_"+query
            return fragment
        }
    }

    /**
     * Null before onCreateView and after onDestroyView, which is why every view access in this
     * class uses safe calls.
     */
    private fun getBindingOrNull(): FragmentRingtonesBinding? {
        return binding
    }

    @SuppressLint("SuspiciousIndentation")
    private fun loadCategory(query: String) {
        getBindingOrNull()?.titleText?.text = query.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        currentJob?.cancel()
        getBindingOrNull()?.progressView?.visibility = View.VISIBLE
        // GlobalScope does not follow the fragment's lifecycle, so the code below checks activity
        // and uses the nullable binding before touching the UI.
        currentJob  = GlobalScope.launch(Dispatchers.Main) {
            // Filled on the IO thread, so the list the adapter reads is never touched off the main
            // thread.
            val fetched = mutableListOf<RingToneListItem>()
            val res =  withContext(Dispatchers.IO) {
                fetchRingtoneList(query, fetched)
            }
            // The list the adapter reads changes only here, on the main thread, and only for the
            // load that was not cancelled by a newer one.
            if (res == 0) {
                ringtones.clear()
                ringtones.addAll(fetched)
            }

            // Null once the fragment is detached; then nothing is shown, though the list above may
            // already have been replaced.
            val act = activity
            act?.let {
                // The progress view is hidden for both success and failure.
                getBindingOrNull()?.progressView?.visibility = View.INVISIBLE
                if (res == 0) {

                    val rv = getBindingOrNull()?.ringtonesList
                    // The adapter is built only on the first successful load; later loads only
                    // notify it, because it already holds a reference to ringtones.
                    if(rv?.adapter == null) {
                        // This layout manager swallows exceptions thrown while laying out
                        // children.
                        val linearLayoutManager= AdapterWrapper(it)
                        rv?.layoutManager = linearLayoutManager
                        rv?.setHasFixedSize(true)
                        rv?.isNestedScrollingEnabled = false
                        rv?.onFlingListener = null

                        // When a ringtone is ready, the callback stores the selection and starts
                        // the write-permission check that leads to the sound dialog.
                        rv?.adapter = RingtonesAdapter(it, ringtones, object : RingToneReadyListener {
                            override fun onRingToneReady(item: RingToneListItem, spanPos: Int, data: ByteArray?, uri: Uri?) {
                                selectedItem = item
                                selectedBytes = data
                                selectedUri = uri
                                checkWriteSettings()
                            }
                        }, widthDp, adsType)
                        rv?.adapter?.notifyDataSetChanged()
                    }else{
                        rv?.adapter?.notifyDataSetChanged()
                    }
                } else {
                    // A finishing or destroyed activity gets no toast.
                    if (it.isFinishing || it.isDestroyed) {
                        return@launch // Avoid UI update
                    }
                    // The numeric code (1, 2 or 3) is turned into a message by
                    // Utilities.Common.getStringForError.
                    MyToast().show(it.applicationContext, Utilities.Common.getStringForError(res, it), MyToast.ToastType.ERROR)
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher and adds items to result. Returns 0 on success, 1 for an I/O
     * failure without internet, 2 for an I/O failure while internet is reachable (after reporting
     * it and showing ErrorDialog), and 3 for any other exception.
     */
    private fun fetchRingtoneList(query: String, result: MutableList<RingToneListItem>): Int {
        try {
           if (searchMode){
               // replace removes every "search_" in the string, so "search_rain" searches for
               // "rain".
               val dbRes = AssetsHelper.searchRingtones(query.replace("search_", ""))
                result.addAll(dbRes)
               return 0
           }
            // The query is lowercased and URL-encoded and gets ".json" added, so "TV Cinema"
            // becomes "tv+cinema.json" after the base URL.
            val stringUrl = "${ServerConfig.getRingtonesUrl()}${URLEncoder.encode(query.lowercase(Locale.ROOT), "UTF-8")}.json"
            val url = URL(stringUrl)
            val urlConnection = url.openConnection() as HttpsURLConnection
                urlConnection.sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
                urlConnection.requestMethod = "GET"
                // Lines are joined without newlines, which changes nothing for JSON.
                BufferedReader(InputStreamReader(urlConnection.inputStream)).use { reader ->
                val sb = StringBuffer()
                var line: String? = ""
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                reader.close()
                var list: MutableList<RingToneListItem> = mutableListOf()
                // First format tried: a JSON array of strings, each holding an object with "_id"
                // and "_source"; the fields of "_source" become a RingToneListItem.
                try {
                    val responseListType = object : TypeToken<List<String>>() {}.type
                    val responseList = Gson().fromJson<List<String>>(sb.toString(), responseListType)
                    responseList.forEach {

                        val tt = object : TypeToken<JsonObject>() {}.type
                        val jsonObj = Gson().fromJson<JsonObject>(it, tt)

                        // A missing or non-numeric "_id" throws, which sends the whole body to the
                        // fallback parser below.
                        val id = jsonObj.get("_id").asLong
                        val source = jsonObj.getAsJsonObject("_source")
                        // Lowercase keys are copied to the camel-case names only when the
                        // camel-case key is absent, so an existing "rName" wins.
                        if (source.has("rname") && !source.has("rName")) {
                                source.addProperty("rName", source.get("rname").asString)
                        }
                        if (source.has("filename") && !source.has("fileName")) {
                            source.addProperty("fileName", source.get("filename").asString)
                        }
                        // addProperty replaces any "id" already in "_source" with the value of
                        // "_id".
                        source.addProperty("id", id)

                        list.add(Gson().fromJson<RingToneListItem>(source, object : TypeToken<RingToneListItem>() {}.type))
                    }
                } catch (ex: Exception)  {
                    // Fallback format: the body as a plain array of RingToneListItem objects; list
                    // is reassigned, so items parsed before the failure are dropped. A failure
                    // here too is caught outside and gives code 3.
                    val tt = object : TypeToken<List<RingToneListItem>>() {}.type
                    list = Gson().fromJson<MutableList<RingToneListItem>>(sb.toString(), tt)
                }

                // The result is filled only after a parse succeeds, so a failed fetch leaves the
                // previous items on screen.
                result.addAll(list)

                // The raw body is stored under a per-query key, such as "ringtone_list_new", only
                // while an activity is attached.
                activity?.let {
                    PreferenceManager.getDefaultSharedPreferences(it.applicationContext).edit()
                        .putString("ringtone_list_$query", sb.toString()).apply()
                }
                }
                return 0
        } catch (e: Exception) {
            // SocketTimeoutException is itself an IOException, so every I/O failure lands here and
            // Utilities().hasInternet(5000) picks between codes 2 and 1.
            if (e is IOException || e is SocketTimeoutException) {
                return if (Utilities().hasInternet(5000)) {
                    with(activity) {
                        if (this != null) {
                            try {
                                // A failing report is ignored so the error dialog still opens.
                                ErrorReporter().report(e)
                            } catch (_: Exception) {
                            }
                            ErrorDialog().show(this)
                        }
                    }
                    2
                } else {
                    1
                }
            }
            // Parse errors and any other non-I/O exception give code 3.
            return 3
        }
    }

    /**
     * Casts the host to MainActivity to reach its permission requester. When contacts access is
     * granted, the contact picker opens; on a denial a rationale is shown; on a permanent denial a
     * settings dialog is shown only when showSettings is true.
     */
    private fun requestContactsPermission() {
        (activity as MainActivity?)?.let {
            it.getPermissionsRequester()
                ?.onGranted  {
                    val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    PremiumHelperFacade.refreshPremiumState()
                    contactPickerLauncher.launch(intent)
                }
                ?.onDenied() { requester, _ ->
                requester.showRationale(R.string.contacts_can_read, R.string.please_allow_contacts_access_to_grubl, R.string.settings)
            }?.onPermanentlyDenied() { requester, _, showSettings ->
                if (showSettings) {
                    requester.showOpenSettingsDialog(R.string.contacts_can_read, R.string.contacts_permission_denied, R.string.open_settings, R.string.not_now)
                }
            }
                ?.request()
        }
    }

    /**
     * Each button closes the dialog before acting; the contact button goes through the permission
     * and picker first, while the other buttons set the sound at once without contact data.
     */
    private fun showSoundSetDialog() {
        if (activity?.isFinishing!!) return
        val act = activity
        act?.let {
            val binding = SoundSetDialogBinding.inflate(layoutInflater)
            val dialog = DialogBuilder(it)
                .setLayout(R.layout.main_dialog)
                .setCustomView(binding.root)
                .setCancelable(true)
                .show()


            binding.titleText.text = getString(R.string.select_one_for)
            binding.ringtoneButton.setOnClickListener {
                dialog.dismiss()
                saveAndSetRingtone(SoundType.RINGTONE, null, selectedUri)
            }
            binding.contactButton.setOnClickListener {
                dialog.dismiss()
                requestContactsPermission()
            }
            binding.notificationButton.setOnClickListener{
                dialog.dismiss()
                saveAndSetRingtone(SoundType.NOTIFICATION, null, selectedUri)
            }
            binding.alarmButton.setOnClickListener{
                dialog.dismiss()
                saveAndSetRingtone(SoundType.ALARM, null, selectedUri)
            }
        }
    }

    /**
     * With case 0, the positive button opens this package's system write-settings screen through
     * writeSettingsLauncher. With case 1 it only refreshes premium state. Any other value gives an
     * empty message. Callers in this class pass only 0.
     */
    private fun showWriteSettingsDialog(case: Int) {
        if (activity?.isFinishing!!) return
        val act = activity
        val title = when (case) {
            0 -> getString(R.string.settings_write)
            1 -> getString(R.string.please_allow_write_permission_to_set_this_ringtone)
            else -> ""
        }
        act?.let {
            DialogBuilder(it)
                .setMessage(title)
                .setPositiveText(getString(R.string.settings))
                .setNegativeText(getString(R.string.cancel))
                .setCancelable(true)
                .setPositiveListener(object: ClickListener {
                    override fun onClick() {
                        if (case == 0) {
                            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${it.packageName}"))
                            PremiumHelperFacade.refreshPremiumState()
                            writeSettingsLauncher.launch(intent)
                        } else if (case == 1) {
                            PremiumHelperFacade.refreshPremiumState()
                        }
                    }

                })
                .setNegativeListener(object : ClickListener {
                    override fun onClick() {
                        // Intentionally left empty.
                    }
                })
                .show()
        }
    }

    /**
     * Runs its work on the IO dispatcher. When _uri is null, it first creates a MediaStore audio
     * entry named after selectedItem and writes selectedBytes into it. It then sets that uri for
     * the chosen sound type. Every Throwable is swallowed, so a failure shows no toast at all.
     */
    private fun saveAndSetRingtone(
        soundType: Ringtones.SoundType,
        contactData: Uri?,
        _uri: Uri?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                try {
                    var uri = _uri
                    val resolver: ContentResolver? = activity?.applicationContext?.contentResolver
                    if (uri == null) {

                        val values = ContentValues()
                        // The file path column is set only below Android Q, pointing into the
                        // app's external music directory, such as ".../Music/<rName>.mp3".
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            values.put(
                                MediaStore.MediaColumns.DATA,
                                activity?.getExternalFilesDir(Environment.DIRECTORY_MUSIC).toString() + "/" + selectedItem?.rName + ".mp3"
                            )
                        }
                        values.put(MediaStore.MediaColumns.TITLE, "${selectedItem?.rName}.mp3")
                        values.put(
                            MediaStore.MediaColumns.DISPLAY_NAME,
                            "${selectedItem?.rName}.mp3"
                        )
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
                        values.put(MediaStore.MediaColumns.SIZE, selectedBytes?.size)
                        values.put(MediaStore.Audio.Media.ARTIST, "GRUBL")
                        // The entry is flagged as ringtone, notification, alarm and music alike,
                        // whichever type is being set.
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
                        values.put(MediaStore.Audio.Media.IS_ALARM, true)
                        values.put(MediaStore.Audio.Media.IS_MUSIC, true)

                        // The volume is named "external" below Android Q and "external_primary"
                        // from Q onward.
                        val da: Uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            MediaStore.Audio.Media.getContentUri("external")
                        } else {
                            MediaStore.Audio.Media.getContentUri("external_primary")
                        }
                        uri = resolver?.insert(da, values)
                        // A refused insert or a failed write ends here, in the catch below, so no
                        // silent entry is set as the sound.
                        val outputStream = resolver?.openOutputStream(uri!!)
                        outputStream?.write(selectedBytes!!)
                        outputStream?.close()
                    }
                    // setActualDefaultRingtoneUri needs write-settings permission, which
                    // checkWriteSettings confirms before the dialog that leads here.
                    when (soundType) {
                        SoundType.RINGTONE -> {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                activity,
                                RingtoneManager.TYPE_RINGTONE,
                                uri
                            )
                        }
                        SoundType.ALARM -> {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                activity,
                                RingtoneManager.TYPE_ALARM,
                                uri
                            )
                        }
                        SoundType.NOTIFICATION -> {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                activity,
                                RingtoneManager.TYPE_NOTIFICATION,
                                uri
                            )
                        }
                        SoundType.CONTACT_RING -> {
                            // With no contact data, nothing is changed, yet the success toast
                            // below still shows.
                            if (contactData != null) {
                                val cursor: Cursor? = resolver?.query(contactData, null, null, null, null)
                                if (cursor != null) {
                                    // Only the first row of the picked contact is read; its
                                    // display name is fetched but not kept.
                                    cursor.moveToFirst()
                                    val contactId: String? =
                                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                                    cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                                    // This local _uri shadows the parameter and addresses the
                                    // picked contact by its id.
                                    val _uri = Uri.withAppendedPath(
                                        ContactsContract.Contacts.CONTENT_URI,
                                        contactId
                                    )
                                    val ringtoneUri = uri
                                    // The contact id goes in as RAW_CONTACT_ID and the ringtone
                                    // uri as a string, and the update is applied to the contact's
                                    // URI.
                                    val values = ContentValues()
                                    values.put(
                                        ContactsContract.Data.RAW_CONTACT_ID,
                                        contactId
                                    )
                                    values.put(
                                        ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE,
                                        ringtoneUri?.toString()
                                    )
                                    resolver?.update(_uri, values, null, null)
                                    cursor.close()
                                }
                            }
                        }
                    }
                    // The toast and the interstitial must run on the main thread, since this block
                    // runs on IO.
                    activity?.runOnUiThread {
                        MyToast().show(requireActivity(), getString(R.string.sound_changed), MyToast.ToastType.INFO)
                        PremiumHelperFacade.showInterstitialAd2(requireActivity())
                    }
                }catch (e: Throwable){}
            }
        }
    }

    /**
     * Goes straight to the sound dialog if the app may already write system settings; otherwise it
     * asks the user to grant that first.
     */
    private fun checkWriteSettings() {
        val act = activity
        act?.let {
            if (Settings.System.canWrite(it)) {
                showSoundSetDialog()
            } else {
                showWriteSettingsDialog(0)
            }
        }
    }

    /**
     * Public entry that runs the same check as the adapter callback, using whatever selection is
     * stored.
     */
    fun requestSetSound() {
        checkWriteSettings()
    }

    /**
     * In search mode, the title and categories are hidden, the container collapses to height 0,
     * and the stored query is loaded. Otherwise the category grid is built and the "new" list is
     * loaded first.
     */
    private fun setupList() {
        if (searchMode){
            getBindingOrNull()?.titleText?.visibility = View.GONE
            getBindingOrNull()?.categoriesList?.visibility = View.GONE
            getBindingOrNull()?.categoriesContainer?.layoutParams?.height = 0
            getBindingOrNull()?.categoriesContainer?.visibility = View.INVISIBLE
            loadCategory(searchQuery)
            return
        }
        // A span count of 1 or less gives a vertical list; anything larger gives a horizontal grid
        // with that many rows.
        getBindingOrNull()?.categoriesList?.layoutManager = if (spanCount <= 1) {
            LinearLayoutManager(requireContext())
        } else {
            GridLayoutManager(requireContext(), spanCount, GridLayoutManager.HORIZONTAL, false)
        }
        getBindingOrNull()?.categoriesList?.setHasFixedSize(true)
        getBindingOrNull()?.categoriesList?.isNestedScrollingEnabled = false
        getBindingOrNull()?.categoriesList?.onFlingListener = null

        getBindingOrNull()?.categoriesList?.adapter = CategoryAdapter(categories, object : CatItemListener {
            // A null category is ignored; otherwise its nameTranslated is loaded as the query.
            override fun onCatItemSelected(cat: CatItem?) {
                if (cat != null) {
                    loadCategory(cat.nameTranslated)
                }
            }
        })

        getBindingOrNull()?.categoriesList?.adapter?.notifyDataSetChanged()
        loadCategory("new")
    }

    /**
     * Clears first, so calling this again does not add duplicates; the order added is the order
     * shown.
     */
    private fun loadCategories() {
        categories.clear()
        categories.add(CatItem("New", "", "New", "", R.drawable.new_category_image))
        categories.add(CatItem("Popular", "", "Popular", "", R.drawable.popular_category_image))
        categories.add(
            CatItem(
                "Notifications",
                "",
                "Notifications",
                "",
                R.drawable.notifications_category_image
            )
        )
        categories.add(CatItem("Alarms", "", "Alarms", "", R.drawable.alarms_category_image))
        categories.add(CatItem("Music", "", "Music", "", R.drawable.music_category_image))
        categories.add(CatItem("Funny", "", "Funny", "", R.drawable.funny_category_image))
        categories.add(CatItem("Animals", "", "Animals", "", R.drawable.animals_category_image))
        categories.add(CatItem("TV - Cinema", "", "TV Cinema", "", R.drawable.tv_cinema_category_image))
        categories.add(CatItem("Effects", "", "Effects", "", R.drawable.effects_category_image))
        categories.add(CatItem("Pop", "", "Pop", "", R.drawable.pop_category_image))
        categories.add(CatItem("Rock", "", "Rock", "", R.drawable.rock_category_image))
        categories.add(CatItem("Electronic", "", "Electronic", "", R.drawable.edm_category_image))
        categories.add(CatItem("Alternative", "", "Alternative", "", R.drawable.alternative_category_image))
        categories.add(CatItem("Instrumental", "", "Instrumental", "", R.drawable.instrumental_category_image))
        categories.add(CatItem("Blues", "", "Blues", "", R.drawable.blues_category_image))
        categories.add(CatItem("Hip Hop", "", "Hip Hop", "", R.drawable.hip_hop_category_image))
        categories.add(CatItem("World", "", "World", "", R.drawable.world_category_image))
        categories.add(CatItem("Bollywood", "", "Bollywood", "", R.drawable.bollywood_category_image))
        categories.add(CatItem("Classical", "", "Classical", "", R.drawable.classical_category_image))
        categories.add(CatItem("Other", "", "Other", "", R.drawable.other_category_image))
    }

    /**
     * Premium and ad-related keys reload the list named by the current title; fetchRingtoneList
     * lowercases it, so "New" fetches the same file as "new".
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        if(key == null) return
        when(key) {
             "unlock_all", "user_is_intrusive_ads_free", "user_is_ads_free" -> {
                 getBindingOrNull()?.titleText?.text?.let { loadCategory(it.toString()) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept until onDestroyView so the helper methods can reach the views.
        binding = FragmentRingtonesBinding.inflate(inflater, container, false)
        return getBindingOrNull()?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing it makes later callbacks and coroutines skip view work instead of touching a
        // destroyed view.
        binding = null
    }

    /**
     * Registers the preference listener and the "grubl.query" receiver on the host. From Android
     * 13, RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RequestAd) {
            adRequester = context
            PreferenceManager.getDefaultSharedPreferences(requireActivity()).registerOnSharedPreferenceChangeListener(this)
            val filter = IntentFilter("grubl.query")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(searchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(searchReceiver, filter);
            }

        } else {
            throw RuntimeException("$context must implement RequestAd")
        }
    }
    /**
     * Undoes the registrations made in onAttach.
     */
    override fun onDetach() {
        super.onDetach()
        PreferenceManager.getDefaultSharedPreferences(requireActivity()).unregisterOnSharedPreferenceChangeListener(this)
        adRequester = null
        activity?.unregisterReceiver(searchReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped whenever the fragment leaves the foreground.
        notifyAdapterChanged()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the check so the dialog flow runs only once per return from
        // settings.
        if (writeSettingsPending) {
            writeSettingsPending = false
            checkWriteSettings()
        }
    }

    /**
     * Stops playback in the ringtone adapter; a failed cast or failed stop is ignored.
     */
    fun notifyAdapterChanged() {
        getBindingOrNull()?.ringtonesList?.adapter?.let {
            try {
                (it as RingtonesAdapter).stopPlayback()
            } catch (e: Exception) {
                //ignore
            }
        }
    }

    /**
     * Posting delays the work until after the current layout pass, when the category list has its
     * measured width.
     */
    private fun onLayoutReady() {
        getBindingOrNull()?.categoriesList?.post {
            computeSpanCount()
        }
    }

    /**
     * Leaves spanCount as it is. It converts the category list width from pixels to dp, for
     * example 1080 px at density 2.75 gives 392 dp. It then removes the layout listener, fills the
     * categories and builds the list.
     */
    private fun computeSpanCount() {
        val windowman = activity?.windowManager
        if (windowman?.defaultDisplay == null) return
        val display = windowman.defaultDisplay
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val density: Float = metrics.density
        val r =  (((getBindingOrNull()?.categoriesList?.width ?: 0) / density).toInt())
        widthDp = r
        // Without this removal, every later layout pass would rebuild the categories and restart
        // the load.
        getBindingOrNull()?.categoriesList?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        loadCategories()
        setupList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener fires on every layout pass until computeSpanCount removes it.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onLayoutReady() }
        getBindingOrNull()?.categoriesList?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Chooses which system default, or which contact field, saveAndSetRingtone writes.
     */
    enum class SoundType { RINGTONE, NOTIFICATION, ALARM, CONTACT_RING }

    /**
     * Exceptions thrown while laying out children are dropped, leaving that pass unfinished
     * instead of crashing.
     */
    inner class AdapterWrapper(context: Context) : LinearLayoutManager(context) {
        override fun onLayoutChildren(
            recycler: RecyclerView.Recycler?,
            state: RecyclerView.State?
        ) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * A "grubl.query" broadcast with a "query" extra starts a prefixed search load; a broadcast
     * without that extra is ignored.
     */
    private val searchReceiver  = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val query = intent?.getStringExtra("query")
            query?.let {
                searchQuery = "search_$it"
                loadCategory(searchQuery)
            }
        }
    }
}
