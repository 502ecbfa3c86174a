package com.drareren.fenvebex.epu2021.repository

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.core.util.removeDiacritics
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract
import com.drareren.fenvebex.epu2021.model.DocumentItem
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.model.FacultyMember
import com.drareren.fenvebex.epu2021.model.Intervention
import com.drareren.fenvebex.epu2021.repository.local.model.Message
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import okhttp3.MultipartBody
import retrofit2.Call

class ContentRepository(
    private val pref: PreferenceStore,
    private val api: KeyApi,
    val executors: AppExecutors) {

    companion object {
        @Volatile
        private var instance: ContentRepository? = null

        fun getInstance(pref: PreferenceStore, musicZeppelinApi: KeyApi, executors: AppExecutors): ContentRepository =
            instance ?: synchronized(this) {
                instance ?: ContentRepository(pref, musicZeppelinApi, executors).also { instance = it }
            }
    }

    // ========== PRIVATE ==========
    private fun <T: RealmModel> saveObject(item: T?, realm: Realm) {
        // A null item or list is skipped instead of being passed to insertOrUpdate.
        if (item == null)
            return
        realm.insertOrUpdate(item)
    }

    private fun <T: RealmModel> saveList(list: List<T>?, realm: Realm) {
        if (list == null)
            return
        realm.insertOrUpdate(list)
    }

    private fun <ResponseType> executeCall(call: Call<ResponseType>, response: ((ApiDefaults<ResponseType>) -> Unit)? = null){
        // Loading is reported on the caller's thread before the request is queued; success and
        // error are then posted to the main executor.
        response?.invoke(ApiDefaults.loading(null))
        executors.networkExecutor.execute {
            try {
                val resp = call.execute()
                executors.mainExecutor.execute{
                    if(resp.isSuccessful){
                        response?.invoke(ApiDefaults.success(resp.body()))
                    } else {
                        // A non-successful HTTP response is reported with only the status message;
                        // the error body is not read.
                        response?.invoke(ApiDefaults.error(resp.message(), null))
                    }
                }
            } catch (ex: Throwable){
                executors.mainExecutor.execute{
                    response?.invoke(ApiDefaults.error(ex.message, null))
                }
            }
        }
    }

    private fun <ResponseType> executeAsync(call: Call<ResponseType>, response: ((ApiDefaults<ResponseType>) -> Unit)?){
        // Unlike executeCall, every update, including loading, is delivered on the async network
        // executor's thread, so callers must switch threads themselves before touching the UI.
        executors.asyncNetworkExecutor.execute {
            response?.invoke(ApiDefaults.loading(null))
            try {
                val resp = call.execute()
                if(resp.isSuccessful){
                    response?.invoke(ApiDefaults.success(resp.body()))
                } else {
                    response?.invoke(ApiDefaults.error(resp.message(), null))
                }
            } catch (ex: Throwable){
                response?.invoke(ApiDefaults.error(ex.message, null))
            }
        }
    }

    private fun invokeAsync(async: () -> Unit) {
        // Runs the block right away on the calling thread; nothing here makes it asynchronous.
        async()
    }

    // ========== QUERIES ==========
    private fun getAbstracts(realm: Realm): RealmResults<ConferenceAbstract>? {
        return realm.where(ConferenceAbstract::class.java).findAll()
    }

    private fun getExhibitors(realm: Realm): RealmResults<Exhibitor>? {
        return realm.where(Exhibitor::class.java).findAll()
    }

    private fun getFacultyMembers(realm: Realm): RealmResults<FacultyMember>? {
        return realm.where(FacultyMember::class.java).findAll()
    }

    private fun getSessions(realm: Realm): RealmResults<Session>? {
        return realm.where(Session::class.java).findAll()
    }

    private fun sortExhibitors(query: RealmQuery<Exhibitor>): RealmQuery<Exhibitor> {
        query.sort("firm")
        return query
    }

    private fun sortInterventions(query: RealmQuery<Intervention>): RealmQuery<Intervention> {
        // Ties on start are broken by order, then finish, then title, all ascending.
        query.sort(arrayOf("start", "order", "finish", "title"),
            arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING))
        return query
    }

    private fun sortSessionsByRoom(query: RealmQuery<Session>): RealmQuery<Session> {
        // Sessions are grouped by room order and room name before date and time, so one room's
        // sessions stay together.
        query.sort(arrayOf("roomObject" + '.' + "order", "roomObject" + '.' + "name", "date", "start",
            "finish", "title"),
            arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING,
                Sort.ASCENDING))
        return query
    }

    // Matches the keyword against intervention titles, ignoring case and diacritics
    private fun searchInterventions(keyword: String): List<Intervention> {
        // Opens its own default Realm instance and never closes it; every intervention is loaded
        // and filtered in memory.
        val interventions = Realm.getDefaultInstance().where(Intervention::class.java)
                    .findAll()
        // A null title counts as empty, so it matches only an empty keyword, which matches every
        // intervention.
        return interventions.filter {
            (it.title ?: "").removeDiacritics().contains(keyword.removeDiacritics(), true)
        }
    }

    // ========== MERGE ==========
    // Carries the stored user values over to the freshly loaded items
    private fun mergeAbstracts(list: List<ConferenceAbstract>, realm: Realm): List<ConferenceAbstract> {
        // Matching is by id, and by num for faculty members; new items with no stored match keep
        // the bookmark values they arrived with.
        forEachMatch(list, getAbstracts(realm), { item, stored -> item.id == stored.id }, { item, stored ->
            item.bookmarkPending = stored.bookmarkPending
            item.bookmarkTitle = stored.bookmarkTitle
            item.bookmarkPosition = stored.bookmarkPosition
            item.bookmarkSummary = stored.bookmarkSummary
        })
        return list
    }

    private fun mergeExhibitors(list: List<Exhibitor>, realm: Realm): List<Exhibitor> {
        forEachMatch(list, getExhibitors(realm), { item, stored -> item.id == stored.id }, { item, stored ->
            item.bookmarkPending = stored.bookmarkPending
            item.bookmarkTitle = stored.bookmarkTitle
            item.bookmarkPosition = stored.bookmarkPosition
            item.bookmarkSummary = stored.bookmarkSummary
        })
        return list
    }

    private fun mergeFacultyMembers(list: List<FacultyMember>, realm: Realm): List<FacultyMember> {
        // Faculty members are keyed by num rather than id.
        forEachMatch(list, getFacultyMembers(realm), { item, stored -> item.num == stored.num }, { item, stored ->
            item.bookmarkPending = stored.bookmarkPending
            item.bookmarkTitle = stored.bookmarkTitle
            item.bookmarkPosition = stored.bookmarkPosition
            item.bookmarkSummary = stored.bookmarkSummary
        })
        return list
    }

    // ========== RESET ==========
    private fun resetAbstract(conferenceAbstract: ConferenceAbstract, realm: Realm) {
        val query = realm.where(ConferenceAbstract::class.java)
        query.equalTo("id", conferenceAbstract.id)
        // findFirstAsync returns a placeholder that may not be loaded yet when its fields are set
        // here.
        val stored = query.findFirstAsync()
        stored.bookmarkTitle = null
        stored.bookmarkPosition = 0
        stored.bookmarkPending = false
        stored.bookmarkSummary = null
        realm.insertOrUpdate(stored)
    }

    private fun resetSession(session: Session, realm: Realm) {
        val query = realm.where(Session::class.java)
        query.equalTo("id", session.id)
        val stored = query.findFirstAsync()
        stored.bookmarkTitle = null
        stored.bookmarkPosition = 0
        stored.bookmarkPending = false
        stored.bookmarkSummary = null
        realm.insertOrUpdate(stored)
    }

    private fun resetFacultyMember(member: FacultyMember, realm: Realm) {
        val query = realm.where(FacultyMember::class.java)
        query.equalTo("num", member.num)
        val stored = query.findFirstAsync()
        stored.bookmarkTitle = null
        stored.bookmarkPosition = 0
        stored.bookmarkPending = false
        stored.bookmarkSummary = null
        realm.insertOrUpdate(stored)
    }

    private fun resetExhibitor(exhibitor: Exhibitor, realm: Realm) {
        val query = realm.where(Exhibitor::class.java)
        query.equalTo("id", exhibitor.id)
        val stored = query.findFirstAsync()
        stored.bookmarkTitle = null
        stored.bookmarkPosition = 0
        stored.bookmarkPending = false
        stored.bookmarkSummary = null
        realm.insertOrUpdate(stored)
    }

    // ========== MESSAGES AND DOCUMENTS ==========
    private fun deliverMessages(callback: (RealmResults<Message>) -> Unit, realm: Realm) {
        callback(realm.where(Message::class.java).findAll())
    }

    private fun markMessagesRead(realm: Realm) {
        val messages = realm.where(Message::class.java).findAll()
        messages?.forEach { it.read = true }
        // Every stored message is marked read, not only the ones shown.
        realm.insertOrUpdate(messages)
    }

    private fun deleteDocuments(realm: Realm) {
        // Removes all stored documents at once.
        realm.where(DocumentItem::class.java).findAll().deleteAllFromRealm()
    }

    private fun writeDocumentDate(docId: String, oldDate: String, realm: Realm) {
        val query = realm.where(DocumentItem::class.java)
        query.equalTo("id", docId)
        val item = query.findFirst()
        // An unknown document id leaves the store untouched.
        if (item != null) {
            item.date = oldDate
            realm.insertOrUpdate(item)
        }
    }

    // ========== SESSIONS ==========
    // Calls back only when the filtered session query has a result
    private fun notifyIfSessionFound(callback: () -> Unit, realm: Realm) {
        // The match is decided by whatever filter sortSessions2 puts on the query; with no session
        // left, the callback is skipped.
        val session = realm.where(Session::class.java).apply { sortSessions2(this) }.findFirst()
        if (session != null)
            callback()
    }

    // Writes only the values that were given
    private fun writeSessionValues(id: String, pending: Boolean?, title: String?, position: Int?,
                                   summary: String?, realm: Realm) {
        val query = realm.where(Session::class.java)
        query.equalTo("id", id)
        val session = query.findFirst()
        if (session != null) {
            if (pending != null)
                session.bookmarkPending = pending
            if (title != null)
                session.bookmarkTitle = title
            if (position != null)
                session.bookmarkPosition = position
            if (summary != null)
                session.bookmarkSummary = summary
            realm.insertOrUpdate(session)
        }
    }

    private fun onSessionValuesWritten(callback: ((Session) -> Unit)?, realm: Realm, id: String, pending: Boolean?,
                                       title: String?, position: Int?, summary: String?) {
        // Without a callback neither the reread nor applyOptions runs, so the options are only
        // forwarded when someone listens.
        if (callback != null) {
            val query = realm.where(Session::class.java)
            query.equalTo("id", id)
            val session = query.findFirst()
            if (session != null)
                callback(session)
            // Runs even when no session with this id exists, after the callback has seen the
            // written values.
            applyOptions(false, "session", id, pending, title, position, summary)
        }
    }

    // ========== NETWORK WITH TOKEN ==========
    private fun sendTokenForTitle(title: String, token: Task<String>) {
        if (!token.isSuccessful)
            return
        executeCall(api.sendToken(token.result, title))
    }

    private fun uploadWithToken(filePart: MultipartBody.Part, mobileHash: String,
                                callback: (ApiDefaults<Void>) -> Unit, token: Task<String>) {
        // When the token task failed, the callback is never invoked, so callers waiting on it get
        // neither success nor error.
        if (!token.isSuccessful)
            return
        executeCall(api.uploadFile(filePart, mobileHash, token.result), callback)
    }

    private fun askQuestionWithToken(interventionId: String, question: String,
                                     callback: (ApiDefaults<Void>) -> Unit, token: Task<String>) {
        if (!token.isSuccessful)
            return
        executeCall(api.askQuestion(interventionId, question, token.result), callback)
    }

    // Without a stored sign hash the values are saved as not selected; otherwise they are sent first
    private fun syncOptions(flag: Boolean, kind: String, id: String, position: Int?, summary: String?,
                            onDone: (() -> Unit)?) {
        val signHash = pref.getValue<String>(PreferenceStore.AccountField.SIGNHASH)
        // An empty hash counts as signed out, just like a missing one.
        if (signHash.isNullOrEmpty()) {
            saveBookmark(kind, id, position = position, summary = summary, selected = false, onDone = onDone)
            return
        }
        // A missing or failed push token stops here, so neither the send nor any local save
        // happens and onDone is never called.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { token ->
            if (!token.isSuccessful)
                return@addOnCompleteListener
            executeAsync(api.sendOptions(kind, id, position, summary, signHash, token.result)) {
                // A success with flag false saves nothing and never calls onDone; any status other
                // than SUCCESS or ERROR, such as the loading one, is ignored too.
                if (it.status == ResourceStatus.SUCCESS && flag)
                    saveBookmark(kind, id, position = position, summary = summary, selected = true, onDone = onDone)
                else if (it.status == ResourceStatus.ERROR)
                    saveBookmark(kind, id, position = position, summary = summary, selected = false, onDone = onDone)
            }
        }
    }
}
