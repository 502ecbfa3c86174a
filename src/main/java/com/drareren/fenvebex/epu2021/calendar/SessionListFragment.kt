/*
 * Shows a list of sessions passed in its arguments, and takes newer lists through loadSessions
 * from the pager adapter that keeps it. The adapter is a field, so it outlives the view, while the
 * binding exists only between onCreateView and onDestroyView.
 */
package com.drareren.fenvebex.epu2021.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.drareren.fenvebex.epu2021.binding.PageProgramBinding
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.schedule.adapters.SessionAdapter
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration

/**
 * One day of the programme as session rows; a tap on a row opens the session.
 */
class SessionListFragment : Fragment() {
    private var binding: PageProgramBinding? = null
    /**
     * Throws outside the view's lifetime, when binding is null.
     */
    private val b: PageProgramBinding get() = binding!!
    private val adapter = SessionAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter.setOnItemClickListener { session, _, _ ->
            Navigator.openProgramDetails(view.context, session)
        }
        b.recyclerView.adapter = adapter
        ViewUtils.addDecorationOnce(b.recyclerView, DividerItemDecoration())

        // The key is absent when newInstance got null, which gives null here.
        loadSessions(arguments?.getParcelableArrayList<Session>(Session::class.java.simpleName))
    }

    fun loadSessions(sessions: List<Session>?) {
        adapter.replaceItems(sessions)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        binding = PageProgramBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no views after they are destroyed.
        binding = null
    }

    companion object Factory {
        fun newInstance(sessions: List<Session>?): SessionListFragment {
            val fragment = SessionListFragment()
            val args = Bundle()
            sessions?.let {
                // Copied because the bundle takes an ArrayList, and the key must match the one
                // read in onViewCreated.
                args.putParcelableArrayList(Session::class.java.simpleName, ArrayList(it))
            }
            fragment.arguments = args
            return fragment
        }
    }
}
