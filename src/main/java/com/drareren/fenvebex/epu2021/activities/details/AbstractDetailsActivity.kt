/*
 * Shows one conference abstract, received as a parcelable extra, as generated HTML in a web view,
 * with buttons to toggle its chosen state and edit its note. onCreate inflates the binding and
 * hands the extra to bindAbstract, which sets the button states and listeners and then loads the
 * content. loadContent asks the repository for details and builds a ReferenceHtml from co-author
 * tags, type and theme labels and ten label/value area pairs. Each save goes through
 * updateAbstract, whose callback rebinds with the saved abstract, so the buttons and the page are
 * refreshed after every change.
 */
package com.drareren.fenvebex.epu2021.activities.details

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ActivityAbstractDetailsBinding
import com.drareren.fenvebex.epu2021.model.AbstractTag
import com.drareren.fenvebex.epu2021.model.ConferenceAbstract
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.contacts.DialogHelper
import com.drareren.fenvebex.epu2021.contacts.ReferenceHtml
import io.realm.RealmResults

class AbstractDetailsActivity : BaseNavActivity() {

    private lateinit var binding: ActivityAbstractDetailsBinding

    override fun getPageType(): Screen {
        return Screen.VIEWER
    }

    override fun getSyncServices(): Array<SyncCategory> {
        return arrayOf(SyncCategory.ABSTRACTS)
    }

    override fun onActionSelected(v: View) {
        // nothing to do here
    }

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {
        // nothing to do here
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAbstractDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        repository.subscribeToTopic(title as String)

        // read the extra bundle
        val extras = intent.extras
        // If the intent has no extras or no abstract under this key, nothing is bound, so the
        // buttons get no listeners and the web view stays empty.
        val abstractExtra = extras?.getParcelable<ConferenceAbstract>("key-abstractId")
        abstractExtra?.let {
            bindAbstract(it)
        }
    }

    /**
     * Runs both on create and after each save, replacing the listeners and reloading the page
     * without forcing a refresh; the listeners capture this instance, so later clicks act on the
     * latest saved copy.
     */
    private fun bindAbstract(conferenceAbstract: ConferenceAbstract) {
        // bind views
        binding.buttonMyVisits.isActivated = conferenceAbstract.isChosen()
        binding.buttonNotes.isActivated = conferenceAbstract.hasBody()
        binding.buttonMyVisits.setOnClickListener { v -> onToggleFavorite(conferenceAbstract, v) }
        binding.buttonNotes.setOnClickListener { v -> onNoteClick(conferenceAbstract, v) }
        binding.swipeRefreshWebViewer.setOnRefreshListener { onRefresh(conferenceAbstract) }
        loadContent(false, conferenceAbstract)
    }

    private fun onToggleFavorite(c: ConferenceAbstract, v: View) {
        val id = c.abstractId
        // Sends the opposite of the button's activated state, which bindAbstract set from
        // isChosen(); for example, activated true sends favorite = false.
        updateAbstract(id, !binding.buttonMyVisits.isActivated)
    }

    private fun onNoteClick(c: ConferenceAbstract, v: View) {
        // The dialog is prefilled with the current body, and only the note argument is passed on
        // to updateAbstract.
        DialogHelper.showNoteInput(this, c.title, c.body) { note ->
            updateAbstract(c.abstractId, note = note)
        }
    }

    private fun onRefresh(conferenceAbstract: ConferenceAbstract) {
        loadContent(true, conferenceAbstract)
    }

    private fun loadContent(forceRefresh: Boolean, conferenceAbstract: ConferenceAbstract) {
        // The spinner is switched on for each loaded resource and off when the page finishes.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                binding.swipeRefreshWebViewer.isRefreshing = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.swipeRefreshWebViewer.isRefreshing = false
            }
        }

        // forceRefresh is true only from the swipe gesture; when response.data is null, the page
        // is left as it was.
        repository.fetchDetails(forceRefresh) { response ->
            val detail = response.data
            detail?.let {
                val references = conferenceAbstract.coAuthors
                // The co-author ids are spread as varargs; with no coAuthors list, null is passed
                // to setAuthors.
                val authors: RealmResults<AbstractTag>? = if (references != null) {
                    repository.getCoAuthorsByIds(*(references.map { coAuthor -> coAuthor.authorId }.toTypedArray()))
                } else null


                // Alternates a label from the details with the abstract's value for areas 1 to 10,
                // giving 20 entries in that order.
                val values = arrayOf(
                    it.area1Label, conferenceAbstract.area1,
                    it.area2Label, conferenceAbstract.area2,
                    it.area3Label, conferenceAbstract.area3,
                    it.area4Label, conferenceAbstract.area4,
                    it.area5Label, conferenceAbstract.area5,
                    it.area6Label, conferenceAbstract.area6,
                    it.area7Label, conferenceAbstract.area7,
                    it.area8Label, conferenceAbstract.area8,
                    it.area9Label, conferenceAbstract.area9,
                    it.area10Label, conferenceAbstract.area10
                )
                val reference = ReferenceHtml()
                reference.setNumber(conferenceAbstract.number)
                reference.setTitle(conferenceAbstract.title)
                reference.setAuthors(authors)
                // Each label is null when the type or theme lookup returns nothing.
                reference.setType(repository.getType(conferenceAbstract.typeId)?.label)
                reference.setTheme(repository.getTheme(conferenceAbstract.themeId)?.label)
                reference.setContents(*values)

                val html = reference.toHtml()
                // A null base URL and history URL are used, and the generated string is declared
                // as UTF-8 HTML.
                binding.webView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf-8", null)
            }
        }
    }

    /**
     * The named optional arguments let each caller set just one field while the others are passed
     * as null.
     */
    private fun updateAbstract(abstractId: Int?, favorite: Boolean? = null, note: String? = null, sortIndex: Int? = null, localization: String? = null) {
        // update abstract
        repository.saveAbstract(abstractId, favorite, note, sortIndex, localization) {
            bindAbstract(it)
        }
    }
}
