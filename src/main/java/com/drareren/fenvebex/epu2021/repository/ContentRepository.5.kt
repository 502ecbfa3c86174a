package com.drareren.fenvebex.epu2021.repository

import com.google.firebase.messaging.FirebaseMessaging
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.core.utils.removeDiacritics
import com.drareren.fenvebex.epu2021.repository.local.model.Abstract
import com.drareren.fenvebex.epu2021.repository.local.model.CoAuthors
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.repository.local.model.Faculty
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import com.drareren.fenvebex.epu2021.response.ListResponse
import com.drareren.fenvebex.epu2021.response.LoginResponse
import com.drareren.fenvebex.epu2021.repository2.NetworkBoundResource
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import java.io.File

class ContentRepository(
        private val pref: PreferenceStore,
        private val api: KeyApi,
        private val executors: AppExecutors) {

    companion object {
        private var INSTANCE: ContentRepository? = null

        /**
         * Double-checked creation: later calls return the first instance and ignore the arguments
         * they are given.
         */
        fun getInstance(pref: PreferenceStore, musicZeppelinApi: KeyApi, executors: AppExecutors): ContentRepository =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: ContentRepository(pref, musicZeppelinApi, executors).also { INSTANCE = it }
                }
    }

    fun uploadPhoto(file: File, callback: (ApiDefaults<Void>) -> Unit) {
        // The media type is built from the file extension, e.g. photo.jpg gives "image/jpg"; it is
        // null when that text does not parse.
        val requestBody = file.asRequestBody("image/${file.extension}".toMediaTypeOrNull())
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestBody)
        // A missing sign hash is sent as an empty string.
        val mobileHash = pref.get<String>(PreferenceStore.UserField.SIGNHASH) ?: ""
        // The upload waits for the messaging token, so the callback runs asynchronously on the
        // token listener.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { token ->
            uploadFile(filePart, mobileHash, callback, token)
        }
    }

    fun getCoAuthors(): RealmResults<CoAuthors> =
            Realm.getDefaultInstance().where(CoAuthors::class.java).findAll()

    fun findAbstractById(id: Int): Abstract? =
            Realm.getDefaultInstance().where(Abstract::class.java).equalTo("id", id)
                    .findFirst()

    fun getSortedAbstracts(query: RealmQuery<Abstract>): RealmQuery<Abstract> =
            query.sort("number", Sort.ASCENDING)


    fun sortFaculties(query: RealmQuery<Faculty>): RealmQuery<Faculty> =
            query.also { it.sort(arrayOf("lastName", "firstName"), arrayOf(Sort.ASCENDING, Sort.ASCENDING)) }

    fun sortSessions2(query: RealmQuery<Session>): RealmQuery<Session> =
            query.also {
                // Sessions sort by date, then start, order, room order, finish, room name and
                // title, all ascending.
                it.sort(arrayOf("date", "start", "order", "roomObject.order", "finish", "roomObject.name", "title"),
                        arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING,
                                Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING))
            }

    fun fetchAbstracts(callback: (ApiDefaults<List<Abstract>?>) -> Unit) {
        object : NetworkBoundResource<List<Abstract>, ListResponse>(executors, callback) {
            override fun loadFromDb(realm: Realm): List<Abstract> =
                    realm.where(Abstract::class.java).findAll()

            override fun createCall(): Call<ListResponse> =
                    api.getAbstractsList(getSignHash())


            override fun saveCallResult(item: ListResponse?, realm: Realm) {
                // Related lists are persisted before the abstracts that refer to them; a null
                // response leaves every list as null and nothing new is written.
                persistList(item?.coAuthors, realm)
                persistList(item?.authors, realm)
                persistList(item?.categories, realm)
                val abstracts = item?.abstracts
                // Favorite flags are restored onto the fetched abstracts before they are
                // persisted, so the server copy does not overwrite the locally set favorites.
                restoreFavorites(abstracts, realm)
                persistList(abstracts, realm)
            }

        }
    }

    // Clears the stored content, then re-applies every stored favorite, each in its own transaction
    fun refreshFavorites() {
        Realm.getDefaultInstance().executeTransaction {
            deleteAllDocuments(it)
        }

        // Each favorite is re-applied in its own transaction, so a failure part way leaves earlier
        // favorites already applied.
        Realm.getDefaultInstance().where(Session::class.java)
                .equalTo("favorite", true).findAll().forEach {
                    Realm.getDefaultInstance().executeTransaction { realm ->
                        this.resetRoom(it, realm)
                    }
                }
        Realm.getDefaultInstance().where(Faculty::class.java)
                .equalTo("favorite", true).findAll().forEach {
                    Realm.getDefaultInstance().executeTransaction { realm ->
                        this.resetNumbered(it, realm)
                    }
                }
        Realm.getDefaultInstance().where(Exhibitor::class.java)
                .equalTo("favorite", true).findAll().forEach {
                    Realm.getDefaultInstance().executeTransaction { realm ->
                        this.resetFirm(it, realm)
                    }
                }

        Realm.getDefaultInstance().where(Abstract::class.java)
                .equalTo("favorite", true).findAll().forEach {
                    Realm.getDefaultInstance().executeTransaction { realm ->
                        this.resetRecord(it, realm)
                    }
                }
    }

    /**
     * Matching ignores case and diacritics; an empty keyword matches every exhibitor. Results are
     * sorted by the raw name, with null names first.
     */
    fun searchExhibitors(keyword: String): List<Exhibitor> =
            Realm.getDefaultInstance().where(Exhibitor::class.java).findAll()
                    .filter { removeDiacritics(it.name ?: "")
                            .contains(removeDiacritics(keyword), true) }
                    .sortedBy { it.name }

    /**
     * An exhibitor-style match on either first or last name; results are sorted by last name only.
     */
    fun searchFaculties(keyword: String): List<Faculty> =
            Realm.getDefaultInstance().where(Faculty::class.java).findAll()
                    .filter {
                        val firstName = removeDiacritics(it.firstName ?: "")
                        val lastName = removeDiacritics(it.lastName ?: "")
                        val search = removeDiacritics(keyword)
                        firstName.contains(search, true) || lastName.contains(search, true)
                    }
                    .sortedBy { it.lastName }

    fun verifyCode(code: String, phone: String, callback: (ApiDefaults<LoginResponse>) -> Unit) {
        makeRequest(api.verifyCode(code, phone), callback)
    }

    fun filterSessions(fields: Array<String>, keyword: String?, filters: List<SearchView.Filter>?): List<Session> {
        // Copies the results into a plain list so the later filters work in memory rather than on
        // the live Realm results.
        var sessions: List<Session> = Realm.getDefaultInstance().where(Session::class.java).findAll().map { it }
        if (keyword != null && keyword.isNotEmpty()) {
            // Interventions with no session id contribute an empty string, which matches only
            // sessions whose id is empty.
            val interventionSessionIds = searchInterventions(keyword).map { it.sessionId ?: "" }
            val facultySessionIds = searchFaculties(keyword).map { faculty ->
                faculty.sessionLinks?.map { it.sessionId ?: "null" } ?: emptyList()
            }
            // Sessions linked to a matching intervention or faculty member
            val sessionIds = facultySessionIds.flatten().plus(interventionSessionIds).map { it }
            // A session is kept if it is linked to a matching intervention or faculty member, or
            // if its own fields match the keyword.
            sessions = sessions.filter {
                val matches = matchesSearch(removeDiacritics(keyword), it, fields.toList())
                sessionIds.contains(it.sessionId) || matches
            }
        }
        // Filters are skipped when no fields are given, even if filters are present.
        if (fields.isNotEmpty() && filters != null && filters.isNotEmpty()) {
            sessions = sessions.filter { matchesFilters(it, fields.toList(), filters) }
        }
        return sessions
    }

    fun updateUserData(isSession: Boolean, id: String?, cid: String?, favorite: Boolean?, note: String?,
                       rating: Int?, comment: String?, onComplete: (() -> Unit)?) {
        // Each field is sent independently, so onComplete can fire once per request made, or never
        // if every argument is null.
        if (favorite == true) {
            sendFavorite(isSession, id, cid, true, onComplete)
        }
        // Runs only when favorite is false; the note condition adds nothing because it also
        // requires favorite == false. A null favorite sends no favorite change.
        if (favorite == false || note != null && note.isEmpty() && favorite == false) {
            sendFavorite(isSession, id, cid, false, onComplete)
        }
        if (note != null) {
            sendNote(isSession, id, cid, note, onComplete)
        }
        if (rating != null || comment != null) {
            sendRating(isSession, id, cid, rating, comment, onComplete)
        }
    }

    fun askQuestion(interventionId: String, question: String, callback: (ApiDefaults<Void>) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { token ->
            sendQuestion(interventionId, question, callback, token)
        }
    }

    /**
     * A null id is treated as absent without querying Realm.
     */
    fun hasAbstract(id: Int?): Boolean {
        if (id == null) {
            return false
        }
        return Realm.getDefaultInstance().where(Abstract::class.java).equalTo("id", id).findFirst() != null
    }

    /**
     * Unlike the other searches, this matches only a title prefix, ignores case but not
     * diacritics, and drops abstracts with a null title.
     */
    fun searchAbstracts(keyword: String): List<Abstract> =
            Realm.getDefaultInstance().where(Abstract::class.java).findAll()
                    .filter { it.title?.startsWith(keyword, true) == true }
}
