/*
 * Lists faculty entries with search, pull-to-refresh and a five-button bottom navigation bar. Each
 * callback from repository.syncFaculty sets the refresh spinner and replaces the adapter's items
 * with the callback's data. Search text replaces the items with repository.searchFaculties results
 * right away, while resetting the search syncs again. Clicking a row opens its details, and the
 * theme colours the search bar once it is loaded.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.FacultyBinding
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.schedule.adapters.SpeakerAdapter
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView

class FacultyActivity : BaseNavActivity() {

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {}

    override fun getSyncServices(): Array<SyncCategory> = arrayOf(SyncCategory.FACULTIES)

    override fun getPageType(): Screen = Screen.LIST

    override fun onActionSelected(view: View) {}

    private lateinit var binding: FacultyBinding

    private val adapter = SpeakerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FacultyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Wired before the repository and adapter setup, so the navigation buttons work whatever
        // state loading is in.
        setupListeners()

        // The activity title must be a String, or this cast throws.
        repository.subscribeToTopic(title as String)

        themeManager.whenLoaded {
            // parseColor throws on a header color it cannot parse; a missing one leaves the
            // default background.
            it.headerColor?.let { binding.searchViewFaculty.background = ColorDrawable(Color.parseColor(it)) }
        }


        // A change of the stored faculties redraws the rows the adapter holds. The list is filled
        // by the sync started below.
        repository.setOnFacultiesChanged {
            adapter.notifyDataSetChanged()
        }
        // The adapter passes the clicked item itself, so no lookup by id is needed here.
        adapter.setOnItemClickListener { item, itemView, position ->
            Navigator.openFacultyDetails(this, item)
        }

        binding.recyclerViewFaculty.adapter = adapter
        ViewUtils.addDecorationOnce(binding.recyclerViewFaculty, DividerItemDecoration())

        binding.swipeRefreshFaculty.setOnRefreshListener { onRefresh() }
        binding.searchViewFaculty.setListener(object : SearchView.SearchListener() {
            override fun onReset() {
                // A reset fetches through a full sync rather than restoring rows kept locally.
                loadFaculties(false)
            }

            override fun onTextChanged(query: String) {
                // An empty string is still passed to searchFaculties.
                adapter.replaceItems(repository.searchFaculties(query))
            }

            override fun onSubmit(query: String) = onTextChanged(query)
        })

        loadFaculties(false)
    }

    /**
     * Each button on the included bar calls its own handler. The handlers pass Navigator the label
     * text of the matching item in bottomNavBinding.
     */
    private fun setupListeners(){
        binding.bottomNavFull.navHome.setOnClickListener { v ->
            onHomeClick(v)
        }

        binding.bottomNavFull.navPrograms.setOnClickListener { v ->
            onProgrammeClick(v)
        }
        binding.bottomNavFull.navMyVisits.setOnClickListener { v ->
            onMyVisitsClick(v)
        }
        binding.bottomNavFull.navSpeaker.setOnClickListener { v ->
            onSpeakersClick(v)
        }
        binding.bottomNavFull.navExhibitors.setOnClickListener { v ->
            onExhibitorsClick(v)
        }
    }

    private fun onHomeClick(view: View){
        Navigator.openMain(this)
    }

    private fun onProgrammeClick(view: View){
        Navigator.openProgram(this, bottomNavBinding.navPrograms.text.toString())
    }

    private fun onMyVisitsClick(view: View){
        Navigator.openMyVisits(this, bottomNavBinding.navMyVisits.text.toString())
    }

    private fun onSpeakersClick(view: View){
        Navigator.openFaculty(this, bottomNavBinding.navSpeaker.text.toString())
    }

    private fun onExhibitorsClick(view: View){
        Navigator.openExhibitors(this, bottomNavBinding.navExhibitors.text.toString())
    }

    /**
     * Items are replaced on every callback, including while the status is LOADING, so any data a
     * loading result carries is shown at once.
     */
    private fun loadFaculties(showLoading: Boolean) {

        repository.syncFaculty {
            binding.swipeRefreshFaculty.isRefreshing = it.status == ResourceStatus.LOADING
            adapter.replaceItems(it.data)
        }
    }

    /**
     * A refresh always syncs again, even if the search view still holds a query, which replaces
     * any search results on screen.
     */
    private fun onRefresh() {
        loadFaculties(true)
    }

}
