/*
 * Shows one of four lists of marked content (flagged sessions, active faculty, favorite exhibitors
 * or selected abstracts) in a RecyclerView, picked by the Section passed in the fragment
 * arguments. newInstance stores that Section, and onViewReady reads it back to build the matching
 * adapter. onViewReady also registers a repository change callback that re-queries Realm and
 * refills the adapter, attaches a click handler that opens a detail screen, and does a first fill.
 * The callback is kept in changeListener so that onDestroyView can unregister it.
 */
package com.drareren.fenvebex.epu2021.calendar

import android.os.Bundle
import android.view.View
import com.drareren.fenvebex.epu2021.activities.base.BaseActivity
import com.drareren.fenvebex.epu2021.binding.FragmentListNoRefreshBinding
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.ui.base.BaseBindingFragment
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.model.FacultyMember
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.repository.ContentRepository
import com.drareren.fenvebex.epu2021.schedule.adapters.AbstractAdapter
import com.drareren.fenvebex.epu2021.schedule.adapters.SpeakerAdapter
import com.drareren.fenvebex.epu2021.schedule.adapters.SectionAdapter
import com.drareren.fenvebex.epu2021.schedule.adapters.SessionAdapter
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration
import io.realm.Realm
import io.realm.Sort

class PageListFragment : BaseBindingFragment<FragmentListNoRefreshBinding>(FragmentListNoRefreshBinding::inflate) {

    companion object {

        /**
         * The Section goes into the arguments Bundle as a Serializable, so it is still there when
         * the fragment is recreated; onViewReady reads it under the same "key-page-type" key, so
         * the two strings must match.
         */
        fun newInstance(pageType: Section): PageListFragment {
            val fragment = PageListFragment()
            val arguments = Bundle()
            arguments.putSerializable("key-page-type", pageType)
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Queries abstracts with isSelected true and then lets the repository add its filters before
     * the result replaces the adapter items; notifyDataSetChanged redraws the whole list.
     */
    private fun populateResumes(repository: ContentRepository, adapter: AbstractAdapter) {
        val realm = Realm.getDefaultInstance()
        val items2 = realm.where(ConferenceAbstract::class.java)
        items2.equalTo("isSelected", true)
        // findAll().where() starts a new query over the rows already matched, so conditions added
        // by applyFilters narrow the flagged set rather than the whole table.
        items2.findAll().where().apply {
            repository.applyFilters(this)
            adapter.replaceItems(findAll())
            adapter.notifyDataSetChanged()
        }
    }

    private fun populatePartners(repository: ContentRepository, adapter: SectionAdapter) {
        val realm = Realm.getDefaultInstance()
        val items = realm.where(Exhibitor::class.java)
        items.equalTo("isFavorite", true)
        items.findAll().where().apply {
            // Exhibitors are ordered by "firm" A to Z here; the repository passed in takes no part
            // in this ordering.
            sort("firm", Sort.ASCENDING)
            adapter.replaceItems(findAll())
            adapter.notifyDataSetChanged()
        }
    }

    private fun populateSpeakers(repository: ContentRepository, adapter: SpeakerAdapter) {
        val realm = Realm.getDefaultInstance()
        val items = realm.where(FacultyMember::class.java)
        items.equalTo("isActive", true)
        items.findAll().where().apply {
            // The repository decides the order of the faculty members by adding its sort to the
            // query before findAll runs.
            repository.sortFaculties(this)
            adapter.replaceItems(findAll())
            adapter.notifyDataSetChanged()
        }
    }

    private fun populateProgramme(repository: ContentRepository, adapter: SessionAdapter) {
        val realm = Realm.getDefaultInstance()
        val items = realm.where(Session::class.java)
        items.equalTo("flagged", true)
        items.findAll().where().apply {
            repository.sortSessions2(this)
            adapter.replaceItems(findAll())
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The change listener that this view gave the repository, removed with the view.
     */
    private var changeListener: (() -> Unit)? = null

    override fun onDestroyView() {
        // Unregisters the exact lambda registered in onViewReady, so the repository stops calling
        // into a view that no longer exists; nothing happens when no callback was stored.
        changeListener?.let { (activity as BaseActivity).repository.removeOnUpdateListener(it) }
        super.onDestroyView()
    }

    override fun onViewReady(view: View) {
        val repository = (activity as BaseActivity).repository

        ViewUtils.addDecorationOnce(binding.listRecyclerView, DividerItemDecoration())

        binding.listRecyclerView.apply {

                // The cast requires the argument set by newInstance: if it is missing, casting
                // null to the non-null Section throws.
                adapter = when (arguments?.get("key-page-type") as Section) {
                    Section.PROGRAMME -> SessionAdapter().also {
                        // Through also, the same lambda instance is both registered with the
                        // repository and stored in changeListener, which is what lets
                        // onDestroyView remove it later.
                        repository.setOnSessionsChanged({
                            populateProgramme(repository, it)
                        }.also { changeListener = it })
                        it.setOnItemClickListener(ProgrammeItemClick)
                        populateProgramme(repository, it)
                    }

                    Section.INTERVENANTS -> SpeakerAdapter().also {
                        repository.setOnFacultiesChanged({
                            populateSpeakers(repository, it)
                        }.also { changeListener = it })
                        it.setOnItemClickListener(SpeakerItemClick)
                        populateSpeakers(repository, it)
                    }
                    Section.PARTENAIRES -> SectionAdapter().also {
                        repository.setOnExhibitorsChanged({
                            populatePartners(repository, it)
                        }.also { changeListener = it })
                        it.setOnItemClickListener(PartnerItemClick)
                        populatePartners(repository, it)
                    }
                    // The first fill below sets only the selected abstracts; later updates go
                    // through populateResumes, which also applies the repository filters.
                    Section.RÉSUMÉS -> AbstractAdapter.FACTORY.create(repository).also {
                        repository.setOnAbstractsChanged({
                            populateResumes(repository, it)
                        }.also { changeListener = it })
                        it.setOnItemClickListener(ResumeItemClick)
                        val realm = Realm.getDefaultInstance()
                        val items2 = realm.where(ConferenceAbstract::class.java)
                        items2.equalTo("isSelected", true)
                        it.replaceItems(items2.findAll())
                    }
                }
            }
        }

        /**
         * Stateless singleton click handlers take (item, view, position), ignore the position and
         * open the item's detail screen using the row view's context.
         */
        private object ProgrammeItemClick: Function3<Session, View, Int, Unit> {
            override fun invoke(item: Session, itemView: View, position: Int) {
                Navigator.openProgramDetails(itemView.context, item)
            }
        }

        private object SpeakerItemClick: Function3<FacultyMember, View, Int, Unit> {
            override fun invoke(item: FacultyMember, itemView: View, position: Int) {
                Navigator.openFacultyDetails(itemView.context, item)
            }
        }

        private object PartnerItemClick: Function3<Exhibitor, View, Int, Unit> {
            override fun invoke(item: Exhibitor, itemView: View, position: Int) {
                Navigator.openExhibitorDetails(itemView.context, item)
            }
        }

        private object ResumeItemClick: Function3<ConferenceAbstract, View, Int, Unit> {
            override fun invoke(item: ConferenceAbstract, itemView: View, position: Int) {
                Navigator.openAbstractDetails(itemView.context, item)
            }
        }}
