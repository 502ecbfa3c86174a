package com.drareren.fenvebex.epu2021.repository

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract
import com.drareren.fenvebex.epu2021.model.Session
import io.realm.Realm
import java.util.HashMap

class ContentRepository(
    private val pref: PreferenceStore,
    private val api: KeyApi,
    private val executors: AppExecutors
) {

    companion object {

        @Volatile
        private var instance: ContentRepository? = null

        /**
         * Double-checked locking on the volatile instance; arguments passed after the first call
         * are ignored and the first repository is returned.
         */
        fun getInstance(pref: PreferenceStore, musicZeppelinApi: KeyApi, executors: AppExecutors): ContentRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = ContentRepository(pref, musicZeppelinApi, executors)
                    }
                }
            }

            return instance!!
        }
    }

    private fun readSignHash(): String? {
        return pref.get<String>(PreferenceStore.UserField.SIGNHASH)
    }

    private fun sendFieldChange(
        notifyOnSuccess: Boolean,
        field: String?,
        value: String?,
        flag: Boolean?,
        callback: (() -> Unit)?
    ) {
        val signHash = pref.get<String>(PreferenceStore.UserField.SIGNHASH)
        // With no sign hash the action is only stored locally, marked unsynced, and no request or
        // token lookup happens.
        if (signHash.isNullOrEmpty()) {
            saveUserAction(field, value, flag, false, callback = callback)
            return
        }
        // Only flag == true takes the postCallbackToken path; false and null both go to
        // postCallbackPage.
        if (flag == true) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                onTokenReadyInsert(this, signHash, field, value, notifyOnSuccess, flag, callback, it)
            }
        } else {
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                onTokenReadyUpdate(this, signHash, field, value, notifyOnSuccess, flag, callback, it)
            }
        }
    }

    private fun sendNoteChange(
        notifyOnSuccess: Boolean,
        field: String?,
        value: String?,
        note: String?,
        callback: (() -> Unit)?
    ) {
        val signHash = pref.get<String>(PreferenceStore.UserField.SIGNHASH)
        // Same offline rule as sendFieldChange: without a sign hash the note is saved locally as
        // not synced.
        if (signHash.isNullOrEmpty()) {
            saveUserAction(field, value, note = note, noteSynced = false, callback = callback)
            return
        }
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            onTokenReadyDeleteCallback(this, note, signHash, field, value, notifyOnSuccess, callback, it)
        }
    }

    // For each item of list, applies update with the first element of other that matches it.
    private fun <T> forEachMatch(
        list: List<T>?,
        other: List<T>?,
        matches: (T, T) -> Boolean,
        update: (T, T) -> Unit
    ): List<T>? {
        // A null list is returned as is; a null other leaves every item unchanged.
        if (list != null) {
            for (item in list) {
                if (other == null) continue
                // Only the first matching element of other is used, so duplicates in other after
                // it have no effect.
                val match = other.firstOrNull { matches(item, it) }
                if (match != null) {
                    update(item, match)
                }
            }
        }
        return list
    }

    private fun removeExisting(list: List<Session>?, realm: Realm): List<Session>? {
        // Copies the stored isFavorite onto each incoming session with the same id, so a refresh
        // keeps local favourites; the list is changed in place and returned.
        forEachMatch(
            list,
            findAllRooms(realm),
            { item, stored -> item.id == stored.id },
            { item, stored -> item.isFavorite = stored.isFavorite }
        )
        return list
    }

    private fun updateTrackFields(
        id: Int?,
        selected: Boolean?,
        body: String?,
        sortIndex: Int?,
        note: String?,
        realm: Realm
    ) {
        val query = realm.where(ConferenceAbstract::class.java)
        query.h("id", id)
        val conferenceAbstract = query.l()
        // Each argument that is null leaves its field as stored, so callers pass only what
        // changed.
        if (conferenceAbstract != null) {
            if (selected != null) conferenceAbstract.setSelectedValue(selected)
            if (body != null) conferenceAbstract.setBodyValue(body)
            if (sortIndex != null) conferenceAbstract.setSortIndexValue(sortIndex)
            if (note != null) conferenceAbstract.setNoteValue(note)
            realm.Q0(conferenceAbstract)
        }
    }

    private fun fetchTrackAndNotify(
        onFound: ((ConferenceAbstract?) -> Unit)?,
        realm: Realm,
        id: Int?,
        repository: ContentRepository,
        selected: Boolean?,
        body: String?,
        sortIndex: Int?,
        note: String?
    ) {
        // With no onFound nothing is looked up or sent.
        if (onFound != null) {
            val query = realm.where(ConferenceAbstract::class.java)
            query.h("id", id)
            val conferenceAbstract = query.l()
            if (conferenceAbstract != null) {
                onFound.invoke(conferenceAbstract)
            }
            // The send runs even when no abstract with this id was found; id.toString() gives
            // "null" for a null id.
            repository.sendUserAction(false, "abstract", id.toString(), selected, body, sortIndex, note)
        }
    }

    private fun checkTrackExists(callback: () -> Unit, realm: Realm) {
        // The query has no filter, so any stored abstract triggers the callback.
        val conferenceAbstract = realm.where(ConferenceAbstract::class.java).l()
        if (conferenceAbstract != null) {
            callback()
        }
    }

    // ── token-ready callbacks ──────────────────────────────────────────────────

    private fun onTokenReadyInsert(
        repository: ContentRepository, userToken: String, field: String?,
        value: String?, notifyOnSuccess: Boolean, flag: Boolean?, callback: (() -> Unit)?,
        token: Task<String>
    ) {
        // Runs only when the token task reports success; on failure nothing is sent and nothing is
        // saved locally, so the change and its callback are dropped.
        if (!token.r()) return
        val api = repository.api
        // field and value must be non-null here; a null reaches !! and throws inside the
        // completion listener.
        val map = HashMap<String, String>().apply { put(field!!, value!!) }
        repository.executeAsync(api.postCallbackToken(map, userToken, token.result)) { response ->
            when {
                // A success with notifyOnSuccess false saves nothing; any status other than
                // SUCCESS or ERROR also leaves the local record untouched.
                response.status == ResourceStatus.SUCCESS && notifyOnSuccess ->
                    repository.saveUserAction(field, value, flag, true, callback = callback)
                // On error the action is stored as unsynced, the same state as having no sign
                // hash.
                response.status == ResourceStatus.ERROR ->
                    repository.saveUserAction(field, value, flag, false, callback = callback)
            }
        }
    }

    private fun onTokenReadyUpdate(
        repository: ContentRepository, userToken: String, field: String?,
        value: String?, notifyOnSuccess: Boolean, flag: Boolean?, callback: (() -> Unit)?,
        token: Task<String>
    ) {
        if (!token.r()) return
        val api = repository.api
        val map = HashMap<String, String>().apply { put(field!!, value!!) }
        repository.executeAsync(api.postCallbackPage(map, userToken, token.result)) { response ->
            when {
                response.status == ResourceStatus.SUCCESS && notifyOnSuccess ->
                    repository.saveUserAction(field, value, flag, true, callback = callback)
                response.status == ResourceStatus.ERROR ->
                    repository.saveUserAction(field, value, flag, false, callback = callback)
            }
        }
    }

    private fun onTokenReadyDeleteCallback(
        repository: ContentRepository, note: String?, id: String, field: String?,
        value: String?, notifyOnSuccess: Boolean, callback: (() -> Unit)?,
        token: Task<String>
    ) {
        if (!token.r()) return
        val api = repository.api
        val map = HashMap<String, String>().apply { put(field!!, value!!) }
        // A null note is sent as an empty string, but the local record keeps the original null.
        repository.executeAsync(api.submitNote(map, note ?: "", id, token.result)) { response ->
            when {
                response.status == ResourceStatus.SUCCESS && notifyOnSuccess ->
                    repository.saveUserAction(field, value, note = note, noteSynced = true, callback = callback)
                response.status == ResourceStatus.ERROR ->
                    repository.saveUserAction(field, value, note = note, noteSynced = false, callback = callback)
            }
        }
    }
}
