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
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class QRReaderActivity : BaseNavActivity(), BarcodeCallback {

	private var scannerView: DecoratedBarcodeView? = null

	private lateinit var binding: ActivityQrReaderBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityQrReaderBinding.inflate(layoutInflater)
		setContentView(binding.root)
		repository.subscribeToTopic(title as String)

		scannerView = DecoratedBarcodeView(this)
		binding.contentFrame.addView(scannerView)
	}

	override fun onPause() {
		super.onPause()
		scannerView!!.pause()
	}

	override fun onResume() {
		super.onResume()
		scannerView!!.decodeSingle(this)
		scannerView!!.resume()
	}

	override fun onInitView(savedInstanceState: Bundle?, intent: Intent) = Unit

	override fun getSyncServices(): Array<SyncCategory>? = null

	override fun getPageType() = Screen.VIEWER

	override fun barcodeResult(rawResult: BarcodeResult) {
		if (rawResult.text.startsWith("https:")) {
			Navigator.openWebPage(
				this,
				"SCAN QR CODE",
				rawResult.text,
				preferences.userPrefs.getString(PreferenceStore.UserKey.SIGNHASH.get(), null)
			)
		}
		finish()
	}

	override fun onActionSelected(view: View) = Unit

}
