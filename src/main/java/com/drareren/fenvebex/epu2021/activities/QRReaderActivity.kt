/*
 * Reads QR codes with the camera through a ZXingScannerView placed in the content frame. The
 * camera runs only while the screen is in the foreground: it starts in onResume and stops in
 * onPause. A decoded code that starts with https: opens as a web page along with the stored
 * signature. The screen then closes whatever the code contained.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.ActivityQrReaderBinding
import com.drareren.fenvebex.epu2021.contacts.Navigator
import com.drareren.fenvebex.epu2021.device.PreferenceStore
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

class QRReaderActivity : BaseNavActivity(), ZXingScannerView.ResultHandler {

	/**
	 * Created in onCreate, which runs before onResume and onPause, so the non-null assertions
	 * below hold.
	 */
	private var scannerView: ZXingScannerView? = null

	private lateinit var binding: ActivityQrReaderBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityQrReaderBinding.inflate(layoutInflater)
		setContentView(binding.root)
		repository.subscribeToTopic(title as String)

		scannerView = ZXingScannerView(this)
		binding.contentFrame.addView(scannerView)
	}

	override fun onPause() {
		super.onPause()
		scannerView!!.stopCamera()
	}

	override fun onResume() {
		super.onResume()
		// The handler is set before the camera starts so that decoded results reach handleResult.
		scannerView!!.setResultHandler(this)
		scannerView!!.startCamera()
	}

	override fun onInitView(savedInstanceState: Bundle?, intent: Intent) = Unit

	/**
	 * This screen needs no data sync.
	 */
	override fun getSyncServices(): Array<SyncCategory>? = null

	override fun getPageType() = Screen.VIEWER

	override fun handleResult(rawResult: Result) {
		if (rawResult.text.startsWith("https:")) {
			Navigator.openWebPage(
				this,
				"SCAN QR CODE",
				rawResult.text,
				preferences.userPrefs.getString(PreferenceStore.UserKey.SIGNHASH.get(), null)
			)
		}
		// finish runs on every result, so a code that is not a link just closes the scanner.
		finish()
	}

	override fun onActionSelected(view: View) = Unit

}
