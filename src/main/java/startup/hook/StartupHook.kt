package startup.hook

import android.app.Activity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

/** Installs the launch splash screen; called before the activity's super.onCreate. */
object StartupHook {
    @JvmStatic
    fun install(activity: Activity) {
        activity.installSplashScreen()
    }
}
