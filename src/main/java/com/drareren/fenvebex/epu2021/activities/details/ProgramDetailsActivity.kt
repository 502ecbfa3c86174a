/*
 * Shows one conference session that arrives in the launching intent under "key-session". It fills
 * a header image, title, type line, date, time, room and summary, a grid of moderators, and a list
 * of presentations with their speakers. onCreate reads the session and runs six bind methods, each
 * of which fills one block of the binding and hides containers that end up empty. Speakers and
 * presentations arrive through asynchronous repository callbacks, so their containers only show
 * once that data is back. The favourite, notes and evaluation buttons save through updateSession,
 * whose callback re-runs bindSessionInfo so the button states match the stored session.
 */
package com.drareren.fenvebex.epu2021.activities.details

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.drareren.fenvebex.epu2021.R
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ActivityProgramDetailsBinding
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.contacts.AppUtils
import com.drareren.fenvebex.epu2021.contacts.DateFormatter
import com.drareren.fenvebex.epu2021.contacts.DialogHelper
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.TextFormatter
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.model.ArticleSource
import com.drareren.fenvebex.epu2021.model.Session
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.schedule.adapters.Presentation
import com.drareren.fenvebex.epu2021.schedule.adapters.PresentationAdapter
import com.drareren.fenvebex.epu2021.schedule.adapters.SessionFacultyAdapter
import com.drareren.fenvebex.epu2021.ui.decoration.DividerItemDecoration
import com.drareren.fenvebex.epu2021.ui.decoration.GridSpacingItemDecoration

class ProgramDetailsActivity : BaseNavActivity() {

    /**
     * Assigned in onCreate before any bind call. Every method here, including the share action,
     * reads its views through this binding.
     */
    private lateinit var binding: ActivityProgramDetailsBinding

    /**
     * Tells the base activity which sync category this screen depends on; only sessions are
     * listed.
     */
    override fun getSyncServices(): Array<SyncCategory> = arrayOf(SyncCategory.SESSIONS)

    override fun getPageType(): Screen = Screen.DETAIL

    override fun onActionSelected(view: View) {
        when {
            // The share text is rebuilt from what the views currently show, so it carries the
            // formatted date and the "h" time, one field per line. An empty view adds an empty
            // line.
            view.id == R.id.imageViewActionBarShare -> AppUtils.shareText(this, String.format("%s\n%s\n%s\n%s\n%s",
                    binding.textViewTitle.text.toString(),
                    binding.textViewSessionDescription.text.toString(),
                    binding.textViewDate.text.toString(),
                    binding.textViewTime.text.toString(),
                    binding.textViewRoom.text.toString()))
        }
    }

    /**
     * Left empty because all setup happens in onCreate.
     */
    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProgramDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The activity title, cast to String, is used as the topic name passed to the repository.
        repository.subscribeToTopic(title as String)
        binding.scrollView.scrollTo(0, 0)
        // When there are no extras, or no parcel under this key, session is null and every bind
        // below is skipped, so the layout stays as inflated.
        val session: Session? = intent.extras?.getParcelable("key-session")
        session?.let { bindSessionInfo(it) }
        session?.let { bindDateTime(it) }
        session?.let { bindRoom(it) }
        session?.let { bindDescription(it) }
        session?.let { bindSpeakers(it) }
        session?.let { bindPresentations(it) }
    }

    private fun bindSpeakers(session: Session) {
        // sessionId is asserted non-null here and again in the load call, so a session without an
        // id throws.
        val adapter = SessionFacultyAdapter(session.sessionId!!)
        adapter.setOnItemClickListener { speaker, _, _ -> Navigator.openFacultyDetails(this, speaker) }
        binding.recyclerViewChairmen.apply {
            ViewCompat.setNestedScrollingEnabled(this, false)
            this.adapter = adapter
            // The grid has two columns. The spacing decoration below is also given 2, so the two
            // values must change together.
            layoutManager = GridLayoutManager(this@ProgramDetailsActivity, 2)
            ViewUtils.addDecorationOnce(this, GridSpacingItemDecoration(2, this@ProgramDetailsActivity.resources
                    .getDimensionPixelSize(R.dimen.margin_8dp), false))
        }
        repository.loadFacultiesForSession(session.sessionId!!) {
            it.data?.let { moderators ->
                adapter.replaceItems(moderators.sortedBy {
                    it.sessions?.find { s ->
                        s.sessionId == session.sessionId
                    }?.sortIndex
                })
                // A keynote gets a blank header whatever the count. Otherwise one moderator gives
                // the singular label and two or more give the plural.
                binding.textViewChairmenHeader.text = when {
                    session.typeLabel == "KEYNOTE" -> ""
                    moderators.size == 1 -> "Modérateur"
                    else -> "Modérateurs"
                }
                ViewUtils.setVisible(binding.containerChairmen, moderators.isNotEmpty())

                // The moderator block appears only when some moderator's number equals the stored
                // user number, ignoring case.
                ViewUtils.setVisible(binding.containerModerator, moderators.any {
                    it.number.equals(preferences.get<String>(PreferenceStore.UserKey.NUMBER), ignoreCase = true)
                })
            }
        }
    }

    private fun bindDateTime(session: Session) {
        // The stored date is parsed with the YYYY_MM_DD pattern and shown as day, full month name
        // and year.
        binding.textViewDate.text = DateFormatter.format(session.date, DateFormatter.DateFormat.YYYY_MM_DD,
                DateFormatter.DateFormat.dd_MMMM_YYYY)
        // Start and end pass through kk_mm in both directions, then every colon becomes "h". For
        // example, "09:30 - 10:45" becomes "09h30 - 10h45".
        binding.textViewTime.text = String.format("%s - %s", DateFormatter.format(session.startTime, DateFormatter.DateFormat.kk_mm,
                DateFormatter.DateFormat.kk_mm),
                DateFormatter.format(session.endTime, DateFormatter.DateFormat.kk_mm,
                        DateFormatter.DateFormat.kk_mm)).replace(":", "h")
        // The date block is always shown once a session is bound.
        ViewUtils.setVisible(binding.containerDate, true)
    }

    private fun bindDescription(session: Session) {
        binding.textViewDetails.text = session.summary
        ViewUtils.hideEmptyTextViews(binding.textViewDetails)
        // The details container shows only when the summary text is non-empty.
        ViewUtils.setVisible(binding.containerDetails, binding.textViewDetails.text.isNullOrEmpty().not())
    }

    private fun bindSessionInfo(session: Session) {
        // The application context scopes the Glide request to the app rather than to this
        // activity.
        Glide
                .with(applicationContext)
                .asBitmap()
                .load(session.logoUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // a bitmap without a positive height gets its height reset to 0
                        if (resource.height > 0) {
                            resource.height
                        } else {
                            resource.height = 0
                        }
                        binding.imageViewHeader.setImageBitmap(resource)
                    }

                    // When Glide clears the target, the header falls back to the placeholder it
                    // passes, which may be null.
                    override fun onLoadCleared(placeholder: Drawable?) { binding.imageViewHeader.setImageDrawable(placeholder) }
                })
        binding.textViewTitle.text = session.title
        // The session's type and theme, e.g. "Plenary, Heart failure", in the session's colour
        binding.textViewSessionDescription.text = TextFormatter.join(session.typeLabel, session.themeLabel)
        // Only a non-empty colour string is parsed. Color.parseColor throws for a string it cannot
        // read, which would stop the bind at this line.
        if (!session.backgroundColor.isNullOrEmpty())
            binding.textViewSessionDescription.setTextColor(Color.parseColor(session.backgroundColor))
        // The activated states show the favourite flag, whether an extraUrl exists and whether the
        // session has content.
        binding.buttonMyVisits.isActivated = session.flagged
        binding.buttonMyVisits.setOnClickListener { onFavoriteClick(this, session, it) }
        binding.buttonNotes.isActivated = session.hasExtraUrl()
        binding.buttonNotes.setOnClickListener { onNotesClick(this, session, it) }
        binding.buttonEvaluate.isActivated = session.hasContent()
        binding.buttonEvaluate.setOnClickListener { onFeedbackClick(this, session, it) }

        // The runnable fires once, just before the next draw, when buttonMyVisits has been
        // measured. The moderator and interact buttons then copy its pixel width so all three line
        // up; reading the width earlier would give 0.
        OneShotPreDrawListener.add(binding.buttonMyVisits, Runnable {
            val widthPx = binding.buttonMyVisits.width
            binding.buttonModerator.width = widthPx
            binding.buttonInteract.width = widthPx
        })

        binding.buttonInteract.setOnClickListener { openSessionLink(this, session, it) }
        binding.buttonModerator.setOnClickListener { openModeratorPage(this, session, it) }
        binding.buttonSurvey.setOnClickListener { openSurvey(this, session, it) }
        binding.run {
            ViewUtils.hideEmptyTextViews(textViewSessionDescription, textViewTitle)
            // The interact and survey blocks show only when their URLs are non-empty.
            ViewUtils.setVisible(containerInteract, session.interactiveUrl.isNullOrEmpty().not())
            ViewUtils.setVisible(containerSurvey, session.poolUrl.isNullOrEmpty().not())
        }
    }

    /**
     * The three web pages are given the stored sign hash with "&session=<id>" appended; the
     * interact page, which has no title, opens with the device parameters only.
     */
    private fun openSessionLink(activity: ProgramDetailsActivity, session: Session, view: View) {
        Navigator.openWebPage(activity,
                null,
                session.interactiveUrl,
                "${preferences.get<String>(PreferenceStore.UserKey.SIGNHASH)}&session=${session.sessionId}")
    }

    /**
     * Unlike the other two pages, this one uses a fixed address and title instead of a URL taken
     * from the session.
     */
    private fun openModeratorPage(activity: ProgramDetailsActivity, session: Session, view: View) {
        Navigator.openWebPage(activity,
                "Moderator",
                "https://secure.conference.example/register/chairman.aspx?e=1210&top=0&menu=0",
                "${preferences.get<String>(PreferenceStore.UserKey.SIGNHASH)}&session=${session.sessionId}")
    }

    private fun openSurvey(activity: ProgramDetailsActivity, session: Session, view: View) {
        Navigator.openWebPage(activity, "Sondage", session.poolUrl, "${preferences.get<String>(PreferenceStore.UserKey.SIGNHASH)}&session=${session.sessionId}")
    }

    private fun onFavoriteClick(activity: ProgramDetailsActivity, session: Session, view: View) {
        // The new favourite value is the inverse of the button's activated state, which
        // bindSessionInfo refreshes after each save. For example, an unflagged session sends
        // favorite = true.
        activity.updateSession(session.sessionId, favorite = !activity.binding.buttonMyVisits.isActivated)
    }

    private fun onNotesClick(activity: ProgramDetailsActivity, session: Session, view: View) {
        // The dialog's result is saved as the note. The other updateSession arguments keep their
        // null defaults.
        DialogHelper.showNoteInput(activity, session.title, session.extraUrl) { newNote ->
            activity.updateSession(session.sessionId, note = newNote)
        }
    }

    private fun onFeedbackClick(activity: ProgramDetailsActivity, session: Session, view: View) {
        // The dialog starts from the session's sequence and comment, and the rating and comment it
        // returns are sent together.
        DialogHelper.showEvaluate(activity, session.title, session.sequence, session.comment) { newRating, comment ->
            activity.updateSession(session.sessionId, rating = newRating, comment = comment)
        }
    }

    private fun bindPresentations(session: Session) {
        val adapter = PresentationAdapter(repository)
        // The question listener is attached only when the session allows questions. A presentation
        // whose intervention has no id opens nothing.
        if (session.sendQuestionButtonVisible)
            adapter.setPresentationListener {
                it.intervention.id?.let { interventionId ->
                    DialogHelper.showAskQuestion(this, interventionId, repository, null)
                }
            }
        // Tapping an intervention opens its abstract. abstractId is converted with toInt, and both
        // it and the lookup result are asserted non-null, so a missing or unknown abstract throws.
        adapter.setInterventionListener { intervention ->
            Navigator.openAbstractDetails(this, repository
                    .findAbstractById(intervention.abstractId!!.toInt())!!)
        }

        binding.recyclerViewPresentation.apply {
            ViewCompat.setNestedScrollingEnabled(this, false)
            this.adapter = adapter
            ViewUtils.addDecorationOnce(this, DividerItemDecoration())
        }
        // Loading runs in two stages: interventions first, then the speakers for all of them.
        repository.loadSessionInterventions(session.sessionId!!) { interventions ->
            interventions.data?.let {
                // An empty list hides the container. A non-empty one shows it before the speakers
                // arrive, and null data leaves it unchanged.
                ViewUtils.setVisible(binding.containerPresentation, it.isNotEmpty())
                if (it.isNotEmpty())
                    // Speakers are fetched in one call for the ids of all media items, and items
                    // without an id are dropped from the query. Each presentation then keeps only
                    // the speakers whose intervention references include its own id.
                    repository.loadFacultiesByInterventionIds(*it.mapNotNull { u -> u.id }.toTypedArray()) { speakers ->
                        val list = mutableListOf<Presentation>()
                        // One Presentation is built per intervention, in load order. If
                        // intervention A has no speakers and speaker X references B, then A gets
                        // an empty list and X goes under B. Null speaker data gives every
                        // presentation a null list.
                        it.forEach { intervention ->
                            list.add(Presentation(speakers.data?.filter { f ->
                                f.interventions?.any { fi ->
                                    fi.interventionId == intervention.id
                                } == true
                            }, intervention))
                        }
                        // The list holds one entry per intervention, so this repeats the
                        // visibility already set above.
                        ViewUtils.setVisible(binding.containerPresentation, list.isNotEmpty())
                        adapter.replaceItems(list)
                    }

            }
        }
    }

    private fun bindRoom(session: Session) {
        binding.textViewRoom.text = session.room
        repository.getRoomById(session.roomId)?.let { room ->
            when {
                // If the room has a plan URL or title, the room text opens the floor plan when
                // tapped. Otherwise the location icon is drawn at the start of the text. An
                // unknown roomId leaves plain text.
                room.planUrl.isNullOrEmpty().not() || room.planTitle.isNullOrEmpty().not() -> {
                    binding.textViewRoom.setOnClickListener { openLocation(this, room, it) }
                }
                else -> {
                    binding.textViewRoom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_on_black_24dp, 0, 0, 0)
                }
            }
        }
        ViewUtils.hideEmptyTextViews(binding.textViewRoom)
        // The room block shows only when the room text is non-empty.
        ViewUtils.setVisible(binding.containerRoom, binding.textViewRoom.text.isNullOrEmpty().not())
    }

    private fun openLocation(activity: ProgramDetailsActivity, room: ArticleSource, view: View) {
        // Only the room's planTitle is passed; the two arguments before it are null.
        Navigator.openFloorPlan(activity, null, null, room.planTitle)
    }

    private fun updateSession(sessionId: String?, favorite: Boolean? = null, note: String? = null,
                            rating: Int? = null, comment: String? = null) {
        // The session returned by the upsert is bound again through bindSessionInfo, which
        // refreshes the title, colour and button states. The speaker and presentation lists are
        // not reloaded.
        repository.upsertSession(sessionId, favorite, note, rating, comment) {
            bindSessionInfo(it)
        }
    }

}
