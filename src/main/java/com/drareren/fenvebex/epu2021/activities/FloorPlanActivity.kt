/*
 * Shows a floor plan image, loaded by URL with Glide, in a zoomable SubsamplingScaleImageView and,
 * when the launching intent carries x and y source coordinates, overlays a pin on that spot. The
 * parsed coordinates go from onCreate into listeners for image readiness, scale change and centre
 * change. Each listener calls placeExhibitorMarker, which shows the pin and queues a
 * LocationPinTask to run before the pin's next draw, so the pin's measured size is known when it
 * is positioned.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.view.OneShotPreDrawListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.FloorPlanBinding
import com.drareren.fenvebex.epu2021.contacts.ViewUtils
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory

class FloorPlanActivity : BaseNavActivity() {
	private lateinit var binding: FloorPlanBinding

	override fun getPageType() = Screen.VIEWER

	override fun getSyncServices(): Array<SyncCategory>? = null

	// Moves the pin so that its bottom tip sits on the given source coordinates of the map
	class LocationPinTask(
		private val view: View,
		private val activity: FloorPlanActivity,
		private val x: Float,
		private val y: Float
	) : Runnable {

		/**
		 * For a 40px-wide pin, offsetWidth is 20, which centres the pin horizontally on the point
		 * that sourceToViewCoord maps from image pixels to the screen.
		 */
		override fun run() {
			val originalWidth = view.width.toFloat()
			val originalHeight = view.height.toFloat()

			val offsetWidth = originalWidth / 2
			// The pin's tip is taken as 2dp above its bottom edge; the pin does not scale with the
			// map, so neither does its tip.
			val offsetHeight = originalHeight - ViewUtils.dpToPx(activity.applicationContext, 2f)

			val actualPosition = activity.binding.map.sourceToViewCoord(x, y)

			// sourceToViewCoord gives null while the map is not ready, and the pin is then hidden.
			if (actualPosition != null) {
				view.x = actualPosition.x - offsetWidth
				view.y = actualPosition.y - offsetHeight
			} else {
				ViewUtils.hideViews(activity.binding.exhibitorLocationImage)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = FloorPlanBinding.inflate(layoutInflater)
		setContentView(binding.root)

		repository.subscribeToTopic(title as String)

		val extras = intent.extras
		// Commas are stripped before parsing, so "1,234.5" becomes 1234.5; a missing extra gives
		// null and no pin is placed.
		val x = extras?.getString("key-location-x")?.trim()?.replace(",", "")?.toFloat()
		val y = intent.extras?.getString("key-location-y")?.trim()?.replace(",", "")?.toFloat()

		// Placement reruns on every zoom and pan, so the pin stays on the same image point as the
		// view moves.
		binding.map.setOnStateChangedListener(object : SubsamplingScaleImageView.OnStateChangedListener {
			override fun onScaleChanged(newScale: Float, origin: Int) = placeExhibitorMarker(x, y)

			override fun onCenterChanged(newCenter: PointF?, origin: Int) = placeExhibitorMarker(x, y)
		})

		loadFloorPlan(x, y)
	}

	private fun loadFloorPlan(x: Float?, y: Float?) {
		// The listener is set before the asynchronous Glide load starts, so it is in place when
		// the image becomes ready.
		binding.map.setOnImageEventListener(object : SubsamplingScaleImageView.DefaultOnImageEventListener() {
			override fun onReady() = placeExhibitorMarker(x, y)
		})

		val path = "https://events.example/registration/ext/mobile?e=1210&file=plan"
		Glide.with(this).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
			override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = binding.map.setImage(ImageSource.bitmap(resource))

			override fun onLoadCleared(placeholder: Drawable?) {
			}
		})
	}

	private fun placeExhibitorMarker(x: Float?, y: Float?) {
		// The pin needs both coordinates; if either is null, nothing is shown.
		x ?: return
		y ?: return
		ViewUtils.showViews(binding.exhibitorLocationImage)

		// The listener runs once and then removes itself, so each state change queues a fresh
		// placement.
		OneShotPreDrawListener.add(binding.exhibitorLocationImage, LocationPinTask(binding.exhibitorLocationImage, this, x, y))
	}

	override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {}

	override fun onActionSelected(view: View) {}
}
