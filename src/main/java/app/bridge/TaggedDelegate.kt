/*
 * Serves as the saved-drawings grid's action-mode callback and as the parser that turns a saved
 * drawing's JSON into a CanvasSpec, with the instance's target cast to a different type in each
 * role. In the action mode, onCreateActionMode inflates the menu and marks the fragment's
 * selection active. onActionItemClicked acts on the selected drawings and then finishes the mode,
 * and onDestroyActionMode clears the selection and rebinds the grid. parseCanvas reads canvas
 * size, background and each layer in turn, using the companion helpers for transformations and
 * paint properties, and logs and skips malformed layers instead of throwing for them.
 */
package app.bridge

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager
import app.canvas.CanvasData
import app.dispatch.TaggedCallback
import app.history.CommandPair
import app.undo.ListClearStep
import app.canvas.CanvasSpec
import app.bitmap.BitmapSource
import app.files.DrawingManager
import app.files.DrawingTask
import app.image.ImagePath
import app.ui.animation.App
import app.ui.helpers.Logger
import com.dalnono.sketchbook.R
import com.dalnono.sketchbook.general.SBApplication
import com.dalnono.sketchbook.general.fragments.SavedDrawingListFragment
import feedback.UndoSnackbar
import com.telriro.premiumhelper.PremiumHelper
import app.fonts.FontSpec
import layers.AdjustmentLayer
import layers.DynamicGradientSource
import layers.GradientSource
import layers.GradientSourceHolder
import layers.LayerPaintProperties
import org.json.JSONObject
import transform.DrawingContext
import app.drawinglist.SettingsClickListener

/**
 * One class serves several callback roles. `kind` says which role an instance plays and what
 * `target` holds: kind 3 parses a saved drawing (target = the loaded bitmaps by file name), kind 4
 * is the saved-drawings grid's action mode (target = SavedDrawingListFragment), kind 11 builds the
 * undo steps of a layer (target = the layer; BitmapAwareStep adds the raster ones). The library
 * kinds are in TaggedDelegateLibrary.kt.
 */
open class TaggedDelegate : ActionMode.Callback {

    /**
     * Fixed at construction and never reassigned, so an instance keeps one role for its whole
     * life.
     */
    @JvmField
    public val kind: Int
    /**
     * Each role casts this to its own type without checking first, so pairing a kind with the
     * wrong target fails at that cast rather than earlier.
     */
    @JvmField
    public var target: Any? = null

    public constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * The menu is left exactly as onCreateActionMode inflated it; nothing is toggled per selection
     * here.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val fragment = target as SavedDrawingListFragment

        // Both sanity checks only record an exception; the mode starts anyway and the selection is
        // not reset.
        if (fragment.actionMode != null) {
            Logger.getInstance().recordException(IllegalStateException())
        }
        val selection = fragment.selection
        if (selection.selectedItems.size != 0) {
            Logger.getInstance().recordException(Exception("Selected items are not 0 when the action mode started"))
        }
        mode.menuInflater.inflate(R.menu.saved_drawings_action_menu, menu)
        // Turning selection mode on here is undone only in onDestroyActionMode, so the two calls
        // bracket the selection session.
        selection.active = true
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {

        val fragment = target as SavedDrawingListFragment

        // A mismatch is only logged; the clicked item is still handled against the fragment's
        // current selection.
        if (fragment.actionMode != mode) {
            Logger.getInstance().recordException(IllegalStateException())
        }
        // This is the same list that onDestroyActionMode clears, so anything kept past this call
        // must be copied, as the export branch does.
        val selectedItems = fragment.selection.selectedItems as ArrayList<ImagePath>

        val itemId = item.itemId
        val repository = fragment.drawingRepository

        if (itemId == R.id.delete_action_item) {
            // The stamp is allocated with one slot per id, e.g. three selected drawings give
            // allocate(3), and the same stamp goes to the trash move and to the snackbar action.
            val ids = DrawingManager.toIds(selectedItems)
            val stamp = repository.idProvider.allocate(ids.size)
            repository.moveToTrash(ids, stamp)
            // The snackbar action is handed the same stamp and id list as moveToTrash, so it
            // refers to exactly this batch of drawings.
            val notice = UndoSnackbar.make(R.string.deleting_saved_drawings, fragment.rootView)
            notice.setAction(SettingsClickListener(1, fragment, stamp, ids))
            notice.show()
        } else if (itemId == R.id.export_action_item) {

            // With no attached activity, export does nothing, though the mode is still finished
            // below.
            val fragmentActivity = fragment.activity
            if (fragmentActivity != null) {
                val permissionRequest = fragment.permissionRequest
                val permission = permissionRequest.permission
                // Exporting needs the permission first. Without it, the selection is copied into
                // pendingDrawings, because the selection itself is cleared when the mode is
                // destroyed.
                if (ContextCompat.checkSelfPermission(permissionRequest.context, permission) == PackageManager.PERMISSION_GRANTED) {
                    // Builds and posts the same kind of DrawingTask as the duplicate branch,
                    // differing only in its last argument; the work runs on the repository's
                    // worker, not on this thread.
                    val ids = DrawingManager.toIds(selectedItems)
                    val stamp = repository.idProvider.allocate(ids.size)
                    val runnable = DrawingTask(repository, ids, stamp, 2)
                    repository.worker.post(runnable)
                } else {
                    // Remember the selection until the permission is granted.
                    val pending = fragment.pendingDrawings
                    // Clearing first keeps drawings from an earlier unanswered request from being
                    // mixed into this one.
                    pending.clear()
                    pending.addAll(selectedItems)
                    // Nothing is exported in this branch; only the copied selection and the
                    // permission request remain after the mode finishes.
                    fragment.permissionRequest.launch()
                }

            }
        } else if (itemId == R.id.duplicate_action_item) {
            // Same stamp allocation as delete, then the task is queued on the repository's worker.
            val ids = DrawingManager.toIds(selectedItems)
            val stamp = repository.idProvider.allocate(ids.size)
            val runnable = DrawingTask(repository, ids, stamp, 0)
            repository.worker.post(runnable)
        } else if (itemId == R.id.share_action_item) {
            // Share needs an attached activity; requireActivity below relies on this check.
            if (fragment.activity != null) {
                val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                intent.setType("image/png")

                val urisList: ArrayList<Uri> = ArrayList(selectedItems.size)
                // Drawings whose getFileUri returns null are skipped, so the intent can carry
                // fewer URIs than were selected, or none at all.
                for (drawing in selectedItems) {
                    val uri = drawing.getFileUri() ?: continue
                    urisList.add(uri)
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urisList)
                // The text extra is sent alongside the image stream for apps that read both.
                intent.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.check_this_masterpiece))
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the shared URIs.
                // setFlags replaces any flags already set.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                val activity = fragment.requireActivity()
                val chooserTitle = fragment.getString(R.string.send_share)
                // The chooser is shown through PremiumHelper with the fragment's activity, not
                // started directly from the fragment.
                PremiumHelper.get().showChooser(activity, intent, chooserTitle)

            }
        }
        // The field is cleared after finish(), not before, so onDestroyActionMode, when reached
        // from finish(), still finds it equal to the mode being destroyed.
        val actionMode = fragment.actionMode
        if (actionMode != null) {
            actionMode.finish()
            fragment.actionMode = null
        }

        // Every item, known or not, reaches this point, so any tap ends the selection session.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        val fragment = target as SavedDrawingListFragment

        // A mode that no longer matches the fragment's field is logged but still cleaned up below.
        if (mode != fragment.actionMode) {
            Logger.getInstance().recordException(IllegalStateException())
        }
        val selection = fragment.selection
        // Clearing here is why the export branch copies the selection into pendingDrawings before
        // asking for the permission.
        selection.selectedItems.clear()
        selection.active = false
        // The whole list is rebound because any row may have been selected.
        fragment.drawingsAdapter.notifyDataSetChanged()
    }

    /**
     * Kind 11: the step that gives the layer these opacity and adjustments; the opposite gives
     * back the ones it has when the step runs.
     */
    fun createAdjustmentsStep(properties: LayerPaintProperties): CommandPair {
        // Both halves hold this delegate, whose target is the layer for kind 11; the forward step
        // also carries the new properties.
        return CommandPair(TaggedCallback(12, this, properties), ListClearStep(this, 0))
    }

    /**
     * Returns a canvas even for sparse JSON; only individual layers are dropped, and each drop is
     * recorded through Logger.
     */
    fun parseCanvas(obj: JSONObject, drawingId: Long): CanvasSpec {
        var width = obj.optInt("width", -1)
        var height = obj.optInt("height", -1)
        // One missing or -1 dimension replaces both with the display size, e.g. {"width":800} with
        // no height yields the display's width and height, and the 800 is dropped.
        if (width == -1 || height == -1) {
            val screenSize = App.get().resources.displayMetrics
            width = screenSize.widthPixels
            height = screenSize.heightPixels
        }
        val bgJSON = obj.optJSONObject("background")
        // With no background object the color matches the default used when a background object
        // lacks "color", and the background is visible.
        val background = if (bgJSON == null) { // No background
            CanvasData(-1, true)
        } else {
            val color = bgJSON.optInt("color", -1)
            val visible = bgJSON.optBoolean("visible", true)
            CanvasData(color, visible)
        }
        // A missing layers array gives a canvas with an empty layer list.
        val layersArray = obj.optJSONArray("layers");
        val layers = ArrayList<GradientSourceHolder>()
        if (layersArray != null) {
            for (i in 0 until layersArray.length()) {
                val layerObj = layersArray.optJSONObject(i)
                // Entries that are not JSON objects are logged and skipped; later entries still
                // load, and layer order follows the array.
                if (layerObj == null) {
                    val reporter = Logger.getInstance()
                    val message = "Error while trying to get a layerJSONObject at " + i
                    reporter.recordException(Exception(message))
                } else {
                    // With a null fallback, a missing type yields null and the entry is skipped
                    // after logging.
                    val layerType = layerObj.optString("type", null)
                    val layer: GradientSourceHolder? =
                        if (layerType == null) {
                            Logger.getInstance().recordException(Exception("A JSON layer object has no type"))
                            null
                        } else {
                            // The bitmap map is cast for every typed layer, text layers included,
                            // so target must be that map whenever any layer has a type.
                            val map = target as HashMap<String?, Bitmap?>
                            when (layerType) {

                                "text" -> {
                                    val text = layerObj.optString("text", null)
                                    if (text == null) {
                                        Logger.getInstance().recordException(Exception("Error while loading a text layer"))
                                        null
                                    } else {
                                        val fontJsonObject: JSONObject? = layerObj.optJSONObject("font")
                                        val transformationJsonObject: JSONObject? = layerObj.optJSONObject("transformation")

                                        // Load font
                                        val handler = SBApplication.handler
                                        // The default size scales a dimension resource by 16, e.g.
                                        // a dimension of 2.0 gives 32.0; it is used when the font
                                        // object or its size is missing.
                                        val defaultFontSize =
                                            App.get().resources.getDimension(R.dimen.font_size_scale) * 16.0f

                                        val fontFamily: String
                                        val fontStyle: String
                                        val fontSize: Float
                                        // A missing font object does not drop the text layer;
                                        // family, style and size all take their defaults.
                                        if (fontJsonObject == null) {
                                            Logger.getInstance().recordException(Exception("Font JSON object is null"))
                                            fontFamily = "default"
                                            fontStyle = "normal"
                                            fontSize = defaultFontSize
                                        } else {
                                            fontFamily = fontJsonObject.optString("family", "default")
                                            fontStyle = fontJsonObject.optString("style", "normal")
                                            fontSize = fontJsonObject.optDouble("size", defaultFontSize.toDouble()).toFloat()
                                        }
                                        val font = FontSpec(fontFamily, fontStyle, fontSize)

                                        // Text layers receive their transformation through the
                                        // constructor, whereas image layers set it on
                                        // defaultContext afterwards.
                                        val transformation = parseTransformation(transformationJsonObject)
                                        val textLayer = AdjustmentLayer(text, font, transformation)

                                        textLayer.visible = layerObj.optBoolean("visible", true)
                                        // notifyChanged follows each group of property changes,
                                        // here visibility, then paint properties.
                                        textLayer.notifyChanged()

                                        // A missing color falls back to Color.BLACK.
                                        textLayer.paint.color = layerObj.optInt("color", Color.BLACK)

                                        val paintProperties = parsePaintProperties(layerObj.optJSONObject("paintProperties"))
                                        textLayer.paintState.update(paintProperties)

                                        textLayer.notifyChanged()
                                        textLayer
                                    }
                                }

                                "image" -> {
                                    // An image layer is dropped if its bitmap object is missing,
                                    // has no bitmapID, or names an id absent from the map; the
                                    // inner cases log once, and the check below logs again.
                                    val bitmapJSONObject = layerObj.optJSONObject("bitmap")
                                    val bitmapLayer = if (bitmapJSONObject != null) {
                                        val bitmapId = bitmapJSONObject.optString("bitmapID", null)
                                        if (bitmapId == null) {
                                            Logger.getInstance().recordException(Exception("Error while loading image layer bitmap"))
                                            null
                                        } else {
                                            // Only bitmaps already loaded into the target map can
                                            // be used; nothing is decoded here.
                                            val bitmap = map[bitmapId]
                                            if (bitmap != null) {
                                                DynamicGradientSource(bitmap, bitmapId)
                                            } else {
                                                Logger.getInstance().recordException(Exception("Error while loading image layer bitmap"))
                                                null
                                            }
                                        }
                                    } else {
                                        null
                                    }

                                    if (bitmapLayer == null) {
                                        Logger.getInstance().recordException(Exception("Error while loading image layer"))
                                        null
                                    } else {
                                        bitmapLayer.visible = layerObj.optBoolean("visible", true)
                                        bitmapLayer.notifyChanged()

                                        val paintProperties = parsePaintProperties(layerObj.optJSONObject("paintProperties"))
                                        bitmapLayer.paintState.update(paintProperties)

                                        bitmapLayer.notifyChanged()

                                        // The transformation is applied last, after visibility and
                                        // paint properties, each step followed by notifyChanged.
                                        val transformation = parseTransformation(layerObj.optJSONObject("transformation"))
                                        bitmapLayer.defaultContext.set(transformation)

                                        bitmapLayer.notifyChanged()

                                        bitmapLayer
                                    }
                                }

                                "drawing" -> {
                                    // Drawing layers read no transformation object; their
                                    // placement comes only from the bitmap object's x and y.
                                    val bitmapJSONObject = layerObj.optJSONObject("bitmap")

                                    val virtualBitmap = if (bitmapJSONObject == null) {
                                        Logger.getInstance().recordException(Exception("Virtual bitmap JSON object is null"))
                                        null
                                    } else {
                                        // Width and height are required; -1, stored or defaulted,
                                        // counts as missing and drops the layer.
                                        val imageWidth = bitmapJSONObject.optInt("width", -1)
                                        val imageHeight = bitmapJSONObject.optInt("height", -1);

                                        if (imageWidth == -1 || imageHeight == -1) {
                                            Logger.getInstance().recordException(Exception("Transformation JSON does nto have width or height"))
                                            null
                                        } else {
                                            // Offsets default to 0, so a bitmap object without x
                                            // or y sits at the origin.
                                            val xTrans = bitmapJSONObject.optInt("x", 0)
                                            val yTrans = bitmapJSONObject.optInt("y", 0)
                                            // Unlike image layers, a missing bitmapID or an
                                            // unknown id does not drop the layer. The
                                            // BitmapSource is built with a null bitmap.
                                            val bitmapId = bitmapJSONObject.optString("bitmapID", null)
                                            val bitmapFromMap = map[bitmapId]
                                            BitmapSource(imageWidth, imageHeight, xTrans, yTrans, bitmapFromMap)
                                        }
                                    }

                                    // A null here means the bitmap object or its size was missing;
                                    // the inner case already logged, so this logs a second time.
                                    if (virtualBitmap == null) {
                                        Logger.getInstance().recordException(Exception("Error while loading a drawing layer"))
                                        null
                                    } else {
                                        // The layer wraps the BitmapSource, which may hold a null
                                        // bitmap when the id was not found.
                                        val drawingLayer = GradientSource(virtualBitmap)
                                        drawingLayer.visible = layerObj.optBoolean("visible", true)
                                        drawingLayer.notifyChanged()
                                        val paintProperties = parsePaintProperties(layerObj.optJSONObject("paintProperties"))
                                        drawingLayer.paintState.update(paintProperties)
                                        drawingLayer.notifyChanged()
                                        drawingLayer
                                    }
                                }

                                else -> {
                                    // Unknown types are logged by name and skipped rather than
                                    // failing the whole canvas.
                                    Logger.getInstance().recordException(Exception("Unrecognized JSON layer type $layerType"))
                                    null
                                }
                            }
                        }

                    // Skipped entries leave no gap, so the list can be shorter than the JSON
                    // array.
                    if (layer != null) {
                        layers.add(layer)
                    }
                }
            }
        }
        // The drawing id is passed through unchanged; it is not read from the JSON.
        return CanvasSpec(drawingId, width, height, background, layers)
    }

    companion object {
        /**
         * A null object is logged and yields a DrawingContext left at its own defaults. Otherwise
         * missing keys default to zero translation, scale 1 and rotation 0, e.g. {"xScale":2}
         * gives scale 2 by 1, no offset and no rotation.
         */
        @JvmStatic
        public fun parseTransformation(obj: JSONObject?): DrawingContext {
            if (obj == null) {
                Logger.getInstance().recordException(Exception("Transformation JSON object is null"));
                return DrawingContext();
            }
            // The JSON keys are xTransaction and yTransaction, stored into translateX and
            // translateY.
            val xTransaction = obj.optDouble("xTransaction", 0.0).toFloat()
            val yTransaction = obj.optDouble("yTransaction", 0.0).toFloat()
            val xScale = obj.optDouble("xScale", 1.0).toFloat();
            val yScale = obj.optDouble("yScale", 1.0).toFloat();
            val rotation = obj.optDouble("rotation", 0.0).toFloat();
            val transformation = DrawingContext();
            transformation.translateX = xTransaction
            transformation.translateY = yTransaction
            transformation.scaleX = xScale
            transformation.scaleY = yScale
            transformation.rotation = rotation
            return transformation
        }

        /**
         * A null object is logged and yields the no-argument LayerPaintProperties. Otherwise
         * missing keys default to opacity 1.0, saturation 100 and zero for the rest.
         */
        @JvmStatic
        public fun parsePaintProperties(obj: JSONObject?): LayerPaintProperties {
            if (obj == null) {
                Logger.getInstance().recordException(Exception("LayerPaintProperties JSON object is null"))
                return LayerPaintProperties()
            }
            // Opacity is read as a fraction; the other values are read with optInt, so a stored
            // 12.7 becomes 12.
            val opacity = obj.optDouble("opacity", 1.0).toFloat()
            val hue = obj.optInt("hue", 0)
            val brightness = obj.optInt("brightness", 0)
            val saturation = obj.optInt("saturation", 100)
            val contrast = obj.optInt("contrast", 0)
            val temperature = obj.optInt("temperature", 0)
            // The constructor takes opacity fifth, not first as read, e.g.
            // {"opacity":0.5,"hue":30} gives LayerPaintProperties(30, 0, 100, 0, 0.5f, 0).
            return LayerPaintProperties(
                hue, brightness, saturation, contrast, opacity, temperature
            )
        }
    }
}
