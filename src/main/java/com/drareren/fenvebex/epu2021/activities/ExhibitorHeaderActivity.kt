/*
 * Shows exhibitors grouped under fixed partner-category headers, with search, pull-to-refresh and
 * a themed footer. Each callback from repository.syncExhibitors stores the list in exhibitors;
 * once the status is no longer LOADING, a header row plus matching exhibitor rows is built for
 * each category and handed to the adapter. Typing replaces the rows with
 * repository.searchExhibitors results, grouped the same way, while clearing the search resets
 * searchQuery and syncs again. Whether searchQuery is empty decides what a pull-to-refresh does,
 * and the row click listener resolves ids against whatever list exhibitors last held.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ExhibitorBinding
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.schedule.adapters.ExhibitorItem
import com.drareren.fenvebex.epu2021.schedule.adapters.ExhibitorListAdapter
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView

class ExhibitorHeaderActivity : BaseNavActivity() {

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {}

    override fun getSyncServices(): Array<SyncCategory> = arrayOf(SyncCategory.EXHIBITORS)

    override fun getPageType(): Screen = Screen.LIST

    override fun onActionSelected(view: View) {}

    private lateinit var binding: ExhibitorBinding

    /**
     * The order here is the order of sections on screen, and every entry gets a header row even
     * when no exhibitor falls under it. Exhibitors whose category equals none of these entries get
     * no row at all.
     */
    private val partnerCategories = arrayListOf("PARTENAIRE OR", "PARTENAIRE ARGENT", "PARTENAIRE", "STAND TECH", "ASSOCIATION", "")

    private val adapter = ExhibitorListAdapter()

    /**
     * Holds the last sync or search result, so after a search only exhibitors from those results
     * can be opened by a click.
     */
    private var exhibitors : List<Exhibitor> = emptyList()

    /**
     * Kept as a field and cleared at the start of each rebuild in loadExhibitors.
     */
    private val exhibitorItems = arrayListOf<ExhibitorItem>()

    /**
     * When non-empty, pull-to-refresh reruns the search instead of syncing.
     */
    private var searchQuery = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ExhibitorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The activity title must be a String, or this cast throws.
        repository.subscribeToTopic(title as String)

        // Each theme value is optional; a missing header color leaves the default background, and
        // parseColor throws on a value it cannot parse.
        themeManager.whenLoaded {
            it.headerColor?.let {
                binding.searchViewExhibitors.background = ColorDrawable(Color.parseColor(it))
            }
            it.footerImageUrl?.let { it1 -> loadFooterImage(it1) }
            it.footerLink?.let { it1 -> setupFooterLink(it1) }
        }


        // A change of the stored exhibitors redraws the rows.
        repository.setOnExhibitorsChanged {
            adapter.notifyDataSetChanged()
        }
        // Rows carry only an id, so the full Exhibitor is looked up in exhibitors. Headers are
        // built with id 0 and open nothing unless an exhibitor also has id 0.
        adapter.setClickListener { item, itemView, position ->
            exhibitors.find { it.id == item.id }?.let {
                Navigator.openExhibitorDetails(this, it)
            }
        }

        binding.recyclerViewExhibitor.adapter = adapter
        ViewUtils.addDecorationOnce(binding.recyclerViewExhibitor, DividerItemDecoration())

        binding.swipeRefreshExhibitor.setOnRefreshListener { onRefresh() }
        binding.searchViewExhibitors.setListener(object : SearchView.SearchListener() {
            override fun onReset() {
                searchQuery = ""
                loadExhibitors(true)
            }

            override fun onTextChanged(query: String) {
                searchQuery = query
                filterExhibitors(searchQuery)
            }

            override fun onSubmit(query: String) = onTextChanged(query)
        })

        loadExhibitors(false)
    }

    private fun setupFooterLink(link : String){
        binding.imageViewFooter.setOnClickListener { v ->  onFooterClick(link,v)}
    }

    private fun onFooterClick(link : String,view: View){
        Navigator.openUrlInBrowser(this, link)
    }

    /**
     * The callback can run several times: the spinner shows while the status is LOADING, and rows
     * are rebuilt only once it is not. For example, with 2 exhibitors in "PARTENAIRE OR" and 1 in
     * "ASSOCIATION", the result is 6 headers plus 3 rows, 9 items in all. Null data gives the 6
     * headers alone.
     */
    private fun loadExhibitors(showLoading: Boolean) {

        repository.syncExhibitors {
            // Stored even while loading, so clicks resolve against the newest data.
            exhibitors = it.data ?: emptyList()

            binding.swipeRefreshExhibitor.isRefreshing = it.status == ResourceStatus.LOADING
            if (it.status != ResourceStatus.LOADING) {
                    exhibitorItems.clear()
                    partnerCategories.forEach { cat ->
                        val headerItem = ExhibitorItem(
                            cat,
                            0,
                            "",
                            "",
                            "")
                        exhibitorItems.add(headerItem)
                        exhibitors.filter {
                            it.category == cat
                        }.forEach { ex ->
                            val exItem = ExhibitorItem(
                                ex.category,
                                ex.id,
                                ex.name,
                                ex.logoUrl,
                                ex.stand
                            )
                            exhibitorItems.add(exItem)
                        }
                    }
                    // A copy is submitted, so the clear on the next callback cannot change the
                    // list the adapter holds.
                    adapter.submitList(ArrayList(exhibitorItems))
            }
        }
    }

    private fun onRefresh() {
        if (searchQuery.isNotEmpty()) {
            filterExhibitors(searchQuery)
            // The spinner is stopped here because filtering is synchronous and no sync callback
            // will reset it.
            binding.swipeRefreshExhibitor.isRefreshing = false
        } else {
            loadExhibitors(true)
        }
    }

    private fun filterExhibitors(query: String) {

        // A blank query such as "  " returns early and leaves the current rows unchanged.
        if (query.trim().isEmpty()) {
            return
        }

        val filteredItems = arrayListOf<ExhibitorItem>()

        partnerCategories.forEach { cat ->
            val headerItem = ExhibitorItem(
                cat,
                0,
                "",
                "",
                "")

            // exhibitors takes the search result, which the click listener then uses to look up
            // ids.
            exhibitors = repository.searchExhibitors(query)

            filteredItems.add(headerItem)
            exhibitors.filter {
                it.category == cat
            }.forEach { ex ->
                val exItem = ExhibitorItem(
                    ex.category,
                    ex.id,
                    ex.name,
                    ex.logoUrl,
                    ex.stand
                )

                filteredItems.add(exItem)
            }
        }

        // The new list is submitted directly, since nothing reuses or clears it afterwards.
        adapter.submitList(filteredItems)
    }


    /**
     * The footer is shown before loading starts and hidden again if the load fails. The Glide
     * request uses the application context, so it is not tied to this activity's lifecycle.
     */
    private fun loadFooterImage(url: String) {
        ViewUtils.showViews(binding.imageViewFooter)

        Glide.with(applicationContext)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        binding.imageViewFooter.setImageBitmap(resource)
                        ViewUtils.showViews(binding.imageViewFooter)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // When Glide clears the load, the placeholder it supplies is shown in
                        // place of the bitmap.
                        binding.imageViewFooter.setImageDrawable(placeholder)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        ViewUtils.hideViews(binding.imageViewFooter)
                    }
                })
    }

}
