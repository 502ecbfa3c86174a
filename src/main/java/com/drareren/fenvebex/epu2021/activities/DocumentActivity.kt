/*
 * Shows one PDF document, passed in through the "key-doc" intent extra, and keeps a local copy of
 * it under the documents folder. loadDocument opens the stored file directly when its date equals
 * remoteDate. Otherwise it starts a FileDownloadTask whose listener shows progress. When a
 * download ends without an error and the file exists, the listener records remoteDate through the
 * repository and shows the PDF. pdfFile and document are shared by these steps, and any running
 * download is cancelled in onDestroy.
 */
package com.drareren.fenvebex.epu2021.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.drareren.fenvebex.epu2021.activities.base.BaseNavActivity
import com.drareren.fenvebex.epu2021.activities.base.Screen
import com.drareren.fenvebex.epu2021.binding.DocumentBinding
import com.drareren.fenvebex.epu2021.model.DocumentItem
import com.drareren.fenvebex.epu2021.download.FileDownloadTask
import com.drareren.fenvebex.epu2021.download.PageListener
import com.drareren.fenvebex.epu2021.services.sync.SyncCategory
import com.drareren.fenvebex.epu2021.contacts.FileStore
import java.io.File
import java.lang.ref.WeakReference

class DocumentActivity : BaseNavActivity() {

    private lateinit var binding: DocumentBinding

    private var document: DocumentItem? = null
    private var downloadTask: FileDownloadTask? = null
    private var pdfFile: File? = null

    private fun getDocumentFile(name: String): File? {
        return FileStore.getFile(WeakReference(this), "documents${File.separator}$name")
    }

    private fun startDownload() {
        // Without a resolved file there is nowhere to download to, so no task is created.
        pdfFile?.let {
            downloadTask = FileDownloadTask(WeakReference(this), document?.fileName
                    ?: "", createDownloadListener())
            downloadTask?.execute(document?.url ?: "")
        }
    }

    private fun createDownloadListener() = object : PageListener {

        override fun onStarted() {
            binding.linearDownloadProgress.visibility = View.VISIBLE
        }

        override fun onProgress(progress: Int) {
            binding.progressBarDownload.progress = progress
        }

        override fun onFinished(error: String?) {
            binding.linearDownloadProgress.visibility = View.GONE
            // A null error with an existing file is treated as a finished download. The stored copy
            // is marked current and the PDF is shown.
            if (error == null && pdfFile != null && pdfFile!!.exists()) {
                // Storing remoteDate first means later loads can find the dates equal and skip the
                // download.
                markDocumentCurrent()
                displayPdf(pdfFile)
            }
        }
    }

    private fun loadDocument(item: DocumentItem?) {
        // A null item resolves with an empty name, and the file check still runs on the result.
        pdfFile = getDocumentFile(item?.fileName ?: "")
        pdfFile?.let { file ->
            val title = if (file.exists()) {
                // Stored copy is current: show it without downloading again
                if (item?.remoteDate.equals(item?.date)) {
                    displayPdf(pdfFile)
                    // This returns from loadDocument itself, because let is inline, so the title
                    // and download steps are skipped.
                    return
                }
                "Updating file ..."
            } else {
                "Downloding file ..."
            }
            binding.textViewDownloadTitle.text = title
            startDownload()
        }
    }

    private fun displayPdf(file: File?) {
        binding.pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .load()
    }

    private fun markDocumentCurrent() {
        if (document != null) {
            repository.updateEventDate(document?.id ?: "", document?.remoteDate ?: "")
        }
    }

    private fun setScreenBrightness() {
        val lp = window.attributes
        // screenBrightness takes a value from 0 to 1 and affects only this window, so 0.80F sets
        // 80% while this screen is shown.
        lp.screenBrightness = 0.80F
        window.attributes = lp
    }

    override fun onInitView(savedInstanceState: Bundle?, intent: Intent) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DocumentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        repository.subscribeToTopic(title as String)

        setScreenBrightness()

        // If the extra is missing, document stays null and loadDocument receives null.
        document = intent.extras?.getParcelable("key-doc")
        loadDocument(document)
    }

    override fun getPageType(): Screen {
        return Screen.VIEWER
    }

    override fun getSyncServices(): Array<SyncCategory>? {
        return null
    }

    override fun onActionSelected(mode: View) {
    }

    override fun onDestroy() {
        // Cancels the download, if one is running, before the activity is torn down.
        downloadTask?.cancel(true)
        super.onDestroy()
    }
}
