package com.drareren.fenvebex.epu2021.repository

import com.google.firebase.messaging.FirebaseMessaging
import com.drareren.fenvebex.epu2021.contacts.removeDiacritics
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.model.Bookmark
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.model.Theme
import com.drareren.fenvebex.epu2021.model.Type
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView
import io.realm.Realm
import io.realm.RealmResults

class ContentRepository(
        private val pref: PreferenceStore,
        private val api: KeyApi,
        private val executors: AppExecutors) {

    companion object {
        private var instance: ContentRepository? = null

        fun getInstance(pref: PreferenceStore, musicZeppelinApi: KeyApi, executors: AppExecutors): ContentRepository? {
            // Double-checked creation: the second null check inside the lock keeps two threads
            // from each building a repository.
            return instance ?: synchronized(this) {
                instance ?: ContentRepository(pref, musicZeppelinApi, executors).apply { instance = this }
            }
        }
    }

    /**
     * Returns null when no filter uses this key, so the key does not count; otherwise true only if
     * one selected text equals the value exactly.
     */
    private fun matchesFilter(key: String, searchValue: String?, filters: List<SearchView.Filter>?): Boolean? {
        return filters?.asSequence()?.filter(SearchKeyFilter(key))?.map(SearchTextMapper)?.toList()?.let {
            if (it.isNotEmpty()) {
                return@matchesFilter it.contains(searchValue)
            } else {
                return null
            }
        } ?: return null
    }

    private fun <T> isNullOrEmpty(list: List<T>?): Boolean = list == null || list.isEmpty()

    private fun <T> isNullValue(value: T?): Boolean = value == null

    /**
     * Each key yields true, false or null; null leaves the previous outcome, so the last non-null
     * result decides unless one is false.
     */
    private fun matchesFilters(session: Session, keys: List<String>, filters: List<SearchView.Filter>?): Boolean {
        var isMatch: Boolean? = null
        keys.forEach { key ->
            // A key without a result keeps the previous outcome
            isMatch = when (key) {
                "tag" -> {
                    if (!isNullOrEmpty(session.tags)) {
                        val selectedTags = filters?.asSequence()?.filter(SearchKeyFilter(key))?.map(SearchTextMapper)?.toList()
                        if (!selectedTags.isNullOrEmpty()) {
                            // Tag names lose their diacritics before the intersection, so the
                            // selected filter texts must already be in that form to match.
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
                    if (!session.room.isNullOrEmpty()) {
                        matchesFilter(key, session.room?.removeDiacritics(), filters)
                    } else {
                        null
                    }
                }
                "labelTypeSession" -> {
                    if (!session.labelTypeSession.isNullOrEmpty()) {
                        matchesFilter(key, session.labelTypeSession?.removeDiacritics(), filters)
                    } else {
                        null
                    }
                }
                "labelCategorySession" -> {
                    if (!session.labelCategorySession.isNullOrEmpty()) {
                        matchesFilter(key, session.labelCategorySession?.removeDiacritics(), filters)
                    } else {
                        null
                    }
                }
                "labelThemeSession" -> {
                    if (!session.labelThemeSession.isNullOrEmpty()) {
                        matchesFilter(key, session.labelThemeSession?.removeDiacritics(), filters)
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
        // No key produced a result, so a session with no matching filter data is excluded rather
        // than included.
        return isMatch ?: false
    }

    /**
     * A session matches the free text if any listed key contains it, ignoring case; unknown keys
     * never match.
     */
    private fun matchesSearch(searchText: String, session: Session, keys: List<String>): Boolean {
        return keys.any { key ->
            when (key) {
                "room" -> session.room?.removeDiacritics()?.contains(searchText, true) ?: false
                "summary" -> session.summary?.removeDiacritics()?.contains(searchText, true) ?: false
                "title" -> session.title?.removeDiacritics()?.contains(searchText, true) ?: false
                "tag" -> {
                    (session.tags?.count {
                                val temp = it.name?.removeDiacritics()
                                temp != null && temp.contains(searchText, true)
                            } ?: 0 > 0)
                }
                "labelTypeSession" -> (session.labelTypeSession?.removeDiacritics() ?: "")
                        .contains(searchText, true)
                "labelCategorySession" -> (session.labelCategorySession?.removeDiacritics() ?: "")
                        .contains(searchText, true)
                "labelThemeSession" -> (session.labelThemeSession?.removeDiacritics() ?: "")
                        .contains(searchText, true)
                else -> false
            }
        }
    }

    fun subscribeToTopic(title: String) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { token -> sendTitledRequest(this, title, token) }
    }

    fun updateEventDate(docId: String, oldDate: String) {
        Realm.getDefaultInstance().executeTransactionAsync { updateDocumentDate(docId, oldDate, realm = it) }
    }

    fun runOnRealm(callback: () -> Unit) {
        val instance: Realm = Realm.getDefaultInstance()
        instance.executeTransaction { checkRoomExists(this, callback, realm = it) }
    }

    fun closeRealm() {
        val instance: Realm = Realm.getDefaultInstance()
        instance.executeTransactionAsync { markMessagesRead(instance, realm = it) }
    }

    fun upsertSession(sessionId: String?, read: Boolean?, favRoomsList: String?,
                      position: Int?, notes: String?, callback: ((Session) -> Unit)?) {
        val realm = Realm.getDefaultInstance()
        // The first block runs on a background Realm; the second runs after a successful commit
        // and reads the session again through the outer instance.
        realm.executeTransactionAsync(
                {
                    updateRoom(sessionId, read, favRoomsList, position, notes, realm = it)
                }, {
            fetchSessionThen(callback, realm, sessionId, this@ContentRepository, read, favRoomsList, position, notes)
        })

    }

    /**
     * Matching type ids are collected in memory, then abstracts are queried with an in clause on
     * type and the shared filters.
     */
    fun searchSessionTypes(keyword: String, match: Boolean): RealmResults<ConferenceAbstract>? {
        val realm = Realm.getDefaultInstance()
        val sessionTypes = realm.where(Type::class.java).findAll().filter {
            val cleanInput = keyword.removeDiacritics()
            val cleanDate = it.name?.removeDiacritics()
            if (match) {
                // An exact match compares the raw name with the raw keyword, so case and
                // diacritics must agree.
                it.name == keyword
            } else {
                // Here match is false, so the contains check ignores case on the diacritic-free
                // names.
                cleanDate?.contains(cleanInput, !match) ?: false
            }
        }.map { it.id }
        return realm.where(ConferenceAbstract::class.java).`in`("type", sessionTypes.toTypedArray()).apply { applyFilters() }.findAll()
    }

    fun saveBookmark(entityType: String?, entityId: String?, level: Boolean?, open: Boolean?, comment: String?, seatChange: Boolean?, position: Int?, selectedTalks: String?, seen: Boolean?, onComplete: (() -> Unit)?) {
        val realm = Realm.getDefaultInstance()
        // The id joins type and id with a dot, so "session" and "42" give "session.42"; null parts
        // become the text "null".
        val bookmarkId = "$entityType.$entityId"
        val bookmark = realm.where(Bookmark::class.java).equalTo("id", bookmarkId).findFirst()
        // The lookup runs before the transaction opens; the write, commit and close happen on the
        // calling thread before onComplete runs.
        realm.beginTransaction()
        if (bookmark != null) {
            when {
                // A bookmark is deleted when the incoming flag is the last of open, seatChange and
                // seen still missing, so all three set together removes it.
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
                    level?.let { bookmark.setLevel(it) }
                    open?.let { bookmark.setOpen(it) }
                    comment?.let { bookmark.setComment(it) }
                    seatChange?.let { bookmark.setSeatChange(it) }
                    position?.let { bookmark.setPosition(it) }
                    selectedTalks?.let { bookmark.setSelectedTalks(it) }
                    seen?.let { bookmark.setSeen(it) }
                    // The bookmark is already managed here, so the setters have changed it and
                    // this call writes it back under the same id.
                    realm.copyToRealmOrUpdate(bookmark)
                }
            }
        } else {
            // Create and store a new bookmark if it is not stored
            realm.copyToRealmOrUpdate(Bookmark(bookmarkId, entityType, entityId, level, open, comment, seatChange, position, selectedTalks, seen))
        }
        realm.commitTransaction()
        realm.close()
        onComplete?.invoke()
    }

    /**
     * Works like searchSessionTypes but on themes and the theme field of abstracts.
     */
    fun searchItemsByTheme(keyword: String, match: Boolean): RealmResults<ConferenceAbstract>? {
        val realm = Realm.getDefaultInstance()
        val themes = realm.where(Theme::class.java).findAll().filter {
            val cleanInput = keyword.removeDiacritics()
            val cleanDate = it.name?.removeDiacritics()
            if (match) {
                it.name == keyword
            } else {
                cleanDate?.contains(cleanInput, !match) ?: false
            }
        }.map { it.id }

        return realm.where(ConferenceAbstract::class.java).`in`("theme", themes.toTypedArray()).apply { applyFilters() }.findAll()
    }

    fun runInBackground(async: () -> Unit) {
        executors.asyncNetworkExecutor.execute { runAsync(async) }
    }

    /**
     * Results are appended in order of abstract, theme and type searches; an abstract found by
     * several searches appears more than once.
     */
    fun searchAll(keyword: String): List<ConferenceAbstract> {
        val results = mutableListOf<ConferenceAbstract>()
        results.addAll(searchAbstracts2(keyword) ?: emptyList())
        results.addAll(searchItemsByTheme(keyword, false)?.toList() ?: emptyList())
        results.addAll(searchSessionTypes(keyword, false)?.toList() ?: emptyList())
        return results
    }
}
