/*
 * Shows one faculty member that arrives as a parcel in the intent extras, and lets the user mark,
 * annotate and rate it. onCreate inflates the shared binding first, then fills the header, bio and
 * session list from that member. Each action button opens a dialog or flips a flag, then hands the
 * changed fields to updateFaculty. The repository's save callback rebinds all three sections with
 * the saved member, so the screen always redraws from what was stored.
 */
package com.drareren.fenvebex.epu2021.activities.details

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.FacultyDetailsBinding
import com.drareren.fenvebex.epu2021.contacts.AppUtils
import com.drareren.fenvebex.epu2021.contacts.DialogHelper
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.TextFormatter
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.model.FacultyMember
import com.drareren.fenvebex.epu2021.schedule.adapters.SessionAdapter
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory

/**
 * A faculty member details screen.
 */
class FacultyDetailsActivity : BaseNavActivity() {

    private lateinit var binding: FacultyDetailsBinding

    /**
     * Ties this screen to the faculties sync category.
     */
    override fun getSyncServices(): Array<SyncCategory> { return arrayOf(SyncCategory.FACULTIES) }

    override fun getPageType() = Screen.DETAIL

    override fun onActionSelected(view: View) {
        when (view.id) {
            R.id.imageViewActionBarShare -> AppUtils.shareText(this, "What to share?")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FacultyDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repository.subscribeToTopic(title as String)

        binding.scrollView.scrollTo(0, 0)

        // If the extra under this key is absent, none of the three bind steps runs and the views
        // stay as inflated.
        val faculty = intent.extras?.getParcelable<FacultyMember>("key-faculty")
        faculty?.let { bindHeader(it) }
        faculty?.let { bindDetails(it) }
        faculty?.let { bindItems(it) }
    }


    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {
    }

    // Section: Bind data

    private fun bindHeader(faculty: FacultyMember) {
        // logo
        Glide.with(this)
            .asBitmap()
            .load(faculty.logoUrl)
            .into(object : CustomTarget<Bitmap>() {
                // A failed logo load hides the header image instead of leaving an empty slot.
                override fun onLoadFailed(errorDrawable: Drawable?) { ViewUtils.hideViews(binding.imageViewHeader) }
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    binding.imageViewHeader.setImageBitmap(resource)
                    // The loaded logo fades in over 1000 ms.
                    ViewUtils.animateHiddenViewsIn(android.R.anim.fade_in, 1000, binding.imageViewHeader)
                }
                // The released bitmap goes back to Glide, so the header drops it.
                override fun onLoadCleared(placeholder: Drawable?) { binding.imageViewHeader.setImageDrawable(placeholder) }
            })

        // title
        val firstName = faculty.firstName
        val lastName = faculty.lastName
        // The title prefers "last, first". For example, "Ada" and "Lovelace" give "Lovelace, Ada",
        // and a single non-empty part is used alone. With both parts empty or null, the title is
        // null, and the hideEmptyTextViews call below then hides the title view.
        val title = when {
            firstName?.isNotEmpty() == true && lastName?.isNotEmpty() == true -> String.format("%s, %s", lastName, firstName)
            firstName?.isNotEmpty() == true -> firstName
            lastName?.isNotEmpty() == true -> lastName
            else -> null
        }

        binding.textViewTitle.text = title
        // actions
        with (binding.buttonMyVisits) {
            // Each button's activated state mirrors the stored data, and toggleFavorite reads this
            // state back to decide the new value.
            isActivated = faculty.isActive
            setOnClickListener { toggleFavorite(faculty, it) }
        }

        with (binding.buttonNotes) {
            isActivated = faculty.hasBody()
            setOnClickListener { editTitle(faculty, it) }
        }

        with (binding.buttonEvaluate) {
            isActivated = faculty.hasSortIndexOrNote()
            setOnClickListener { rateFaculty(faculty, it) }
        }

        ViewUtils.hideEmptyTextViews(binding.textViewTitle)
    }

    private fun bindItems(faculty: FacultyMember) {
        // The list is inside a scroll view, so its own nested scrolling is turned off and it
        // scrolls with the page.
        ViewCompat.setNestedScrollingEnabled(binding.recyclerViewProgram, false)

        // bindItems runs again after every save and builds a fresh adapter each time, which is why
        // the divider is added through addDecorationOnce.
        val adapter = SessionAdapter()
        binding.recyclerViewProgram.adapter = adapter
        ViewUtils.addDecorationOnce(binding.recyclerViewProgram, DividerItemDecoration())

        adapter.setOnItemClickListener { item, _, _ -> Navigator.openProgramDetails(this, item) }

        // The adapter is emptied inside runOnRealm before the faculty's sessions are loaded into
        // it.
        repository.runOnRealm { adapter.replaceItems(null) }
        val items = repository.getSessionsByFaculty(faculty)
        adapter.replaceItems(items)

        // The program section shows only when this faculty has at least one session.
        ViewUtils.setVisible(binding.containerProgram, items.isNotEmpty())
    }

    private fun bindDetails(faculty: FacultyMember) {
        with (binding.textViewShortBio) {
            text = TextFormatter.stripHtml(faculty.cv)
        }
        with (binding.containerShortBio) {
            // The bio container is hidden when the CV is empty once its HTML is stripped.
            ViewUtils.setVisible(this, binding.textViewShortBio.text?.isNotEmpty() == true)
        }
    }

    // Section: Actions

    private fun toggleFavorite(faculty: FacultyMember, view: View) {
        // The new value is the inverse of the button's current state. An active button sends
        // false, and the rebind after saving then shows it inactive.
        updateFaculty(faculty.number, enabled = !binding.buttonMyVisits.isActivated)
    }

    private fun editTitle(faculty: FacultyMember, view: View) {
        // The dialog opens with the displayed title and the current summary. The text it returns
        // is saved as the title field.
        DialogHelper.showNoteInput(this, binding.textViewTitle.text.toString(), faculty.summary) { title ->
            updateFaculty(faculty.number, title = title)
        }
    }

    private fun rateFaculty(faculty: FacultyMember, view: View) {
        DialogHelper.showEvaluate(this, binding.textViewTitle.text.toString(), faculty.sortIndex, faculty.note) { sortIndex, note ->
            updateFaculty(faculty.number, sortIndex = sortIndex, note = note)
        }
    }

    /**
     * Each action sets only its own fields and leaves the rest at their null defaults. All five
     * values still go to saveFaculty together.
     */
    private fun updateFaculty(
        number: String?,
        enabled: Boolean? = null,
        title: String? = null,
        sortIndex: Int? = null,
        note: String? = null
    ) {
        // The callback receives the saved member and redraws every section from it.
        repository.saveFaculty(number, enabled, title, sortIndex, note) {
            bindHeader(it)
            bindDetails(it)
            bindItems(it)
        }
    }
}
