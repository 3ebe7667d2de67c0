package app.dispatch

import android.view.View
import app.bitmap.BitmapSource
import app.bridge.TaggedDelegate
import app.drawing.gradient.ToolPanel
import app.fonts.FontSpec
import app.history.CommandPair
import app.history.StepAction
import app.history.StepFactory
import app.state.StateListener
import app.ui.helpers.Logger
import app.undo.BitmapAwareStep
import dismissal.Dismissible
import drawing.pixelpicker.ColorListener
import layers.AdjustmentLayer
import layers.DynamicGradientSource
import layers.GradientSource
import layers.GradientSourceHolder
import layers.LayerPaintProperties
import transform.DrawingContext

/**
 * One callback object for the editor's small callbacks; [kind] selects the behaviour and what
 * [first] and [second] hold:
 * - 4: the end of a tool panel's exit fade (first = the ToolPanel, second = its StateListener or null);
 * - 5: a colour picked from the screen for a panel (first = the ToolPanel, second = its ColorListener);
 * - 8: undo step: set a raster layer's bitmap (first = GradientSource, second = BitmapSource);
 * - 9: its factory (first = BitmapAwareStep, second = the GradientSource);
 * - 10: undo step: set an image layer's transform (first = DynamicGradientSource, second = DrawingContext);
 * - 11: its factory (first = BitmapAwareStep, second = the DynamicGradientSource);
 * - 12: undo step: set a layer's opacity and adjustments (first = TaggedDelegate kind 11, second = LayerPaintProperties);
 * - 13, 14, 15: undo steps of a text layer (first = AdjustmentLayer): its transform (DrawingContext),
 *   its font (FontSpec) and its text (String).
 * The library kinds are in TaggedCallbackLibrary.kt.
 */
class TaggedCallback(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : StepAction, StepFactory, Dismissible, ColorListener {

    override fun create(): CommandPair {
        return when (kind) {
            9 -> (first as BitmapAwareStep).createInsertStep((second as GradientSource).bitmapSource)

            else -> {
                val layerStep = first as TaggedDelegate
                val layer = layerStep.target as DynamicGradientSource
                // A copy, so later moves of the layer do not change the step.
                val matrix = DrawingContext()
                matrix.set((second as DynamicGradientSource).defaultContext)
                // Kind 10 applies the matrix; kind 11 takes the opposite snapshot of the same layer.
                CommandPair(TaggedCallback(10, layer, matrix), TaggedCallback(11, layerStep, layer))
            }
        }
    }

    override fun undo() {
        when (kind) {
            8 -> {
                val layer = first as GradientSource
                layer.bitmapSource = second as BitmapSource
                layer.notifyChanged()
            }

            10 -> {
                val layer = first as DynamicGradientSource
                layer.defaultContext.set(second as DrawingContext)
                layer.notifyChanged()
            }

            12 -> {
                val layer = (first as TaggedDelegate).target as GradientSourceHolder
                layer.paintState.update(second as LayerPaintProperties)
                layer.notifyChanged()
            }

            13 -> {
                val textLayer = first as AdjustmentLayer
                textLayer.defaultContext.set(second as DrawingContext)
                textLayer.notifyChanged()
            }

            14 -> (first as AdjustmentLayer).applyStyle(second as FontSpec)

            else -> {
                val textLayer = first as AdjustmentLayer
                val text = second as String?
                textLayer.content = text
                textLayer.notifyChanged()
                // The null text is still stored and notifyChanged() still runs before the problem
                // is reported.
                if (text == null) {
                    Logger.getInstance().recordException(Exception("A text layer with null text"))
                }
            }
        }
    }

    /** Kind 4: the exit fade has ended; touches go through again and the panel leaves the screen. */
    override fun complete() {
        val panel = first as ToolPanel
        panel.controllerContainer.setBlockTouchEvents(false)
        panel.finishExit(second as StateListener?)
    }

    /** Kind 5: the picked colour goes to the panel's listener, then the panel shows again. */
    override fun onColorChanged(color: Int) {
        val panel = first as ToolPanel
        (second as ColorListener).onColorChanged(color)
        // The colour is forwarded first. The view is made visible afterwards.
        panel.rootView.visibility = View.VISIBLE
    }
}
