package com.drareren.fenvebex.epu2021.repository

import com.drareren.fenvebex.epu2021.common.contacts.StringCompare
import com.drareren.fenvebex.epu2021.common.contacts.removeDiacritics
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.repository.local.model.Abstract
import com.drareren.fenvebex.epu2021.model.AbstractDetail
import com.drareren.fenvebex.epu2021.model.ArticleSource
import com.drareren.fenvebex.epu2021.repository.local.model.CoAuthors
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.repository.local.model.Faculty
import com.drareren.fenvebex.epu2021.model.Intervention
import com.drareren.fenvebex.epu2021.repository.local.model.PDFFile
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import com.drareren.fenvebex.epu2021.response.ListResponse
import com.drareren.fenvebex.epu2021.repository2.NetworkBoundResource
import com.drareren.fenvebex.epu2021.repository2.UpdatableNetworkResource
import io.realm.Realm
import io.realm.RealmResults
import n.d_2

class ContentRepository(
    private val pref: PreferenceStore,
    private val api: KeyApi,
    val executors: AppExecutors
) {

    // An abstract matches when one of its co-authors or one of its text fields contains the keyword.
    fun searchAbstracts2(keyword: String): List<Abstract> {
        // With an empty keyword, contains is true for every non-null field, so any abstract with
        // one non-null field or one co-author is returned.
        val searchTerm = keyword.removeDiacritics()
        val realm = Realm.getDefaultInstance()

        // Co-author names are matched first, and only their ids are kept so each abstract can be
        // tested by id membership.
        val matchingCoAuthorIds = realm.where(CoAuthors::class.java)
            .findAll()
            .filter { author ->
                author.firstName?.removeDiacritics().orEmpty()
                    .contains(searchTerm, true) ||
                        author.lastName?.removeDiacritics().orEmpty()
                            .contains(searchTerm, true)
            }
            .map { it.id }

        val results = realm.where(Abstract::class.java)
            .findAll()
            .filter { abstract ->
                abstract.coAuthors?.asSequence()?.map { it.id }?.any { it in matchingCoAuthorIds } == true ||
                        abstract.title?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.reference?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.introduction?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.objectives?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.methods?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.results?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.discussion?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.conclusion?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.keywords?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.affiliations?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.acknowledgements?.removeDiacritics()?.contains(searchTerm, true) == true ||
                        abstract.authorNames?.removeDiacritics()?.contains(searchTerm, true) == true
            }

        // Sorting happens in memory after filtering; abstracts with a null title come first under
        // sortedBy.
        return results.sortedBy { it.title }
    }

    fun getCoAuthorsByIds(vararg id: Int?): RealmResults<CoAuthors> {
        val realm = Realm.getDefaultInstance()
        val query = realm.where(CoAuthors::class.java)

        // An empty id list matches no co-authors.
        query.`in`("id", id)

        return query.findAll()

    }

    fun fetchExhibitors(callback: (ApiDefaults<List<Exhibitor>>) -> Unit) {
        object : NetworkBoundResource<List<Exhibitor>, List<Exhibitor>>(executors, callback) {
            override fun createCall(): d_2<List<Exhibitor>> {
                val signHash = signHash

                return api.getExhibitors(signHash)
            }

            override fun saveCallResult(items: List<Exhibitor>?, realm: Realm) {
                // persistExhibitors runs before persistList on the same Realm, inside the save
                // step of NetworkBoundResource.
                persistExhibitors(items, realm)
                persistList(items, realm)
            }

            override fun loadFromDb(realm: Realm): List<Exhibitor> {
                val query= realm.where(Exhibitor::class.java)

                // applyFirmFilter narrows the query in place, so the filtered set is what the
                // callback receives after a save.
                applyFirmFilter(query)

                return query.findAll()
            }
        }
    }

    fun getPdfFiles(): RealmResults<PDFFile>{
        val realm = Realm.getDefaultInstance()


        return realm.where(PDFFile::class.java)
            .findAll()
    }

    fun fetchFaculties(callback: (ApiDefaults<List<Faculty>>) -> Unit) {
        object : NetworkBoundResource<List<Faculty>, List<Faculty>>(executors, callback) {
            override fun createCall(): d_2<List<Faculty>> {
                val signHash = signHash

                return api.getFaculties(signHash)
            }

            override fun saveCallResult(items: List<Faculty>?, realm: Realm) {
                persistFaculties(items, realm)
                persistList(items, realm)
            }

            override fun loadFromDb(realm: Realm): List<Faculty> {
                val query = realm.where(Faculty::class.java)

                sortFaculties(query)

                return query.findAll()
            }
        }
    }

    fun searchExhibitors2(keyword: String): List<Exhibitor> {

        val realm = Realm.getDefaultInstance()

        return realm.where(Exhibitor::class.java)
            .findAll()
            .filter { exhibitor -> exhibitor.name?.startsWith(keyword, true) == true }
    }

    fun searchFaculties2(keyword: String): List<Faculty> {

        val realm = Realm.getDefaultInstance()

        val matches = realm.where(Faculty::class.java)
            .findAll()

        // A faculty matches when either the first or the last name starts with the keyword,
        // ignoring case. Null names never match.
        return matches.filter { match ->
            match.firstName?.startsWith(keyword, true) == true || match.lastName?.startsWith(keyword, true) == true
        }
    }

    fun getInterventionsByIds(vararg interventionIds: String): RealmResults<Intervention> {
        val realm = Realm.getDefaultInstance()
        val query = realm.where(Intervention::class.java)

        query.`in`("id", interventionIds)

        return query.findAll()

    }

    fun fetchInterventions(callback: (ApiDefaults<List<Intervention>>) -> Unit) {

        object : NetworkBoundResource<List<Intervention>, List<Intervention>>(
            executors,
            callback
        ) {
            override fun createCall(): d_2<List<Intervention>> {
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

    fun getRecordById(id: Int): ArticleSource? {
        val realm = Realm.getDefaultInstance()
        val query = realm.where(ArticleSource::class.java)

        // findFirst returns null when no record has this id.
        query.equalTo("id", id)

        return query.findFirst()

    }

    fun fetchDetails(strict: Boolean, callback: ((ApiDefaults<AbstractDetail>) -> Unit)) {
        // The constructor call alone starts the sync; the created object is not kept.
        SingleRealmSync(strict,this@ContentRepository, callback, executors)
    }

    fun searchSessions(keyword: String): List<Session> {

        val realm = Realm.getDefaultInstance()

        return realm.where(Session::class.java)
            .findAll()
            .filter { match -> match.title?.startsWith(keyword, true) == true }

    }

    fun fetchAbstracts2(callback: (ApiDefaults<List<Abstract>>) -> Unit) {
        object :
            UpdatableNetworkResource<AbstractDetail, List<Abstract>, ListResponse>(
                executors,
                callback
            ) {
            override fun createCall(): d_2<ListResponse> {
                val signHash = signHash

                return api.getAbstractsList(signHash)
            }

            /**
             * This is the second call whose hash decides in shouldUpdate whether the list from
             * createCall is fetched and saved again.
             */
            override fun createUpdateCall(): d_2<AbstractDetail> {
                val signHash = signHash

                return api.getAbstracts(signHash)
            }

            override fun shouldUpdate(
                items: List<Abstract>?,
                updateData: AbstractDetail?
            ): Boolean {

                // Refresh when the stored abstracts hash differs from the server's hash, or when
                // hasEntries(items) is true. A null updateData gives a null hash to compare
                // against the stored value.
                return !StringCompare.isEqual(pref[PreferenceStore.UpdateKey.ABSTRACTS], updateData?.hash)
                        || hasEntries(items)
            }


            override fun loadFromDb(realm: Realm): List<Abstract> {
                val query = realm.where(Abstract::class.java)

                sortAbstract(query)

                return query.findAll()
            }

            override fun saveCallResult(
                items: ListResponse?,
                realm: Realm,
                updateData: AbstractDetail?
            ) {


                // Types, co-authors, themes, subthemes and categories are written before the
                // abstract list, so the records the abstracts point to are stored first.
                persistList(items?.types, realm)
                persistList(items?.coAuthors, realm)
                persistList(items?.themes, realm)
                persistList(items?.subthemes, realm)
                persistList(items?.categories, realm)

                // run is called on the nullable list itself, so a null list still reaches
                // persistTracks and persistList as this.
                items?.list.run {
                    persistTracks(this, realm)

                    persistList(this, realm)
                }

                // The new hash is stored only after every list has been persisted, so the stored
                // hash names data that was written.
                pref.setSessionData(abstractHash = updateData?.hash)
            }
        }
    }

    companion object {
        private var instance: ContentRepository? = null

        fun getInstance(pref: PreferenceStore,
                        musicZeppelinApi: KeyApi, executors: AppExecutors): ContentRepository {
            // Double-checked creation: the unlocked read skips the lock once an instance exists,
            // and the second read inside the lock stops two threads that both saw null from each
            // building one. Later calls return the first instance and ignore the arguments passed.
            return instance ?: synchronized(this) {
                instance ?: ContentRepository(pref, musicZeppelinApi, executors)
                    .also { instance = it }
            }
        }

    }
}
