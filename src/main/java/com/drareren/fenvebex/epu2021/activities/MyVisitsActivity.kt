/*
 * Shows the user's visits as swipeable tab pages. onCreate inflates the layout, wires the bottom
 * navigation bar to the other main screens and subscribes to the topic named by the activity
 * title. It then tints the tab strip once the theme settings have loaded and gives the pager its
 * adapter. The sync categories and LIST page type are values this screen returns to its base
 * activity, and the two empty overrides leave those hooks unused.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ActivityMyVisitsBinding
import com.drareren.fenvebex.epu2021.calendar.PageTabsAdapter
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory

class MyVisitsActivity : BaseNavActivity() {

	private lateinit var binding: ActivityMyVisitsBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityMyVisitsBinding.inflate(layoutInflater)
		setContentView(binding.root)

		bindClickListeners()
		// The title must be a non-null String here; any other CharSequence or null makes the cast
		// throw.
		repository.subscribeToTopic(title as String)

		themeManager.whenLoaded { settings ->
			settings.tabsColor?.let {
				// parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", for example "#FF0000"
				// for red, and throws IllegalArgumentException on anything it cannot parse.
				binding.tabLayout.background = ColorDrawable(Color.parseColor(it))
			}
		}

		binding.viewPagerMyVisits.adapter = PageTabsAdapter(supportFragmentManager)
	}

	/**
	 * This screen returns five categories, more than the programme screen, which returns only
	 * SESSIONS.
	 */
	override fun getSyncServices() = arrayOf(
			SyncCategory.SESSIONS,
			SyncCategory.FACULTIES,
			SyncCategory.EXHIBITORS,
			SyncCategory.ABSTRACTS,
			SyncCategory.MY_VISITS
		)

	override fun onInitView(savedInstanceState: Bundle?, intent: Intent) = Unit

	override fun getPageType() = Screen.LIST

	private fun bindClickListeners() {
		with(binding.bottomNavFull) {
			navHome.setOnClickListener {
				Navigator.openMain(this@MyVisitsActivity)
			}

			navPrograms.setOnClickListener {
				// Each item passes its own current label text to Navigator along with this
				// activity as context.
				Navigator.openProgram(this@MyVisitsActivity, bottomNavBinding.navPrograms.text.toString())
			}

			navMyVisits.setOnClickListener {
				Navigator.openMyVisits(this@MyVisitsActivity, bottomNavBinding.navMyVisits.text.toString())
			}

			navSpeaker.setOnClickListener {
				Navigator.openFaculty(this@MyVisitsActivity, bottomNavBinding.navSpeaker.text.toString())
			}

			navExhibitors.setOnClickListener {
				Navigator.openExhibitors(this@MyVisitsActivity, bottomNavBinding.navExhibitors.text.toString())
			}
		}
	}

	override fun onActionSelected(view: View) = Unit

}
