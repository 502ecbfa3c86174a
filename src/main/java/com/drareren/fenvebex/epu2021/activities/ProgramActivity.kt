/*
 * Lists programme sessions in one fragment container whose content the user can switch. The screen
 * opens on the session search and reuses the same container for the views chosen from the toolbar
 * programme menu. When the theme settings arrive, an optional footer banner is loaded from a URL
 * and, if a link is set, made clickable. Each click reads the stored signature afresh. Only
 * session data is listed for sync.
 */
package com.drareren.fenvebex.epu2021.activities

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
import com.drareren.fenvebex.epu2021.binding.ActivityProgrammeBinding
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.fragments.EventListFragment
import com.drareren.fenvebex.epu2021.fragments.EventsPagerFragment
import com.drareren.fenvebex.epu2021.fragments.SessionSearchFragment
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.ui.base.BaseFragment
import com.afollestad.materialdialogs.MaterialDialog

class ProgramActivity : BaseNavActivity() {

	private lateinit var binding: ActivityProgrammeBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityProgrammeBinding.inflate(layoutInflater)
		setContentView(binding.root)

		bindClickListeners()
		// The toolbar's programme menu (list, calendar, now and next) belongs to this screen only.
		ViewUtils.showViews(listBinding.actionBarProgramMenu)
		repository.subscribeToTopic(title as String)
		// replace swaps out whatever fragment is already in the container, so it holds one view at
		// a time.
		showFragment(SessionSearchFragment())

		themeManager.whenLoaded { settings ->
			settings.footerImageUrl?.let { loadFooterImageFromUrl(it) }
			settings.footerLink?.let { setFooterLink(it) }
		}
	}

	private fun setFooterLink(link: String) {
		binding.footer.setOnClickListener {
			// Read on each click rather than when the listener is set, so a signature stored later
			// is still used. It is null when none is stored.
			val sig = preferences.userPrefs.getString(PreferenceStore.UserKey.SIGNHASH.get(), null)
			Navigator.openUrlInBrowser(this, link, null, sig)
		}
	}

	override fun onInitView(savedInstanceState: Bundle?, intent: Intent) = Unit

	override fun getSyncServices() = arrayOf(SyncCategory.SESSIONS)

	override fun getPageType() = Screen.LIST

	private fun bindClickListeners() {
		with(binding.bottomNavFull) {
			navHome.setOnClickListener {
				Navigator.openMain(this@ProgramActivity)
			}

			navPrograms.setOnClickListener {
				Navigator.openProgram(this@ProgramActivity, bottomNavBinding.navPrograms.text.toString())
			}

			navMyVisits.setOnClickListener {
				Navigator.openMyVisits(this@ProgramActivity, bottomNavBinding.navMyVisits.text.toString())
			}

			navSpeaker.setOnClickListener {
				Navigator.openFaculty(this@ProgramActivity, bottomNavBinding.navSpeaker.text.toString())
			}

			navExhibitors.setOnClickListener {
				Navigator.openExhibitors(this@ProgramActivity, bottomNavBinding.navExhibitors.text.toString())
			}
		}
	}

	private fun loadFooterImageFromUrl(imageUrl: String) {
		// The footer is visible from the start of the load, and it is hidden again only if the
		// load fails.
		ViewUtils.showViews(binding.footer)

		// Using the application context means Glide ties this request to the app rather than to
		// this activity's lifecycle.
		Glide.with(applicationContext).asBitmap().load(imageUrl).into(object : CustomTarget<Bitmap>() {
			override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
				binding.footer.setImageBitmap(resource)
				ViewUtils.showViews(binding.footer)
			}

			// When Glide clears the load, the footer shows the placeholder instead, which may be
			// null and leave the view empty.
			override fun onLoadCleared(placeholder: Drawable?) = binding.footer.setImageDrawable(placeholder)

			override fun onLoadFailed(errorDrawable: Drawable?) {
				// Hiding the footer keeps a failed banner from leaving blank space.
				ViewUtils.hideViews(binding.footer)
			}
		})
	}

	private fun showFragment(fragment: BaseFragment) {
		supportFragmentManager.run {
			beginTransaction().run {
				replace(R.id.fragmentContainer, fragment)
				// commit schedules the transaction rather than running it at once.
				commit()
			}
		}
	}

	override fun onActionSelected(view: View) {
		// Only the programme menu button opens the dialog; other views are ignored.
		if (view == listBinding.actionBarProgramMenu) {
			MaterialDialog.Builder(this).run {
				items(R.array.program_menu)
				// The position indexes R.array.program_menu. For example, tapping the third entry
				// (position 2) shows EventListFragment, and any position past 2 falls back to the
				// search view.
				itemsCallback { parent, view, position, id ->
					showFragment(
						when (position) {
							0 -> SessionSearchFragment()
							1 -> EventsPagerFragment()
							2 -> EventListFragment()
							else -> SessionSearchFragment()
						}
					)
				}
				show()
			}
		}
	}
}
