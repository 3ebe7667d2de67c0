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
class ConsentUpdateCallback(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?
) : ConsentInformation.OnConsentInfoUpdateSuccessListener, Action {

    /**
     * Clears the given region of the source, copies the other source's pixels into it (growing the
     * source bitmap when needed), optionally crops the source and then notifies the gradient source.
     */
    override fun perform() {
        // Slots are read by position and cast per entry point, so an instance built for consent
        // handling fails here with ClassCastException.
        val source = first as BitmapSourceOld
        val editor = SourceEditorOld(source)
        val editorSource = editor.source
        val bitmap = editorSource.bitmap as Bitmap?
        val rect = second as Rect
        val tempRect = editor.tempRect
        if (bitmap != null) {
            tempRect.set(rect)
            // Converts the rect from shared coordinates to bitmap-local ones, e.g. origin (10, 20)
            // turns (15, 25, 30, 40) into (5, 5, 20, 20).
            tempRect.offset(-editorSource.left, -editorSource.top)
            // Clearing first keeps old pixels from showing through transparent parts of the copied
            // image.
            Canvas(bitmap).drawRect(tempRect, SourceEditorOld.clearPaint)
        }
        val otherSource = third as BitmapSourceOld?
        if (otherSource != null) {
            val otherBitmap = otherSource.bitmap as Bitmap?
            if (otherBitmap != null) {
                val sourceRect = Rect(fourth as Rect)
                sourceRect.offset(-otherSource.left, -otherSource.top)
                // Both rects must be non-empty; this check runs after the clear above, so a
                // failure leaves the region cleared.
                if (sourceRect.isEmpty || rect.isEmpty) {
                    throw RuntimeException()
                }
                val saveFrame = editorSource.saveFrame
                val paintDimension = editorSource.paintDimension
                // The destination must lie inside saveFrame by paintDimension.
                if (rect.left < 0 || rect.right > saveFrame || rect.top < 0 || rect.bottom > paintDimension) {
                    throw RuntimeException()
                }
                editorSource.getBounds(tempRect)
                // With no existing pixels, the bitmap is allocated exactly at the rect's size and
                // origin.
                if (tempRect.isEmpty) {
                    val createBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    editorSource.setBitmap(createBitmap)
                    editorSource.left = rect.left
                    editorSource.top = rect.top
                    if (editorSource.left < 0) {
                        a_2.r(Logger.instance())
                    }
                    if (rect.top < 0) {
                        a_2.r(Logger.instance())
                    }
                    if (createBitmap.width + editorSource.left > saveFrame) {
                        a_2.r(Logger.instance())
                    }
                    if (createBitmap.height + editorSource.top > paintDimension) {
                        a_2.r(Logger.instance())
                    }
                } else if (!tempRect.contains(rect)) {
                    // Grows to cover both areas, e.g. old bounds (10, 10, 30, 30) plus rect (0, 0,
                    // 15, 15) gives a 30x30 bitmap with the old pixels drawn at (10, 10).
                    tempRect.union(rect)
                    val width2 = tempRect.width()
                    if (width2 > saveFrame) {
                        a_2.r(Logger.instance())
                    }
                    val height2 = tempRect.height()
                    if (height2 > paintDimension) {
                        a_2.r(Logger.instance())
                    }
                    val createBitmap2 = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888)
                    Canvas(createBitmap2).drawBitmap(
                        editorSource.bitmap as Bitmap,
                        (editorSource.left - tempRect.left).toFloat(),
                        (editorSource.top - tempRect.top).toFloat(),
                        null
                    )
                    editorSource.setBitmap(createBitmap2)
                    editorSource.left = tempRect.left
                    editorSource.top = tempRect.top
                    if (rect.left < 0) {
                        a_2.r(Logger.instance())
                    }
                    if (rect.top < 0) {
                        a_2.r(Logger.instance())
                    }
                    if (createBitmap2.width + editorSource.left > saveFrame) {
                        Logger.instance().logException(Exception("real bitmap width is " + createBitmap2.width))
                    }
                    if (createBitmap2.height + editorSource.top > paintDimension) {
                        Logger.instance().logException(Exception("real bitmap height is " + createBitmap2.height))
                    }
                }
                // Recomputed because the origin may have moved while growing.
                tempRect.set(rect)
                tempRect.offset(-editorSource.left, -editorSource.top)
                // drawBitmap scales the source area if its size differs from the destination.
                Canvas(editorSource.bitmap as Bitmap).drawBitmap(otherBitmap, sourceRect, tempRect, null)
            }
        }
        // A crop is applied only when it lies fully inside the current bitmap's extent; otherwise
        // it is ignored.
        val cropRect = fifth as Rect?
        if (cropRect != null) {
            // Requires the source to hold a bitmap whenever a crop rect is given.
            val sourceBitmap = source.bitmap as Bitmap
            val width = sourceBitmap.width
            val height = sourceBitmap.height
            val left = source.left
            val top = source.top
            if (cropRect.left >= left && cropRect.top >= top && cropRect.right <= left + width && cropRect.bottom <= top + height) {
                // An empty crop drops the bitmap entirely.
                if (cropRect.isEmpty) {
                    source.bitmap = null
                } else {
                    val current = source.bitmap as Bitmap
                    // A contained crop of equal size already matches the bitmap, so nothing is
                    // copied.
                    if (current.width != cropRect.width() || current.height != cropRect.height()) {
                        source.setBitmap(
                            Bitmap.createBitmap(
                                current,
                                cropRect.left - source.left,
                                cropRect.top - source.top,
                                cropRect.width(),
                                cropRect.height()
                            )
                        )
                        source.left = cropRect.left
                        source.top = cropRect.top
                    }
                }
            }
        }
        (sixth as GradientSource).notifyChanged()
    }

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
