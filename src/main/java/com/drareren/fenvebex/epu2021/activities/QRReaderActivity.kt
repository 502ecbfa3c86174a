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
import f.d.j.n_2

class QRReaderActivity : BaseNavActivity(), j.a.a.b.a.b {

	private var scannerView: j.a.a.b.a? = null

	private lateinit var binding: ActivityQrReaderBinding

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityQrReaderBinding.inflate(layoutInflater)
		repository.subscribeToTopic(title as String)

		scannerView = j.a.a.b.a(this)
		binding.contentFrame.addView(scannerView)
	}

	override fun onPause() {
		super.onPause()
		scannerView!!.g()
	}

	override fun onResume() {
		super.onResume()
		scannerView!!.setResultHandler(this)
		scannerView!!.e()
	}

	override fun onInitView(savedInstanceState: Bundle?, intent: Intent) = Unit

	override val syncServices: Array<SyncCategory>?
		get() = null

	override val pageType
		get() = Screen.VIEWER

	override fun j(rawResult: n_2) {
		if (rawResult.f().startsWith("https:")) {
			Navigator.openWebPage(
				this,
				"SCAN QR CODE",
				rawResult.f(),
				preferences.userPrefs.getString(PreferenceStore.UserKey.SIGNHASH.get(), null)
			)
		}
		finish()
	}

	override fun onActionSelected(view: View) = Unit

}
