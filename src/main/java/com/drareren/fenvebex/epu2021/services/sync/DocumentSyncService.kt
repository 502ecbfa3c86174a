/*
 * Runs a one-off document download as a started service. Work begins in onCreate. After the
 * repository's syncSignHash reports success, the single PDF entry is chosen and downloadIfNeeded
 * decides between downloading, updating or stopping; an error status stops the service, and other
 * statuses are ignored. FileDownloadTask reports through a PageListener that shows toasts and, on
 * success, records the document's remote date before stopping. Because nothing overrides
 * onStartCommand, another start call while the service is alive does not rerun the sync.
 */
package com.drareren.fenvebex.epu2021.services.sync

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.widget.Toast
import com.drareren.fenvebex.epu2021.K4App
import com.drareren.fenvebex.epu2021.download.FileDownloadTask
import com.drareren.fenvebex.epu2021.download.PageListener
import com.drareren.fenvebex.epu2021.repository.ContentRepository
import com.drareren.fenvebex.epu2021.model.DocumentItem
import com.drareren.fenvebex.epu2021.repository2.ResourceStatus
import com.drareren.fenvebex.epu2021.contacts.FileStore
import java.io.File
import java.lang.ref.WeakReference

class DocumentSyncService : Service() {
    private lateinit var repository: ContentRepository
    /**
     * Set only in processNextDocument; the listener and syncEventDate read it later, so they must
     * not run before a document has been picked.
     */
    private lateinit var document: DocumentItem
    /**
     * Null until a download starts; kept so that onDestroy can cancel it.
     */
    private var downloadTask: FileDownloadTask? = null

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, DocumentSyncService::class.java)
            context.startService(intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        repository = (application as K4App).repository
        repository.syncSignHash {
            if (it.status == ResourceStatus.SUCCESS) {
                processNextDocument()
            } else if (it.status == ResourceStatus.ERROR) {
                stopSelf()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a download still in progress when the service is torn down, for instance after
        // stopSelf.
        downloadTask?.cancel(true)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    //download the document when it is missing or needs an update
    private fun downloadIfNeeded() {
        // A missing file name falls back to an empty name; a kept file that needs no update, or
        // no File resolved, stops the service.
        documentFile(document.fileName ?: "")?.let { file ->
            if (!file.exists()) {
                startDownload("Downloading")
            } else {
                if (document.needsUpdate()) {
                    startDownload("Updating")
                } else {
                    stopSelf()
                }
            }
        } ?: stopSelf()
    }

    private fun startDownload(reason: String) {
        downloadTask = FileDownloadTask(WeakReference<Context>(this), document.fileName ?: "",
                createListener(reason)).apply {
            execute(document.url ?: "")
        }
    }

    private fun createListener(action: String): PageListener {
        return object : PageListener {
            override fun onStarted() {
                // For example, the action "Downloading" shows "Start downloading documents".
                Toast.makeText(this@DocumentSyncService, "Start ${action.lowercase()} documents", Toast.LENGTH_LONG).show()
            }

            override fun onProgress(progress: Int) {
                // For example, "Updating 40%".
                Toast.makeText(this@DocumentSyncService, "$action ${progress}%", Toast.LENGTH_SHORT).show()
            }

            override fun onFinished(error: String?) {
                Toast.makeText(this@DocumentSyncService, action + if (error.isNullOrEmpty()) " success" else " failed", Toast.LENGTH_LONG).show()
                // As in the toast, a null or empty error is a success and syncs the event date;
                // the service stops either way.
                error?.takeIf { it.isNotEmpty() }?.let {
                    stopSelf()
                } ?: run {
                    //success to access file
                    syncEventDate()
                    stopSelf()
                }
            }
        }
    }

    private fun documentFile(name: String): File? {
        // A name "a.pdf" becomes the relative path documents/a.pdf, which is passed to FileStore.
        return FileStore.getFile(WeakReference(this), "documents" + File.separator + name)
    }

    private fun syncEventDate() {
        // A missing id or remote date is sent as an empty string.
        repository.updateEventDate(document.id ?: "", document.remoteDate ?: "")
    }

    private fun processNextDocument() {
        // Proceeds only when exactly one PDF entry exists; zero or several entries stop the
        // service.
        if (repository.getPdfFiles().isNotEmpty() && repository.getPdfFiles().size == 1) {
            document = repository.getPdfFiles().first() ?: return
            downloadIfNeeded()
        } else {
            stopSelf()
        }
    }
}
