/*
 * Reports whether every requested runtime permission is already granted and, when some are not,
 * passes only the missing ones to the caller's doRequest callback so the caller decides how to ask
 * for them. checkLocationPermissions applies this to fine location alone.
 */
package com.torraro.retail.qandmev2.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionUtils {
    fun checkPermissions(
        context: Context,
        doRequest: (permissions: Array<out String>) -> Unit,
        vararg permissions: String
    ): Boolean {
        var result = true;
        // Below M does not have runtime permission, return true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return result;
        val shouldRequestPermission = ArrayList<String>()
        // For example, fine location granted and camera denied gives one doRequest([CAMERA]) call
        // and a false result; an empty permission list returns true with no request.
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                shouldRequestPermission.add(it)
                result = false;
            }
        }
        if (shouldRequestPermission.isNotEmpty()) {
            doRequest.invoke(shouldRequestPermission.toTypedArray())
        }
        return result;
    }

    fun checkLocationPermissions(
        context: Context,
        doRequest: (permissions: Array<out String>) -> Unit
    ): Boolean {
        return checkPermissions(
            context, doRequest,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
    }
}
