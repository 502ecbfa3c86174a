/*
 * Base for fragments that list sessions from the hosting ProgramActivity's repository. onCreate
 * casts the host, so every host must be a ProgramActivity. onCreateView inflates the shared list
 * layout. Subclasses call observeItems to receive data through onItemsLoaded, and groupByName to
 * split it into one group per date.
 */
package com.drareren.fenvebex.epu2021.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.drareren.fenvebex.epu2021.activities.ProgramActivity
import com.drareren.fenvebex.epu2021.binding.ProgramListBinding
import com.drareren.fenvebex.epu2021.calendar.DateSession
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView

abstract class BaseFragment : Fragment() {
    private var _binding: ProgramListBinding? = null

    protected lateinit var programActivity: ProgramActivity
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that range throws.
     */
    private val binding get() = _binding!!

    abstract fun onItemsLoaded(items: List<Session>?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException when the fragment is attached to any other activity.
        programActivity = requireActivity() as ProgramActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ProgramListBinding.inflate(inflater, container, false)
        return binding.root
    }

    protected fun observeItems() {
        programActivity.repository.observe {
            // The data is forwarded whatever the status, so onItemsLoaded may receive null.
            when (it.status) {
                else -> onItemsLoaded(it.data)
            }
        }
    }

    /**
     * The sessions matching the keyword in the default fields, narrowed by the filters.
     */
    protected fun searchSessions(keyword: String?, filters: List<SearchView.Filter>?): List<Session> =
            programActivity.repository.searchSessions(keyword = keyword, filters = filters)

    protected fun groupByName(list: List<Session>?): List<DateSession> {
        val data = mutableListOf<DateSession>()

        // A null list yields an empty result, not null.
        if (list == null) return data

        // One entry per distinct date, sorted by it; null values are dropped after sorting.
        val dates = list
                .distinctBy { it.date }
                .sortedWith(NameComparator())
                .mapNotNull { it.date }

        // Each group filters the whole list again. For dates [B, A, B], the groups are A with one
        // session and B with two.
        for (name in dates) {
            data.add(DateSession(name, list.filter { it.date == name }))
        }

        return data
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    class NameComparator<T: Session> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // compareValues puts a null date before any non-null one.
            return compareValues(o1.date, o2.date)
        }
    }
}
