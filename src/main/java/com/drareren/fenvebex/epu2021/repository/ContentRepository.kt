/*
 * Gives the screens one entry point to the conference data: a Retrofit API (KeyApi), a Realm
 * database on the calling thread and a PreferenceStore holding the sign hash and the per-section
 * update marks. Each fetch method builds an anonymous network resource whose hooks load from
 * Realm, build the call, decide whether to fetch or update, and save the response; the save step
 * first copies the user's stored marks onto the incoming rows and then writes them with
 * insertOrUpdate. User edits are written in async Realm transactions and then pushed through
 * updateUserData, which waits for a Firebase messaging token and keeps what it can't confirm as
 * Bookmark rows. Searches load whole Realm tables and filter them in memory, most of them with
 * diacritics removed and case ignored. The singleton instance and the map of change listeners are
 * the state shared between callers.
 */
package com.drareren.fenvebex.epu2021.repository

import android.os.Build
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.drareren.fenvebex.epu2021.contacts.NullChecks
import com.drareren.fenvebex.epu2021.contacts.removeDiacritics
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.device.PreferenceStore.UpdateKey
import com.drareren.fenvebex.epu2021.device.PreferenceStore.UserKey
import com.drareren.fenvebex.epu2021.model.AbstractAuthor
import com.drareren.fenvebex.epu2021.model.AbstractDetail
import com.drareren.fenvebex.epu2021.model.AbstractSource
import com.drareren.fenvebex.epu2021.model.AbstractTag
import com.drareren.fenvebex.epu2021.model.ArticleSource
import com.drareren.fenvebex.epu2021.model.Bookmark
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract
import com.drareren.fenvebex.epu2021.model.DocumentItem
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.model.FacultyIntervention
import com.drareren.fenvebex.epu2021.model.FacultyMember
import com.drareren.fenvebex.epu2021.model.FacultySession
import com.drareren.fenvebex.epu2021.model.InboxItem
import com.drareren.fenvebex.epu2021.model.Intervention
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.model.Settings
import com.drareren.fenvebex.epu2021.model.SubTheme
import com.drareren.fenvebex.epu2021.model.Tag
import com.drareren.fenvebex.epu2021.model.Theme
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import com.drareren.fenvebex.epu2021.repository2.ConditionalNetworkResource
import com.drareren.fenvebex.epu2021.repository2.NetworkBoundResource
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.repository2.UpdatableNetworkResource
import com.drareren.fenvebex.epu2021.response.FilesResponse
import com.drareren.fenvebex.epu2021.response.ListResponse
import com.drareren.fenvebex.epu2021.response.LoginResponse
import com.drareren.fenvebex.epu2021.response.MyVisitsResponse
import com.drareren.fenvebex.epu2021.response.SessionsResponse
import com.drareren.fenvebex.epu2021.response.SplashRefResponse
import com.drareren.fenvebex.epu2021.response.UpdateRefResponse
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView.Filter
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import io.realm.kotlin.where
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import java.io.File
import java.util.HashMap
import java.util.Locale

/**
 * Central data access component coordinating API calls, local persistence, and cached state.
 */
class ContentRepository(
    private val pref: PreferenceStore,
    private val api: KeyApi,
    val executors: AppExecutors) {

    /**
     * Returns the same store as pref; loadProfile reads and writes its update mark through this
     * name.
     */
    private val preferences: PreferenceStore
        get() = pref

    companion object {
        /**
         * Volatile so that a repository published inside the lock is seen by other threads at the
         * unlocked first check of getInstance.
         */
        @Volatile
        private var instance: ContentRepository? = null

        /**
         * Only the first call's arguments are used; later calls return that first repository even
         * when they pass a different store, API or executors.
         */
        fun getInstance(pref: PreferenceStore, api: KeyApi, executors: AppExecutors): ContentRepository =
            instance ?: synchronized(this) {
                // Checked again inside the lock, so two threads that both saw null at the first
                // check still create just one repository.
                instance ?: ContentRepository(pref, api, executors).also { instance = it }
            }
    }

    class ValueSelector : (AbstractAuthor) -> Int? {
        override fun invoke(b1: AbstractAuthor): Int? {
            // Null when the author has no id set.
            return b1.authorId
        }
    }

    internal class ListItemKeyEquality : (InboxItem, InboxItem) -> Boolean {
        override fun invoke(o1: InboxItem, o2: InboxItem): Boolean {
            // Used by loadItems to pair an incoming inbox item with its stored copy.
            return o1.id == o2.id
        }
    }


    internal class ListItemValueCopier : (InboxItem, InboxItem) -> Unit {
        override fun invoke(o1: InboxItem, o2: InboxItem) {
            // o1 is the incoming item and o2 the stored one, so only the locally kept read flag
            // survives a refresh; every other field comes from the server.
            o1.isRead = o2.isRead
        }
    }

    class SearchKeyFilterCopy(private val searchKey: String) : (Filter) -> Boolean {
        override fun invoke(it: Filter): Boolean {
            // A filter whose type is null never passes, so it is ignored for every key.
            return it.type?.field == searchKey
        }
    }

    class SearchTextMapperCopy : (Filter) -> String? {
        override fun invoke(it: Filter): String? {
            val str = it.name

            // A null name stays null rather than becoming an empty string.
            return str?.removeDiacritics()
        }
    }


    class SearchKeyFilter(private val searchKey: String) : (Filter) -> Boolean {
        override fun invoke(it: Filter): Boolean {
            // Used by matchesFilter and the tag branch of matchesFilters to keep the filters of
            // one field key.
            return it.type?.field == searchKey
        }
    }


    class SearchTextMapper : (Filter) -> String? {
        override fun invoke(it: Filter): String? {
            val str = it.name

            // The name is cleaned the same way as the session values it is compared with, so
            // accented and plain spellings can meet.
            return str?.removeDiacritics()
        }
    }


    /**
     * Only title, summary, room and time move from r2 onto r1; other Session fields of r1 are
     * left as they were.
     */
    class RecordFieldCopier : (Session, Session) -> Unit {
        override fun invoke(r1: Session, r2: Session) {

            // r1 is changed in place; nothing is saved here, so the caller must write r1 inside a
            // Realm transaction.
            r1.title = r2.title
            r1.summary = r2.summary
            r1.room = r2.room
            r1.startTime = r2.startTime
        }
    }


    class SortKeyComparator<T> : Comparator<T> {
        /**
         * Each argument is cast to ConferenceAbstract, so any other element type throws
         * ClassCastException; compareValues puts a null title before every other title.
         */
        override fun compare(i1: T, i2: T): Int =
            compareValues((i1 as ConferenceAbstract).title, (i2 as ConferenceAbstract).title)
    }

    /**
     * Each argument is cast to FacultyMember; other element types throw ClassCastException, and a
     * null last name sorts first.
     */
    class SecondaryKeyComparator<T> : Comparator<T> {
        override fun compare(i1: T, i2: T): Int =
            compareValues((i1 as FacultyMember).lastName, (i2 as FacultyMember).lastName)
    }

    /**
     * Read from the store on every access, so a sign hash saved after login is used by the next
     * call that is built.
     */
    private val signHash: String?
        get() = pref.get<String>(UserKey.SIGNHASH)

    private fun readSignHash(): String? {
        // Returns the same stored value as the signHash property.
        return pref.get<String>(PreferenceStore.UserKey.SIGNHASH)
    }

    // ========== PRIVATE ==========
    private fun <T: RealmModel> persistItem(item: T?, realm: Realm) {
        // A null item writes nothing; insertOrUpdate must run inside a write transaction on the
        // given realm.
        if (item == null)
            return
        realm.insertOrUpdate(item)
    }

    private fun <T: RealmModel> persistList(list: List<T>?, realm: Realm) {
        // A null list writes nothing; an empty list is passed on to insertOrUpdate as it is.
        if (list == null)
            return
        realm.insertOrUpdate(list)
    }

    private fun <ResponseType> executeCall(call: Call<ResponseType>, response: ((ApiDefaults<ResponseType>) -> Unit)? = null){
        // Loading is reported at once on the caller's thread, before the request is queued; the
        // request itself runs even when no callback is given.
        response?.invoke(ApiDefaults.loading(null))
        executors.networkExecutor.execute {
            try {
                val resp = call.execute()
                // The outcome is posted to mainExecutor, so callbacks given to executeCall run on
                // that executor and not on the network thread.
                executors.mainExecutor.execute{
                    if(resp.isSuccessful){
                        response?.invoke(ApiDefaults.success(resp.body()))
                    } else {
                        // A non-success HTTP status reports the response's message text with null
                        // data.
                        response?.invoke(ApiDefaults.error(resp.message(), null))
                    }
                }
            } catch (ex: Throwable){
                executors.mainExecutor.execute{
                    // Any throwable from the call, including a failed connection, becomes an error
                    // carrying the exception's message.
                    response?.invoke(ApiDefaults.error(ex.message, null))
                }
            }
        }
    }

    private fun <ResponseType> executeAsync(call: Call<ResponseType>, response: ((ApiDefaults<ResponseType>) -> Unit)?){
        // Unlike executeCall, the loading report, the request and the callback all run on
        // asyncNetworkExecutor, so callers must not touch main-thread state from the callback.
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
        // Runs the block on the current thread; runInBackground is what moves it to another one.
        async()
    }

    fun runInBackground(async: () -> Unit) {
        // The block runs on asyncNetworkExecutor, the same executor that executeAsync uses for its
        // requests.
        executors.asyncNetworkExecutor.execute { invokeAsync(async) }
    }

    // For each item of list, applies update with the first element of other that matches it.
    private fun <T> forEachMatch(
        list: List<T>?,
        other: List<T>?,
        matches: (T, T) -> Boolean,
        update: (T, T) -> Unit
    ): List<T>? {
        // A null list returns null at once; a null other leaves every item unchanged and returns
        // the list.
        if (list != null) {
            for (item in list) {
                if (other == null) continue
                // Only the first matching element of other is used, and other is scanned again for
                // each item, so the cost is the size of list times the size of other.
                val match = other.firstOrNull { matches(item, it) }
                if (match != null) {
                    // update(item, match) changes item in place; for example list [A id 1, B id 2]
                    // with other [S id 2] updates only B from S.
                    update(item, match)
                }
            }
        }
        // The same list object is returned, now carrying the copied values.
        return list
    }

    /**
     * True only when the receiver is null: nothing is cached, so it must be fetched.
     */
    private fun Any?.isMissing() = this == null

    /**
     * True when nothing is cached, so the list must be fetched.
     */
    private fun List<*>?.isMissingOrEmpty() = this.isNullOrEmpty()

    /**
     * The JVM name keeps this extension apart from the two-argument executeCall above; it lets a
     * call be written as api.x(...).executeCall(callback).
     */
    @JvmName("executeThisCall")
    private fun <ResponseType> Call<ResponseType>.executeCall(callback: (ApiDefaults<ResponseType>) -> Unit) = executeCall(this, callback)

    // ========== QUERIES ==========
    private fun getAbstracts(realm: Realm): RealmResults<ConferenceAbstract>? {
        // All stored abstracts in Realm's order; used as the stored side of mergeAbstracts.
        return realm.where(ConferenceAbstract::class.java).findAll()
    }

    private fun getExhibitors(realm: Realm): RealmResults<Exhibitor>? {
        // All stored exhibitors; the stored side of mergeExhibitors.
        return realm.where(Exhibitor::class.java).findAll()
    }

    private fun getFacultyMembers(realm: Realm): RealmResults<FacultyMember>? {
        // All stored faculty members; the stored side of mergeFacultyMembers.
        return realm.where(FacultyMember::class.java).findAll()
    }

    private fun getSessions(realm: Realm): RealmResults<Session>? {
        // All stored sessions; the stored side of removeExisting.
        return realm.where(Session::class.java).findAll()
    }

    private fun sortExhibitors(query: RealmQuery<Exhibitor>): RealmQuery<Exhibitor> {
        // RealmQuery.sort changes this query and returns it, so returning query hands back the
        // sorted query.
        query.sort("firm")
        return query
    }

    private fun sortInterventions(query: RealmQuery<Intervention>): RealmQuery<Intervention> {
        // Interventions at the same start time fall back to order, then end time, then title.
        query.sort(arrayOf("startTime", "order", "endTime", "title"),
            arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING))
        return query
    }

    private fun sortSessionsByRoom(query: RealmQuery<Session>): RealmQuery<Session> {
        // Sessions are grouped first by their linked stream's order and name, then by date, start
        // time, end time and title; "stream.order" is a path through the linked stream object.
        query.sort(arrayOf("stream" + '.' + "order", "stream" + '.' + "name", "date", "startTime",
            "endTime", "title"),
            arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING,
                Sort.ASCENDING))
        return query
    }

    // Matches the keyword against intervention titles, ignoring case and diacritics
    private fun searchInterventions(keyword: String): List<Intervention> {
        // The default Realm is opened on the calling thread, so the returned interventions belong
        // to that thread.
        val interventions = Realm.getDefaultInstance().where(Intervention::class.java)
                    .findAll()
        // A null title counts as an empty string; the keyword is cleaned again for each
        // intervention and compared without regard to case.
        return interventions.filter {
            (it.title ?: "").removeDiacritics().contains(keyword.removeDiacritics(), true)
        }
    }

    /**
     * Adds no condition; it only orders abstracts by their number field ascending, so every row of
     * the query remains.
     */
    fun applyFilters(query: RealmQuery<ConferenceAbstract>): RealmQuery<ConferenceAbstract> =
            query.sort("number", Sort.ASCENDING)

    @JvmName("applyAbstractFilters")
    private fun RealmQuery<ConferenceAbstract>.applyFilters(): RealmQuery<ConferenceAbstract> = applyFilters(this)

    fun sortFaculties(query: RealmQuery<FacultyMember>): RealmQuery<FacultyMember> =
            query.also { it.sort(arrayOf("lastName", "firstName"), arrayOf(Sort.ASCENDING, Sort.ASCENDING)) }

    fun sortSessions2(query: RealmQuery<Session>): RealmQuery<Session> =
            query.also {
                // Sessions on the same date and start time are ordered by their order field before
                // their room; for example two 9:00 sessions with order 1 and 2 keep that order
                // whatever their streams.
                it.sort(arrayOf("date", "startTime", "order", "stream.order", "endTime", "stream.name", "title"),
                        arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING,
                                Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING))
            }

    @JvmName("sortThisQuery")
    private fun RealmQuery<Session>.sortSessions2(): RealmQuery<Session> = sortSessions2(this)

    /**
     * Returns the query unchanged; no condition is added.
     */
    private fun RealmQuery<Session>.applyWhereQuery(): RealmQuery<Session> = this

    // ========== SEARCH ==========
    private fun matchesFilter(key: String, searchValue: String?, filters: List<SearchView.Filter>?): Boolean? {
        // Gathers the cleaned names of the filters for key; null comes back when filters is null
        // or none of them has this key, so that key neither admits nor rejects the session.
        return filters?.asSequence()?.filter(SearchKeyFilter(key))?.map(SearchTextMapper())?.toList()?.let {
            if (it.isNotEmpty()) {
                // Exact equality with one of the names; for example filters room "Hall A" and
                // "Hall B" give true for a session in "Hall B" and false for one in "Hall C".
                return@matchesFilter it.contains(searchValue)
            } else {
                return null
            }
        } ?: return null
    }

    /**
     * True for null and for an empty list.
     */
    private fun <T> isNullOrEmpty(list: List<T>?): Boolean = list == null || list.isEmpty()

    /**
     * True only when value is null.
     */
    private fun <T> isNullValue(value: T?): Boolean = value == null

    private fun matchesFilters(session: Session, keys: List<String>, filters: List<SearchView.Filter>?): Boolean {
        // Stays null until some key gives a result; a null left at the end means no filter
        // applied, and the method then returns false.
        var isMatch: Boolean? = null
        keys.forEach { key ->
            // A key without a result keeps the previous outcome
            isMatch = when (key) {
                "tag" -> {
                    // A session without tags gives null here, so the tag filters neither admit nor
                    // reject it.
                    if (!isNullOrEmpty(session.tags)) {
                        val selectedTags = filters?.asSequence()?.filter(SearchKeyFilter(key))?.map(SearchTextMapper())?.toList()
                        if (!selectedTags.isNullOrEmpty()) {
                            // Any name shared between the chosen tag filters and the session's
                            // cleaned tag names counts as a match; for example chosen ["Cardio"]
                            // and tags ["Cardio", "Lung"] give true.
                            selectedTags.intersect(session.tags?.map { it.name?.removeDiacritics() }
                                    ?: emptyList()).isNotEmpty()
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
                "room" -> {
                    // An empty or null room gives null, so room filters don't reject a session
                    // that has no room.
                    if (!session.room.isNullOrEmpty()) {
                        matchesFilter(key, session.room?.removeDiacritics(), filters)
                    } else {
                        null
                    }
                }
                "labelTypeSession" -> {
                    // Same rule as room, on the session's type label.
                    if (!session.typeLabel.isNullOrEmpty()) {
                        matchesFilter(key, session.typeLabel?.removeDiacritics(), filters)
                    } else {
                        null
                    }
                }
                "labelCategorySession" -> {
                    // Same rule as room, on the session's category label.
                    if (!session.categoryLabel.isNullOrEmpty()) {
                        matchesFilter(key, session.categoryLabel?.removeDiacritics(), filters)
                    } else {
                        null
                    }
                }
                "labelThemeSession" -> {
                    // Same rule as room, on the session's theme label.
                    if (!session.themeLabel.isNullOrEmpty()) {
                        matchesFilter(key, session.themeLabel?.removeDiacritics(), filters)
                    } else {
                        null
                    }
                }
                else -> null
            } ?: isMatch
            // Stop at the first key whose filters don't match
            if (isMatch == false)
                return false
        }
        // A session passes only when at least one key gave true and none gave false; for example
        // keys [tag, room] with only a room filter "A" give true for a session in room "A" and
        // false for one with no room.
        return isMatch ?: false
    }

    private fun matchesSearch(searchText: String, session: Session, keys: List<String>): Boolean {
        // The search text comes in already cleaned; each field is cleaned and searched ignoring
        // case, any one key matching is enough, and unknown keys never match.
        return keys.any { key ->
            when (key) {
                "room" -> session.room?.removeDiacritics()?.contains(searchText, true) ?: false
                "summary" -> session.summary?.removeDiacritics()?.contains(searchText, true) ?: false
                "title" -> session.title?.removeDiacritics()?.contains(searchText, true) ?: false
                "tag" -> {
                    (session.tags?.count {
                                val temp = it.name?.removeDiacritics()
                                // A tag with a null name never matches; the elvis binds tighter
                                // than the comparison, so the test is whether the count is above
                                // zero.
                                temp != null && temp.contains(searchText, true)
                            } ?: 0 > 0)
                }
                "labelTypeSession" -> (session.typeLabel?.removeDiacritics() ?: "")
                        .contains(searchText, true)
                "labelCategorySession" -> (session.categoryLabel?.removeDiacritics() ?: "")
                        .contains(searchText, true)
                "labelThemeSession" -> (session.themeLabel?.removeDiacritics() ?: "")
                        .contains(searchText, true)
                else -> false
            }
        }
    }

    /**
     * Searches the sessions' own fields (the default ones, when none are given), the linked
     * interventions and faculty members; the filters narrow the result.
     */
    fun searchSessions(fields: Array<String> = arrayOf("title", "summary", "room", "tag", "labelTypeSession",
            "labelCategorySession", "labelThemeSession"), keyword: String?, filters: List<SearchView.Filter>? = null): List<Session> {
        // All sessions are loaded in sortSessions2 order and copied to a plain list, so every
        // later filter keeps that order.
        var sessions: List<Session> = Realm.getDefaultInstance().where(Session::class.java).sortSessions2().findAll().map { it }
        if (keyword != null && keyword.isNotEmpty()) {
            // Sessions whose interventions have a title containing the keyword, by session id.
            val interventionSessionIds = searchInterventions(keyword).map { it.sessionId ?: "" }
            // Faculty members whose first or last name contains the keyword contribute the ids of
            // all their linked sessions.
            val facultySessionIds = searchFaculties(keyword).map { faculty ->
                faculty.sessions?.map { it.sessionId ?: "null" } ?: emptyList()
            }
            // Sessions linked to a matching intervention or faculty member
            val sessionIds = facultySessionIds.flatten().plus(interventionSessionIds).map { it }
            // A session stays when it is linked through a matching intervention or faculty member,
            // or when one of the given fields contains the cleaned keyword.
            sessions = sessions.filter {
                val matches = matchesSearch(keyword.removeDiacritics(), it, fields.toList())
                sessionIds.contains(it.sessionId) || matches
            }
        }
        // The search fields double as filter keys; with no fields or no filters, every session
        // left by the keyword step is returned.
        if (fields.isNotEmpty() && filters != null && filters.isNotEmpty()) {
            sessions = sessions.filter { matchesFilters(it, fields.toList(), filters) }
        }
        return sessions
    }

    /**
     * Title prefix only, ignoring case.
     */
    fun searchSessions(keyword: String): List<Session> {

        // Unlike the search above, titles are compared without removing diacritics, and the result
        // keeps Realm's order.
        val realm = Realm.getDefaultInstance()

        return realm.where(Session::class.java)
            .findAll()
            .filter { match -> match.title?.startsWith(keyword, true) == true }

    }

    /**
     * Exhibitor names containing the keyword, diacritics removed and case ignored; sortedBy puts
     * exhibitors with a null name first.
     */
    fun searchExhibitors(keyword: String): List<Exhibitor> =
            Realm.getDefaultInstance().where(Exhibitor::class.java).findAll()
                    .filter { (it.name ?: "").removeDiacritics()
                            .contains(keyword.removeDiacritics(), true) }
                    .sortedBy { it.name }

    fun searchFaculties(keyword: String): List<FacultyMember> =
            Realm.getDefaultInstance().where(FacultyMember::class.java).findAll()
                    .filter {
                        // Null names count as empty strings; the keyword is cleaned again for each
                        // member.
                        val firstName = (it.firstName ?: "").removeDiacritics()
                        val lastName = (it.lastName ?: "").removeDiacritics()
                        val search = keyword.removeDiacritics()
                        // Either name may hold the keyword; results are ordered by last name,
                        // nulls first.
                        firstName.contains(search, true) || lastName.contains(search, true)
                    }
                    .sortedBy { it.lastName }

    fun searchExhibitors2(keyword: String): List<Exhibitor> {

        val realm = Realm.getDefaultInstance()

        // Name prefix only, ignoring case but not diacritics; an exhibitor with a null name never
        // matches.
        return realm.where(Exhibitor::class.java)
            .findAll()
            .filter { exhibitor -> exhibitor.name?.startsWith(keyword, true) == true }
    }

    fun searchFaculties2(keyword: String): List<FacultyMember> {

        val realm = Realm.getDefaultInstance()

        val matches = realm.where(FacultyMember::class.java)
            .findAll()

        // A member matches when either name starts with the keyword, ignoring case; results keep
        // Realm's order.
        return matches.filter { match ->
            match.firstName?.startsWith(keyword, true) == true || match.lastName?.startsWith(keyword, true) == true
        }
    }

    /**
     * Title prefix only, ignoring case; the results keep Realm's order.
     */
    fun searchAbstracts(keyword: String): List<ConferenceAbstract> =
            Realm.getDefaultInstance().where(ConferenceAbstract::class.java).findAll()
                    .filter { it.title?.startsWith(keyword, true) == true }

    // An abstract matches when one of its co-authors or one of its text fields contains the keyword.
    fun searchAbstracts2(keyword: String): List<ConferenceAbstract> {
        // The keyword is cleaned once and reused for every comparison below.
        val searchTerm = keyword.removeDiacritics()
        val realm = Realm.getDefaultInstance()

        // Every AbstractTag row whose first or last name contains the term gives its id; these ids
        // are matched against the authorId of each abstract's co-authors.
        val matchingCoAuthorIds = realm.where(AbstractTag::class.java)
            .findAll()
            .filter { author ->
                author.firstName?.removeDiacritics().orEmpty()
                    .contains(searchTerm, true) ||
                        author.lastName?.removeDiacritics().orEmpty()
                            .contains(searchTerm, true)
            }
            .map { it.id }

        // An abstract matches on a linked co-author, its title, its number, or any of its ten area
        // fields; a null field never matches.
        val results = realm.where(ConferenceAbstract::class.java)
            .findAll()
            .filter { abstract ->
                abstract.coAuthors?.asSequence()?.map { it.authorId }?.any { it in matchingCoAuthorIds } == true ||
                        abstract.title?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.number?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        listOf(abstract.area1, abstract.area2, abstract.area3, abstract.area4, abstract.area5,
                                abstract.area6, abstract.area7, abstract.area8, abstract.area9, abstract.area10)
                                .any { it?.removeDiacritics()?.contains(searchTerm, true) == true }
            }

        // Ordered by title, with null titles first.
        return results.sortedBy { it.title }
    }

    fun searchAbstractTypes(keyword: String, match: Boolean): RealmResults<ConferenceAbstract>? {
        val realm = Realm.getDefaultInstance()
        // With match true only a source whose name equals the raw keyword is kept, case and
        // accents included; otherwise the cleaned name only has to contain the cleaned keyword,
        // ignoring case because !match is then true.
        val sessionTypes = realm.where(AbstractSource::class.java).findAll().filter {
            val cleanInput = keyword.removeDiacritics()
            val cleanDate = it.name?.removeDiacritics()
            if (match) {
                it.name == keyword
            } else {
                cleanDate?.contains(cleanInput, !match) ?: false
            }
        }.map { it.id }
        // The matching source ids select abstracts by typeId; applyFilters orders the same query
        // by number, and the live results come back on the calling thread.
        return realm.where(ConferenceAbstract::class.java).`in`("typeId", sessionTypes.toTypedArray()).apply { applyFilters() }.findAll()
    }

    /**
     * Works like searchAbstractTypes but on themes and the theme field of abstracts.
     */
    fun searchItemsByTheme(keyword: String, match: Boolean): RealmResults<ConferenceAbstract>? {
        val realm = Realm.getDefaultInstance()
        // Same choice as in searchAbstractTypes: exact raw name when match is true, otherwise
        // cleaned containment ignoring case.
        val themes = realm.where(Theme::class.java).findAll().filter {
            val cleanInput = keyword.removeDiacritics()
            val cleanDate = it.name?.removeDiacritics()
            if (match) {
                it.name == keyword
            } else {
                cleanDate?.contains(cleanInput, !match) ?: false
            }
        }.map { it.id }

        // Theme ids select abstracts by themeId, ordered by number.
        return realm.where(ConferenceAbstract::class.java).`in`("themeId", themes.toTypedArray()).apply { applyFilters() }.findAll()
    }

    /**
     * Concatenates the three searches in order without removing duplicates, so an abstract found
     * both by its title and by its theme appears twice.
     */
    fun searchAll(keyword: String): List<ConferenceAbstract> {
        val results = mutableListOf<ConferenceAbstract>()
        results.addAll(searchAbstracts2(keyword) ?: emptyList())
        results.addAll(searchItemsByTheme(keyword, false)?.toList() ?: emptyList())
        results.addAll(searchAbstractTypes(keyword, false)?.toList() ?: emptyList())
        return results
    }

    // ========== SESSIONS ==========
    /**
     * Joins each session of the response to its room and names its tags from the response's tag
     * table, and carries the user's own marks over from the stored copy.
     */
    private fun convertSessions(item: SessionsResponse?, realm: Realm): List<Session>? {
        // A session whose roomId matches no room gets a null room; when item or its session list
        // is null the converted list is null and nothing is written for sessions.
        val convertedSessions = item?.sessions?.map { session ->
            session.stream = item.rooms?.firstOrNull { it.id == session.roomId }
            // A tag reference whose id equals a response tag's tagId is replaced by a new Tag
            // built from that entry's id and name; a reference with no such entry is kept as it
            // came.
            session.tags = RealmList<Tag>().apply {
                addAll(session.tags?.map { tagRef ->
                    val category = item.tags?.firstOrNull { it.tagId == tagRef.id }
                    if (category != null) Tag(tagRef.id, category.id, category.name) else tagRef
                }.orEmpty())
            }
            // The response's own session objects are changed and returned; no copies are made.
            session
        }
        // The stored user marks are then copied onto these sessions before anything is written.
        return removeExisting(convertedSessions, realm)
    }

    /**
     * The sessions of the backend, kept locally; they are fetched again when the backend's
     * sessions update mark differs from the stored one, or when none are stored.
     */
    fun observeSessions(callback: (ApiDefaults<List<Session>>) -> Unit) {
        // The update call fetches the backend's update marks; the resource compares them in
        // shouldUpdate before it fetches the sessions themselves.
        object : UpdatableNetworkResource<UpdateRefResponse, List<Session>, SessionsResponse>(executors, callback) {
            override fun loadFromDb(realm: Realm): List<Session> {
                return realm.where(Session::class.java).sortSessions2().findAll()
            }

            override fun createCall(): Call<SessionsResponse> {
                // The sign hash is read when the call is built, not when observeSessions is
                // called.
                return api.getSessions(signHash)
            }

            override fun createUpdateCall(): Call<UpdateRefResponse> {
                // The same file index call also serves exhibitors, faculty and settings, each
                // reading its own mark from the response.
                return api.getFileIndex(signHash)
            }


            override fun saveCallResult(item: SessionsResponse?, realm: Realm, ref:UpdateRefResponse?) {

                // Conversion reads the stored sessions, so it must come before the delete below.
                val convertedSessions = convertSessions(item, realm)

                // Sessions are replaced as a whole, so sessions missing from the new response do
                // not survive; the user's marks were carried over by convertSessions.
                if (convertedSessions != null) realm.delete(Session::class.java)
                persistList(convertedSessions, realm)
                // Rooms and tags are written as sent; stored rooms and tags missing from the
                // response are not removed.
                persistList(item?.rooms, realm)
                persistList(item?.tags, realm)

                // The sessions mark is saved after the rows are written, so the next shouldUpdate
                // compares against the data actually stored.
                pref.setSessionData(sessions = ref?.sessions)
            }

            override fun shouldUpdate(
                data: List<Session>?,
                resp: UpdateRefResponse?
            ): Boolean {

                // The sessions mark saved by the last successful save.
                val last = pref.get<String>(PreferenceStore.UpdateKey.SESSIONS)

            // Refetch when the marks differ or when no session is stored; for example stored "a1"
            // against server "a2" refetches, while equal marks with sessions stored do not.
            return     NullChecks.areEqualNonNull(last, resp?.sessions).not()
                || data.isNullOrEmpty()

            }
        }
    }

    /**
     * Same as observeSessions.
     */
    fun observe(callback: (ApiDefaults<List<Session>>) -> Unit) = observeSessions(callback)

    fun fetchSessions(callback: (ApiDefaults<List<Session>>) -> Unit) {
        // No shouldFetch override and no update mark here, so the base NetworkBoundResource alone
        // decides when to fetch, and the stored sessions mark is left unchanged.
        object : NetworkBoundResource<List<Session>, SessionsResponse>(executors, callback) {
            override fun loadFromDb(realm: Realm): List<Session> {
                return realm.where(Session::class.java).sortSessions2().findAll()
            }

            override fun createCall(): Call<SessionsResponse> {
                // Read when the call is built.
                val hash=signHash
                Log.d("Oskar", "mobileHash loaded")

                return api.getSessions(hash)
            }

            override fun saveCallResult(item: SessionsResponse?, realm: Realm) {
                //need to manually map tags from category to tag
                val convertedSessions = convertSessions(item, realm)

                // Sessions are wiped before the converted list is written, so sessions missing
                // from the new response do not survive.
                realm.delete(Session::class.java)

                // A null converted list writes nothing after the delete, so the sessions table
                // stays empty.
                persistList(convertedSessions, realm)
                persistList(item?.rooms, realm)
                persistList(item?.tags, realm)
            }
        }
    }

    private fun removeExisting(list: List<Session>?, realm: Realm): List<Session>? {
        // Copies the stored user marks onto each incoming session with the same id, so a refresh
        // keeps local favourites, notes and ratings; the list is changed in place and returned.
        forEachMatch(
            list,
            getSessions(realm),
            { item, stored -> item.sessionId == stored.sessionId },
            { item, stored ->
                item.flagged = stored.flagged
                // Copied together with flagged, so the stored extraUrl, sequence and comment
                // overwrite whatever the server sent for them.
                item.extraUrl = stored.extraUrl
                item.sequence = stored.sequence
                item.comment = stored.comment
            }
        )
        // The list is returned as given, null included.
        return list
    }

    fun getSessionsByIds(vararg sessionIds: String): RealmResults<Session> {

        val query = Realm.getDefaultInstance().where(Session::class.java)

        // Only sessions whose sessionId is among the given ids; ids with no stored session are
        // skipped.
        query.`in`("sessionId", sessionIds)

        // sortSessions2 sorts the query in place, so the results come back in date and time order.
        sortSessions2(query)

        return query.findAll()
    }

    /**
     * Gathers the ids of the member's own sessions and of the sessions of their interventions; for
     * example sessions [s1] and interventions in s1 and s2 give [s1, s1, s2], reduced to [s1, s2].
     */
    fun getSessionsByFaculty(faculty: FacultyMember): List<Session> {
        val toReturn = arrayListOf<Session>()
        val allSessionIds = arrayListOf<String>()

        faculty.sessions?.also {
            allSessionIds.addAll(
                it.mapNotNull { sessionsByFaculty ->
                    sessionsByFaculty.sessionId
                }
            )
        }

        faculty.interventions?.also {
            // Intervention ids are resolved from the local store only, so interventions not yet
            // stored add no session.
            allSessionIds.addAll(
                getInterventionsByIds(
                    *it.mapNotNull { interventionsByFaculty ->
                        interventionsByFaculty.interventionId
                    }.toTypedArray()
                ).mapNotNull { intervention ->
                    intervention.sessionId
                }
            )
        }

        // The live results are copied into a plain list in sortSessions2 order.
        toReturn.addAll(getSessionsByIds(*allSessionIds.distinct().toTypedArray()))

        return toReturn
    }

    fun getRoomById(id: Int): ArticleSource? {
        val realm = Realm.getDefaultInstance()
        val query = realm.where(ArticleSource::class.java)

        query.equalTo("id", id)

        // Null when no room has this id.
        return query.findFirst()

    }

    // Calls back only when the filtered session query has a result
    private fun notifyIfSessionFound(callback: () -> Unit, realm: Realm) {
        // Only whether any session exists is checked; the sort has no effect on that.
        val session = realm.where(Session::class.java).apply { sortSessions2(this) }.findFirst()
        if (session != null)
            callback()
    }

    fun runOnRealm(callback: () -> Unit) {
        val instance: Realm = Realm.getDefaultInstance()
        // executeTransaction blocks until the transaction commits, and the callback runs inside it
        // on the calling thread.
        instance.executeTransaction { notifyIfSessionFound(callback, realm = it) }
    }

    // Writes only the values that were given
    private fun writeSessionValues(id: String, pending: Boolean?, title: String?, position: Int?,
                                   summary: String?, realm: Realm) {
        // Parameters are stored under other fields: pending in flagged, title in extraUrl,
        // position in sequence and summary in comment; an unknown id writes nothing.
        val query = realm.where(Session::class.java)
        query.equalTo("sessionId", id)
        val session = query.findFirst()
        if (session != null) {
            if (pending != null)
                session.flagged = pending
            if (title != null)
                session.extraUrl = title
            if (position != null)
                session.sequence = position
            if (summary != null)
                session.comment = summary
            realm.insertOrUpdate(session)
        }
    }

    private fun onSessionValuesWritten(callback: ((Session) -> Unit)?, realm: Realm, id: String, pending: Boolean?,
                                       title: String?, position: Int?, summary: String?) {
        // Without a callback neither the reread nor the push runs, so the values are only
        // forwarded when someone listens.
        if (callback != null) {
            val query = realm.where(Session::class.java)
            query.equalTo("sessionId", id)
            // Reread on the Realm that started the async transaction, so the session passed to the
            // callback shows the committed values.
            val session = query.findFirst()
            if (session != null)
                callback(session)
            // The literal "session" and the session id become the type and id sent to the backend,
            // and the id of any Bookmark saved for it, such as "session.42".
            updateUserData(false, "session", id, pending, title, position, summary)
        }
    }

    /**
     * Saves the user's favourite, note, rating and comment of a session (a null leaves the stored
     * value), then sends them to the backend.
     */
    fun upsertSession(sessionId: String?, favorite: Boolean?, note: String?,
                      rating: Int?, comment: String?, callback: ((Session) -> Unit)?) {
        val realm = Realm.getDefaultInstance()
        // executeTransactionAsync needs a thread with a Looper; the write runs on a background
        // Realm and the success block comes back to this thread.
        realm.executeTransactionAsync(
                {
                    writeSessionValues(sessionId ?: "", favorite, note, rating, comment, realm = it)
                }, {
            onSessionValuesWritten(callback, realm, sessionId ?: "", favorite, note, rating, comment)
        })

    }

    /**
     * Rating and comment default to null, so a plain visit call changes only the favourite and the
     * note.
     */
    fun saveSessionVisit(id: String, favorite: Boolean?, note: String?, rating: Int? = null, comment: String? = null,
                         callback: ((Session) -> Unit)? = null) = upsertSession(id, favorite, note, rating, comment, callback)

    // ========== MERGE ==========
    // Carries the stored user values over to the freshly loaded items
    private fun mergeAbstracts(list: List<ConferenceAbstract>?, realm: Realm): List<ConferenceAbstract>? {
        // Pairs by abstractId; an incoming abstract with no stored copy keeps the values the
        // server sent.
        forEachMatch(list, getAbstracts(realm), { item, stored -> item.abstractId == stored.abstractId }, { item, stored ->
            item.isSelected = stored.isSelected
            item.body = stored.body
            item.sortIndex = stored.sortIndex
            item.note = stored.note
        })
        return list
    }

    private fun mergeExhibitors(list: List<Exhibitor>?, realm: Realm): List<Exhibitor>? {
        // Pairs by id; the stored favourite, note, rating and comment replace what the server
        // sent.
        forEachMatch(list, getExhibitors(realm), { item, stored -> item.id == stored.id }, { item, stored ->
            item.isFavorite = stored.isFavorite
            item.note = stored.note
            item.rating = stored.rating
            item.comment = stored.comment
        })
        return list
    }

    private fun mergeFacultyMembers(list: List<FacultyMember>?, realm: Realm): List<FacultyMember>? {
        // Pairs by number; the stored active flag, summary, sortIndex and note replace what the
        // server sent.
        forEachMatch(list, getFacultyMembers(realm), { item, stored -> item.number == stored.number }, { item, stored ->
            item.isActive = stored.isActive
            item.summary = stored.summary
            item.sortIndex = stored.sortIndex
            item.note = stored.note
        })
        return list
    }

    // ========== EXHIBITORS ==========
    fun fetchExhibitors(callback: (ApiDefaults<List<Exhibitor>>) -> Unit) {
        // Nothing is deleted before writing, so exhibitors missing from a new response stay
        // stored.
        object : NetworkBoundResource<List<Exhibitor>, List<Exhibitor>>(executors, callback) {
            override fun createCall(): Call<List<Exhibitor>> {
                val signHash = signHash

                return api.getExhibitors(signHash)
            }

            override fun saveCallResult(items: List<Exhibitor>?, realm: Realm) {
                // mergeExhibitors runs before persistList on the same Realm, inside the save
                // step of NetworkBoundResource.
                mergeExhibitors(items, realm)
                persistList(items, realm)
            }

            override fun loadFromDb(realm: Realm): List<Exhibitor> {
                val query= realm.where(Exhibitor::class.java)

                // sortExhibitors orders the query in place, so the sorted set is what the
                // callback receives after a save.
                sortExhibitors(query)

                return query.findAll()
            }
        }
    }

    /**
     * Same as fetchExhibitors.
     */
    fun getExhibitors(callback: (ApiDefaults<List<Exhibitor>>) -> Unit) = fetchExhibitors(callback)

    fun syncExhibitors(callback: (ApiDefaults<out List<Exhibitor>?>) -> Unit) {

        object : UpdatableNetworkResource<UpdateRefResponse, List<Exhibitor>, List<Exhibitor>>(
            executors, callback
        ) {

            /**
             * Fetches the whole exhibitor list with the current sign hash.
             */
            override fun createCall() = api.getExhibitors(signHash)

            override fun createUpdateCall() = api.getFileIndex(signHash)

            override fun saveCallResult(
                list: List<Exhibitor>?,
                realm: Realm,
                updateRef: UpdateRefResponse?
            ) {
                // The user's marks are carried over before the exhibitors themselves are written,
                // within the same realm passed in by the resource.
                mergeExhibitors(list, realm)
                persistList(list, realm)
                // Only the exhibitors mark is saved, after the rows are written.
                pref.setSessionData(exhibitors = updateRef?.exhibitors)
            }

            /**
             * Update when the stored hash differs from the server hash or either is null, or
             * whenever nothing is stored yet.
             */
            override fun shouldUpdate(list: List<Exhibitor>?, updateRef: UpdateRefResponse?): Boolean {
                return !NullChecks.areEqualNonNull(
                    pref.get<String>(UpdateKey.EXHIBITORS),
                    updateRef?.exhibitors
                )
                        || list.isMissingOrEmpty()
            }

            /**
             * Reads the stored exhibitors, sorted.
             */
            override fun loadFromDb(realm: Realm): List<Exhibitor>? = realm
                .where(Exhibitor::class.java)
                .apply { sortExhibitors(this) }
                .findAll()
        }
    }

    /**
     * Saves the user's favourite, note, rating and comment of an exhibitor (a null leaves the
     * stored value), then sends them to the backend.
     */
    fun saveExhibitor(id: Int?, favorite: Boolean?, note: String?, rating: Int?, comment: String?, callback: ((Exhibitor) -> Unit)?) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransactionAsync({
            // An unknown id changes nothing; the success block below still runs.
            it.where(Exhibitor::class.java).equalTo("id", id).findFirst()?.let { exhibitor ->
                if (favorite != null) exhibitor.isFavorite = favorite
                if (note != null) exhibitor.note = note
                if (rating != null) exhibitor.rating = rating
                if (comment != null) exhibitor.comment = comment
                it.insertOrUpdate(exhibitor)
            }
        }, {
            // Only a caller that listens has its change sent, as for sessions.
            if (callback != null) {
                // Reread on the calling thread's Realm after the commit, so the callback sees the
                // saved values.
                realm.where(Exhibitor::class.java).equalTo("id", id).findFirst()?.let { callback(it) }
                // Sent even when no exhibitor had this id; a null id becomes the text "null".
                updateUserData(false, "exhibitor", id.toString(), favorite, note, rating, comment)
            }
        })
    }

    /**
     * Rating and comment default to null, so only favourite and note change.
     */
    fun saveExhibitorVisit(id: Int?, favorite: Boolean?, note: String?, rating: Int? = null, comment: String? = null,
                           callback: ((Exhibitor) -> Unit)? = null) = saveExhibitor(id, favorite, note, rating, comment, callback)

    // ========== FACULTY ==========
    fun fetchFaculties(callback: (ApiDefaults<List<FacultyMember>>) -> Unit) {
        // Nothing is deleted first, so faculty members missing from the response stay stored.
        object : NetworkBoundResource<List<FacultyMember>, List<FacultyMember>>(executors, callback) {
            override fun createCall(): Call<List<FacultyMember>> {
                val signHash = signHash

                return api.getFaculties(signHash)
            }

            override fun saveCallResult(items: List<FacultyMember>?, realm: Realm) {
                mergeFacultyMembers(items, realm)
                persistList(items, realm)
            }

            override fun loadFromDb(realm: Realm): List<FacultyMember> {
                val query = realm.where(FacultyMember::class.java)

                // Orders the query in place by last and first name.
                sortFaculties(query)

                return query.findAll()
            }
        }
    }

    fun syncFaculty(callback: (ApiDefaults<out List<FacultyMember>?>) -> Unit) {

        object : UpdatableNetworkResource<UpdateRefResponse, List<FacultyMember>, List<FacultyMember>>(
            executors, callback
        ) {

            /**
             * Fetches every faculty member with the current sign hash.
             */
            override fun createCall() = api.getFaculties(signHash)

            override fun createUpdateCall() = api.getFileIndex(signHash)

            override fun saveCallResult(
                list: List<FacultyMember>?,
                realm: Realm,
                updateRef: UpdateRefResponse?
            ) {
                mergeFacultyMembers(list, realm)
                persistList(list, realm)
                // The faculty mark is saved only after the members are written.
                pref.setSessionData(faculty = updateRef?.faculties)
            }

            override fun shouldUpdate(list: List<FacultyMember>?, updateRef: UpdateRefResponse?): Boolean {
                // Refetch when the stored faculty mark differs from the server's, or when no
                // member is stored.
                return !NullChecks.areEqualNonNull(
                    pref.get<String>(UpdateKey.FACULTY),
                    updateRef?.faculties
                )
                        || list.isMissingOrEmpty()
            }

            override fun loadFromDb(realm: Realm): List<FacultyMember>? = realm
                .where(FacultyMember::class.java)
                .apply { sortFaculties(this) }
                .findAll()
        }
    }

    fun loadFacultiesByInterventionIds(vararg interventionIds: String, callback: (ApiDefaults<List<FacultyMember>>) -> Unit) {
        object : ConditionalNetworkResource<List<FacultyMember>, List<FacultyMember>>(executors, callback) {
            override fun loadFromDb(realm: Realm): List<FacultyMember> {
                // Follows the interventions link, so a member matches when any of their
                // interventions has one of the given ids.
                return realm.where(FacultyMember::class.java)
                    .`in`(FacultyMember::interventions.name + "." + FacultyIntervention::interventionId.name, interventionIds)
                    .findAll()
            }

            /**
             * Fetched only when nothing matching is stored yet.
             */
            override fun shouldFetch(data: List<FacultyMember>?): Boolean {
                return data.isMissingOrEmpty()
            }

            override fun createCall(): Call<List<FacultyMember>> {
                val signHash = signHash
                // The call fetches every faculty member; the ids only narrow what is read back
                // from the store.
                return api.getFaculties(signHash)
            }

            override fun saveCallResult(item: List<FacultyMember>?, realm: Realm) {
                // The user's marks are carried over before the list is written.
                mergeFacultyMembers(item, realm)
                persistList(item, realm)
            }
        }
    }

    fun loadFacultiesForSession(sessionId: String, callback: (ApiDefaults<List<FacultyMember>>) -> Unit) {
        object : ConditionalNetworkResource<List<FacultyMember>, List<FacultyMember>>(executors, callback) {
            override fun loadFromDb(realm: Realm): List<FacultyMember> {
                // Follows the sessions link, so a member matches when any of their session links
                // has this id.
                return realm.where(FacultyMember::class.java)
                    .equalTo(FacultyMember::sessions.name + "." + FacultySession::sessionId.name, sessionId)
                    .findAll()
            }

            override fun shouldFetch(data: List<FacultyMember>?): Boolean {
                return data.isMissingOrEmpty()
            }

            override fun createCall(): Call<List<FacultyMember>> {
                val signHash = signHash
                // Fetches all members, not only those of this session.
                return api.getFaculties(signHash)
            }

            override fun saveCallResult(item: List<FacultyMember>?, realm: Realm) {
                mergeFacultyMembers(item, realm)
                persistList(item, realm)
            }
        }
    }

    /**
     * Saves the user's favourite, note (summary), rating (sortIndex) and comment (note) of a
     * faculty member, keyed by number (a null leaves the stored value), then sends them to the
     * backend.
     */
    fun saveFaculty(name: String?, active: Boolean?, summary: String?, sortIndex: Int?, note: String?, callback: ((FacultyMember) -> Unit)?) {
        // apply makes this default Realm the receiver, so where in the success block queries the
        // Realm opened on the calling thread.
        Realm.getDefaultInstance().apply {
            executeTransactionAsync({
                // The member is looked up by its number field with the given name; an unknown
                // number changes nothing, and each null argument keeps the stored value through
                // the elvis.
                it.where<FacultyMember>().equalTo("number", name).findFirst()?.run {
                    isActive = active ?: isActive
                    this.summary = summary ?: this.summary
                    this.sortIndex = sortIndex ?: this.sortIndex
                    this.note = note ?: this.note
                    it.insertOrUpdate(this)
                }
            }, {
                // Runs after the async transaction commits; only a caller that listens has its
                // change sent, as for sessions.
                if (callback != null) {
                    where<FacultyMember>().equalTo("number", name).findFirst()?.let { callback(it) }
                    // Sent whenever a callback is given, even if no member matched; a null name
                    // becomes "faculty.null" as a Bookmark id.
                    updateUserData(false, "faculty", name, active, summary, sortIndex, note)
                }
            })
        }
    }

    /**
     * Rating and comment default to null, so only the active flag and summary change.
     */
    fun saveFacultyVisit(id: String?, favorite: Boolean?, note: String?, rating: Int? = null, comment: String? = null,
                         callback: ((FacultyMember) -> Unit)? = null) = saveFaculty(id, favorite, note, rating, comment, callback)

    // ========== INTERVENTIONS ==========
    fun getInterventionsByIds(vararg interventionIds: String): RealmResults<Intervention> {
        val realm = Realm.getDefaultInstance()
        val query = realm.where(Intervention::class.java)

        // Only interventions whose id is among the given ids; the default Realm stays open on the
        // calling thread for the live results.
        query.`in`("id", interventionIds)

        return query.findAll()

    }

    fun fetchInterventions(callback: (ApiDefaults<List<Intervention>>) -> Unit) {

        // No merge and no delete: incoming interventions overwrite stored ones by primary key, and
        // others stay.
        object : NetworkBoundResource<List<Intervention>, List<Intervention>>(
            executors,
            callback
        ) {
            override fun createCall(): Call<List<Intervention>> {
                val signHash = signHash

                return api.getInterventions(signHash)
            }

            override fun saveCallResult(items: List<Intervention>?, realm: Realm) {
                persistList(items, realm)
            }

            override fun loadFromDb(realm: Realm): List<Intervention> {
                return realm.where(Intervention::class.java)
                    .findAll()
            }
        }
    }

    fun loadSessionInterventions(sessionId: String, callback: (ApiDefaults<List<Intervention>>)->Unit) {

        object : ConditionalNetworkResource<List<Intervention>,List<Intervention>>(executors, callback){
            override fun loadFromDb(realm: Realm):  List<Intervention>{
                // Interventions of one session in sortInterventions order.
                val query= realm.where(Intervention::class.java)
                    .equalTo(Intervention::sessionId.name, sessionId)
                    .apply { sortInterventions(this) }
                return query.findAll()
            }

            override fun shouldFetch(data: List<Intervention>?): Boolean {
                // Fetched only when this session has no stored intervention, and the call then
                // fetches all interventions.
                return data.isMissingOrEmpty()
            }

            override fun createCall(): Call<List<Intervention>> {
                   val signHash= signHash
                   return api.getInterventions(signHash)
            }

            override fun saveCallResult(item: List<Intervention>?, realm: Realm) {

                persistList(item, realm)
            }
        }

    }

    // ========== ABSTRACTS ==========
    fun getCoAuthors(): RealmResults<AbstractTag> =
            Realm.getDefaultInstance().where(AbstractTag::class.java).findAll()

    /**
     * Same rows as getCoAuthors.
     */
    fun getTags(): RealmResults<AbstractTag> = getCoAuthors()

    fun getCoAuthorsByIds(vararg id: Int?): RealmResults<AbstractTag> {
        val realm = Realm.getDefaultInstance()
        val query = realm.where(AbstractTag::class.java)

        // Rows whose id is among the given ids, nulls included as given.
        query.`in`("id", id)

        return query.findAll()

    }

    fun findAbstractById(id: Int): ConferenceAbstract? =
            Realm.getDefaultInstance().where(ConferenceAbstract::class.java).equalTo("abstractId", id)
                    .findFirst()

    fun isKnownPresentationId(id: Int?): Boolean {
        // A null id is never known and needs no query.
        if (id == null) {
            return false
        }
        return Realm.getDefaultInstance().where(ConferenceAbstract::class.java).equalTo("abstractId", id).findFirst() != null
    }

    fun getTheme(id: Int?): Theme?{
        // Null when no theme has this id.
        return Realm.getDefaultInstance()
            .where(Theme::class.java)
                .equalTo(Theme::id.name, id)
            .findFirst()
    }

    fun getThemes(): RealmResults<Theme>{
        // distinct keeps one row for each label, so themes that share a label appear once.
        return Realm.getDefaultInstance()
            .where(Theme::class.java)
                .distinct(Theme::label.name)
            .findAll()
    }

    fun getType(id: Int?): AbstractSource?{
        return Realm.getDefaultInstance()
                .where(AbstractSource::class.java)
                    .equalTo(AbstractSource::id.name, id)
                .findFirst()
    }

    fun getTypes(): RealmResults<AbstractSource>{
        // One source row for each label.
        return Realm.getDefaultInstance()
                .where(AbstractSource::class.java)
                    .distinct(AbstractSource::label.name)
                .findAll()
    }

    /**
     * Same rows as getTypes.
     */
    fun getSources(): RealmResults<AbstractSource> = getTypes()

    val subThemes: RealmResults<SubTheme>
        get() {
            // Built again on every access, with one row per label.
            val query = Realm.getDefaultInstance().where(SubTheme::class.java)

            query.distinct("label")

            return query.findAll()
        }

    fun fetchDetails(strict: Boolean, callback: ((ApiDefaults<AbstractDetail>) -> Unit)) {
        // Captured so the object below can read the flag inside shouldFetch.
        val isForce = strict
        // Names the outer repository so calls inside the object expression reach its api, sign
        // hash and persistItem explicitly.
        val repository = this@ContentRepository
        // The object expression alone starts the sync; the created object is not kept.
        object : ConditionalNetworkResource<AbstractDetail, AbstractDetail>(executors, callback) {

            override fun createCall(): Call<AbstractDetail> {
                return repository.api.getAbstracts(repository.signHash)
            }

            override fun loadFromDb(realm: Realm): AbstractDetail? {
                return realm.where(AbstractDetail::class.java).findFirst()
            }

            override fun saveCallResult(item: AbstractDetail, realm: Realm) {
                // The single detail object is written by primary key; null isn't possible here
                // because the parameter is non-null.
                repository.persistItem(item, realm)
            }

            override fun shouldFetch(data: AbstractDetail?): Boolean {
                // A forced refresh fetches no matter what is cached; otherwise only when nothing is
                // stored yet.
                return isForce || data.isMissing()
            }
        }
    }

    fun fetchAbstracts(callback: (ApiDefaults<List<ConferenceAbstract>>) -> Unit) {
        // The update call gets the detail with its hash, while the main call gets the full list;
        // the hash decides whether the list is fetched again.
        object :
            UpdatableNetworkResource<AbstractDetail, List<ConferenceAbstract>, ListResponse>(
                executors,
                callback
            ) {
            override fun createCall(): Call<ListResponse> {
                val signHash = signHash

                // The whole abstract list and its reference tables come in one response.
                return api.getAbstractsList(signHash)
            }

            override fun createUpdateCall(): Call<AbstractDetail> {
                val signHash = signHash

                return api.getAbstracts(signHash)
            }

            override fun shouldUpdate(
                items: List<ConferenceAbstract>?,
                updateData: AbstractDetail?
            ): Boolean {

                // Refresh when the stored abstracts hash differs from the server's hash, or when
                // nothing is stored. A null updateData gives a null hash to compare against the
                // stored value.
                return !NullChecks.areEqualNonNull(pref[PreferenceStore.UpdateKey.ABSTRACTS], updateData?.hash)
                        || items.isMissingOrEmpty()
            }


            override fun loadFromDb(realm: Realm): List<ConferenceAbstract> {
                val query = realm.where(ConferenceAbstract::class.java)

                // Orders the query in place by abstract number.
                applyFilters(query)

                return query.findAll()
            }

            override fun saveCallResult(
                items: ListResponse?,
                realm: Realm,
                updateData: AbstractDetail?
            ) {


                // Types, co-authors, themes, subthemes and categories are written as sent; stored
                // rows missing from the response are not removed.
                persistList(items?.types, realm)
                persistList(items?.coAuthors, realm)
                persistList(items?.themes, realm)
                persistList(items?.subthemes, realm)
                persistList(items?.categories, realm)

                // run is called on the nullable list itself, so a null list still reaches
                // mergeAbstracts and persistList as this.
                items?.list.run {
                    mergeAbstracts(this, realm)

                    persistList(this, realm)
                }

                // The abstracts hash is saved only after every table above is written.
                pref.setSessionData(abstracts = updateData?.hash)
            }
        }
    }

    /**
     * Same as fetchAbstracts.
     */
    fun observeAbstracts(callback: (ApiDefaults<List<ConferenceAbstract>>) -> Unit) = fetchAbstracts(callback)

    private fun updateTrackFields(
        id: Int?,
        selected: Boolean?,
        body: String?,
        sortIndex: Int?,
        note: String?,
        realm: Realm
    ) {
        // Parameters map to fields: selected to isSelected, body to body, sortIndex to sortIndex
        // and note to note; an unknown id writes nothing.
        val query = realm.where(ConferenceAbstract::class.java)
        query.equalTo("abstractId", id)
        val conferenceAbstract = query.findFirst()
        if (conferenceAbstract != null) {
            if (selected != null) conferenceAbstract.isSelected = selected
            if (body != null) conferenceAbstract.body = body
            if (sortIndex != null) conferenceAbstract.sortIndex = sortIndex
            if (note != null) conferenceAbstract.note = note
            realm.insertOrUpdate(conferenceAbstract)
        }
    }

    private fun fetchTrackAndNotify(
        onFound: ((ConferenceAbstract) -> Unit)?,
        realm: Realm,
        id: Int?,
        repository: ContentRepository,
        selected: Boolean?,
        body: String?,
        sortIndex: Int?,
        note: String?
    ) {
        // Without onFound nothing is reread and nothing is sent, as with sessions.
        if (onFound != null) {
            val query = realm.where(ConferenceAbstract::class.java)
            query.equalTo("abstractId", id)
            val conferenceAbstract = query.findFirst()
            if (conferenceAbstract != null) {
                onFound.invoke(conferenceAbstract)
            }
            // Sent even when the abstract is not found, under the type "abstract".
            repository.updateUserData(false, "abstract", id.toString(), selected, body, sortIndex, note)
        }
    }

    private fun checkTrackExists(callback: () -> Unit, realm: Realm) {
        // The callback runs only when at least one abstract is stored.
        val conferenceAbstract = realm.where(ConferenceAbstract::class.java).findFirst()
        if (conferenceAbstract != null) {
            callback()
        }
    }

    /**
     * Saves the user's favourite, note, rating and comment of an abstract (a null leaves the
     * stored value), then sends them to the backend.
     */
    fun saveAbstract(id: Int?, favorite: Boolean?, note: String?, rating: Int?, comment: String?, callback: (ConferenceAbstract)->Unit){

        // This Realm is closed in the success block after the callback, so the abstract passed to
        // the callback must not be used after it returns.
        val realm= Realm.getDefaultInstance()
        realm.executeTransactionAsync({
            updateTrackFields(id, favorite, note, rating, comment, it)
        },{
            // this is the repository, passed so the helper can reach updateUserData.
            fetchTrackAndNotify(callback, realm, id, this, favorite, note, rating, comment)
            Log.d("Realm", "Bookmark Saved")
            realm.close()})

    }

    // ========== SETTINGS, SPLASH AND UPDATE MARKS ==========
    fun loadProfile(callback: (ApiDefaults<Settings>) -> Unit) {
        object : UpdatableNetworkResource<UpdateRefResponse, Settings, Settings>(executors, callback) {
            override fun createCall(): Call<Settings> = api.getSettings(signHash)
            override fun createUpdateCall(): Call<UpdateRefResponse> = api.getFileIndex(signHash)
            override fun loadFromDb(realm: Realm): Settings? = realm.where<Settings>().findFirst()

            override fun saveCallResult(t1: Settings?, realm: Realm, h: UpdateRefResponse?) {
                // A null Settings writes nothing through the extension below.
                t1.persistItem(realm)
                // Only the home mark is saved, after the settings are written.
                preferences.setSessionData(home = h?.home)
            }

            /**
             * isMissing is true only for null, so a missing cached Settings always forces a fetch
             * even when the home marker matches.
             */
            override fun shouldUpdate(t1: Settings?, h: UpdateRefResponse?) =
                !NullChecks.areEqualNonNull(preferences[UpdateKey.HOME], h?.home) || t1.isMissing()
        }
    }

    fun loadSettings(callback: (ApiDefaults<Settings>) -> Unit) = loadProfile(callback)

    fun syncTheme(callback: (ApiDefaults<Settings>)->Unit) {
        // No update mark is read or written here; the base resource alone decides whether to
        // fetch.
        object : NetworkBoundResource<Settings, Settings>(executors, callback){
            override fun loadFromDb(realm: Realm): Settings? {

                return realm.where(Settings::class.java).findFirst()
            }

            override fun createCall(): Call<Settings> {
               return api.getSettings(
                   signHash
               )
            }

            override fun saveCallResult(item: Settings?, realm: Realm) {

                // A null response writes nothing.
                persistItem(item, realm)
            }
        }
    }

    @JvmName("persistModel")
    private fun RealmModel?.persistItem(realm: Realm) {
        // The elvis returns before insertOrUpdate, so a null receiver writes nothing.
        realm.insertOrUpdate(this ?: return)
    }

    /**
     * Runs the splash call straight through executeCall: no Realm is touched and the result
     * reaches the callback on mainExecutor.
     */
    fun loadConfig(callback: (ApiDefaults<SplashRefResponse>) -> Unit) = api.splash.executeCall(callback)

    /**
     * Same as loadConfig.
     */
    fun fetchSplash(callback: (ApiDefaults<SplashRefResponse>) -> Unit) = loadConfig(callback)

    /**
     * The sign hash is read when this is called and passed on as it is, null included.
     */
    fun loadBySignHash(callback: (ApiDefaults<UpdateRefResponse>) -> Unit) =
        api.getFileIndex(pref.get<String>(UserKey.SIGNHASH)).executeCall(callback)

    /**
     * Same as loadBySignHash.
     */
    fun fetchUpdateRefs(callback: (ApiDefaults<UpdateRefResponse>) -> Unit) = loadBySignHash(callback)

    // ========== ACCOUNT ==========
    fun login(username: String, password: String, callback: (ApiDefaults<LoginResponse>) -> Unit) {
        // The messaging token is requested first; the login call starts only once that task
        // completes.
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            when {
                it.isSuccessful -> {
                    // A successful task sends its token with the credentials; a failed one sends
                    // the fixed "no-token" text, so login goes ahead either way.
                    api.login(username, password, it.result).executeCall(callback)
                }
                else -> api.login(username, password, "no-token").executeCall(callback)
            }
        }
    }

    fun verifyCode(code: String, phone: String, callback: (ApiDefaults<LoginResponse>) -> Unit) {
        // No token is needed; the result reaches the callback on mainExecutor.
        executeCall(api.verifyAttendee(code, phone), callback)
    }

    fun refreshFcmToken(){
        // The new token reaches the backend once it is known.
        FirebaseMessaging.getInstance().token.addOnCompleteListener{
              // The task's outcome is handed to onAuthToken together with this repository.
              onAuthToken(this, it)

        }
    }

    /**
     * Registers this device (its messaging token) with the backend.
     */
    private fun onAuthToken(repository: ContentRepository, token: Task<String>) {
        // A failed token task sends nothing and reports nothing.
        if (!token.isSuccessful)
            return
        // No callback is given, so the outcome of the registration isn't seen by anyone.
        repository.executeCall(repository.api.installDevice(token.result, "0", "0"))
    }

    fun fetchMyVisits(callback: (ApiDefaults<MyVisitsResponse>) -> Unit) {
        // Read once; the same value is checked and then sent.
        val hash= signHash
        // A null or empty hash reports an "Empty" error without calling the API.
        if (hash?.isEmpty() != false){
            callback(ApiDefaults.error("Empty", null))
        }else {
            api.getMyVisits(hash).executeCall(callback)
        }
    }

    // ========== NETWORK WITH TOKEN ==========
    fun subscribeToTopic(title: String) {
        // No callback: a failed token task or call leaves no trace.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { token -> sendTokenForTitle(title, token) }
    }

    private fun sendTokenForTitle(title: String, token: Task<String>) {
        if (!token.isSuccessful)
            return
        // Fire and forget, with no callback.
        executeCall(api.submitCallback(token.result, title))
    }

    fun uploadFile(file: File, callback: (ApiDefaults<Void>) -> Unit) {
        // The media type comes from the file extension, for example "photo.jpg" gives "image/jpg";
        // toMediaTypeOrNull gives null for text it can't parse.
        val requestBody = file.asRequestBody("image/${file.extension}".toMediaTypeOrNull())
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestBody)
        // Read before waiting for the token; no sign hash becomes an empty string.
        val mobileHash = pref.get<String>(PreferenceStore.UserKey.SIGNHASH) ?: ""
        FirebaseMessaging.getInstance().token.addOnCompleteListener { token ->
            uploadWithToken(filePart, mobileHash, callback, token)
        }
    }

    private fun uploadWithToken(filePart: MultipartBody.Part, mobileHash: String,
                                callback: (ApiDefaults<Void>) -> Unit, token: Task<String>) {
        if (!token.isSuccessful)
            // A failed token task returns without calling callback, so the caller gets no result
            // at all.
            return
        executeCall(api.uploadSelfie(filePart, mobileHash, token.result), callback)
    }

    fun sendIntervention(interventionId: String, question: String, callback: (ApiDefaults<Void>) -> Unit) {
        // The question is sent only after the token is known.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { token ->
            askQuestionWithToken(interventionId, question, callback, token)
        }
    }

    private fun askQuestionWithToken(interventionId: String, question: String,
                                     callback: (ApiDefaults<Void>) -> Unit, token: Task<String>) {
        if (!token.isSuccessful)
            // As with uploads, a failed token task leaves callback uncalled.
            return
        executeCall(api.evaluateQuestion(interventionId, question, token.result), callback)
    }

    // ========== USER MARKS SENT TO THE BACKEND ==========
    /**
     * Sends the user's marks of one item (type and id) to the backend, each value on its own;
     * what can't be sent is kept as a Bookmark for MyVisitsSyncService to send again.
     */
    fun updateUserData(isSession: Boolean, id: String?, cid: String?, favorite: Boolean?, note: String?,
                       rating: Int?, comment: String?, onComplete: (() -> Unit)? = null) {
        // The first argument reaches the helpers as notifyOnSuccess; id is the item type and cid
        // the item's id, which together name any Bookmark kept for them.
        if (favorite == true) {
            sendFieldChange(isSession, id, cid, true, onComplete)
        }
        // The condition holds exactly when favorite is false, so a null favourite sends no
        // favourite change at all.
        if (favorite == false || note != null && note.isEmpty() && favorite == false) {
            sendFieldChange(isSession, id, cid, false, onComplete)
        }
        if (note != null) {
            // Any non-null note is sent, an empty one included.
            sendNoteChange(isSession, id, cid, note, onComplete)
        }
        if (rating != null || comment != null) {
            // Rating and comment travel together in one evaluation call; either one being set is
            // enough to send both.
            syncOptions(isSession, id ?: "", cid ?: "", rating, comment, onComplete)
        }
    }

    private fun sendFieldChange(
        notifyOnSuccess: Boolean,
        field: String?,
        value: String?,
        flag: Boolean?,
        callback: (() -> Unit)?
    ) {
        // Read at each send; without a sign hash the value is only kept locally with open false.
        val signHash = pref.get<String>(PreferenceStore.UserKey.SIGNHASH)
        if (signHash.isNullOrEmpty()) {
            saveBookmark(field, value, flag, false, onComplete = callback)
            return
        }
        // A true flag goes through the insert path; false and null go through the update path.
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
        // Without a sign hash the note is kept as a Bookmark comment with seatChange false.
        val signHash = pref.get<String>(PreferenceStore.UserKey.SIGNHASH)
        if (signHash.isNullOrEmpty()) {
            saveBookmark(field, value, comment = note, seatChange = false, onComplete = callback)
            return
        }
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            onTokenReadySendNote(this, note, signHash, field, value, notifyOnSuccess, callback, it)
        }
    }

    // ── token-ready callbacks ──────────────────────────────────────────────────

    private fun onTokenReadyInsert(
        repository: ContentRepository, userToken: String, field: String?,
        value: String?, notifyOnSuccess: Boolean, flag: Boolean?, callback: (() -> Unit)?,
        token: Task<String>
    ) {
        // A failed token task returns before anything is stored, so onComplete is never called.
        if (!token.isSuccessful) return
        val api = repository.api
        // field and value must be non-null; the !! operators throw otherwise, inside the token
        // listener.
        val map = HashMap<String, String>().apply { put(field!!, value!!) }
        // The result arrives on asyncNetworkExecutor; the loading report matches neither branch,
        // and a success with notifyOnSuccess false stores nothing and never calls callback.
        repository.executeAsync(api.postCallbackToken(map, userToken, token.result)) { response ->
            when {
                response.status == ResourceStatus.SUCCESS && notifyOnSuccess ->
                    repository.saveBookmark(field, value, flag, true, onComplete = callback)
                response.status == ResourceStatus.ERROR ->
                    repository.saveBookmark(field, value, flag, false, onComplete = callback)
            }
        }
    }

    private fun onTokenReadyUpdate(
        repository: ContentRepository, userToken: String, field: String?,
        value: String?, notifyOnSuccess: Boolean, flag: Boolean?, callback: (() -> Unit)?,
        token: Task<String>
    ) {
        // Same flow as the insert path, through postCallbackPage.
        if (!token.isSuccessful) return
        val api = repository.api
        val map = HashMap<String, String>().apply { put(field!!, value!!) }
        // Success with notifyOnSuccess stores open true; an error stores open false for a later
        // retry.
        repository.executeAsync(api.postCallbackPage(map, userToken, token.result)) { response ->
            when {
                response.status == ResourceStatus.SUCCESS && notifyOnSuccess ->
                    repository.saveBookmark(field, value, flag, true, onComplete = callback)
                response.status == ResourceStatus.ERROR ->
                    repository.saveBookmark(field, value, flag, false, onComplete = callback)
            }
        }
    }

    private fun onTokenReadySendNote(
        repository: ContentRepository, note: String?, id: String, field: String?,
        value: String?, notifyOnSuccess: Boolean, callback: (() -> Unit)?,
        token: Task<String>
    ) {
        // A failed token task stores nothing.
        if (!token.isSuccessful) return
        val api = repository.api
        val map = HashMap<String, String>().apply { put(field!!, value!!) }
        // A null note is sent as an empty string; id carries the sign hash.
        repository.executeAsync(api.submitNote(map, note ?: "", id, token.result)) { response ->
            when {
                response.status == ResourceStatus.SUCCESS && notifyOnSuccess ->
                    repository.saveBookmark(field, value, comment = note, seatChange = true, onComplete = callback)
                response.status == ResourceStatus.ERROR ->
                    repository.saveBookmark(field, value, comment = note, seatChange = false, onComplete = callback)
            }
        }
    }

    // Without a stored sign hash the values are saved as not selected; otherwise they are sent first
    private fun syncOptions(flag: Boolean, kind: String, id: String, position: Int?, summary: String?,
                            onDone: (() -> Unit)?) {
        // Without a sign hash the values are kept with seen false; position goes to the position
        // field and summary to selectedTalks.
        val signHash = pref.get<String>(PreferenceStore.UserKey.SIGNHASH)
        if (signHash.isNullOrEmpty()) {
            saveBookmark(kind, id, position = position, selectedTalks = summary, seen = false, onComplete = onDone)
            return
        }
        FirebaseMessaging.getInstance().token.addOnCompleteListener { token ->
            if (!token.isSuccessful)
                return@addOnCompleteListener
            executeAsync(api.submitEvaluation(kind, id, position, summary, signHash, token.result)) {
                // flag is the first argument of updateUserData; only when it is true does a
                // success store the values with seen true.
                if (it.status == ResourceStatus.SUCCESS && flag)
                    saveBookmark(kind, id, position = position, selectedTalks = summary, seen = true, onComplete = onDone)
                else if (it.status == ResourceStatus.ERROR)
                    saveBookmark(kind, id, position = position, selectedTalks = summary, seen = false, onComplete = onDone)
            }
        }
    }

    /**
     * The Bookmark id is the type and the entity id joined by a dot, for example ("session", "42")
     * gives "session.42"; nulls appear as "null".
     */
    fun saveBookmark(entityType: String?, entityId: String?, level: Boolean? = null, open: Boolean? = null, comment: String? = null, seatChange: Boolean? = null, position: Int? = null, selectedTalks: String? = null, seen: Boolean? = null, onComplete: (() -> Unit)? = null) {
        val realm = Realm.getDefaultInstance()
        val bookmarkId = "$entityType.$entityId"
        // Read before the transaction begins; the managed row is then changed inside it.
        val bookmark = realm.where(Bookmark::class.java).equalTo("id", bookmarkId).findFirst()
        realm.beginTransaction()
        if (bookmark != null) {
            when {
                // A row is deleted when this call sets one of open, seatChange or seen to true
                // while the stored row already has the other two true; for example stored open and
                // seen with seatChange true coming in removes it.
                open == true && bookmark.seatChange == true && bookmark.seen == true ->
                    // Remove the bookmark if it is stored
                    bookmark.deleteFromRealm()
                seatChange == true && bookmark.open == true && bookmark.seen == true ->
                    // Remove the bookmark if it is stored
                    bookmark.deleteFromRealm()
                seen == true && bookmark.open == true && bookmark.seatChange == true ->
                    // Remove the bookmark if it is stored
                    bookmark.deleteFromRealm()
                else -> {
                    // Only the non-null arguments change the stored row; for example stored open
                    // true with seatChange true coming in keeps the row and sets seatChange.
                    level?.let { bookmark.setLevel(it) }
                    open?.let { bookmark.setOpen(it) }
                    comment?.let { bookmark.setComment(it) }
                    seatChange?.let { bookmark.setSeatChange(it) }
                    position?.let { bookmark.setPosition(it) }
                    selectedTalks?.let { bookmark.setSelectedTalks(it) }
                    seen?.let { bookmark.setSeen(it) }
                    realm.copyToRealmOrUpdate(bookmark)
                }
            }
        } else {
            // Create and store a new bookmark if it is not stored
            realm.copyToRealmOrUpdate(Bookmark(bookmarkId, entityType, entityId, level, open, comment, seatChange, position, selectedTalks, seen))
        }
        // The write is synchronous on the calling thread; onComplete runs after the Realm is
        // closed, on that same thread.
        realm.commitTransaction()
        realm.close()
        onComplete?.invoke()
    }

    fun getSyncEntities(): RealmResults<Bookmark> {
        // Every kept Bookmark row, live on the calling thread.
        return  Realm.getDefaultInstance().where(Bookmark::class.java).findAll()
    }

    // ========== INBOX ==========
    fun loadItems(forceUpdate: Boolean, callback: (ApiDefaults<List<InboxItem>>) -> Unit){
        // Captured so shouldFetch inside the object can read it.
        val isForce = forceUpdate
        val repository = this@ContentRepository
        object : ConditionalNetworkResource<List<InboxItem>, List<InboxItem>>(executors, callback) {

            override fun createCall(): Call<List<InboxItem>> {
                // The inbox is fetched with the sign hash read when the call is built.
                return repository.api.getPush(repository.signHash)
            }

            override fun loadFromDb(realm: Realm): List<InboxItem> {
                return realm.where(InboxItem::class.java).findAll()
            }

            /**
             * Nothing is deleted, so stored messages missing from the response stay in the inbox.
             */
            override fun saveCallResult(data: List<InboxItem>, realm: Realm) {

                // Entries already stored are paired with incoming ones by id, and only the read
                // flag is carried from the stored copy onto the incoming one, so that locally
                // held value survives the overwrite below.
                repository.forEachMatch(
                    data,
                    realm.where(InboxItem::class.java).findAll(),
                    ListItemKeyEquality(),
                    ListItemValueCopier()
                )

                // This must run after forEachMatch; saving first would replace the stored rows
                // before their read flag could be copied across.
                repository.persistList(data, realm)
            }

            override fun shouldFetch(data: List<InboxItem>?): Boolean {
                // A forced refresh fetches no matter what is cached; otherwise only when nothing
                // is cached.
                return isForce || data.isMissingOrEmpty()
            }
        }
    }

    private fun markMessagesRead(realm: Realm) {
        // Every stored message is set read inside the caller's transaction.
        val messages = realm.where(InboxItem::class.java).findAll()
        messages?.forEach { it.isRead = true }
        realm.insertOrUpdate(messages)
    }

    fun markAllMessagesRead() {
        val instance: Realm = Realm.getDefaultInstance()
        // Runs on a background Realm with no completion callback.
        instance.executeTransactionAsync { markMessagesRead(realm = it) }
    }

    private fun deliverMessages(callback: (RealmResults<InboxItem>) -> Unit, realm: Realm) {
        // All stored inbox items, passed to the callback on the caller's Realm.
        callback(realm.where(InboxItem::class.java).findAll())
    }

    fun loadLists(callback: (List<InboxItem>) -> Unit) {
        // Runs inside a write transaction on the calling thread, and the callback runs inside it.
        Realm.getDefaultInstance().executeTransaction {
            // Four category prefixes, with * as the like wildcard, joined in this order into one
            // list; items of any other category are left out.
            callback(
            it.where<InboxItem>().like("category", "Surveys*").findAll() +
                    it.where<InboxItem>().like("category", "Announcements*").findAll() +
                    it.where<InboxItem>().like("category", "Resources*").findAll() +
                    it.where<InboxItem>().like("category", "Events*").findAll()
            )
        }
    }

    // ========== DOCUMENTS ==========
    fun getPdfFiles(): RealmResults<DocumentItem>{
        val realm = Realm.getDefaultInstance()


        // Every stored document, live on the calling thread.
        return realm.where(DocumentItem::class.java)
            .findAll()
    }

    /**
     * Same rows as getPdfFiles.
     */
    fun getDocuments(): RealmResults<DocumentItem> = getPdfFiles()

    private fun deleteDocuments(realm: Realm) {
        // Removes every stored document row.
        realm.where(DocumentItem::class.java).findAll().deleteAllFromRealm()
    }

    private fun writeDocumentDate(docId: String, oldDate: String, realm: Realm) {
        val query = realm.where(DocumentItem::class.java)
        query.equalTo("id", docId)
        val item = query.findFirst()
        if (item != null) {
            // The document's date field takes the given value; an unknown id writes nothing.
            item.date = oldDate
            realm.insertOrUpdate(item)
        }
    }

    /**
     * Marks the kept copy of a document as the given version, once it has been downloaded.
     */
    fun updateEventDate(docId: String, oldDate: String) {
        // Runs on a background Realm with no callback.
        Realm.getDefaultInstance().executeTransactionAsync { writeDocumentDate(docId, oldDate, realm = it) }
    }

    fun syncSignHash(callback: (ApiDefaults<FilesResponse?>) -> Unit) {

        // Read once when syncSignHash is called; no sign hash becomes an empty string.
        val sh = pref.get<String>(UserKey.SIGNHASH) ?: ""

        object : ConditionalNetworkResource<FilesResponse, FilesResponse>(executors, callback) {

            /**
             * The document list comes from the attendee call.
             */
            override fun createCall() = api.getAttendee(sh)

            override fun saveCallResult(data: FilesResponse?, realm: Realm) {
                // The version kept locally is carried over, so a changed server version makes the
                // document be downloaded again.
                forEachMatch(data?.files, getPdfFiles(), { item, stored -> item.id == stored.id }, { item, stored ->
                    item.date = stored.date
                })
                // A null response keeps the stored documents; a non-null one replaces them all,
                // and with a null files list every stored document is removed.
                if (data != null) {
                    deleteDocuments(realm)
                    persistList(data.files, realm)
                }

            }

            override fun shouldFetch(data: FilesResponse?): Boolean {
                // The list is always asked for, so new documents and new versions arrive.
                return true
            }

            override fun loadFromDb(realm: Realm): FilesResponse? {
                // The response is rebuilt from the stored DocumentItem rows; only files is filled.
                return FilesResponse().apply {
                    files = realm.where(DocumentItem::class.java)
                        .findAll()
                }
            }
        }
    }

    // ========== CHANGES AND START ==========
    // Each listener given, with the call that removes it again.
    private val changeListeners = mutableMapOf<() -> Unit, () -> Unit>()

    /**
     * Calls listener on the main thread each time the stored rows of that class change.
     */
    private fun <T : RealmModel> onChanged(type: Class<T>, listener: () -> Unit) {
        // The results are opened on the calling thread, which needs a Looper for Realm to deliver
        // change notifications.
        val results = Realm.getDefaultInstance().where(type).findAll()
        val changeListener = RealmChangeListener<RealmResults<T>> { listener() }
        results.addChangeListener(changeListener)
        // Keys are compared with equals, which for lambdas means the same object; giving one
        // listener object twice keeps only the newest remover.
        changeListeners[listener] = { results.removeChangeListener(changeListener) }
    }

    fun removeOnUpdateListener(listener: () -> Unit) {
        // An unknown listener does nothing.
        changeListeners.remove(listener)?.invoke()
    }

    /**
     * Listens to the whole Session table.
     */
    fun setOnSessionsChanged(listener: () -> Unit) = onChanged(Session::class.java, listener)

    /**
     * Listens to the whole FacultyMember table.
     */
    fun setOnFacultiesChanged(listener: () -> Unit) = onChanged(FacultyMember::class.java, listener)

    /**
     * Listens to the whole Exhibitor table.
     */
    fun setOnExhibitorsChanged(listener: () -> Unit) = onChanged(Exhibitor::class.java, listener)

    /**
     * Listens to the whole ConferenceAbstract table.
     */
    fun setOnAbstractsChanged(listener: () -> Unit) = onChanged(ConferenceAbstract::class.java, listener)

    /**
     * Same as setOnSessionsChanged.
     */
    fun addOnUpdateListener(listener: () -> Unit) = setOnSessionsChanged(listener)

    /**
     * Calls listener now, and again each time the stored documents change.
     */
    fun withRealmAsync(listener: () -> Unit) {
        // Called synchronously before the Realm listener is added.
        listener()
        onChanged(DocumentItem::class.java, listener)
    }

    /**
     * Opens the local database of the app; called once, from the first screen.
     */
    fun initialize() {
        // The instance is opened and not kept.
        Realm.getDefaultInstance()
    }

    /**
     * Brings the inbox up to date with the backend; the content itself is synced by
     * MainSyncService.
     */
    fun syncData() {
        // A forced inbox load whose results are ignored.
        loadItems(true) {}
    }

    /**
     * Deletes every stored table, including the stored settings and bookmarks.
     */
    fun deleteAllContent(callback: () -> Unit) {
       // Runs on the calling thread; the callback runs inside the transaction, before it commits.
       Realm.getDefaultInstance().executeTransaction {
           it.deleteAll()
           callback()
       }
    }

    /**
     * Deletes the content tables; bookmarks, settings and types remain.
     */
    fun deleteContentTables(callback: () -> Unit) {
        // Exhibitors are not deleted here, and the callback runs inside the transaction before it
        // commits.
        Realm.getDefaultInstance().executeTransaction {
            it.delete(InboxItem::class.java)
                    it.delete(FacultyMember::class.java)
                it.delete(ConferenceAbstract::class.java)
            it.delete(Session::class.java)
            it.delete(DocumentItem::class.java)
            it.delete(Intervention::class.java)

                callback()
        }
    }
}
