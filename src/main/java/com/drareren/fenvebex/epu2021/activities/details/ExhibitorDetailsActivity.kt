/*
 * Shows the details of one exhibitor that arrives as a parcelable intent extra, and lets the user
 * save a favorite flag, a note or a rating with a comment for it. onCreate inflates the binding,
 * subscribes the repository to the screen title, fills the header and action buttons through
 * bindExhibitor, then fills each contact row and hides its container when the text is empty. Each
 * button's handler calls updateExhibitor, whose repository callback runs populateExhibitor to
 * rebind the header and buttons with the exhibitor it gets back. The lateinit binding must be set
 * in onCreate before any of these run.
 */
package com.drareren.fenvebex.epu2021.activities.details

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ExhibitorDetailsBinding
import com.drareren.fenvebex.epu2021.contacts.AppUtils
import com.drareren.fenvebex.epu2021.contacts.DialogHelper
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.TextFormatter
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.model.Exhibitor
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory

class ExhibitorDetailsActivity : BaseNavActivity() {

    private lateinit var binding: ExhibitorDetailsBinding

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {
    }

    override fun getSyncServices(): Array<SyncCategory> {
        return arrayOf(SyncCategory.EXHIBITORS)
    }

    override fun getPageType(): Screen = Screen.DETAIL

    override fun onActionSelected(view: View) {
        if (view.id == R.id.imageViewActionBarShare) {
            AppUtils.shareText(this, "What to share?")
        }
    }

    private fun bindExhibitor(exhibitor: Exhibitor){
        // Load main exhibitor data
        Glide.with(applicationContext).asBitmap().load(exhibitor.imageUrl).into(object : CustomTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                ViewUtils.hideViews(binding.imageViewHeader)
            }

            // The cleared bitmap goes back to Glide, so the ImageView drops it.
            override fun onLoadCleared(placeholder: Drawable?) { binding.imageViewHeader.setImageDrawable(placeholder) }
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                binding.imageViewHeader.setImageBitmap(resource)
                ViewUtils.animateHiddenViewsIn(android.R.anim.fade_in, 1000, binding.imageViewHeader)
            }
        })
        binding.textViewTitle.text = exhibitor.name
        binding.textViewType.text = exhibitor.type
        // Inside run, this is the binding, so the activity is kept in a local for the click
        // handlers.
        binding.run {
            buttonMyVisits.isActivated = exhibitor.isFavorite
            val activity = this@ExhibitorDetailsActivity
            // Each listener captures the exhibitor passed to this call. A rebind after a save
            // replaces the listeners, so later clicks use the saved state.
            buttonMyVisits.setOnClickListener { onFavoriteClicked(activity, exhibitor, it) }
            buttonNotes.isActivated = exhibitor.hasNotes
            buttonNotes.setOnClickListener { onNotesClicked(activity, exhibitor, it) }
            buttonEvaluate.isActivated = exhibitor.isEvaluated
            buttonEvaluate.setOnClickListener { onCommentClicked(activity, exhibitor, it) }
        }
        ViewUtils.hideEmptyTextViews(binding.textViewTitle)
    }

    private fun populateExhibitor(activity: ExhibitorDetailsActivity, exhibitor: Exhibitor) {
        activity.bindExhibitor(exhibitor)
    }

    private fun onFavoriteClicked(activity: ExhibitorDetailsActivity, exhibitor: Exhibitor, v: View) {
        // The new favorite value is the inverse of the button's current activated state, not of
        // exhibitor.isFavorite. For example, an activated button saves false. The other fields are
        // left at their null defaults.
        activity.updateExhibitor(exhibitor.id, !activity.binding.buttonMyVisits.isActivated)
    }

    private fun onNotesClicked(activity: ExhibitorDetailsActivity, exhibitor: Exhibitor, v: View) {
        // The dialog's lambda gets the entered text and saves it as the note only.
        DialogHelper.showNoteInput(activity, exhibitor.name, exhibitor.note) {
            activity.updateExhibitor(exhibitor.id, note = it)
        }
    }

    private fun onCommentClicked(activity: ExhibitorDetailsActivity, exhibitor: Exhibitor, v: View) {
        // The dialog title comes from the title view, which bindExhibitor sets to exhibitor.name.
        DialogHelper.showEvaluate(activity, activity.binding.textViewTitle.text.toString(), exhibitor.rating, exhibitor.comment) { rating, text ->
            activity.updateExhibitor(exhibitor.id, rating = rating, comment = text)
        }
    }

    private fun onLocationClicked(activity: ExhibitorDetailsActivity, exhibitor: Exhibitor, v: View) {
        // This is reached only from the stand listener, which is attached only when both hall and
        // floor are non-empty.
        Navigator.openFloorPlan(activity, exhibitor.hall, exhibitor.floor, exhibitor.name)
    }

    // define main state update function as new exhibitor state is received
    private fun updateExhibitor(id: Int?, favorite: Boolean? = null, note: String? = null, rating: Int? = null, comment: String? = null) {
        // When the repository invokes the callback with an exhibitor, only the header and buttons
        // are rebound. The contact rows filled in onCreate keep their first values.
        repository.saveExhibitor(id, favorite, note, rating, comment) {
            populateExhibitor(this, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ExhibitorDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When the extras or the "key-exhibitor" parcelable are missing, nothing is bound and the
        // layout keeps its inflated state.
        val room = intent.extras
        val topic = title
        repository.subscribeToTopic(topic as String)

        binding.scrollView.scrollTo(0, 0)

        if (room != null) {
            val exhibitor = room.getParcelable<Exhibitor>("key-exhibitor")

            if (exhibitor != null) {
                bindExhibitor(exhibitor)

                binding.textViewFirm.text = exhibitor.name
                // A TextView shows null text as an empty string. So a null name hides
                // containerFirm, just as an empty one does.
                ViewUtils.setVisible(binding.containerFirm, !binding.textViewFirm.text.isNullOrEmpty())

                binding.textViewStand.text = exhibitor.stand
                // The floor plan can only be opened when both hall and floor are known
                if (!exhibitor.hall.isNullOrEmpty() && !exhibitor.floor.isNullOrEmpty()) {
                    binding.textViewStand.setOnClickListener { view: View -> this.onLocationClicked(this, exhibitor, view) }
                } else {
                    // Without both hall and floor, no click listener is attached, and a location
                    // icon is drawn at the start of the stand text.
                    binding.textViewStand.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_on_black_24dp, 0, 0, 0)
                }
                ViewUtils.setVisible(binding.containerStand, !binding.textViewStand.text.isNullOrEmpty())

                binding.textViewWebsite.text = exhibitor.website
                ViewUtils.setVisible(binding.containerWebsite, !binding.textViewWebsite.text.isNullOrEmpty())

                binding.textViewEmail.text = exhibitor.email
                ViewUtils.setVisible(binding.containerEmail, !binding.textViewEmail.text.isNullOrEmpty())

                binding.textViewPhone.text = exhibitor.phone
                ViewUtils.setVisible(binding.containerPhone, !binding.textViewPhone.text.isNullOrEmpty())

                // The street, zip, city and country fields are combined into one address line. The
                // address container is hidden when the joined text is empty.
                binding.textViewAddress.text = TextFormatter.join(exhibitor.street, exhibitor.zip, exhibitor.city, exhibitor.country)
                ViewUtils.setVisible(binding.containerAddress, !binding.textViewAddress.text.isNullOrEmpty())

                binding.textViewAbout.text = exhibitor.about
                ViewUtils.setVisible(binding.containerAbout, !binding.textViewAbout.text.isNullOrEmpty())
            }
        }
    }
}
