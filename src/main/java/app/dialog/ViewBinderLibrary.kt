// Library members of ViewBinder (ExoPlayer player helpers, ktor StringValues, DivKit binding,
// Compose ripple), moved here unchanged and left out of the build. The presenter and stroke
// handler members the app calls stay in ViewBinder.kt.
package app.dialog

import android.content.Intent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import app.anim.AnimatedFloat
import app.base.Component
import app.bind.BindingScope
import app.bridge.ActionHolder
import app.canvas.DrawDefaults
import app.canvas.DrawTransform
import app.color.Colors
import app.config.Settings
import app.core.DivBaseBinder
import app.core.PlaybackControl
import app.core.PlayerImpl
import app.core.TimelineWindow
import app.div.DivNode
import app.div.DivValue
import app.draw.DrawingScope
import app.drawing.ui.ActivityResultCallback
import app.fragment.BaseDialogFragment
import app.geometry.Sizes
import app.holder.DivHolder
import app.info.ItemInfo
import app.node.Node
import app.premium.DrawingDismissDialog
import app.premium.ResultDialogFragment
import app.ripple.RippleMath
import app.ripple.SymmetricCurve
import app.state.StatePath
import app.target.Target
import app.theme.AlphaState
import app.pool.TimeUtils
import app.values.NameMap
import app.values.StringValueMap
import app.values.ValuesBuilder

import com.dalnono.sketchbook.drawing.DrawingActivity

import java.util.Collections

import kotlin.math.max
import kotlin.math.min

/**
 * Holds one of four objects in `state`, picked by the constructor, and each group of members casts
 * it back to the type it needs: a SymmetricCurve for drawing a ripple circle, a TimelineWindow for
 * timeline queries and seeking, a NameMap used as a name-to-values multimap, and a DivBaseBinder
 * for binding div data to views. The player helpers also cast this object itself to PlayerImpl and
 * call verifyApplicationThread before reading repeat or shuffle modes and before every seek. A
 * member whose cast does not match the stored object throws ClassCastException. Subclasses observe
 * map writes and binding through onNameRequested, onValueAdded, onBindView and onBindViewWithPath.
 */
@Suppress("UNCHECKED_CAST")
abstract class ViewBinder :
    Component,
    ValuesBuilder,
    PlaybackControl {

    /**
     * Used by applyDiv, which casts `state` back to DivBaseBinder.
     */
    constructor(baseBinder: DivBaseBinder) {
        state = baseBinder
    }

    constructor(info: ItemInfo) {
        state = info
    }

    /**
     * The bounded flag and alpha animation are read back from the SymmetricCurve in drawLayer.
     */
    constructor(bounded: Boolean, alpha: AlphaState) {
        state = SymmetricCurve(bounded, alpha)
    }

    /**
     * Only kind 9 stores a TimelineWindow for the player queries; every other kind stores a
     * NameMap, which the multimap members (valuesFor, append, names, entries, invoke) require.
     */
    constructor(kind: Int) {
        state = when (kind) {
            9 -> TimelineWindow()
            else -> NameMap()
        }
    }

    /**
     * Draws one filled circle whose radius comes from overdraw and whose colour is fade with the
     * animated alpha applied; nothing is drawn while that alpha is 0 or below.
     */
    open fun drawLayer(
        draw: DrawingScope,
        overdraw: Float,
        fade: Long
    ) {
        val creator = state as SymmetricCurve
        val bounded = creator.bounded
        // A NaN overdraw means no explicit radius, so the end radius is derived from the bounded
        // flag and the current draw size; otherwise overdraw is converted to pixels.
        val radius =
            if (overdraw.isNaN()) {
                RippleMath.endRadius(draw, bounded, draw.drawContext.size())
            } else {
                draw.toPx(overdraw)
            }
        val alpha = ((creator.alphaAnimation as AnimatedFloat).currentValue() as Number).toFloat()
        if (alpha > 0.0f) {
            val color = Colors.withAlpha(fade, alpha)
            // A bounded ripple is clipped to the draw area, from (0, 0) to (width, height).
            if (bounded) {
                val cloudTexture = draw.drawContext
                val width = Sizes.width(cloudTexture.size())
                val height = Sizes.height(cloudTexture.size())
                val clipRect = cloudTexture.holder
                // The timestamp is saved before the clipped draw and set back afterwards.
                val t = clipRect.getTimestamp()
                // The save comes before clipRect, so the restore below removes the clip again;
                // without this pairing the clip would remain on later drawing in the same session.
                clipRect.getSessionState().save()
                ((clipRect.transform as DrawTransform).owner as ActionHolder).getSessionState()
                    .clipRect(0.0f, 0.0f, width, height, 1)
                DrawDefaults.drawCircle(draw, color, radius, 0L, 124)
                clipRect.getSessionState().restore()
                clipRect.setTimestamp(t)
                return
            }
            DrawDefaults.drawCircle(draw, color, radius, 0L, 124)
        }
    }

    /**
     * Returns the live list stored for name, creating and storing an empty one on first use;
     * onNameRequested therefore fires once per new name, not on later lookups.
     */
    open fun valuesFor(name: String): MutableList<String> =
        (state as MutableMap<String, MutableList<String>>).getOrPut(name) {
            onNameRequested(name)
            mutableListOf()
        }

    /**
     * Null when the name is absent or its list is empty.
     */
    open fun getFirstValue(name: String): String? =
        getValues(name)?.firstOrNull()

    abstract fun label(): String

    abstract fun title(): String

    /**
     * Returns the current window's duration in milliseconds; with an empty timeline it returns
     * -9223372036854775807 (Long.MIN_VALUE + 1), the value seekBy treats as having no duration.
     */
    open fun contentDuration(): Long {
        val player = this as PlayerImpl
        val timeline = player.currentTimeline()
        if (timeline.isEmpty()) {
            return -9223372036854775807L
        }
        return TimeUtils.usToMs(
            timeline.getWindow(player.currentMediaItemIndex(), state as TimelineWindow, 0L).durationUs
        )
    }

    abstract fun summary(): String

    abstract fun tag(): String

    /**
     * The command number is used as a bit index into the available-command flags.
     */
    open fun isCommandAvailable(command: Int): Boolean {
        val player = this as PlayerImpl
        player.verifyApplicationThread()
        return player.availableCommands.flagSet.flags.get(command)
    }

    /**
     * False for an empty timeline; otherwise the isDynamic flag of the current window.
     * isSliderEnabled and isSeekable below follow the same pattern with isLive() and isSeekable.
     */
    open val isLiveStream: Boolean
        get() {
            val player = this as PlayerImpl
            return player.currentTimeline().let { timeline ->
                !timeline.isEmpty() && timeline.getWindow(
                    player.currentMediaItemIndex(), state as TimelineWindow, 0L
                ).isDynamic
            }
        }

    open val isSliderEnabled: Boolean
        get() {
            val player = this as PlayerImpl
            return player.currentTimeline().let { timeline ->
                !timeline.isEmpty() && timeline.getWindow(
                    player.currentMediaItemIndex(), state as TimelineWindow, 0L
                ).isLive()
            }
        }

    open val isSeekable: Boolean
        get() {
            val player = this as PlayerImpl
            return player.currentTimeline().let { timeline ->
                !timeline.isEmpty() && timeline.getWindow(
                    player.currentMediaItemIndex(), state as TimelineWindow, 0L
                ).isSeekable
            }
        }

    abstract fun end()

    abstract fun onTouchEvent(event: MotionEvent)

    abstract fun attach(target: Target)

    /**
     * With a non-empty timeline and no ad playing, jumps to the next window, or, when there is
     * none but the window is both live and dynamic, re-seeks the current item without a concrete
     * position.
     */
    open fun seekToNext() {
        val player = this as PlayerImpl
        if (!player.currentTimeline().isEmpty() && !player.isPlayingAd()) {
            val timeline = player.currentTimeline()
            val nextMediaItemIndex: Int
            if (timeline.isEmpty()) {
                nextMediaItemIndex = -1
            } else {
                val current = player.currentMediaItemIndex()
                player.verifyApplicationThread()
                val repeatMode = player.repeatMode
                // Repeat mode 1 is passed as 0 and other modes pass unchanged (2 stays 2), so that
                // mode never makes the next index equal the current one.
                val mode = if (repeatMode == 1) 0 else repeatMode
                player.verifyApplicationThread()
                nextMediaItemIndex = timeline.nextWindowIndex(current, mode, player.shuffleModeEnabled)
            }
            if (nextMediaItemIndex != -1) {
                val timeline1 = player.currentTimeline()
                val index: Int
                if (timeline1.isEmpty()) {
                    index = -1
                } else {
                    val current = player.currentMediaItemIndex()
                    player.verifyApplicationThread()
                    val repeatMode = player.repeatMode
                    val mode = if (repeatMode == 1) 0 else repeatMode
                    player.verifyApplicationThread()
                    index = timeline1.nextWindowIndex(current, mode, player.shuffleModeEnabled)
                }
                if (index != -1) {
                    // If the next index equals the current one, seekTo is called with true instead
                    // of false.
                    if (index == player.currentMediaItemIndex()) {
                        player.verifyApplicationThread()
                        player.seekTo(player.currentMediaItemIndex(), -9223372036854775807L, true)
                        return
                    }
                    player.verifyApplicationThread()
                    player.seekTo(index, -9223372036854775807L, false)
                    return
                }
            } else if (this.isSliderEnabled && isLiveStream) {
                val current = player.currentMediaItemIndex()
                player.verifyApplicationThread()
                player.seekTo(current, -9223372036854775807L, false)
            }
        }
    }

    /**
     * Clamps the target into the valid range: at position 8000 with offset 5000 and duration 10000
     * it seeks to 10000, and with offset -20000 it seeks to 0. With the unknown-duration value
     * only the lower bound applies.
     */
    open fun seekBy(offset: Long) {
        val player = this as PlayerImpl
        var newPosition = player.currentPosition() + offset
        val duration = player.duration()
        if (duration != -9223372036854775807L) {
            newPosition = min(newPosition, duration)
        }
        newPosition = max(newPosition, 0L)
        val current = player.currentMediaItemIndex()
        player.verifyApplicationThread()
        player.seekTo(current, newPosition, false)
    }

    /**
     * Read-only wrapper over the map's entry set.
     */
    override fun entries(): Set<Map.Entry<String, List<String>>> =
        Collections.unmodifiableSet(
            (state as Map<String, List<String>>).entries
        )

    /**
     * Chooses between going to the previous window and restarting the current one. A live window
     * that is not seekable can only jump to the previous window. Otherwise, at 2000 ms with a
     * previous window it jumps there, while at 5000 ms, or with no previous window, it seeks to 0
     * in the current item.
     */
    open fun seekToPrevious() {
        val player = this as PlayerImpl
        if (!player.currentTimeline().isEmpty() && !player.isPlayingAd()) {
            val timeline = player.currentTimeline()
            val prevMediaItemIndex: Int
            if (timeline.isEmpty()) {
                prevMediaItemIndex = -1
            } else {
                val current = player.currentMediaItemIndex()
                player.verifyApplicationThread()
                val repeatMode = player.repeatMode
                val mode = if (repeatMode == 1) 0 else repeatMode
                player.verifyApplicationThread()
                prevMediaItemIndex = timeline.previousWindowIndex(current, mode, player.shuffleModeEnabled)
            }
            val hasPrevious = prevMediaItemIndex != -1
            // In this branch nothing happens when there is no previous window; there is no restart
            // fallback.
            if (this.isSliderEnabled && !isSeekable) {
                if (hasPrevious) {
                    val timeline1 = player.currentTimeline()
                    val index: Int
                    if (timeline1.isEmpty()) {
                        index = -1
                    } else {
                        val current = player.currentMediaItemIndex()
                        player.verifyApplicationThread()
                        val repeatMode = player.repeatMode
                        val mode = if (repeatMode == 1) 0 else repeatMode
                        player.verifyApplicationThread()
                        index = timeline1.previousWindowIndex(current, mode, player.shuffleModeEnabled)
                    }
                    if (index != -1) {
                        if (index == player.currentMediaItemIndex()) {
                            player.verifyApplicationThread()
                            player.seekTo(player.currentMediaItemIndex(), -9223372036854775807L, true)
                            return
                        }
                        player.verifyApplicationThread()
                        player.seekTo(index, -9223372036854775807L, false)
                        return
                    }
                }
            } else {
                if (hasPrevious) {
                    val position = player.currentPosition()
                    player.verifyApplicationThread()
                    // 3000 ms is the cutoff: at or below it the previous window is chosen, above
                    // it control falls through to the restart at 0.
                    if (position <= 3000L) {
                        val timeline1 = player.currentTimeline()
                        val index: Int
                        if (timeline1.isEmpty()) {
                            index = -1
                        } else {
                            val current = player.currentMediaItemIndex()
                            player.verifyApplicationThread()
                            val repeatMode = player.repeatMode
                            val mode = if (repeatMode == 1) 0 else repeatMode
                            player.verifyApplicationThread()
                            index = timeline1.previousWindowIndex(current, mode, player.shuffleModeEnabled)
                        }
                        if (index == -1) {
                            return
                        }
                        if (index == player.currentMediaItemIndex()) {
                            player.verifyApplicationThread()
                            player.seekTo(player.currentMediaItemIndex(), -9223372036854775807L, true)
                            return
                        }
                        player.verifyApplicationThread()
                        player.seekTo(index, -9223372036854775807L, false)
                        return
                    }
                }
                val current = player.currentMediaItemIndex()
                player.verifyApplicationThread()
                player.seekTo(current, 0L, false)
            }
        }
    }

    open fun onNameRequested(name: String) {
    }

    open fun onValueAdded(value: String) {
    }

    /**
     * Creates the list for name before the first value, so an empty Iterable still registers the
     * name; onValueAdded sees each value just before it is stored.
     */
    override fun appendValues(values: Iterable<String>, name: String) {
        val valuesForName = valuesFor(name)
        values.forEach { value ->
            onValueAdded(value)
            valuesForName.add(value)
        }
    }

    /**
     * The key set of the map held in `state`, returned as is without a read-only wrapper.
     */
    override fun names(): Set<String> = (state as Map<String, List<String>>).keys

    abstract fun bindSlot(
        target: Target,
        node: Node
    )

    override fun getValues(name: String): List<String>? =
        (state as Map<String, List<String>>)[name]

    /**
     * Same hook order as appendValues: onValueAdded runs before the value is stored.
     */
    open fun append(name: String, value: String) {
        onValueAdded(value)
        valuesFor(name).add(value)
    }

    /**
     * Copies every entry of stringValues into this map, appending to existing lists rather than
     * replacing them.
     */
    open fun forEach(stringValues: StringValueMap) {
        stringValues.forEachEntry { name, values -> appendValues(values, name) }
    }

    abstract fun bind(settings: Settings)

    open fun onBindView(
        view: View,
        scope: BindingScope?,
        newData: DivValue?,
        oldData: DivValue?
    ) = Unit

    /**
     * By default the path is dropped and binding falls back to onBindView.
     */
    open fun onBindViewWithPath(
        view: View,
        scope: BindingScope?,
        newData: DivValue?,
        oldData: DivValue?,
        path: StatePath
    ) {
        onBindView(view, scope, newData, oldData)
    }

    open fun bindViewDiv(
        scope: BindingScope?,
        view: View,
        div: DivNode
    ) {
        // A null path makes applyDiv call onBindView rather than onBindViewWithPath.
        applyDiv(scope, view, div, null)
    }

    open fun bindViewDivWithPath(
        scope: BindingScope?,
        view: View,
        div: DivNode,
        path: StatePath?
    ) {
        applyDiv(scope, view, div, path)
    }

    /**
     * The view must be a DivHolder, since its current div is read as the old data.
     */
    open fun applyDiv(
        scope: BindingScope?,
        view: View,
        div: DivNode,
        path: StatePath?
    ) {
        val oldData = (view as DivHolder).div
        // Compared by reference, so rebinding the same DivNode instance does nothing, while an
        // equal but different instance is bound again.
        if (div !== oldData) {
            (state as DivBaseBinder).bindBase(scope, view, div, oldData)
            if (path != null) {
                onBindViewWithPath(view, scope, div.value(), oldData?.value(), path)
            } else {
                onBindView(view, scope, div.value(), oldData?.value())
            }
        }
    }

    /**
     * Empties the multimap, so every name is new again and the next valuesFor call fires
     * onNameRequested once more.
     */
    open fun invoke() {
        (state as MutableMap<String, MutableList<String>>).clear()
    }
}
