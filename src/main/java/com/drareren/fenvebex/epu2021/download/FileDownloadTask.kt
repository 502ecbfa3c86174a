/*
 * Fetches a file over HTTP on an AsyncTask background thread and writes it into the "documents"
 * folder from FileStore, reporting start, progress and the result to a PageListener on the main
 * thread. doInBackground returns null after the transfer ends and a message string on an HTTP
 * error, a rejected name or any exception, and onPostExecute hands that value to onFinished.
 * Progress is published as a percent only when the server sends a content length.
 */
package com.drareren.fenvebex.epu2021.download

import android.content.Context
import android.os.AsyncTask
import com.drareren.fenvebex.epu2021.contacts.FileStore
import com.drareren.fenvebex.epu2021.repository.data.KeyApi
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the first URL into the "documents" folder under fileName; the listener's onFinished
 * receives null on success, cancellation or an error message.
 */
class FileDownloadTask(
    private val weakContext: WeakReference<Context>,
    private val fileName : String,
    private val downloadListener: PageListener
) :
    AsyncTask<String?, Int?, String?>() {

    override fun doInBackground(vararg sUrl: String?): String? {
        var input: InputStream? = null
        var output: FileOutputStream? = null
        var connection: HttpURLConnection? = null
        return try {
            // The first argument goes through KeyApi.ApiFactory.backendUrl to form the address;
            // with no arguments sUrl[0] throws and the catch returns that exception's text.
            val url = URL(KeyApi.ApiFactory.backendUrl(sUrl[0]))
            connection = url.openConnection() as HttpURLConnection
            connection.connect()

            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                // For example a 404 reply gives "Server returned HTTP 404 " followed by the
                // server's message.
                return "Server returned HTTP " + connection.responseCode
                    .toString() + " " + connection.responseMessage
            }

            // This is -1 when the server sends no length, which turns off progress reporting
            // below.
            val fileLength: Int = connection.contentLength
            val data = ByteArray(BUFFER_SIZE)
            val total: Long = 0

            val pdfFile = FileStore.getFile(weakContext, "documents")
            if (pdfFile != null) {
                if (!pdfFile.exists()) {
                    pdfFile.mkdirs()
                }
            }

            val pdfDir = File(pdfFile, fileName)

            // Canonical paths resolve "..", so a fileName such as "../x.pdf" points outside the
            // folder and is refused before any file is opened.
            if (!isInside(pdfFile ?: File(""), pdfDir)) {
                return "Invalid file name: $fileName"
            }

            output = FileOutputStream(pdfDir)

            input = connection.inputStream
            var count: Int
            var total1 = total
            var done = false
            do {
                if (isCancelled) {
                    input.close()
                    return null
                }
                count = input.read(data)
                // On end of stream read returns -1: nothing more is written.
                if (count == -1) break
                total1 += count.toLong()

                // writing data to file
                output.write(data, 0, count)

                if (fileLength > 0) {
                    // For example 4096 of 8192 bytes gives 50; at 100 the loop stops without
                    // another read.
                    val percent: Int = ((total1 * 100) / fileLength).toInt()
                    if (percent == 100) {
                        done = true
                    }
                    publishProgress(percent)
                }
            } while (count != -1 && !done)

            null
        } catch (e: Exception) {
            // Any failure, including file and network errors, reaches the listener as the
            // exception's toString.
            e.toString()
        } finally {
            try {
                output?.close()
                input?.close()
            } catch (ignored: IOException) {
            }
            connection?.disconnect()
        }
    }

    override fun onPostExecute(result: String?) {
        downloadListener.onFinished(result)
    }

    override fun onProgressUpdate(vararg values: Int?) {
        super.onProgressUpdate(*values)
        downloadListener.onProgress(values.firstOrNull() ?: 0)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        // onStarted fires before the transfer starts, not when it finishes.
        downloadListener.onStarted()
    }

    private fun isInside(base: File, target: File): Boolean {
        val basePath = base.canonicalPath.let {
            // The trailing separator keeps a sibling such as "documents2" from passing as inside
            // "documents".
            if (it.endsWith(File.separator)) it else it + File.separator
        }
        return target.canonicalPath.startsWith(basePath)
    }

    private companion object {
        const val BUFFER_SIZE = 8192
    }

}
