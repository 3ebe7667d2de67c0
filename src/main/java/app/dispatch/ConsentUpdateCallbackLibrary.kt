// The consent-update role of ConsentUpdateCallback (UMP / premium library code), moved here unchanged
// and left out of the build. The app's role, perform() restoring a bitmap region, stays in
// ConsentUpdateCallback.kt.
package app.dispatch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.nonagon.signalgeneration.a_2
import com.google.android.ump.ConsentInformation
import app.action.Action
import app.bitmap.BitmapSourceOld
import app.bitmap.SourceEditorOld
import app.consent.ConsentFormListener
import app.gradient.GradientSource
import app.log.Logs
import app.ui.helpers.Logger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds six captured values and serves either as the listener for a consent info update or as an
 * action that restores bitmap regions; each entry point casts the values it needs.
 */
class ConsentUpdateCallbackLibrary(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?
) : ConsentInformation.OnConsentInfoUpdateSuccessListener, Action {

    override fun onConsentInfoUpdateSuccess() {
        val consentViewModel = first as ConsentViewModel
        val consentInformation = second as ConsentInformation
        consentViewModel.consentInformation = consentInformation
        val consentFormAvailable = consentInformation.isConsentFormAvailable
        val onConsentResolved = third as () -> Any?
        val result = fourth as ConsentResult
        if (consentFormAvailable) {
            // Shared with the launcher and set to null once the callback has already run here.
            val pendingCallback = Ref.ObjectRef<(() -> Any?)?>()
            pendingCallback.element = onConsentResolved
            // Any status other than OBTAINED or NOT_REQUIRED leaves the callback pending.
            if (consentInformation.consentStatus != ConsentInformation.ConsentStatus.OBTAINED &&
                consentInformation.consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED
            ) {
                val log = Logs.tree
                log.tag("m0")
                log.debug("Consent is required")
            } else {
                val log = Logs.tree
                log.tag("m0")
                log.debug(a_2.e(consentInformation.consentStatus, "Current status doesn't require consent: "))
                onConsentResolved()
                consentViewModel.finishConsentCheck()
                pendingCallback.element = null
            }
            // The launcher starts on the main dispatcher in both branches, in a new scope not
            // bound to the activity.
            CoroutineScope(Dispatchers.Main).launch(
                block = ConsentFormLauncher(
                    consentViewModel,
                    fifth as AppCompatActivity,
                    result,
                    sixth as ConsentFormListener,
                    pendingCallback
                )
            )
            return
        }
        val log = Logs.tree
        log.tag("m0")
        log.debug("No consent form available")
        // With no form, the error result is published and the check finished before the callback
        // runs.
        result.error = ConsentError(null, "No consent form available")
        consentViewModel.publishResult(result)
        consentViewModel.consentFormAvailable = false
        consentViewModel.finishConsentCheck()
        onConsentResolved()
    }
}
