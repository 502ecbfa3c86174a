package com.drareren.fenvebex.epu2021.repository

import com.drareren.fenvebex.epu2021.contacts.NullChecks
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.device.PreferenceStore.UpdateKey
import com.drareren.fenvebex.epu2021.device.PreferenceStore.UserKey
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import com.drareren.fenvebex.epu2021.response.FilesResponse
import com.drareren.fenvebex.epu2021.response.UpdateRefResponse
import com.drareren.fenvebex.epu2021.model.DocumentItem
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.model.FacultyMember
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.model.SubTheme
import com.drareren.fenvebex.epu2021.repository2.ConditionalNetworkResource
import com.drareren.fenvebex.epu2021.repository2.UpdatableNetworkResource
import io.realm.Realm
import io.realm.RealmResults

class ContentRepository(
    private val pref: PreferenceStore,
    private val api: KeyApi,
    private val executors: AppExecutors
)  {

    companion object {
        private var instance: ContentRepository? = null

        // Double-checked singleton creation
        fun getInstance(
            pref: PreferenceStore,
            musicZeppelinApi: KeyApi,
            executors: AppExecutors
        ): ContentRepository =
            instance ?: synchronized(this) {
                instance ?: ContentRepository(pref, musicZeppelinApi, executors).also { instance = it }
            }
    }

    fun getSessionsByFaculty(faculty: FacultyMember): List<Session> {
        val toReturn = arrayListOf<Session>()
        val allSessionIds = arrayListOf<String>()

        faculty.sessionsValue?.also {
            allSessionIds.addAll(
                it.mapNotNull { sessionsByFaculty ->
                    sessionsByFaculty.sessionId
                }
            )
        }

        // Intervention ids are resolved to their sessions, so a faculty member linked only through
        // interventions still gets those sessions.
        faculty.interventionsValue?.also {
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

        // distinct() drops ids reached both directly and through an intervention, so each session
        // is queried once.
        toReturn.addAll(getSessionsByIds(*allSessionIds.distinct().toTypedArray()))

        return toReturn
    }

    fun syncSignHash(callback: (ApiDefaults<FilesResponse?>) -> Unit) {

        // A missing sign hash is sent as an empty string rather than skipping the call.
        val sh = pref.getData<String>(UserKey.SIGNHASH) ?: ""

        object : ConditionalNetworkResource<FilesResponse, FilesResponse>(executors, callback) {

            override fun createCall() = api.getAttendee(sh)

            override fun saveCallResult(data: FilesResponse?, realm: Realm) {
                val newId = data?.files?.firstOrNull()?.id
                val oldId = pdfFiles.firstOrNull()?.id

                // The new list replaces stored files only when the first file id changed; equals
                // on a null receiver returns true only if oldId is also null.
                if (!newId.equals(oldId) && data != null)
                    persistList(data.files, realm)

            }

            override fun shouldFetch(data: FilesResponse?): Boolean {
                // Fetch only when the local list is empty or its first file reports a splash; a
                // null result never triggers a fetch.
                val shouldFetch = data?.files?.isEmpty() == true || data?.files?.firstOrNull()?.hasSplash() == true
                return shouldFetch
            }

            override fun loadFromDb(realm: Realm): FilesResponse? {
                return FilesResponse().apply {
                    files = realm.where(DocumentItem::class.java)
                        .findAll()
                }
            }
        }
    }

    fun getSessionsByIds(vararg sessionIds: String): RealmResults<Session> {

        // The query uses the default Realm instance on the calling thread, and the returned
        // results stay bound to it.
        val query = Realm.getDefaultInstance().where(Session::class.java)

        // An empty id array makes the query match no sessions, so the result is empty.
        query.`in`("id", sessionIds)

        sortSessions(query)

        return query.findAll()
    }

    fun syncExhibitors(callback: (ApiDefaults<out List<Exhibitor>?>) -> Unit) {

        object : UpdatableNetworkResource<UpdateRefResponse, List<Exhibitor>, List<Exhibitor>>(
            executors, callback
        ) {

            override fun createCall() = api.getExhibitors(signHash)

            override fun createUpdateCall() = api.getSplash(signHash)

            override fun saveCallResult(
                list: List<Exhibitor>?,
                realm: Realm,
                updateRef: UpdateRefResponse?
            ) {
                // Secondary items are persisted before the exhibitors themselves, within the same
                // realm passed in by the resource.
                persistSecondaryList(list, realm)
                persistList(list, realm)
                // The stored exhibitors hash is written after persisting, so a failure while
                // saving leaves the old hash and the next sync updates again.
                pref.setSessionData(hash = updateRef?.exhibitors)
            }

            /**
             * Update when the stored hash differs from the server hash or either is null, or
             * whenever the list already has entries.
             */
            override fun shouldUpdate(list: List<Exhibitor>?, updateRef: UpdateRefResponse?): Boolean {
                return !NullChecks.areEqualNonNull(
                    pref.getData<String>(UpdateKey.EXHIBITORS),
                    updateRef?.exhibitors
                )
                        || list.hasEntries()
            }

            /**
             * Reads only exhibitors passing the firm filter, not every stored exhibitor.
             */
            override fun loadFromDb(realm: Realm): List<Exhibitor>? = realm
                .where(Exhibitor::class.java)
                .apply { applyFirmFilter(this) }
                .findAll()
        }
    }

    val subThemeLabels: RealmResults<SubTheme>
        get() {
            val query = Realm.getDefaultInstance().where(SubTheme::class.java)

            // Keeps one SubTheme per distinct label.
            query.distinct("label")

            return query.findAll()
        }

    fun syncFaculty(callback: (ApiDefaults<out List<FacultyMember>?>) -> Unit) {

        object : UpdatableNetworkResource<UpdateRefResponse, List<FacultyMember>, List<FacultyMember>>(
            executors, callback
        ) {

            override fun createCall() = api.getFaculties(signHash)

            override fun createUpdateCall() = api.getSplash(signHash)

            override fun saveCallResult(
                list: List<FacultyMember>?,
                realm: Realm,
                updateRef: UpdateRefResponse?
            ) {
                persistFacultyItems(list, realm)
                persistList(list, realm)
                // The faculty hash is stored only after both persist steps, matching the
                // exhibitors sync.
                pref.setSessionData(faculty = updateRef?.faculty)
            }

            /**
             * Same rule as exhibitors, compared against the FACULTY hash.
             */
            override fun shouldUpdate(list: List<FacultyMember>?, updateRef: UpdateRefResponse?): Boolean {
                return !NullChecks.areEqualNonNull(
                    pref.getData<String>(UpdateKey.FACULTY),
                    updateRef?.faculty
                )
                        || list.hasEntries()
            }

            override fun loadFromDb(realm: Realm): List<FacultyMember>? = realm
                .where(FacultyMember::class.java)
                .apply { sortFaculties(this) }
                .findAll()
        }
    }
}
