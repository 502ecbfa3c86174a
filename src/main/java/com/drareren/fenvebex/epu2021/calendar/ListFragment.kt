/*
 * Shows one section of search results (sessions, speakers, exhibitors or abstracts) in a recycler
 * view, choosing the adapter, repository search and detail screen from the section stored in its
 * arguments. onViewReady builds the adapter, registers a repository change listener that redraws
 * it, wires item clicks and pull-to-refresh, then runs the first search. Each load method replaces
 * the adapter's items, reports the result count to the optional count listener and stops the
 * refresh spinner. The change listener is kept so onDestroyView can unregister it from the
 * repository.
 */
package com.drareren.fenvebex.epu2021.calendar

import android.os.Bundle
import android.view.View
import com.drareren.fenvebex.epu2021.activities.base.BaseActivity
import com.drareren.fenvebex.epu2021.ui.base.BaseBindingFragment
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.binding.FragmentListBinding
import com.drareren.fenvebex.epu2021.repository.ContentRepository
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.schedule.adapters.AbstractAdapter
import com.drareren.fenvebex.epu2021.schedule.adapters.SpeakerAdapter
import com.drareren.fenvebex.epu2021.schedule.adapters.SectionAdapter
import com.drareren.fenvebex.epu2021.schedule.adapters.SessionAdapter
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration

class ListFragment : BaseBindingFragment<FragmentListBinding>(
    FragmentListBinding::inflate
) {

    /**
     * Receives the result count after every load; when it is null, counts are simply not reported.
     */
    private var onCountChanged: ((Int) -> Unit)? = null

    /**
     * The change listener that this view gave the repository, removed with the view.
     */
    private var changeListener: (() -> Unit)? = null
    private var items: List<Exhibitor>

    init {
        val silverMatchers = listOf("PARTENAIRE OR", "PARTENAIRE ARGENT", "PARTENAIRE", "STAND TECH", "ASSOCIATION", "")
        items = emptyList()
    }

    /**
     * Unregisters the stored listener before the view goes away, so repository updates stop
     * calling notifyDataSetChanged on this view's adapter; only the listener from the latest
     * onViewReady is held, since each call overwrites changeListener.
     */
    override fun onDestroyView() {
        changeListener?.let { (activity as BaseActivity).repository.removeOnUpdateListener(it) }
        super.onDestroyView()
    }

    override fun onViewReady(view: View) {
        // Read back under the same key that newInstance writes; this is null only if the fragment
        // was built without newInstance.
        val keyword: String? = requireArguments().getString("key-keyword")
        val repo: ContentRepository = (activity as BaseActivity).repository
        ViewUtils.addDecorationOnce(binding.listRecyclerView, DividerItemDecoration())
        // The cast throws if "key-page-type" is absent or not a Section, so this fragment must be
        // created through newInstance.
        binding.listRecyclerView.adapter = when (arguments?.get("key-page-type") as Section) {
            Section.PROGRAMME -> {
                val adapter = SessionAdapter()
                // The lambda is saved into changeListener through also before the repository gets
                // it, so the very same instance can later be passed to removeOnUpdateListener.
                repo.setOnSessionsChanged({ adapter.notifyDataSetChanged() }.also { changeListener = it })
                adapter.setOnItemClickListener { item, view, _ ->
                    Navigator.openProgramDetails(view.context, item)
                }
                // Pull-to-refresh reruns the same search with the same keyword.
                binding.swipeRefreshLayout.setOnRefreshListener {
                    loadProgramme(keyword, repo, adapter)
                }
                // Programme is the only section that still searches when the keyword is null,
                // since searchSessions takes a nullable keyword; the other sections skip loading
                // and stay empty.
                loadProgramme(keyword, repo, adapter)
                adapter
            }

            Section.INTERVENANTS -> {
                val adapter = SpeakerAdapter()
                repo.setOnFacultiesChanged({ adapter.notifyDataSetChanged() }.also { changeListener = it })
                adapter.setOnItemClickListener { item, view, _ ->
                    Navigator.openFacultyDetails(view.context, item)
                }
                binding.swipeRefreshLayout.setOnRefreshListener {
                    if (keyword != null)
                        loadIntervenants(keyword, repo, adapter)
                }
                if (keyword != null) loadIntervenants(keyword, repo, adapter)
                adapter
            }

            Section.PARTENAIRES -> {
                val adapter = SectionAdapter()
                repo.setOnExhibitorsChanged({ adapter.notifyDataSetChanged() }.also { changeListener = it })
                adapter.setOnItemClickListener { item, view, _ ->
                    Navigator.openExhibitorDetails(view.context, item)
                }
                binding.swipeRefreshLayout.setOnRefreshListener {
                    if (keyword != null)
                        loadPartenaires(keyword, repo, adapter)
                }
                if (keyword != null) loadPartenaires(keyword, repo, adapter)

                adapter
            }

            Section.RÉSUMÉS -> {
                // Unlike the other three sections, this adapter is built by a factory that is
                // given the repository.
                val adapter = AbstractAdapter.FACTORY.create(repo)
                repo.setOnAbstractsChanged({ adapter.notifyDataSetChanged() }.also { changeListener = it })
                adapter.setOnItemClickListener { item, view, _ ->
                    Navigator.openAbstractDetails(view.context, item)
                }
                binding.swipeRefreshLayout.setOnRefreshListener {
                    if (keyword != null)
                        loadResumes(keyword, repo, adapter)
                }
                if (keyword != null) loadResumes(keyword, repo, adapter)
                adapter
            }
        }
    }

    /**
     * Uses searchAll, whose result may be null; a null result is reported as a count of 0, so the
     * tab shows "(0)".
     */
    private fun loadResumes(keyword: String, repo: ContentRepository, adapter: AbstractAdapter) {
        val results = repo.searchAll(keyword)
        adapter.replaceItems(results)
        onCountChanged?.invoke(results?.size ?: 0)
        adapter.notifyDataSetChanged()
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Like the other load methods, it replaces the items before reporting the count, so the tab
     * number matches what the list is about to show, then ends any pull-to-refresh spinner.
     */
    private fun loadPartenaires(keyword: String, repo: ContentRepository, adapter: SectionAdapter) {
        val results = repo.searchExhibitors(keyword)
        adapter.replaceItems(results)
        onCountChanged?.invoke(results.size)
        adapter.notifyDataSetChanged()
        binding.swipeRefreshLayout.isRefreshing = false
    }

    private fun loadIntervenants(keyword: String, repo: ContentRepository, adapter: SpeakerAdapter) {
        val results = repo.searchFaculties(keyword)
        adapter.replaceItems(results)
        onCountChanged?.invoke(results.size)
        adapter.notifyDataSetChanged()
        binding.swipeRefreshLayout.isRefreshing = false
    }

    private fun loadProgramme(
        keyword: String?, repo: ContentRepository,
        adapter: SessionAdapter
    ) {
        val results = repo.searchSessions(keyword = keyword)
        adapter.replaceItems(results)
        // searchSessions can return a nullable list; the count is taken with !!, unlike
        // loadResumes, which falls back to 0.
        onCountChanged?.invoke(results!!.size)
        adapter.notifyDataSetChanged()
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * The pager adapter calls this right after newInstance, before the view exists, so even the
     * first load in onViewReady reports its count.
     */
    fun setOnCountChangedListener(listener: ((Int) -> Unit)?) {
        onCountChanged = listener
    }

    companion object {
        /**
         * Puts the section, as a serializable, and the keyword into the arguments bundle under the
         * keys that onViewReady reads; the keyword is non-null here.
         */
        fun newInstance(pageType: Section, keyword: String) = ListFragment().apply {
            arguments = Bundle().apply {
                putSerializable("key-page-type", pageType)
                putString("key-keyword", keyword)
            }
        }
    }
}
