package com.drareren.fenvebex.epu2021.repository

import com.drareren.fenvebex.epu2021.repository.data.Resource
import com.drareren.fenvebex.epu2021.model.AbstractAuthor
import com.drareren.fenvebex.epu2021.model.AbstractDetail
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.model.FacultyMember
import com.drareren.fenvebex.epu2021.model.InboxItem
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.repository2.ConditionalNetworkResource
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView.Filter
import com.drareren.fenvebex.epu2021.utils.contacts.removeDiacritics
import io.realm.Realm
import n.d

abstract class ContentRepository {

    class ValueSelector : (AbstractAuthor) -> Int? {
        override fun invoke(b1: AbstractAuthor): Int? {
            return b1.area1Value
        }
    }

    class SingleRealmSync(
        private val isForce: Boolean,
        private val repository: ContentRepository,
        private val callback: (Resource<AbstractDetail>) -> Unit,
        executor: AppExecutors
    ) : ConditionalNetworkResource<AbstractDetail, AbstractDetail>(executor, callback) {

        override fun createCall(): d<AbstractDetail> {
            return repository.api.getDetail(repository.signHash)
        }

        override fun loadFromDb(realm: Realm): AbstractDetail? {
            // Only the first stored AbstractDetail is read, so at most one record is expected to
            // matter here.
            return realm.where(AbstractDetail::class.java).findFirst()
        }

        override fun saveCallResult(item: AbstractDetail, realm: Realm) {
            repository.persistItem(item, realm)
        }

        override fun shouldFetch(data: AbstractDetail?): Boolean {
            // A forced refresh fetches no matter what is cached; otherwise the decision rests on
            // isValid for the cached detail, which may be null when nothing is stored yet.
            return isForce || repository.isValid(data)
        }
    }

    class ListRealmSync(
        private val isForce: Boolean,
        private val repository: ContentRepository,
        private val callback: (Resource<List<InboxItem>>) -> Unit,
        executor: AppExecutors
    ) : ConditionalNetworkResource<List<InboxItem>, List<InboxItem>>(executor, callback) {

        override fun createCall(): d<List<InboxItem>> {
            return repository.api.getList(repository.signHash)
        }

        override fun loadFromDb(realm: Realm): List<InboxItem> {
            return realm.where(InboxItem::class.java).findAll()
        }

        override fun saveCallResult(data: List<InboxItem>, realm: Realm) {

            // Entries already stored are paired with incoming ones by area10Value, and only
            // area3Value is carried from the stored copy onto the incoming one, so that locally
            // held value survives the overwrite below.
            repository.matchLists(
                data,
                realm.where(InboxItem::class.java).findAll(),
                ListItemKeyEquality(),
                ListItemValueCopier()
            )

            // This must run after matchLists; saving first would replace the stored rows before
            // their area3Value could be copied across.
            repository.persistList(data, realm)
        }

        internal class ListItemKeyEquality : (InboxItem, InboxItem) -> Boolean {
            override fun invoke(o1: InboxItem, o2: InboxItem): Boolean {
                return o1.area10Value == o2.area10Value
            }
        }


        internal class ListItemValueCopier : (InboxItem, InboxItem) -> Unit {
            override fun invoke(o1: InboxItem, o2: InboxItem) {
                o1.area3Value = o2.area3Value
            }
        }


        override fun shouldFetch(data: List<InboxItem>?): Boolean {
            // A forced refresh fetches no matter what is cached; otherwise the decision rests on
            // hasEntries for the cached list, which may be null or empty.
            return isForce || repository.hasEntries(data)
        }
    }

    /**
     * Two Exhibitor records count as the same entry when their coAuthorPresenterIdValue matches,
     * including when both are null.
     */
    class ItemKeyEqualityPredicate : (Exhibitor, Exhibitor) -> Boolean {
        override fun invoke(i1: Exhibitor, i2: Exhibitor): Boolean {
            return i1.coAuthorPresenterIdValue == i2.coAuthorPresenterIdValue
        }
    }

    /**
     * Copies four fields from source onto destination; every other field of destination keeps its
     * value.
     */
    class ItemFieldCopier : (Exhibitor, Exhibitor) -> Unit {
        override fun invoke(destination: Exhibitor, source: Exhibitor) {

            destination.bodyValue = source.bodyValue
            destination.sortIndexValue = source.sortIndexValue
            destination.noteValue = source.noteValue
            destination.selectedValue = source.selectedValue
        }

    }

    class IdEqualityPredicate : (Session, Session) -> Boolean {
        override fun invoke(r1: Session, r2: Session): Boolean {
            return r1.area6Value == r2.area6Value
        }
    }

    /**
     * Matches a filter whose type key equals searchKey; a filter with no type never matches.
     */
    class SearchKeyFilterCopy(private val searchKey: String) : (Filter) -> Boolean {
        override fun invoke(it: Filter): Boolean {
            return it.type?.key == searchKey
        }
    }

    /**
     * Returns the filter text with diacritics removed so it can be compared without accents; null
     * text stays null.
     */
    class SearchTextMapperCopy : (Filter) -> String? {
        override fun invoke(it: Filter): String? {
            val str = it.text

            return str?.removeDiacritics()
        }
    }

    /**
     * Members count as the same entry when their country values are equal, so two members from one
     * country are paired.
     */
    class KeyEqualityPredicate : (FacultyMember, FacultyMember) -> Boolean {
        override fun invoke(j1: FacultyMember, j2: FacultyMember): Boolean {
            return j1.country == j2.country
        }
    }

    class SecondaryItemCopier : (FacultyMember, FacultyMember) -> Unit {
        override fun invoke(destination: FacultyMember, source: FacultyMember) {

            destination.summaryValue = source.summaryValue
            destination.sortIndexValue = source.sortIndexValue
            destination.noteValue = source.noteValue
            destination.activeValue = source.activeValue
        }
    }


    class SearchKeyFilter(private val searchKey: String) : (Filter) -> Boolean {
        override fun invoke(it: Filter): Boolean {
            return it.type?.key == searchKey
        }
    }


    class SearchTextMapper : (Filter) -> String? {
        override fun invoke(it: Filter): String? {
            val str = it.text

            return str?.removeDiacritics()
        }
    }


    /**
     * Only title, subtitle, room and time move from r2 onto r1; other Session fields of r1 are
     * left as they were.
     */
    class RecordFieldCopier : (Session, Session) -> Unit {
        override fun invoke(r1: Session, r2: Session) {

            r1.title = r2.title
            r1.subtitle = r2.subtitle
            r1.room = r2.room
            r1.time = r2.time
        }
    }


    /**
     * Abstracts are paired by categoryId, so two abstracts in one category count as the same
     * entry.
     */
    class ModelEqualityPredicate : (ConferenceAbstract, ConferenceAbstract) -> Boolean {
        override fun invoke(a1: ConferenceAbstract, a2: ConferenceAbstract): Boolean {
            return a1.categoryId == a2.categoryId
        }
    }


    class ModelFieldCopier : (ConferenceAbstract, ConferenceAbstract) -> Unit {
        override fun invoke(a1: ConferenceAbstract, a2: ConferenceAbstract) {

            a1.bodyValue = a2.bodyValue
            a1.sortIndexValue = a2.sortIndexValue
            a1.noteValue = a2.noteValue
            a1.selectedValue = a2.selectedValue
        }
    }

    /**
     * Each argument is cast to Exhibitor, so sorting any other element type throws
     * ClassCastException. compareValues places null keys before non-null ones.
     */
    class HeadingComparator<T> : Comparator<T> {
        override fun compare(i1: T, i2: T): Int =
            compareValues((i1 as Exhibitor).area9Value, (i2 as Exhibitor).area9Value)
    }


    /**
     * Each argument is cast to ConferenceAbstract; other element types throw ClassCastException,
     * and a null title sorts first.
     */
    class SortKeyComparator<T> : Comparator<T> {
        override fun compare(i1: T, i2: T): Int =
            compareValues((i1 as ConferenceAbstract).titleValue, (i2 as ConferenceAbstract).titleValue)
    }

    /**
     * Each argument is cast to FacultyMember; other element types throw ClassCastException, and a
     * null area8Value sorts first.
     */
    class SecondaryKeyComparator<T> : Comparator<T> {
        override fun compare(i1: T, i2: T): Int =
            compareValues((i1 as FacultyMember).area8Value, (i2 as FacultyMember).area8Value)
    }
}
