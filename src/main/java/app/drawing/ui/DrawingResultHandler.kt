/*
 * Routes the result of an activity started from DrawingActivity to the step that applies it, with
 * the mode fixed at construction choosing the branch. Image-source results lead to the image
 * picker or to a camera capture whose callback is registered with the activity under a fresh
 * request code. Guideline results open a tool or selection panel, and text results place a new
 * text layer sized to the current view. Save results save or discard and then finish the activity.
 * Color results either open a pixel selector to pick from the screen or, for the background, apply
 * the color as an undoable command.
 */
package app.drawing.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import androidx.core.content.FileProvider
import com.telriro.premiumhelper.PremiumHelper
import app.ui.animation.App
import launch.ExternalLaunchTracker
import camera.CameraCaptureCallback
import app.canvas.CanvasData
import drawing.pixelpicker.ColorSampler
import drawing.pixelpicker.PixelSelectorFragment
import com.dalnono.sketchbook.R
import com.dalnono.sketchbook.drawing.DrawingActivity
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor
import app.history.CommandPair
import app.version.EditorContext
import app.edit.EditAction
import app.fonts.FontSpec
import layers.AdjustmentLayer
import app.drawing.shapeeditor.CurveToolFragment
import app.drawing.shapeeditor.LineToolFragment
import app.drawing.shapeeditor.OvalToolFragment
import java.io.File
import java.io.IOException
import app.ui.helpers.Logger
import factories.DrawingContextFactory
import app.drawing.gradient.SelectionPanel
import app.undo.ActionStepFactory

/**
 * Handles the results of the activities started by [DrawingActivity]; [mode] tells which
 * kind of result is expected.
 */
class DrawingResultHandler(
    val activity: DrawingActivity,
    val mode: Int
) : ActivityResultCallback {

    /**
     * MODE_SAVE acts on every result code. In MODE_GUIDELINES the result code itself carries the
     * choice. The other modes read an intent only on RESULT_OK, so a cancelled activity leaves the
     * drawing unchanged, and a RESULT_OK with a null intent throws at the !!.
     */
    override fun onResult(resultCode: Int, data: Intent?) {
        when (mode) {
            MODE_IMAGE_SOURCE -> {
                if (resultCode == Activity.RESULT_OK) {
                    onImageSourceResult(data!!)
                }
            }
            MODE_GUIDELINES -> {
                // Codes 1 to 3 each create a new shape tool fragment, register it as a controller
                // and show it as the tool panel; code 4 opens a selection panel for the current
                // region.
                when (resultCode) {
                    1 -> {
                        val selectedTool = LineToolFragment()
                        activity.controllerManager.addController(selectedTool)
                        activity.replaceToolPanel(selectedTool)
                    }
                    2 -> {
                        val selectedTool = OvalToolFragment()
                        activity.controllerManager.addController(selectedTool)
                        activity.replaceToolPanel(selectedTool)
                    }
                    3 -> {
                        val selectedTool = CurveToolFragment()
                        activity.controllerManager.addController(selectedTool)
                        activity.replaceToolPanel(selectedTool)
                    }
                    4 -> {
                        val region = activity.drawingSession.canvasSpec.getSelection()
                        // Without a selected region no controller is added; the user is only told
                        // to select a region first.
                        if (region == null) {
                            Toast.makeText(activity, R.string.select_region_first, Toast.LENGTH_LONG).show()
                        } else {
                            val selectionPanel = SelectionPanel(region)
                            activity.controllerManager.addController(selectionPanel)
                            activity.showController(selectionPanel, true)
                        }
                    }
                    else -> {
                        // Any other code, RESULT_CANCELED (0) included, is only logged.
                        Logger.getInstance().recordException(Exception("Unknown guidelines"))
                    }
                }
            }
            MODE_TEXT -> {
                if (resultCode == Activity.RESULT_OK) {
                    onTextResult(data!!)
                }
            }
            MODE_SAVE -> {
                // finish runs after the save or discard is recorded; an unexpected code throws in
                // onSaveResult, so finish is then never reached.
                onSaveResult(resultCode)
                activity.finish()
            }
            MODE_STAMP_COLOR -> {
                if (resultCode == Activity.RESULT_OK) {
                    onStampColorResult(data!!)
                }
            }
            else -> {
                if (resultCode == Activity.RESULT_OK) {
                    onBackgroundColorResult(data!!)
                }
            }
        }
    }

    /**
     * Either opens a pixel selector seeded with the current background color, when the user chose
     * to pick from the screen, or applies the chosen color to the background as an undoable
     * command.
     */
    private fun onBackgroundColorResult(data: Intent) {
        val pickColorFromScreen = data.getBooleanExtra("pick_color_from_screen", false)
        if (pickColorFromScreen) {
            // The session is refreshed and the view redrawn before the selector opens, so the view
            // is up to date while picking.
            activity.drawingSession.refresh()
            activity.drawingView.invalidate()
            val currentBackgroundColor =
                activity.drawingSession.canvasSpec.data.color
            val callbacks = DrawingCallbacks(activity, 9)
            activity.hideToolPanel()
            val pixelSelectorFragment = PixelSelectorFragment(callbacks, currentBackgroundColor)
            activity.controllerManager.addController(pixelSelectorFragment)
            activity.attachPanel(pixelSelectorFragment)
        } else {
            // -1 is used when the extra is absent.
            val selectedColor = data.getIntExtra("selected_color", -1)

            val session = activity.drawingSession
            val backgroundSpec = session.canvasSpec.data
            val colorSetter = EditorContext(backgroundSpec, 12)
            val history = session.undoStack
            // Read before the assignment below, so the undo half of the pair holds the color shown
            // before this change.
            val previousColor = backgroundSpec.color
            val undoAction = EditAction(previousColor, 2, colorSetter)
            val redoAction = ActionStepFactory(colorSetter, 1)
            val pair = CommandPair(undoAction, redoAction)

            // Recording a new command drops everything that could have been redone.
            history.redoStack.clear()
            // The command is recorded before the color changes; both halves share colorSetter,
            // built on the same background data that is edited below.
            history.push(history.undoStack, pair)

            backgroundSpec.color = selectedColor
            backgroundSpec.timestamp = System.currentTimeMillis()

            session.markChanged()
            // The listener gets the history only after the new pair is on it, and the refresh then
            // shows the new color.
            session.listener.handle(history)
            activity.drawingSession.refresh()
        }
    }

    /**
     * Picking from the screen opens a pixel selector; otherwise no color is read from the intent
     * here and only the color buttons are updated.
     */
    private fun onStampColorResult(data: Intent) {
        val pickColorFromScreen = data.getBooleanExtra("pick_color_from_screen", false)
        if (pickColorFromScreen) {
            val session = activity.drawingSession
            var solidColor: Int? = null
            val stampColor = (session?.colorSampler as ColorSampler?)!!.stampColor as StampColor
            // Only a stamp of type 1 seeds the selector with its own color; any other stamp starts
            // it at black.
            if (stampColor.type == 1) {
                solidColor = stampColor.color
            }
            val initialColor = solidColor ?: Color.BLACK

            val callbacks = DrawingCallbacks(activity, 2)
            activity.hideToolPanel()
            val pixelSelectorFragment = PixelSelectorFragment(callbacks, initialColor)
            activity.controllerManager.addController(pixelSelectorFragment)
            activity.attachPanel(pixelSelectorFragment)
        } else {
            activity.updateColorButtons()
        }
    }

    private fun onTextResult(data: Intent) {
        // The text extra is required; an empty string adds no layer.
        val enteredText = data.getStringExtra("text")!!
        if (!enteredText.equals("")) {
            val session = activity.drawingSession
            val width = activity.drawingView.width
            val height = activity.drawingView.height
            val viewport = session.drawingSize
            val textElement = AdjustmentLayer(enteredText)
            val textWidth = textElement.measureWidth()
            // The font size rounded up serves as the text box height, e.g. a size of 23.4 gives
            // 24.0.
            val textHeight = Math.ceil(textElement.paint.textSize.toDouble()).toInt().toFloat()
            // Combines the viewport's matrix and context, the view size, the drawing size and the
            // text box size into the placement of the new layer.
            val placement = DrawingContextFactory(
                viewport.matrix,
                viewport.drawingContext,
                width, height,
                viewport.width, viewport.height,
                textWidth, textHeight
            ).create()
            val style = textElement.font
            // The placement's horizontal scale is folded into the font size, e.g. size 20 at
            // scaleX 1.5 gives 30 before clamping.
            val scaledSize = style.size * placement.scaleX
            val resources = App.getContext().resources
            // The first dimension acts as the lower bound and the second as the upper bound, as
            // the clamp below uses them; with bounds 12 and 24, a scaled size of 30 becomes 24.
            val minSize = resources.getDimension(2131166310)
            val maxSize = resources.getDimension(2131166309)
            // Keep the scaled text size within the allowed range.
            val size = Math.min(Math.max(scaledSize, minSize), maxSize)
            textElement.applyStyle(FontSpec(style.family, style.style, size))
            // Reset after folding the scale into the font size, so the placement does not scale
            // the text a second time.
            placement.scaleX = 1.0f
            placement.scaleY = 1.0f
            textElement.defaultContext.set(placement)
            textElement.notifyChanged()
            // The layer is added to the session first and then to the activity.
            session.addLayer(textElement)
            activity.addLayer(textElement, true)
        }
    }

    private fun onImageSourceResult(data: Intent) {
        // A missing option extra reads as -1 and, like any value other than 0 or 1, is only
        // logged.
        val option = data.getIntExtra("option", -1)
        if (option == 0)
            // The picker gets the same kind of callback, DrawingCallbacks(activity, 0), that the
            // camera capture forwards to, so both image sources end in the same handler.
            activity.launchImagePicker(DrawingCallbacks(activity, 0))
        else if (option == 1)
            captureImage()
        else
            Logger.getInstance().recordException(IllegalStateException())
    }

    private fun onSaveResult(resultCode: Int) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                // The drawing is saved and RESULT_OK is set for the caller before PremiumHelper is
                // told of the exit.
                activity.drawingSession.save()
                activity.setResult(Activity.RESULT_OK)
                PremiumHelper.get().onExit(activity)
            }
            Activity.RESULT_CANCELED -> {
                val session = activity.drawingSession
                // A discard expects a drawing in the UNSAVED state; any other state is logged but
                // still overwritten with DISCARDED.
                if (session.saveState != SaveState.UNSAVED) {
                    Logger.getInstance().recordException(Exception("save state is not unsaved when discarding a drawing"))
                }
                session.saveState = SaveState.DISCARDED
            }
            else -> {
                // Codes other than RESULT_OK and RESULT_CANCELED throw.
                throw IllegalArgumentException()
            }
        }
    }

    private fun captureImage() {
        val outputCaptureCallback = DrawingCallbacks(activity, 0)
        // A millisecond timestamp plus .jpg, so captures started in different milliseconds get
        // distinct files.
        val name = System.currentTimeMillis().toString() + ".jpg"
        val cacheDir = App.getContext().cacheDir
        val tempDir = File(cacheDir, "Temp Files")
        val imageFile = File(tempDir, name)
        try {
            // mkdirs creates the cache subfolder on first use; if creating the file fails, the
            // failure is logged and the camera is still launched with the file's URI.
            tempDir.mkdirs()
            imageFile.createNewFile()
        } catch (e: IOException) {
            Logger.getInstance().recordException(Exception("Error while trying to create a file: " + imageFile.path))
            e.printStackTrace()
        }
        val captureIntent = Intent("android.media.action.IMAGE_CAPTURE")
        // The camera app writes the photo to this content URI; the authority is the package name
        // plus .provider and must match a FileProvider declared by the app, or getUriForFile
        // throws.
        captureIntent.putExtra(
            "output",
            FileProvider.getUriForFile(activity, activity.packageName + ".provider", imageFile)
        )
        ExternalLaunchTracker.getInstance().onExternalLaunch()

        val captureCallback = CameraCaptureCallback(imageFile, outputCaptureCallback)
        val requestCode = activity.nextRequestCode()
        // The callback is stored under the new request code before the camera starts, so the
        // activity can find it when the result comes back.
        activity.activityResultCallbacks.put(requestCode, captureCallback)
        activity.startActivityForResult(captureIntent, requestCode)
    }

    companion object {
        /**
         * Modes 0 to 4 choose a branch in onResult; any other mode is a background-color result.
         */
        const val MODE_IMAGE_SOURCE = 0
        const val MODE_GUIDELINES = 1
        const val MODE_TEXT = 2
        const val MODE_SAVE = 3
        const val MODE_STAMP_COLOR = 4
    }
}
