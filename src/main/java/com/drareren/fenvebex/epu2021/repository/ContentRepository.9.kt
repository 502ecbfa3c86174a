package com.drareren.fenvebex.epu2021.repository

import android.os.Build
import com.google.firebase.messaging.FirebaseMessaging
import com.drareren.fenvebex.epu2021.contacts.NullChecks
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.device.PreferenceStore.UpdateKey
import com.drareren.fenvebex.epu2021.device.PreferenceStore.UserKey
import com.drareren.fenvebex.epu2021.model.FacultyMember
import com.drareren.fenvebex.epu2021.model.InboxItem
import com.drareren.fenvebex.epu2021.model.RoomLocation
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.model.Settings
import com.drareren.fenvebex.epu2021.model.Tag
import com.drareren.fenvebex.epu2021.repository2.UpdatableNetworkResource
import com.drareren.fenvebex.epu2021.response.LoginResponse
import com.drareren.fenvebex.epu2021.response.SessionsResponse
import com.drareren.fenvebex.epu2021.response.SplashRefResponse
import com.drareren.fenvebex.epu2021.response.UpdateRefResponse
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.RealmQuery
import io.realm.kotlin.where
import retrofit2.Call
import java.util.Locale

class ContentRepository(
    private val preferences: PreferenceStore, private val api: KeyApi, private val executors: AppExecutors
) {
    private val signHash: String?
        get() = UserKey.SIGNHASH[preferences, null]

    fun loadItems(callback: (ApiDefaults<List<Session>>) -> Unit) {
        object : UpdatableNetworkResource<UpdateRefResponse, List<Session>, SessionsResponse>(executors, callback) {
            override fun createCall(): Call<SessionsResponse> = api.getSessions(signHash)
            override fun createUpdateCall(): Call<UpdateRefResponse> = api.getFileIndex(signHash)

            override fun loadFromDb(realm: Realm): List<Session> = realm.where<Session>().apply { applyWhereQuery() }.findAll()

            override fun saveCallResult(response: SessionsResponse?, realm: Realm, h: UpdateRefResponse?) {
                val list = response?.sessions?.map {
                    // Room is resolved by matching sourceId against the same response's rooms; no
                    // match leaves room null.
                    it.room = response.rooms?.firstOrNull { room -> room.sourceId == it.roomIdValue }

                    // Each tag takes its name from the response's tag table when tagId matches,
                    // and otherwise keeps the tag as received; null tags become an empty list.
                    val tags = it.tags?.map { tag ->
                        response.tags?.firstOrNull { tags -> tags.tagId == tag.id }?.let { dataTag ->
                            Tag(tag.id, dataTag.id, dataTag.name)
                        } ?: tag
                    } ?: emptyList()

                    RealmList<Tag>().apply {
                        addAll(tags)
                    }.also { tagsList ->
                        it.tags = tagsList
                    }

                    it
                }

                // Old rows must be removed before the new list is written, otherwise
                // insertOrUpdate keyed on a new id would leave the stale session in place.
                list.removeExistingStatic(realm)
                list.persistList(realm)
                response?.rooms.persistList(realm)
                // The sessions marker is stored only after the data is saved, so a failed save
                // leaves the old marker and the next shouldUpdate check fetches again.
                preferences.setSessionData(sessions = h?.sessions)
            }

            /**
             * Refetch when the stored sessions marker differs from the server's, or when any
             * cached session has null settings. A null cached list gives false from the second
             * check, so only the marker decides then.
             */
            override fun shouldUpdate(list: List<Session>?, h: UpdateRefResponse?) =
                !NullChecks.isSame(preferences[UpdateKey.SESSIONS], h?.sessions) || list.hasEntries()
        }
    }

    /**
     * The callback runs inside the transaction on the calling thread, before the commit.
     */
    fun clearCache(callback: () -> Unit) = Realm.getDefaultInstance().executeTransaction {
        it.where<RoomLocation>().findAll().deleteAllFromRealm()
        callback()
    }

    fun loadProfile(callback: (ApiDefaults<Settings>) -> Unit) {
        object : UpdatableNetworkResource<UpdateRefResponse, Settings, Settings>(executors, callback) {
            override fun createCall(): Call<Settings> = api.getSettings(signHash)
            override fun createUpdateCall(): Call<UpdateRefResponse> = api.getFileIndex(signHash)
            override fun loadFromDb(realm: Realm): Settings? = realm.where<Settings>().findFirst()

            override fun saveCallResult(t1: Settings?, realm: Realm, h: UpdateRefResponse?) {
                t1.persistItem(realm)
                preferences.setSessionData(home = h?.home)
            }

            /**
             * isValid is true only for null, so a missing cached Settings always forces a fetch
             * even when the home marker matches.
             */
            override fun shouldUpdate(t1: Settings?, h: UpdateRefResponse?) =
                !NullChecks.isSame(preferences[UpdateKey.HOME], h?.home) || t1.isValid()
        }
    }

    fun loadConfig(callback: (ApiDefaults<SplashRefResponse>) -> Unit) = api.splash.executeCall(callback)

    fun saveFaculty(name: String?, active: Boolean?, summary: String?, sortIndex: Int?, country: String?, callback: ((FacultyMember) -> Unit)?) {
        Realm.getDefaultInstance().apply {
            executeTransactionAsync({
                it.where<FacultyMember>().findAll().apply {
                    // Faculty entries are keyed by name. On update, a null argument keeps the
                    // stored field, except active, which falls back to false.
                    firstOrNull { db -> db.id == name }?.run {
                        isActive = active ?: false
                        description = summary ?: description
                        this.sortIndex = sortIndex ?: this.sortIndex
                        this.country = country?.lowercase(Locale.ROOT) ?: this.country
                        it.insertOrUpdate(this)
                    } ?: it.insertOrUpdate(FacultyMember(name, active ?: false, summary, sortIndex, country?.lowercase(Locale.ROOT)))
                }
            }, {
                // Runs after the async transaction commits. The fallback object keeps country as
                // given, while stored entries hold it lowercased with Locale.ROOT.
                callback?.invoke(where<FacultyMember>().findAll().firstOrNull {
                    it.id == name
                } ?: FacultyMember(name, active ?: false, summary, sortIndex, country))
            })
        }
    }

    fun clearUserData(callback: () -> Unit) = Realm.getDefaultInstance().executeTransaction {
        it.where<FacultyMember>().findAll().deleteAllFromRealm()
        callback()
    }

    fun loadBySignHash(callback: (ApiDefaults<UpdateRefResponse>) -> Unit) =
        api.getFileIndex(UserKey.SIGNHASH[preferences, null]).executeCall(callback)

    fun login(username: String, password: String, callback: (ApiDefaults<LoginResponse>) -> Unit) {
        // Login goes ahead even if the messaging token cannot be fetched, sending the placeholder
        // "no-token" instead.
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            when {
                it.isSuccessful -> {
                    api.login(username, password, it.result, Build.VERSION.INCREMENTAL).executeCall(callback)
                }
                else -> api.login(username, password, "no-token", Build.VERSION.INCREMENTAL).executeCall(callback)
            }
        }
    }

    fun loadLists(callback: (List<InboxItem>) -> Unit) {
        Realm.getDefaultInstance().executeTransaction {
            // Results are joined in the fixed order surveys, announcements, resources, events.
            // Each like pattern matches by prefix, so categories outside these four are left out.
            callback(
            it.where<InboxItem>().like("category", "Surveys*").findAll() +
                    it.where<InboxItem>().like("category", "Announcements*").findAll() +
                    it.where<InboxItem>().like("category", "Resources*").findAll() +
                    it.where<InboxItem>().like("category", "Events*").findAll()
            )
        }
    }

    private fun RealmQuery<Session>.applyWhereQuery(): RealmQuery<Session> = this

    /**
     * Each incoming session first deletes its stored copy, matched by staticId when it has one and
     * by id otherwise, so a row whose id changed but whose staticId stayed the same is replaced
     * rather than duplicated.
     */
    private fun List<Session>?.removeExistingStatic(realm: Realm) = apply {
        this?.forEach {
            (it.staticId?.let { static ->
                realm.where<Session>().equalTo("staticId", static).findFirst()
            } ?: realm.where<Session>().equalTo("id", it.id).findFirst())?.deleteFromRealm()
        }
    }

    /**
     * A null list is skipped instead of being passed to insertOrUpdate.
     */
    private fun List<RealmModel>?.persistList(realm: Realm) {
        realm.insertOrUpdate(this ?: return)
    }

    private fun RealmModel?.persistItem(realm: Realm) {
        realm.insertOrUpdate(this ?: return)
    }

    /**
     * True only when the receiver is null; the name does not describe the result.
     */
    private fun Any?.isValid() = this == null

    private fun List<Session>?.hasEntries() = this?.find {
        it.settings == null
    } != null

    private fun <ResponseType> Call<ResponseType>.executeCall(callback: (ApiDefaults<ResponseType>) -> Unit) = enqueue(callback)

    companion object {
        @Volatile
        private var INSTANCE: ContentRepository? = null

        // Double-checked locking on the volatile field gives one shared instance. Arguments from
        // later calls are ignored once it exists.
        fun getInstance(pref: PreferenceStore, musicZeppelinApi: KeyApi, executors: AppExecutors): ContentRepository =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: ContentRepository(pref, musicZeppelinApi, executors).also { INSTANCE = it }
            }
    }
}
