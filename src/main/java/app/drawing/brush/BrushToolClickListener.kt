/*
 * Handles taps in the brush options sheet, where kind, fixed at construction, picks the branch.
 * Kind 0 either sends a user without a purchase to the paywall or writes the tapped preset into
 * the holder's drawing state and then asks the holder to refresh. Every other kind steps one of
 * the holder's two seek bars by one unit and then calls a change handler, so the holder reads the
 * new progress.
 */
package app.drawing.brush

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig
import androidx.fragment.app.Fragment
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premiumhelper.PremiumHelper
import remoteconfig.fetch.ConfigFetcher

class BrushToolClickListener(
    val holder: BrushOptionsFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Premium-only items open the relaunch screen instead of selecting the brush
                if (!PremiumHelper.get().hasActivePurchase() && "premium" == (view.parent as View).tag) {
                    // The sheet that shows the options is a Fragment; its activity starts the paywall.
                    val activity: Activity = (holder.state as Fragment).requireActivity()
                    val intent = Intent(activity, RelaunchActivity::class.java)
                    intent.putExtra("source", "drawing-premium-item")
                    activity.startActivity(intent)
                } else {
                    val presetIcon: Drawable? = (view as ImageView).drawable
                    // The tag must be an Int; any other tag throws ClassCastException.
                    val brushIndex = view.tag as Int
                    val toolState = holder.drawingState
                    toolState.currentBrushId = brushIndex
                    toolState.previewDrawable = presetIcon
                    // 1002 is not an array index and clears the brush; any other index, e.g. tag
                    // 3, wraps brushConfigs[3] in a ConfigFetcher, and an index past the end of
                    // the array throws.
                    if (brushIndex == 1002) {
                        toolState.brush = null
                    } else {
                        toolState.brush = ConfigFetcher((toolState.brushConfigs as Array<BrushConfig>)[brushIndex])
                    }
                    // The refresh calls come only after all writes to toolState.
                    holder.updateToolType()
                    holder.updateControls()
                    holder.toolbarBinding.onBrushSelected()
                }
            }
            1 -> {
                // incrementProgressBy clamps to the bar's range, so at either end the progress
                // stays put but the handler still runs.
                holder.opacitySeekBar.incrementProgressBy(-1)
                holder.onFlowChanged()
            }
            2 -> {
                holder.opacitySeekBar.incrementProgressBy(1)
                holder.onFlowChanged()
            }
            3 -> {
                // Kinds 3 and 4 move the size bar and notify onFillOpacityChanged.
                holder.sizeSeekBar.incrementProgressBy(-1)
                holder.onFillOpacityChanged()
            }
            4 -> {
                holder.sizeSeekBar.incrementProgressBy(1)
                holder.onFillOpacityChanged()
            }
            5 -> {
                holder.sizeSeekBar.incrementProgressBy(-1)
                holder.onSizeChanged()
            }
            6 -> {
                holder.sizeSeekBar.incrementProgressBy(1)
                holder.onSizeChanged()
            }
            7 -> {
                holder.opacitySeekBar.incrementProgressBy(-1)
                holder.onOpacityChanged()
            }
            8 -> {
                holder.opacitySeekBar.incrementProgressBy(1)
                holder.onOpacityChanged()
            }
            9 -> {
                holder.sizeSeekBar.incrementProgressBy(-1)
                holder.onSizeChanged()
            }
            else -> {
                holder.sizeSeekBar.incrementProgressBy(1)
                holder.onSizeChanged()
            }
        }
    }
}
