/*
 * Checks and requests runtime permissions through callbacks. requestPermissions asks only for the
 * permissions still missing, or runs onGranted at once if none are. The activity must pass its
 * result to onRequestPermissionsResult, which either runs onGranted or shows a dialog whose Ok
 * button requests again, repeating until every permission is granted. Activities are held through
 * WeakReference, and once one is cleared the calls do nothing.
 */
package com.drareren.fenvebex.epu2021.contacts

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import java.lang.ref.WeakReference

object PermissionHelper {
    fun checkPermissions(context: Context, requestCode: Int, permissions: Array<String>, onGranted: () -> Unit, onDenied: (() -> Unit)?) {
        // Only request code 2000 is handled; any other code runs neither callback.
        when (requestCode) {
            2000 -> {
                // onDenied runs if even one permission is missing. An empty permissions array runs
                // onGranted.
                val needRequest = permissions
                    .filter {
                        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
                    }

                if (needRequest.isEmpty()) {
                    onGranted()
                } else {
                    onDenied?.invoke()
                }
            }
        }

    }

    fun requestPermissions(activity: WeakReference<Activity>, requestCode: Int, permissions: Array<String>, onGranted: () -> Unit) {
        activity.get()?.run {
            val needRequestPermissions = permissions.filter {
                ContextCompat.checkSelfPermission(applicationContext, it) != PackageManager.PERMISSION_GRANTED
            }
            if (needRequestPermissions.isNotEmpty()) {
                ActivityCompat.requestPermissions(this, needRequestPermissions.toTypedArray(), requestCode)
            } else {
                onGranted()
            }
        }
    }

    fun onRequestPermissionsResult(
        activity: WeakReference<Activity>,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        onGranted: () -> Unit
    ) {
        activity.get()?.run {
            // Only the grant results are read. An empty array counts as all granted and runs
            // onGranted.
            val needRequest = grantResults.filter { it != PackageManager.PERMISSION_GRANTED }

            val permissionsGranted = needRequest.isNotEmpty()

            if (permissionsGranted) {
                val builder = MaterialDialog.Builder(this)
                builder.content("Permission is required in order this feature work.")
                builder.positiveText("Ok")
                // Ok re-requests the same permissions with the same request code, so the
                // activity's result handler is reached again.
                builder.onPositive { _, _ ->
                    requestPermissions(activity, requestCode, permissions, onGranted)
                }
                builder.show()
            } else {
                grantResults.filter { it != PackageManager.PERMISSION_GRANTED }.isEmpty()
                // Runs only when every permission was granted.
                onGranted()
            }
        }
    }
}
