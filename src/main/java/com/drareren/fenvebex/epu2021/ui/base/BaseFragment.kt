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

abstract class BaseFragment : Fragment() {
    private var _binding: ProgramListBinding? = null

    protected lateinit var activity: ProgramActivity
    /**
     * Valid only between onCreateView and u0; reading it outside that range throws.
     */
    private val binding get() = _binding!!

    abstract fun onItemsLoaded(items: List<Session>?)

    override fun p0(savedInstanceState: Bundle?) {
        super.p0(savedInstanceState)
        // The hosting activity must be a ProgramActivity or this cast throws.
        activity = k() as ProgramActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ProgramListBinding.inflate(inflater, container, false)
        return binding.root
    }

    protected fun observeItems() {
        activity.repository.observe {
            when (it.status) {
                else -> onItemsLoaded(it.data)
            }
        }
    }

    protected fun groupByName(list: List<Session>?): List<DateSession> {
        val data = mutableListOf<DateSession>()

        // A null list yields an empty result rather than null.
        if (list == null) return data

        // One entry per distinct a2 value, sorted by it; null values are dropped after sorting.
        val dates = list
                .distinctBy { it.a2() }
                .sortedWith(NameComparator())
                .mapNotNull { it.a2() }

        for (name in dates) {
            // Uses contains, so a session whose a2 includes another name's text lands in both
            // groups.
            data.add(DateSession(name, list.filter { it.a2().contains(name) }))
        }

        return data
    }

    override fun u0() {
        super.u0()
        // Clears the binding so the destroyed view hierarchy is not kept alive.
        _binding = null
    }

    class NameComparator<T: Session> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(o1.a2(), o2.a2())
        }
    }
}
