/*
 * Serves wallpaper category lists and a ringtone list parsed from JSON files in the app's assets.
 * initialize reads each category file once on a background coroutine. It stores each list under
 * its name and also appends its items to one flat list, then reads the ringtone file.
 * getCategoryItems answers from that per-name map, and the two search methods filter the flat
 * lists, so searches return nothing until the background load has filled them. Read and parse
 * failures are printed and turned into empty results rather than thrown.
 */
package mirilor.com.grubl.live.wallpapers3d.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import mirilor.com.grubl.live.wallpapers3d.data.CategoryItem
import mirilor.com.grubl.live.wallpapers3d.data.RingToneListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

object AssetsHelper {


    // Copy-on-write lists and a synchronized map, because initialize fills them on a background
    // thread while searches and lookups read them.
    private val categories = CopyOnWriteArrayList<CategoryItem>()

    /**
     * Lowercase asset file stems: each name maps to wallpapers/<name>.json and is also the key in
     * categoryCache, which is why lookups lowercase the requested name.
     */
    private val categoryNames = arrayOf(
        "4d",
        "abstract",
        "action",
        "amoled",
        "anime",
        "dark",
        "fantasy",
        "loops",
        "minimal",
        "movies",
        "music",
        "nature",
        "quotes",
        "space",
        "sports",
        "superheroes"
    )

    private val categoryCache: MutableMap<String, ArrayList<CategoryItem>> = Collections.synchronizedMap(HashMap())

    // Loads every category file and the ringtone list once, in the background.
    fun initialize(context: Context){
        CoroutineScope(Dispatchers.Default).launch {
            // A filled cache means an earlier call already loaded the files, so calling initialize
            // again does not append duplicate items to categories or ringtones.
            if (categoryCache.isNotEmpty()) return@launch
            for (name in categoryNames) {
                val list = loadCategoryFile(context, name)
                categoryCache[name] = list
                categories.addAll(list)
            }
            loadRingtones(context)
        }
    }

    private fun loadCategoryFile(context: Context, name: String): ArrayList<CategoryItem> {
        val text = readAssetText(context, "wallpapers/$name.json")

        return try {
            val listOfObject = object : TypeToken<ArrayList<CategoryItem>>() {}.type
            // A malformed file throws here and yields an empty list, so one bad category does not
            // stop the loop in initialize.
            Gson().fromJson<ArrayList<CategoryItem>>(text, listOfObject)
        } catch (e: Exception) {
            e.printStackTrace()
            ArrayList()
        }
    }

    private val ringtones = CopyOnWriteArrayList<RingToneListItem>()

    private fun loadRingtones(context: Context){
        val text = readAssetText(context, "ringtones/all_ringtones.json")
        try {
            val listOfObject = object : TypeToken<ArrayList<RingToneListItem>>() {}.type
            // A null parse result fails the !! and lands in the catch, leaving ringtones as it
            // was.
            val onLineRT = Gson().fromJson<ArrayList<RingToneListItem>>(text, listOfObject)!!
            ringtones.addAll(onLineRT)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    /**
     * Reads a whole asset file as UTF-8 text, returning null when opening or reading it throws an
     * IOException.
     */
    private fun readAssetText(
        context: Context,
        fileName: String
    ): String? {
        try {
            val `is` = context.assets.open(fileName)
            val size = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            return String(buffer, charset("UTF-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

   fun getCategoryItems(context: Context, catName: String): ArrayList<CategoryItem>{
        try {

            // Map.contains checks keys, so Anime is lowercased to anime and found once initialize
            // has stored it; a name not yet cached is read straight from its file and the result
            // is not stored.
            val wList = if (categoryCache.contains(catName.lowercase())){
                categoryCache[catName.lowercase()]!!
            }else{
                loadCategoryFile(context, catName.lowercase())
            }
            return wList
        }catch (e: Exception){
            e.printStackTrace()
        }

        return ArrayList()

    }

    // Collapses runs of whitespace and encodes the remaining spaces for use in a URL.
    fun String.encodeSpaces(): String{
        return trim().replace(Regex(pattern = "\\s+"), " ").replace(" ", "%20")
    }

    fun searchCategories(query: String): ArrayList<CategoryItem> {
        val arrayList = arrayListOf<CategoryItem>()
        if(categories.isEmpty()){
            return arrayList
        }
        for (i in categories){
            // Case-insensitive substring match; an empty query matches every item.
            if (i.theme_name.contains(query, true)){
                arrayList.add(i)
            }
        }

        return arrayList
    }

    fun searchRingtones(query: String): ArrayList<RingToneListItem> {
        val arrayList = arrayListOf<RingToneListItem>()
        if(ringtones.isEmpty()){
            return arrayList
        }
        for (i in ringtones){
            if (i.rName.contains(query, true)){
                // Rewrites the shared item's fileName in place, e.g. " my  song.mp3" becomes
                // "my%20song.mp3"; a later search leaves it unchanged because no spaces remain.
                i.fileName = i.fileName.encodeSpaces()
                arrayList.add(i)
            }
        }

        return arrayList
    }


}
