/*
 * Runs a background sync job that compares per-category hashes from the server with the hashes
 * kept in the preference store, and refetches only the categories whose hashes are not reported
 * equal. Afterwards it copies user notes once from an older SQLite database into Realm. enqueue
 * schedules the work, and onHandleWork starts from a single fetchUpdateRefs callback. Each
 * category fetch reports progress through onTaskStarted and onTaskFinished and announces its end
 * with a local broadcast named by its SyncCategory value. The migration reads the legacy file
 * through LegacyDatabaseHelper, copies notes using tableExists, getQuery and readRows, then closes
 * and deletes that file and sets the MIGRATED flag.
 */
package com.drareren.fenvebex.epu2021.services.sync

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.drareren.fenvebex.epu2021.contacts.NullChecks
import com.drareren.fenvebex.epu2021.device.PreferenceStore.UpdateKey
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.model.FacultyMember
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import io.realm.Realm

/**
 * This service synchronizes the entire application in the background with the latest data
 * and then migrates the notes of the legacy database.
 */
class MainSyncService : BaseSyncService() {

    /**
     * Starter object is here to call this service in a simple way.
     */
    companion object Starter {
        /**
         * Every call passes job id 0 and an empty Intent. onHandleWork reads nothing from the
         * intent, so all of its input comes from the repository and the preference store.
         */
        fun enqueue(context: Context) {
            JobIntentService.enqueueWork(context, MainSyncService::class.java, 0, Intent())
        }
    }

    /**
     * Get the name of this synchronize.
     *
     * @return Return the synchronize name.
     */
    override fun getSyncType(): String = "main"

    /**
     * Make work by check if some data have changed and if some data are old we take the new one.
     */
    override fun onHandleWork(intent: Intent) {
        super.onHandleWork(intent)

        // All the work below, including the migration and the stopSelf request, runs only when the
        // update references arrive with SUCCESS status. Any other status leaves the callback
        // without doing anything.
        repository().fetchUpdateRefs { result ->
            if (result.status == ResourceStatus.SUCCESS) {
                val homeHash = result.data?.home
                if (!NullChecks.areEqualNonNull(homeHash, preferenceStore().get<String>(UpdateKey.HOME))) {
                    // The callback is handled as LOADING first and then a final status. LOADING
                    // opens one task, and any other status, success or failure, closes it, so
                    // onTaskStarted and onTaskFinished each run once with count 1.
                    repository().loadSettings {
                        if (it.status == ResourceStatus.LOADING) {
                            onTaskStarted("Settings", 1)
                        } else {
                            // Only the hash from this update check is stored after a successful
                            // fetch, so a later check skips the category until the server hash
                            // changes again, and a failed fetch is tried again.
                            if (it.status == ResourceStatus.SUCCESS) preferenceStore().setSessionData(home = result.data?.home)
                            onTaskFinished(1)
                            // The broadcast goes out on failure as well as on success, so a
                            // receiver of this action learns only that the attempt ended, not that
                            // new data arrived.
                            LocalBroadcastManager.getInstance(this@MainSyncService).sendBroadcast(Intent(SyncCategory.SETTINGS.value))
                        }
                    }
                }

                // Sessions, exhibitors, interventions, faculties and abstracts follow the same
                // pattern as settings. Each has its own UpdateKey, setSessionData argument, task
                // label and SyncCategory broadcast.
                val sessionsHash = result.data?.sessions
                if (!NullChecks.areEqualNonNull(sessionsHash, preferenceStore().get<String>(UpdateKey.SESSIONS))) {
                    repository().fetchSessions {
                        if (it.status == ResourceStatus.LOADING) {
                            onTaskStarted("Programme scientifique", 1)
                        } else {
                            if (it.status == ResourceStatus.SUCCESS) preferenceStore().setSessionData(sessions = result.data?.sessions)
                            onTaskFinished(1)
                            LocalBroadcastManager.getInstance(this@MainSyncService).sendBroadcast(Intent(SyncCategory.SESSIONS.value))
                        }
                    }
                }

                val exhibitorsHash = result.data?.exhibitors
                if (!NullChecks.areEqualNonNull(exhibitorsHash, preferenceStore().get<String>(UpdateKey.EXHIBITORS))) {
                    repository().fetchExhibitors {
                        if (it.status == ResourceStatus.LOADING) {
                            onTaskStarted("Exposants", 1)
                        } else {
                            if (it.status == ResourceStatus.SUCCESS) preferenceStore().setSessionData(exhibitors = result.data?.exhibitors)
                            onTaskFinished(1)
                            LocalBroadcastManager.getInstance(this@MainSyncService).sendBroadcast(Intent(SyncCategory.EXHIBITORS.value))
                        }
                    }
                }

                val interventionsHash = result.data?.interventions
                if (!NullChecks.areEqualNonNull(interventionsHash, preferenceStore().get<String>(UpdateKey.INTERVENTIONS))) {
                    repository().fetchInterventions {
                        if (it.status == ResourceStatus.LOADING) {
                            onTaskStarted("Interventions", 1)
                        } else {
                            if (it.status == ResourceStatus.SUCCESS) preferenceStore().setSessionData(interventions = result.data?.interventions)
                            onTaskFinished(1)
                            LocalBroadcastManager.getInstance(this@MainSyncService).sendBroadcast(Intent(SyncCategory.INTERVENTIONS.value))
                        }
                    }
                }

                // This category compares against UpdateKey.FACULTY and stores its hash through the
                // faculty argument, while the server field is named faculties.
                val facultiesHash = result.data?.faculties
                if (!NullChecks.areEqualNonNull(facultiesHash, preferenceStore().get<String>(UpdateKey.FACULTY))) {
                    repository().fetchFaculties {
                        if (it.status == ResourceStatus.LOADING) {
                            onTaskStarted("Conférenciers", 1)
                        } else {
                            if (it.status == ResourceStatus.SUCCESS) preferenceStore().setSessionData(faculty = result.data?.faculties)
                            onTaskFinished(1)
                            LocalBroadcastManager.getInstance(this@MainSyncService).sendBroadcast(Intent(SyncCategory.FACULTIES.value))
                        }
                    }
                }

                val abstractsHash = result.data?.abstracts
                if (!NullChecks.areEqualNonNull(abstractsHash, preferenceStore().get<String>(UpdateKey.ABSTRACTS))) {
                    repository().fetchAbstracts {
                        if (it.status == ResourceStatus.LOADING) {
                            onTaskStarted("Résumés", 1)
                        } else {
                            if (it.status == ResourceStatus.SUCCESS) preferenceStore().setSessionData(abstracts = result.data?.abstracts)
                            onTaskFinished(1)
                            LocalBroadcastManager.getInstance(this@MainSyncService).sendBroadcast(Intent(SyncCategory.ABSTRACTS.value))
                        }
                    }
                }

                // The migration runs only when the stored flag equals false, and a null value does
                // not match. Once the migration completes, the flag is true, so later runs skip
                // it.
                if (preferenceStore().get<Boolean>(UpdateKey.MIGRATED) == false) {
                    // The database is opened here, before the background block, and handed to it.
                    // Because the helper's onCreate is empty, a missing legacy file opens as an
                    // empty database, every tableExists check fails and no notes are copied.
                    val db = LegacyDatabaseHelper(this@MainSyncService).readableDatabase

                    // The order matters: all three copies read db before it is closed, and the
                    // file is deleted only after the close. MIGRATED is set last, so an exception
                    // during a copy leaves the file in place and the flag unset.
                    repository().runInBackground {
                        copySessionNotes(db)
                        copyExhibitorNotes(db)
                        copyFacultyNotes(db)
                        db.close()
                        // This is the same file name that LegacyDatabaseHelper opens.
                        deleteDatabase("sfcd_achbt2019.sqlite")
                        preferenceStore().putValue(UpdateKey.MIGRATED, true)
                    }
                }
                repository().runInBackground { stopSelf() }
            }
        }
    }

    /**
     * Copy the session notes of the legacy database to the database.
     *
     * @param db This is an access to the legacy database.
     */
    private fun copySessionNotes(db: SQLiteDatabase) {
        // Without the table there is nothing to migrate, and no broadcast is sent.
        if (!db.tableExists("session")) {
            return
        }
        // SQL comparisons with NULL are not true. So a row with comment NULL, favorite 0 and note
        // 'x' is selected by the note test, while a row with NULL comment, favorite 0 and NULL
        // note is not selected.
        val cursor = db.rawQuery(getQuery("session"), null)
        // Legacy session ids are read as integers, but sessionId is matched as a String. For
        // example, legacy id 42 looks up sessionId "42".
        val noteValues = cursor.readRows("SessionId") { idName, c -> c.getInt(c.getColumnIndex(idName)) }

        val realm = Realm.getDefaultInstance()
        // All rows are written in one transaction, which is committed even when the list is empty
        // or no row matched a session.
        realm.beginTransaction()
        for (values in noteValues) {
            val sessionId = values["id"] as Int
            // A legacy row whose session is not found in Realm is skipped.
            val session = realm.where(Session::class.java).equalTo("sessionId",
                    sessionId.toString()).findFirst() ?: continue
            // Any non-zero favorite counts as flagged. The query itself selects only favorite 1,
            // but rows chosen by their comment or note can carry other values.
            session.flagged = (values["favorite"] as Int) != 0
            // A null comment or note column in the legacy row is copied as null.
            session.comment = values["comment"] as String?
            session.extraUrl = values["note"] as String?
            realm.copyToRealmOrUpdate(session)
        }
        realm.commitTransaction()

        // This is sent even when no session changed, so session screens reload after the
        // migration.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(SyncCategory.SESSIONS.value))
    }

    /**
     * Copy the exhibitors notes of the legacy database to the database.
     *
     * @param db This is an access to the legacy database.
     */
    private fun copyExhibitorNotes(db: SQLiteDatabase) {
        if (!db.tableExists("exhibitor")) {
            return
        }

        val cursor = db.rawQuery(getQuery("exhibitor"), null)
        val noteValues = cursor.readRows("ExhibitorId") { idName, c -> c.getInt(c.getColumnIndex(idName)) }

        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        for (values in noteValues) {
            val exhibitorId = values["id"] as Int
            // Exhibitor ids stay Int and are matched directly against the Int id field, with no
            // string conversion.
            val exhibitor = realm.where(Exhibitor::class.java)
                .equalTo("id", exhibitorId).findFirst() ?: continue
            exhibitor.isFavorite = (values["favorite"] as Int) != 0
            exhibitor.comment = values["comment"] as String?
            exhibitor.note = values["note"] as String?
            realm.copyToRealmOrUpdate(exhibitor)
        }
        realm.commitTransaction()

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(SyncCategory.EXHIBITORS.value))
    }

    /**
     * Copy the faculties notes of the legacy database to the database.
     *
     * @param db This is an access to the legacy database.
     */
    private fun copyFacultyNotes(db: SQLiteDatabase) {
        // Faculty notes come from two legacy tables, chairmen and speaker, both keyed by a Num
        // column read as a String. A missing table yields null rather than an empty list, so the
        // merge below can tell the cases apart.
        val chairmenValues: List<Map<String, Any>>?
        if (!db.tableExists("chairmen")) {
            chairmenValues = null
        } else {

            val c = db.rawQuery(getQuery("chairmen"), null)

            val chairmenNumReader: (String, Cursor) -> Any = { idName, cursor ->
                cursor.getString(cursor.getColumnIndex(idName))
            }
            chairmenValues = c.readRows("Num", chairmenNumReader)
        }

        val speakersValues: List<Map<String, Any>>?
        if (!db.tableExists("speaker")) {
            speakersValues = null
        } else {

            val c = db.rawQuery(getQuery("speaker"), null)

            val speakerNumReader: (String, Cursor) -> Any = { idName, cursor ->
                cursor.getString(cursor.getColumnIndex(idName))
            }
            speakersValues = c.readRows("Num", speakerNumReader)
        }

        // The rows of whichever of the two tables exist are migrated.
        val noteValues = when {
            // Worked example: 2 chairmen rows and 3 speaker rows give 5 maps, with chairmen first.
            // If a number appears in both tables, the speaker row is applied later in the loop and
            // its values win.
            chairmenValues == null -> speakersValues
            speakersValues != null -> chairmenValues + speakersValues
            else -> chairmenValues
        }

        // Unlike the session and exhibitor copies, no transaction is opened and no broadcast is
        // sent when both tables are missing or neither holds selected rows.
        if (noteValues.isNullOrEmpty()) {
            return
        }

        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        for (values in noteValues) {
            // Faculty members are matched by their number string, and rows with no matching member
            // are skipped.
            val number = values["id"] as String
            val facultyMember = realm.where(FacultyMember::class.java).equalTo("number", number)
                .findFirst() ?: continue
            // Legacy favorite, comment and note map to isActive, note and summary respectively.
            facultyMember.isActive = (values["favorite"] as Int) != 0
            facultyMember.note = values["comment"] as String?
            facultyMember.summary = values["note"] as String?
            realm.copyToRealmOrUpdate(facultyMember)
        }
        realm.commitTransaction()

        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(SyncCategory.FACULTIES.value))
    }

    /**
     * This class opens the legacy database.
     */
    class LegacyDatabaseHelper(service: MainSyncService)
        : SQLiteOpenHelper(service, "sfcd_achbt2019.sqlite", null, 1) {
        /**
         * The helper defines no schema and only opens whatever tables the legacy file already
         * holds.
         */
        override fun onCreate(db: SQLiteDatabase?) {
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        }
    }

    /**
     * Check if a table exists.
     */
    private fun SQLiteDatabase.tableExists(tableName: String): Boolean {
        // The table name is bound as a parameter and matched exactly against tbl_name in
        // sqlite_master.
        val c = rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", arrayOf(tableName))
        if (c != null) {
            // The cursor is closed before returning, so the result rests only on the row count:
            // zero rows means false.
            val count = c.count
            c.close()

            if (count > 0) {
                return true
            }
        }

        return false
    }

    /**
     * Build the query selecting the rows of a table which hold a comment, a favorite or a note.
     */
    private fun getQuery(tableName: String): String =
        "SELECT * FROM $tableName WHERE comment != '' OR favorite == 1 OR note != ''"

    /**
     * Reads data from the table before returning a map for each result.
     */
    private fun Cursor.readRows(idName: String, idReader: (String, Cursor) -> Any): List<Map<String, Any>> {
        // Each selected row becomes one map with the keys id, comment, favorite and note, which
        // the copy methods read back by name. Favorite is read with getInt, so a NULL there reads
        // as 0.
        val results = mutableListOf<Map<String, Any>>()
        // An empty cursor returns an empty list without entering the loop.
        if (moveToFirst()) {
            do {
                results.add(mapOf(
                    "id" to idReader(idName, this),
                    "comment" to getString(getColumnIndex("comment")),
                    "favorite" to getInt(getColumnIndex("favorite")),
                    "note" to getString(getColumnIndex("note"))))
            } while (moveToNext())
        }
        // The cursor is closed here after reading, so the callers never close the cursors they
        // pass in.
        close()
        return results
    }
}
