/*
 * Shows search results for a keyword passed in the launching intent, with one pager page per
 * result type supplied by SearchResultsPagerAdapter. In onCreate, the base activity is set up
 * first, then the layout is inflated, then the pager is wired. The pager is filled only when the
 * "key-keyword" extra is present.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ActivitySearchResultsBinding
import com.drareren.fenvebex.epu2021.calendar.SearchResultsPagerAdapter
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory

class SearchResultsActivity : BaseNavActivity()
{
    private lateinit var binding : ActivitySearchResultsBinding

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent)
    {
    }
    /**
     * The sessions, faculties and exhibitors categories are returned here for the base activity to
     * sync.
     */
    override fun getSyncServices(): Array<SyncCategory>? {
        return arrayOf(SyncCategory.SESSIONS, SyncCategory.FACULTIES, SyncCategory.EXHIBITORS)
    }
    override fun getPageType(): Screen = Screen.VIEWER
    override fun onActionSelected(view: View) {}

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        binding = ActivitySearchResultsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The activity title is passed to the repository as the topic name; the cast throws if the
        // title is null or not a String.
        repository.subscribeToTopic(title as String)

        // With no extras or no "key-keyword" string, no adapter is set and the pager stays empty.
        intent.extras?.let {
            it.getString("key-keyword")?.let { keyword ->
                val fragmentAdapter = SearchResultsPagerAdapter(keyword, supportFragmentManager)
                binding.pager.adapter = fragmentAdapter
                // Setting the limit to the page count keeps every page alive, so swiping between
                // tabs never rebuilds a results fragment.
                binding.pager.offscreenPageLimit = fragmentAdapter.count
            }
        }
    }
}
