// Stand-in for the nabinbhandari permissions helper, which no registry serves: it asks the system
// for the permissions that are not granted yet and tells the handler how the user answered.
package com.nabinbhandari.android.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

abstract class PermissionHandler {
    abstract fun onGranted()

    open fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
    }
}

object Permissions {
    fun check(context: Context, permissions: Array<String>, rationale: String?, options: Any?, handler: PermissionHandler) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            handler.onGranted()
            return
        }
        val fragment = PermissionFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.handler = handler
        (context as FragmentActivity).supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
    }
}

/** Headless fragment that makes the request and receives the answer. */
class PermissionFragment : Fragment() {
    var permissions: Array<String> = emptyArray()
    var handler: PermissionHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissions(permissions, 1)
    }

    // An interrupted request answers with no results: what has no result counts as denied.
    override fun onRequestPermissionsResult(requestCode: Int, answered: Array<String>, grantResults: IntArray) {
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        requireFragmentManager().beginTransaction().remove(this).commit()
        if (denied.isEmpty()) handler?.onGranted() else handler?.onDenied(activity, ArrayList(denied))
    }
}
