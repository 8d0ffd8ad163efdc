/*
 * Keeps a history of searches in a SQLite table. getInstance shares one helper per process, built
 * on the application context. searchHistoryDao wraps that helper: insert adds a query stamped with
 * the current time in milliseconds, and clear deletes every row.
 */
package mirilor.com.grubl.live.wallpapers3d.fragments.search

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The app's own database: the searches the user has made. */
class AppDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "app_database", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, query TEXT NOT NULL, tstamp INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun searchHistoryDao() = SearchHistoryDao(this)

    class SearchHistoryDao(private val database: AppDatabase) {
        fun insert(query: String) {
            database.writableDatabase.insert("search_history", null, ContentValues().apply {
                put("query", query)
                put("tstamp", System.currentTimeMillis())
            })
        }

        fun clear() {
            database.writableDatabase.delete("search_history", null, null)
        }
    }

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the volatile field lets the common path skip the lock, and the
         * second check inside it keeps two racing threads from building two helpers.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) { instance ?: AppDatabase(context.applicationContext).also { instance = it } }
    }
}
