package com.drareren.fenvebex.epu2021.repository

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import com.drareren.fenvebex.epu2021.contacts.NullChecks
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.model.Bookmark
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract
import com.drareren.fenvebex.epu2021.model.DocumentItem
import com.drareren.fenvebex.epu2021.model.FacultyMember
import com.drareren.fenvebex.epu2021.model.InboxItem
import com.drareren.fenvebex.epu2021.model.Intervention
import com.drareren.fenvebex.epu2021.repository.local.model.SavedItem
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.model.Settings
import com.drareren.fenvebex.epu2021.model.Tag
import com.drareren.fenvebex.epu2021.model.Theme
import com.drareren.fenvebex.epu2021.repository.local.model.Type
import com.drareren.fenvebex.epu2021.response.MyVisitsResponse
import com.drareren.fenvebex.epu2021.response.SessionsResponse
import com.drareren.fenvebex.epu2021.response.UpdateRefResponse
import com.drareren.fenvebex.epu2021.repository2.ConditionalNetworkResource
import com.drareren.fenvebex.epu2021.repository2.NetworkBoundResource
import com.drareren.fenvebex.epu2021.repository2.UpdatableNetworkResource
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import retrofit2.Call
import java.util.Date

/**
 * Central data access component coordinating API calls, local persistence, and cached state.
 */
class ContentRepository(
    private val pref: PreferenceStore,
    private val api: KeyApi,
    private val executors: AppExecutors
) {
    companion object {
        @Volatile
        private var instance: ContentRepository? = null

        fun getInstance(pref: PreferenceStore, musicZeppelinApi: KeyApi, executors: AppExecutors): ContentRepository {
            // Double-checked locking on the volatile instance means the first caller's arguments
            // build the single repository; arguments passed by later callers are ignored.
            return instance ?: synchronized(this) {
                instance ?: ContentRepository(pref, musicZeppelinApi, executors).also { instance = it }
            }
        }
    }

        fun refreshFcmToken(){
        // The token is handed to onAuthToken whether the task succeeded or failed.
        FirebaseMessaging.getInstance().token.addOnCompleteListener{
              onAuthToken(this, it)

        }




    }

    fun syncSessionsWithStatus(callback: (ApiDefaults<List<Session>>) -> Unit) {
        object : UpdatableNetworkResource<UpdateRefResponse, List<Session>, SessionsResponse>(executors, callback) {
            override fun loadFromDb(realm: Realm): List<Session> {
                return realm.where(Session::class.java).sortSessions2().findAll()
            }

            override fun createCall(): Call<SessionsResponse> {
                return api.getSessions(getSignHash(this@ContentRepository))
            }

            override fun createUpdateCall(): Call<UpdateRefResponse> {
                return api.getFileIndex(getSignHash(this@ContentRepository))
            }


            override fun saveCallResult(item: SessionsResponse?, realm: Realm, ref:UpdateRefResponse?) {

                // A session whose roomId matches no room gets a null room2; when item or its
                // session list is null the converted list is null and nothing is written for
                // sessions.
                val convertedSessions = item?.sessions?.map { session ->
                    session.room2 = item.rooms?.firstOrNull { it.id == session.roomId }
                    session.tags2 = RealmList<Tag>().apply {
                        addAll(session.tags?.map { tagRef ->
                            val category = item.tags?.firstOrNull { it.catId == tagRef.id }
                            if (category != null) Tag(tagRef.id, category.id, category.label) else tagRef
                        }.orEmpty())
                    }
                    session
                }

                // Existing static records matching the converted sessions are removed before the
                // new ones are persisted.
                realm.removeExistingStatic(convertedSessions)
                realm.persistList(convertedSessions)
                realm.persistList(item?.rooms)
                realm.persistList(item?.tags)

                // The new sessions ref is saved only after the sessions are persisted, so the next
                // comparison in shouldUpdate sees the ref of the data now on disk.
                pref.saveUpdateRefs(ref?.sessions)
            }

            override fun shouldUpdate(
                data: List<Session>?,
                resp: UpdateRefResponse?
            ): Boolean {

                val last = pref.get<String>(PreferenceStore.UpdateKey.SESSIONS)

            // A refetch happens when the stored sessions ref and the server ref are not both
            // non-null and equal, or when the local list is null or empty. Example: stored "a" and
            // server "a" with sessions cached skips the update; stored null always updates.
            return     NullChecks.areEqualNonNull(last, resp?.sessions).not()
                || data.isNullOrEmpty()

            }
        }
    }
    fun syncSessions(callback: (ApiDefaults<List<Session>>) -> Unit) {
        object : NetworkBoundResource<List<Session>, SessionsResponse>(executors, callback) {
            override fun loadFromDb(realm: Realm): List<Session> {
                return realm.where(Session::class.java).sortSessions2().findAll()
            }

            override fun createCall(): Call<SessionsResponse> {
                val hash=getSignHash(this@ContentRepository)
                Log.d("Oskar", "mobileHash loaded")

                return api.getSessions(hash)
            }

            override fun saveCallResult(item: SessionsResponse?, realm: Realm) {
                //need to manually map tags from category to tag


                val convertedSessions = item?.sessions?.map { session ->

                    session.room2 = item.rooms?.firstOrNull { it.id == session.roomId }

                    session.tags2 = RealmList<Tag>().apply {
                        addAll(session.tags?.map { tagRef ->
                            val category = item.tags?.firstOrNull { it.catId == tagRef.id }

                            if (category != null){

                                Tag(tagRef.id, category.id, category.label)

                            }else{

                              tagRef
                            }

                        }.orEmpty())
                    }
                    session
                }


                // Sessions are wiped before the converted list is written, so sessions missing
                // from the new response do not survive; the status-based sync does not do this
                // wipe.
                realm.delete(Session::class.java)
                realm.removeExistingStatic(convertedSessions)

                realm.persistList(convertedSessions)
                realm.persistList(item?.rooms)
                realm.persistList(item?.tags)



            }
        }
    }

    fun getSyncEntities(): RealmResults<Bookmark> {
        // The Realm instance opened here is not closed by this method, so the returned results
        // stay live and bound to the calling thread.
        return  Realm.getDefaultInstance().where(Bookmark::class.java).findAll()
    }

    fun loadInterventionsByIds(interventionIds: Array<String>, callback: (ApiDefaults<List<FacultyMember>>) -> Unit) {
        object : ConditionalNetworkResource<List<FacultyMember>, List<FacultyMember>>(executors, callback) {
            override fun loadFromDb(realm: Realm): List<FacultyMember> {
                return realm.where(FacultyMember::class.java)
                    .`in`(FacultyMember::interventions.name + "." + Intervention::id.name, interventionIds)
                    .findAll()
            }

            /**
             * The fetch decision is left to hasEntries on the locally loaded faculty list.
             */
            override fun shouldFetch(data: List<FacultyMember>?): Boolean {
                return data.hasEntries()
            }

            override fun createCall(): Call<List<FacultyMember>> {
                val signHash = getSignHash(this@ContentRepository)
                return api.getFaculties(signHash)
            }

            override fun saveCallResult(item: List<FacultyMember>?, realm: Realm) {
                // Items are written through both persistItemsJ and persistList.
                realm.persistItemsJ(item)
                realm.persistList(item)
            }
        }
    }

    fun syncTheme(callback: (ApiDefaults<Settings>)->Unit) {
        object : NetworkBoundResource<Settings, Settings>(executors, callback){
            override fun loadFromDb(realm: Realm): Settings? {

                return realm.where(Settings::class.java).findFirst()
            }

            override fun createCall(): Call<Settings> {
               return api.getSettings(
                   getSignHash(this@ContentRepository)
               )
            }

            override fun saveCallResult(item: Settings?, realm: Realm) {

                realm.persistItem(item)
            }
        }
    }

    fun loadInterventionsForSession(sessionId: String, callback: (ApiDefaults<List<FacultyMember>>) -> Unit) {
        object : ConditionalNetworkResource<List<FacultyMember>, List<FacultyMember>>(executors, callback) {
            override fun loadFromDb(realm: Realm): List<FacultyMember> {
                return realm.where(FacultyMember::class.java)
                    .equalTo(FacultyMember::sessions.name + "." + Session::id.name, sessionId)
                    .findAll()
            }

            override fun shouldFetch(data: List<FacultyMember>?): Boolean {
                return data.hasEntries()
            }

            override fun createCall(): Call<List<FacultyMember>> {
                val signHash = getSignHash(this@ContentRepository)
                return api.getFaculties(signHash)
            }

            override fun saveCallResult(item: List<FacultyMember>?, realm: Realm) {
                realm.persistItemsJ(item)
                realm.persistList(item)
            }
        }
    }

    fun getTheme(id: Int?): Theme?{
        return Realm.getDefaultInstance()
            .where(Theme::class.java)
                .equalTo(Theme::id.name, id)
            .findFirst()
    }

    fun getThemes(): RealmResults<Theme>{
        return Realm.getDefaultInstance()
            .where(Theme::class.java)
                .distinct(Theme::label.name)
            .findAll()
    }

    fun loadSessionMedia(sessionId: String, callback: (ApiDefaults<List<Intervention>>)->Unit) {

        object : ConditionalNetworkResource<List<Intervention>,List<Intervention>>(executors, callback){
            override fun loadFromDb(realm: Realm):  List<Intervention>{
                val query= realm.where(Intervention::class.java)
                    .equalTo(Intervention::sessionId.name, sessionId)
                    .applyUserQuery()
                return query.findAll()
            }

            override fun shouldFetch(data: List<Intervention>?): Boolean {
                return data.hasEntries()
            }

            override fun createCall(): Call<List<Intervention>> {
                   val signHash= getSignHash(this@ContentRepository)
                   return api.getInterventions(signHash)
            }

            override fun saveCallResult(item: List<Intervention>?, realm: Realm) {

                realm.persistList(item)
            }
        }

    }

    fun saveSession(id: Int?, favorite: Boolean?, resume: String?, title: Int?, body: String?, callback: (ConferenceAbstract)->Unit){

        val realm= Realm.getDefaultInstance()
        realm.executeTransactionAsync({
            it.where(ConferenceAbstract::class.java).equalTo(ConferenceAbstract::id.name, id)
                .findFirst()?.let { session ->
                    session.dateAdd = Date()
                    session.favorite = favorite ?: false
                    session.resume = resume
                    // A null title looks up Type id -1, so the saved type becomes null unless a
                    // Type with that id exists.
                    session.type = it.where(Type::class.java).equalTo(Type::id.name, title ?: -1).findFirst()
                    session.body= body

                }?: it.createObject(ConferenceAbstract::class.java, id).apply {
                    this.dateAdd = Date()
                    this.favorite = favorite ?: false
                    this.resume = resume
                    this.type = it.where(Type::class.java).equalTo(Type::id.name, title ?: -1).findFirst()
                    this.body=body
                }


        },{
            // This read runs in the success callback on the thread that opened realm, after the
            // async transaction has committed, so it sees the saved record; if no record with this
            // id exists the callback is not called.
            realm.where(ConferenceAbstract::class.java).equalTo(ConferenceAbstract::id.name, id).findFirst()?.let {
                callback(it)
            }
            Log.d("Realm", "Bookmark Saved")
            // The Realm instance opened for this save is closed only on success; no error callback
            // is passed to executeTransactionAsync.
            realm.close()})

    }

    fun saveItem(id: Int?, favorite: Boolean?, resume: String?, title: Int?, body: String?, callback: (SavedItem)->Unit){

        val realm= Realm.getDefaultInstance()
        realm.executeTransactionAsync({
            it.where(SavedItem::class.java).equalTo(SavedItem::id.name, id)
                .findFirst()?.let { item ->
                    item.dateAdd = Date()
                    item.favorite = favorite ?: false
                    item.resume = resume
                    item.type = it.where(Type::class.java).equalTo(Type::id.name, title ?: -1).findFirst()
                    item.body= body

                }?: it.createObject(SavedItem::class.java, id).apply {
                    this.dateAdd = Date()
                    this.favorite = favorite ?: false
                    this.resume = resume
                    this.type = it.where(Type::class.java).equalTo(Type::id.name, title ?: -1).findFirst()
                    this.body=body
                }


        },{
            realm.where(SavedItem::class.java).equalTo(SavedItem::id.name, id).findFirst()?.let {
                callback(it)
            }
            Log.d("Realm", "Item Saved")
            realm.close()})

    }

    fun getType(id: Int?): Type?{
        return Realm.getDefaultInstance()
                .where(Type::class.java)
                    .equalTo(Type::id.name, id)
                .findFirst()
    }

    fun getTypes(): RealmResults<Type>{
        return Realm.getDefaultInstance()
                .where(Type::class.java)
                    .distinct(Type::label.name)
                .findAll()
    }

    fun loadItems(allTabPages: Boolean, callback: (ApiDefaults<List<InboxItem>>) -> Unit){
        ListRealmSync(allTabPages, this, callback, executors)
    }

    fun clearCache(callback: () -> Unit) {
       // deleteAll clears every table, including the stored settings and bookmarks.
       Realm.getDefaultInstance().executeTransaction {
           it.deleteAll()
           // The callback runs inside the transaction, before the deletion is committed.
           callback()
       }
    }

    fun clearUserData(callback: () -> Unit) {
        Realm.getDefaultInstance().executeTransaction {
            it.delete(InboxItem::class.java)
                    it.delete(FacultyMember::class.java)
                it.delete(ConferenceAbstract::class.java)
            it.delete(Session::class.java)
            it.delete(DocumentItem::class.java)
            it.delete(Intervention::class.java)

                // Only these content tables are cleared; other tables such as bookmarks, saved
                // items, settings and types remain.
                callback()
        }
    }

    fun matchesFilters(interventions: List<Intervention>): List<Intervention>{

        // Prefs are rebuilt from the application context instead of using the injected pref.
        val prefs=PreferenceStore.getInstance(PreferencesRepository.getInstance(pref.appContext))

        // Filtering applies only when a firm id is stored; with none, every intervention is
        // returned unchanged.
        return if (prefs.getFirmId().isNullOrEmpty().not()){
            // Interventions with no faculty have a null firmId, which never equals the non-empty
            // stored firm id, so they are dropped.
            interventions.filter { it.faculty?.firmId== prefs.getFirmId()?:"" }
        }else {
            interventions
            }

    }

    fun fetchUserProfile(callback: (ApiDefaults<MyVisitsResponse>) -> Unit) {
        val hash= computeSignatureHash()
        // The hash is computed a second time here; a null or empty result reports an "Empty" error
        // without calling the API.
        if (computeSignatureHash()?.isEmpty() != false){
            callback(ApiDefaults.error("Empty", null))
        }else {
            // The non-null assertion relies on the check above having seen a non-empty hash.
            api.getMyVisits(hash!!).executeCall(callback)
        }
    }

}
