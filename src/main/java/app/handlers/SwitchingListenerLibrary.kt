// Library kinds of SwitchingListener (splash, media, WorkManager, store, tasks, insets, and the
// session refresh that no line constructs), moved here unchanged and left out of the build. The
// app's kinds 10/11 (colour picker step) and 14/15/18 (ruler taps) stay in SwitchingListener.kt.
package app.handlers

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import app.actions.Action
import app.bridge.SplashViewHolder
import app.bridge.ValueSource
import app.canvas.RefreshCallback
import app.dialogs.DialogState
import app.drawing.DrawingSession
import app.errors.ErrorCollector
import app.extractor.StreamMetadata
import app.extractor.TimeConverter
import app.failure.FailureCallback
import app.loading.ItemSource
import app.loading.WorkSpecRecord
import app.mapping.Mapper
import app.media.FrameOffset
import app.palette.PaletteListener
import app.picker.IndexListener
import app.picker.ValueProvider
import app.points.PointListener
import app.colorpicker.ResultCallback
import app.store.EntryStore
import app.store.StoredEntry
import app.tasks.TaskCallback
import app.tasks.ValueCallback
import app.ui.anim.AnimatorHelper
import app.ui.splash.SplashAnimationListener
import app.ui.splash.SplashViewController
import app.util.ListenerAction
import app.util.MathUtils
import com.google.android.gms.tasks.OnSuccessListener
import com.moloco.sdk.acm.services.f_2
import com.dalnono.sketchbook.R
import com.dalnono.sketchbook.drawing.DrawingActivity
import com.dalnono.sketchbook.drawing.views.shapes.CurveView
import com.dalnono.sketchbook.drawing.views.shapes.LineView
import com.dalnono.sketchbook.drawing.views.shapes.oval_view.OvalView
import com.telriro.premiumhelper.ui.splash.WarmSplashActivity
import ui.view.tree.I0_2
import ui.view.tree.InsetsCallback
import java.io.IOException

/**
 * Callback shared by several callers; [kind] selects which behaviour runs against [target].
 */
class SwitchingListener(target: Any?, kind: Int) : ListenerAction, RefreshCallback, ResultCallback, PointListener,
    IndexListener, TimeConverter, ValueProvider, InsetsCallback, FailureCallback, OnSuccessListener<Any?>, Mapper {

    /**
     * Only onPointSelected (14, 15, other), onIndexSelected (11, other), invoke (0, other) and
     * onSuccess (16, other) branch on kind; every other method ignores it and simply casts target
     * to the one type it expects.
     */
    @JvmField
    val kind: Int = kind

    /**
     * Each method casts this to the type its behaviour needs, so a listener built with a target of
     * another type fails at that cast when the method runs.
     */
    @JvmField
    val target: Any? = target

    /**
     * Only the record is kept, as the target of kind 1, so invoke takes its else branch and copies
     * the record's mode onto each state it is given.
     */
    constructor(
        dispatcher: EventDispatcher,
        source: ItemSource,
        record: WorkSpecRecord,
        error: IOException,
        canceled: Boolean
    ) : this(record, 1)

    /**
     * Kind 0 with the offset as target: invoke shifts each state by the offset.
     */
    constructor(dispatcher: EventDispatcher, offset: FrameOffset) : this(offset, 0)

    override fun refresh() {
        // With no host nothing is redrawn; the host is expected to be a DrawingActivity, whose
        // drawing view is invalidated.
        val host = (target as DrawingSession).owner.host
        if (host != null) {
            (host as DrawingActivity).drawingView.invalidate()
        }
    }

    override fun apply(value: Any?): Any? {
        // The value comes back as it was given, typed as StoredEntry; null passes through.
        val entry = value as StoredEntry?
        target as EntryStore
        return entry
    }

    /**
     * Kinds 14 and 15 move a curve or line to the tapped point and any other kind moves an oval;
     * listeners hear of it only when the view's update call returns true.
     */
    override fun onPointSelected(x: Float, y: Float) {
        val target = this.target
        when (kind) {
            14 -> {
                val view = target as CurveView
                // The curve's anchor stays where it is and the tapped point becomes the second
                // pair of coordinates.
                if (view.updatePoints(view.anchorX(), view.anchorY(), x, y)) {
                    val listener = view.shapeListener
                    if (listener != null) {
                        listener.onShapeChanged()
                    }
                }
                return
            }
            15 -> {
                val view = target as LineView
                if (view.updateEnd(x, y)) {
                    val listener = view.shapeListener
                    if (listener != null) {
                        listener.onShapeChanged()
                    }
                }
                return
            }
            else -> {
                val view = target as OvalView
                // Both fixed coordinates are read from the oval with the same angle argument; the
                // tapped point becomes the other pair.
                if (view.updatePoints(view.pointX(1.5707963267948966), view.pointY(1.5707963267948966), x, y)) {
                    val listener = view.shapeListener
                    if (listener != null) {
                        listener.onShapeChanged()
                    }
                }
                return
            }
        }
    }

    override fun onIndexSelected(index: Int) {
        when (kind) {
            // The index plays no part here: after state.update() the label shows the seek bar
            // progress divided by 10, so progress 15 reads as 1.5 in the rec_playback_speed text.
            11 -> {
                val state = target as DialogState
                state.update()
                val speed = (state.control as SeekBar).progress / 10.0f
                val label = state.payload as TextView
                val resources = label.resources
                label.text = resources.getString(R.string.rec_playback_speed, speed)
                return
            }
            else -> {
                val state = target as DialogState
                // The index picks an entry from the int array in the payload; an index outside the
                // array throws.
                val entry = (state.payload as IntArray)[index]
                (state.callback as PaletteListener).onEntrySelected(entry)
                return
            }
        }
    }

    override fun provideValue(): Any? {
        return (target as ValueSource).current()
    }

    fun animateSplashExit(splashScreenViewProvider: f_2) {
        val view = (splashScreenViewProvider.c as SplashViewHolder).view()
        // The icon becomes a square as large as the splash view's longer side, so a 1080 x 1920
        // view gives a 1920 x 1920 icon; a view with no size yet (0 x 0) leaves the icon as it is.
        val max = Math.max(view.width, view.height)
        var number: Number? = max
        if (max <= 0) {
            number = null
        }
        val controller = target as SplashViewController
        if (number != null) {
            val intValue = number.toInt()
            val imageView: View = controller.iconView.value as ImageView
            val layoutParams = imageView.layoutParams as ViewGroup.LayoutParams
            layoutParams.width = intValue
            layoutParams.height = intValue
            imageView.layoutParams = layoutParams
        }
        val animator = AnimatorHelper.fadeAnimator(controller.titleView.value as TextView, 0.0f, 1.0f)
        animator.duration = 1000L
        animator.interpolator = AccelerateDecelerateInterpolator()
        val animator2 = AnimatorHelper.fadeAnimator(controller.progressView.value as ProgressBar, 0.0f, 1.0f)
        animator2.duration = 500L
        animator2.interpolator = AccelerateDecelerateInterpolator()
        val set = AnimatorSet()
        // The title fades in over 1000 ms, and then the progress bar fades in over 500 ms.
        set.playSequentially(animator, animator2)
        // With a single value and no update listener, this animator only holds for 1000 ms, so the
        // listeners hear the set end about 2500 ms after start.
        val animator4 = ValueAnimator.ofFloat(1.0f)
        animator4.duration = 1000L
        val set1 = AnimatorSet()
        set1.playSequentially(set, animator4)
        set1.addListener(SplashAnimationListener(splashScreenViewProvider, 2))
        set1.addListener(SplashAnimationListener(controller, 1))
        // Both listeners are added, and the set is bound to the activity's ON_STOP event, before
        // start is called.
        AnimatorHelper.bindToLifecycle(set1, controller.activity.lifecycle, Lifecycle.Event.ON_STOP)
        set1.start()
    }

    override fun read(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        // Microseconds become a sample index, which is clamped to the stream: 500000 us at 44100
        // per second gives 22050, and a time past the end gives totalSamples - 1.
        return MathUtils.constrain(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    override fun applyWindowInsets(view: View, insets: I0_2): I0_2 {
        // The bottom margin of the activity's d_3 view becomes the paywall_toolbar_margin
        // dimension plus the d value of what insets.a.f(7) returns; I0_2.b is returned whatever
        // the insets were.
        val systemBars = insets.a.f(7)
        val activity = target as WarmSplashActivity
        val anchor = activity.d_3
        if (anchor != null) {
            val params = anchor.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin =
                activity.resources.getDimensionPixelSize(R.dimen.paywall_toolbar_margin) + systemBars.d
            anchor.layoutParams = params
        }
        return I0_2.b
    }

    override fun invoke(event: Any?) {
        val kind = this.kind
        val state = event as TrackedState
        when (kind) {
            0 -> {
                val x = state.x
                val offset = target as FrameOffset
                // Kind 0 adds the offset to the state, so (10, 20) with an offset of (5, -3)
                // becomes (15, 17).
                state.x = x + offset.offsetX
                state.y += offset.offsetY
                return
            }
            else -> {
                state.mode = (target as WorkSpecRecord).mode
                return
            }
        }
    }

    override fun onFailure(error: Exception) {
        val collector = target as ErrorCollector
        // The error is added to the collector's list before it is reported to the owner's failure
        // handler.
        collector.errors.add(error)
        collector.owner.failureHandler().report(error)
    }

    override fun onActivityResult(result: Any?) {
        val code = result as Int
        // Only this exact code runs the action; every other code is ignored, and a null result
        // fails at the Int cast.
        if (code == 1347566) {
            (target as Action).invoke()
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            // Kind 16 hands the result to a TaskCallback; every other kind hands it to a
            // ValueCallback.
            16 -> {
                (target as TaskCallback).invoke(result)
                return
            }
            else -> {
                (target as ValueCallback).invoke(result)
                return
            }
        }
    }
}
