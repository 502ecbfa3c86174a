/*
 * Shows a searchable, refreshable list of exhibitors, with a bottom navigation bar and an optional
 * themed footer image. onCreate wires everything in order: it inflates the binding, binds the
 * navigation buttons, subscribes to a topic, applies theme settings, hooks up repository, adapter,
 * refresh and search callbacks, and finally triggers the first load. One SectionAdapter is shared
 * by every data path: the sync callback, repository change notices and search results all write
 * into it. The footer image, when the theme supplies one, is loaded with Glide and opens a link
 * when tapped.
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
import com.google.firebase.messaging.FirebaseMessaging
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ExhibitorBinding
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.device.PreferenceStore.UserKey
import com.drareren.fenvebex.epu2021.schedule.adapters.SectionAdapter
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.ui.widgets.SearchView

class ExhibitorActivity : BaseNavActivity() {

    /**
     * Single list adapter; sync results and search results each replace its whole content through
     * replaceItems.
     */
    private val adapter = SectionAdapter()
    private lateinit var binding: ExhibitorBinding
    /**
     * Tells the base activity that this screen depends on the exhibitor sync category only.
     */
    override fun getSyncServices(): Array<SyncCategory> = arrayOf(SyncCategory.EXHIBITORS)

    override fun getPageType(): Screen = Screen.LIST

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {
    }

    override fun onActionSelected(view: View) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ExhibitorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindActionButtons()

        // The activity title is cast to String and used as the topic name, so the title must
        // already be set before this line runs.
        repository.subscribeToTopic(title as String)

        // Each theme field is optional and is skipped when null; Color.parseColor throws
        // IllegalArgumentException if searchBarColor is not a parseable colour string such as
        // "#RRGGBB".
        themeManager.whenLoaded { settings ->
            settings.searchBarColor?.let {
                binding.searchViewExhibitors.setBackground(
                    ColorDrawable(Color.parseColor(it))
                )
            }

            settings.footerImageUrl?.let {
                loadFooterImage(it)
            }

            settings.footerLink?.let {
                bindFooterLink(it)
            }
        }

        // On a repository change the adapter only redraws its current items; it does not fetch new
        // data.
        repository.setOnExhibitorsChanged {
            adapter.notifyDataSetChanged()
        }

        adapter.setOnItemClickListener { item, _, _ ->
            Navigator.openExhibitorDetails(
                this,
                item
            )
        }

        binding.recyclerViewExhibitor.run {
            adapter = this@ExhibitorActivity.adapter
            ViewUtils.addDecorationOnce(this, DividerItemDecoration())
        }

        binding.swipeRefreshExhibitor.setOnRefreshListener { refreshExhibitors() }

        // Typing or submitting shows repository search results; a reset reloads the synced list
        // instead.
        binding.searchViewExhibitors.setListener(object : SearchView.SearchListener() {
            override fun onReset() {
                loadExhibitors(false)
            }

            override fun onTextChanged(query: String) {
                // Clearing the search restores the full list through loadExhibitors.
                adapter.replaceItems(
                    repository.searchExhibitors(query)
                )
            }

            // Submitting runs the same search as a text change.
            override fun onSubmit(query: String) = onTextChanged(query)
        })

        // First load, run after every listener is in place so the sync callback finds the adapter
        // already attached.
        loadExhibitors(false)
    }

    private fun bindFooterLink(link: String) {
        binding.imageViewFooter.setOnClickListener {
            onFooterClick(link)
        }
    }

    /**
     * The browser opens only if the messaging token request succeeds, but the token passed on is
     * the stored SIGNHASH preference, which may be null.
     */
    private fun onFooterClick(link: String) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (it.isSuccessful) {
                val token = preferences.userPrefs.getString(UserKey.SIGNHASH.get(), null)
                Navigator.openUrlInBrowser(
                    this, link, null, token
                )
            }
        }
    }

    private fun bindActionButtons() {
        // The five buttons map in order to main, programs, my visits, faculty and exhibitors by
        // level.
        binding.bottomNavFull.navHome.setOnClickListener { onFirstActionClick() }
        binding.bottomNavFull.navPrograms.setOnClickListener {
            onSecondActionClick() }
        binding.bottomNavFull.navMyVisits.setOnClickListener {
            onThirdActionClick() }
        binding.bottomNavFull.navSpeaker.setOnClickListener {
            onFourthActionClick() }
        binding.bottomNavFull.navExhibitors.setOnClickListener {
            onFifthActionClick() }
    }

    private fun onFirstActionClick() {
        Navigator.openMain(this)
    }

    private fun onSecondActionClick() {
        // The label shown on the navigation button is passed on to the destination screen.
        Navigator.openProgram(this, bottomNavBinding.navPrograms.text.toString())
    }

    private fun onThirdActionClick() {
        Navigator.openMyVisits(this, bottomNavBinding.navMyVisits.text.toString())
    }

    private fun onFourthActionClick() {
        Navigator.openFaculty(this, bottomNavBinding.navSpeaker.text.toString())
    }

    private fun onFifthActionClick() {
        Navigator.openExhibitorsByLevel(this, bottomNavBinding.navExhibitors.text.toString())
    }

    /**
     * Get exhibitors from our repository and post them on the adapter
     */
    private fun loadExhibitors(force: Boolean) {
        // The refresh spinner stays on while the status is LOADING, and each callback replaces the
        // list with its data.
        repository.syncExhibitors {
            binding.swipeRefreshExhibitor.isRefreshing = (
                    it.status == ResourceStatus.LOADING
                    )

            adapter.replaceItems(it.data)
        }
    }

    private fun refreshExhibitors() {
        loadExhibitors(true)
    }

    private fun loadFooterImage(url: String) {
        // The footer is shown before the request starts; it is hidden again only if loading fails.
        ViewUtils.showViews(
            binding.imageViewFooter
        )

        // Glide is given the application context, so this request is not tied to the activity's
        // lifecycle.
        Glide.with(applicationContext)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                // A failed load hides the footer, so no empty image area is left.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    ViewUtils.hideViews(
                        binding.imageViewFooter
                    )
                }

                // The cleared bitmap goes back to Glide, so the view drops it.
                override fun onLoadCleared(placeholder: Drawable?) = binding.imageViewFooter.setImageDrawable(placeholder)

                // The bitmap is set first and the view then made visible.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    binding.imageViewFooter
                        .setImageBitmap(resource)

                    ViewUtils.showViews(
                        binding.imageViewFooter
                    )
                }
            })
    }
}
