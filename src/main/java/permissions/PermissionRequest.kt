package permissions

import android.Manifest
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks for the storage permission that writing to Pictures needs. Built with its screen, before
 * the screen starts; launch() asks, and onGranted runs once the permission is given.
 */
class PermissionRequest(activity: ComponentActivity) {
    val context: Context = activity
    val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
    var onGranted: ((Any?) -> Any?)? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) onGranted?.invoke(this)
    }

    fun launch() {
        launcher.launch(permission)
    }
}
