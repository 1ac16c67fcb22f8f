/*
 * Each download runs on its own thread, and every page update and the install are posted back to
 * the main thread through one Handler. The activity field is shared: each download call replaces
 * it and destroy clears it. The generation counter works as a stop signal that each worker copies
 * when it starts and checks before every read.
 */
package com.dt.h5toolbox.download

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.FileProvider
import com.dt.h5toolbox.KWebvWebInterface
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Downloads the apps the box page asks for, pushes the start, progress and finish of each into the
 * page through KWebvWebInterface, then offers the install (request code 888, answered in the
 * activity's onActivityResult).
 */
object DownloadManager {
    const val INSTALL_REQUEST = 888
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var activity: Activity? = null

    /** Raised by destroy(), which stops the downloads started before it. */
    @Volatile
    private var generation = 0

    fun download(activity: Activity, url: String, packageName: String, id: String, type: String) {
        this.activity = activity
        // This download's copy of the counter; once destroy() raises generation, the read loop
        // sees a mismatch and throws, and the catch deletes the partial apk.
        val started = generation
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: activity.filesDir
        // The file is named only by package, so two downloads of the same package write to the
        // same file.
        val apk = File(dir, "$packageName.apk")
        main.post { KWebvWebInterface.webInterfaceDownloadStart(packageName) }
        thread {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // at 0 until the download finishes.
                    val total = connection.contentLength.toLong()
                    var done = 0L
                    var reported = -1
                    connection.inputStream.use { input ->
                        apk.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                if (started != generation) throw IOException("stopped")
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                // Example: total 2,000,000 and done 500,000 gives 25. Because
                                // reported starts at -1, the first chunk always posts, and after
                                // that a post happens only when the whole percent changes.
                                val progress = if (total > 0) (done * 100 / total).toInt() else 0
                                if (progress != reported) {
                                    reported = progress
                                    main.post { KWebvWebInterface.webInterfaceDownloading(packageName, progress, id, type) }
                                }
                            }
                        }
                    }
                } finally {
                    connection.disconnect()
                }
                // This is posted only after the streams have closed and the connection is
                // released, so the installer reads a finished file.
                main.post {
                    KWebvWebInterface.webInterfaceDownloadSuccess(packageName)
                    install(apk)
                }
            } catch (e: IOException) {
                // The page gets no failure call here; only the log entry and the deletion of the
                // partial apk mark the failure.
                Log.w("DownloadManager", "download of $packageName failed", e)
                apk.delete()
            }
        }
    }

    private fun install(apk: File) {
        // Returns without installing when destroy() has already cleared the activity.
        val host = activity ?: return
        // The authority is the app package plus ".fileprovider". getUriForFile throws unless a
        // FileProvider with that authority shares the apk's folder.
        val uri = FileProvider.getUriForFile(host, host.packageName + ".fileprovider", apk)
        val intent = Intent(Intent.ACTION_INSTALL_PACKAGE).setData(uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .putExtra(Intent.EXTRA_RETURN_RESULT, true)
        // EXTRA_RETURN_RESULT makes the installer send back a result, which reaches
        // onActivityResult under INSTALL_REQUEST.
        host.startActivityForResult(intent, INSTALL_REQUEST)
    }

    /** Stops the running downloads and lets go of the screen. */
    fun destroy() {
        generation++
        activity = null
    }
}
