// Library kinds of TypedHolder (DivKit, Compose, CardView, WorkManager, review prompt, web errors,
// image loading), moved here unchanged and left out of the build; kind 16 (point arrays) waits
// here too, as no line constructs it. The editor's kinds 8 and 10 are back in TypedHolder.kt.
package app.view.support

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Looper
import android.webkit.WebResourceError
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.W_2

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.yandex.mobile.ads.impl.e20

import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Proxy
import java.util.ArrayList
import java.util.LinkedHashMap

import org.chromium.support_lib_boundary.WebResourceErrorBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

import anim.Interpolators
import assets.AssetUrlRewriter
import callbacks.CallbackHolder
import app.pool.ViewHelper
import config.ConfigSource
import web.css.CssParser
import divdata.AppearanceEntry
import divdata.AppearanceSet
import divdata.BoundsEntry
import divdata.ChangeEntry
import divdata.ChangeSet
import divdata.FadeEntry
import divdata.InterpolatorKind
import divdata.ScaleEntry
import divdata.SlideEdge
import divdata.SlideEntry
import divdata.VisibilityMode
import divitems.DivItem
import divmotion.Dimensions
import divmotion.FadeMotion
import divmotion.MotionSets
import divmotion.ScaleMotion
import divmotion.SlideMotion
import drawing.Transformable
import editing.InputTextWatcher
import editing.WatcherEditableFactory
import expressions.DensityScale
import failures.MissingCaseException
import feedback.GradientBounds
import feedback.ReviewUiResult
import gallery.VisibleItemsAdapter
import geometry.OvalModel
import app.ui.helpers.Logger
import app.ui.helpers.MultiDelegate
import ids.ViewIdProvider
import images.ImageCallback
import images.LoadReference
import images.UrlImageLoader
import inject.InstanceSource
import lazies.Lazies
import listeners.StateListener
import lists.ListCopies
import mapping.MatrixMapper
import motion.BoundsMotion
import motion.Motion
import motion.MotionSet
import nodes.DepthComparator
import nodes.DepthMapFactory
import nodes.NodeSet
import nodes.TreeNode
import paths.DrawingContext
import paths.OvalPath
import paths.PathSegment
import paths.PathSource
import providers.ValueHolder
import rating.RatingPrompt
import seq.FilteredIterator
import seq.FilteredSequence
import states.ViewState
import strings.Prefixes
import strings.Substrings
import tasks.TaskCoordinator
import threading.ThreadSafety
import tokens.StartToken
import transform.PointShifter
import vectors.GrowableArray
import webcompat.WebConverters
import webcompat.WebErrors
import app.bridge.RenderContext
import workmodel.WorkKey

/**
 * The constructor picked sets kind and decides what primary and secondary hold, and each method
 * casts them to the types it needs, so a method called on a holder of another kind fails with
 * ClassCastException. Kind 1 loads images, 3 and 14 keep a Context (14 also a ViewIdProvider,
 * which buildTransitions needs), 11 keeps a NodeSet, 15 a CardView, 16 point arrays, 19 an
 * EditText, and the plain int constructor's default case keeps a lock object with a map of work
 * tokens.
 */
class TypedHolderLibrary(val kind: Int, var primary: Any?, var secondary: Any?) :
    InstanceSource, UrlImageLoader, GradientBounds, SuccessContinuation<Boolean, Void>, PointShifter, PathSource,
    Transformable, W_2 {
    /**
     * primary is a MultiDelegate around the loader, and secondary is what b_2.l0 returns for an
     * AssetUrlRewriter, which resolveAssetUrl later reads as a List.
     */
    constructor(imageLoader: e20) : this(
        kind = 1,
        primary = MultiDelegate().apply {
            host = imageLoader
            // A RenderContext(16) delegate is attached only when the loader reports no SVG
            // support; otherwise the delegate stays null.
            delegate = if (!imageLoader.hasSvgSupport()) RenderContext(16) else null
        },
        secondary = android.support.v4.media.session.b_2.l0(AssetUrlRewriter())
    )

    constructor(context: Context) : this(3, context, null)
    constructor(context: Context, viewIdProvider: ViewIdProvider) : this(14, context, viewIdProvider)

    constructor(kind: Int, flag: Boolean) : this(kind, null, null)

    /**
     * Arguments arrive in a different order from the primary constructor and are reordered here:
     * the fourth becomes kind, the third primary, the first secondary.
     */
    constructor(secondary: Any?, flag: Boolean, primary: Any?, kind: Int) : this(kind, primary, secondary)

    constructor(kind: Int) : this(kind, null, null) {
        // Each kind gets the pair of containers its methods expect; any kind other than 11, 13 and
        // 20 gets a bare object that the token methods lock on, plus the token map.
        when (kind) {
            11 -> {
                this.primary = Lazies.create(ThreadSafety.NONE, DepthMapFactory.INSTANCE)
                this.secondary = NodeSet(DepthComparator(1))
            }

            13 -> {
                this.primary =
                    GrowableArray(arrayOfNulls<Reference<*>>(16))
                this.secondary = ReferenceQueue<Any>()
            }

            20 -> {
                this.primary = LinkedHashMap<Any?, Any?>()
                this.secondary = ArrayList<Any?>()
            }

            else -> {
                this.primary = Any()
                this.secondary = LinkedHashMap<Any?, Any?>()
            }
        }
    }


    // Keeps a copy of the original points so they can be shifted later.
    constructor(state: Array<FloatArray>) : this(16, state, Array(state.size) { i ->
        FloatArray(2).apply {
            this[0] = state[i][0]
            this[1] = state[i][1]
        }
    })

    constructor(card: CardView) : this(15, null, card)

    /**
     * The watcher is registered on the view first, then every EditText shares one
     * WatcherEditableFactory created on first use.
     */
    constructor(view: EditText) : this(19, view, InputTextWatcher(view)) {
        view.addTextChangedListener(secondary as InputTextWatcher)
        // Double-checked creation: the outer check skips the lock once the factory exists, and the
        // inner check keeps two threads that both passed the outer check from creating two
        // factories.
        if (WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.LOCK) {
                if (WatcherEditableFactory.instance == null) {
                    val factory = WatcherEditableFactory()
                    // Class.forName is called with initialize false, so the class is looked up
                    // without running its static setup; any failure is swallowed and the factory
                    // is still installed.
                    try {
                        // This should return the DynamicLayout.ChangeWatcher class.
                        WatcherEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            WatcherEditableFactory::class.java.classLoader
                        )
                    } catch (ignored: Throwable) {
                        // Ignored.
                    }
                    WatcherEditableFactory.instance = factory
                }
            }
        }
        view.setEditableFactory(WatcherEditableFactory.instance)
    }


    /**
     * A move is a removal of one item at the current index followed by an insertion of one item at
     * the desired index.
     */
    override fun b(currentIndex: Int, desiredIndex: Int) {
        e(currentIndex, 1)
        c(desiredIndex, 1)
    }

    /**
     * Items are copied from the pending list in primary into the adapter in secondary, and each
     * new row gets the visibility its model evaluates to.
     */
    override fun c(index: Int, itemCount: Int) {
        val items = this.primary as ArrayList<DivItem>
        // Clamp the source range so it ends at the last pending item.
        val sourceStart = if (index + itemCount > items.size) items.size - itemCount else index

        for (i in 0 until itemCount) {
            val adapter = this.secondary as VisibleItemsAdapter
            adapter.items.add(index + i, items[sourceStart + i])
            val itemModel = adapter.items[index + i] as DivItem
            val binding =
                itemModel.model.base().getVisibility()
                    .evaluate(itemModel.resolver) as VisibilityMode
            adapter.setItemVisibility(index + i, binding)
        }
    }

    /**
     * Offsets are applied to the saved originals rather than the current points, so they do not
     * add up: original (10, 20) shifted by (5, -5) gives (15, 15) however often it is called.
     */
    override fun translatePoints(offsetX: Float, offsetY: Float) {
        for (i in (this.primary as Array<FloatArray>).indices) {
            (this.primary as Array<FloatArray>)[i][0] =
                (this.secondary as Array<FloatArray>)[i][0] + offsetX
            (this.primary as Array<FloatArray>)[i][1] =
                (this.secondary as Array<FloatArray>)[i][1] + offsetY
        }
    }

    /**
     * index never advances, because each removal shifts the next item down into index; its
     * visibility is set to GONE before it is removed so the row being hidden is the one leaving.
     */
    override fun e(index: Int, itemCount: Int) {
        for (i in 0 until itemCount) {
            (this.secondary as VisibleItemsAdapter).setItemVisibility(
                index,
                VisibilityMode.GONE
            )
            ((this.secondary as VisibleItemsAdapter).items).removeAt(index)
        }
    }

    /**
     * Each call builds a new ServiceModule with a fresh CallbackHolder(23), taking the client from
     * the ValueHolder in primary and the configuration from secondary.
     */
    override fun get(): Any {
        val scope = CallbackHolder(23)
        return ServiceModule(
            scope,
            ViewHelper(23),
            ServiceDefaults.DEFAULT,
            (this.primary as ValueHolder).get() as ServiceClient,
            this.secondary as ConfigSource
        )
    }

    override fun onChanged() {}

    override fun i(position: Int, itemCount: Int, payload: Any?) {}

    /**
     * check throws IllegalStateException when the node is not attached, before the set is touched.
     */
    fun addNode(node: TreeNode) {
        check(
            node.isAttached()
        )
        (this.secondary as NodeSet).add(node)
    }

    override fun onReviewUiShown(reviewUiShown: ReviewUiResult) {
        // The rating prompt is shown over the activity in secondary only when the result is NONE;
        // any other result does nothing.
        if (reviewUiShown === ReviewUiResult.NONE) {
            (this.primary as RatingPrompt).show(this.secondary as AppCompatActivity, null)
        }
    }

    /**
     * Both image loads rewrite divkit-asset URLs first, then hand the URL and callback to the
     * MultiDelegate built in the kind 1 constructor.
     */
    override fun loadImage(imageUrl: String, callback: ImageCallback): LoadReference? {
        return (this.primary as MultiDelegate).loadImage(resolveAssetUrl(imageUrl), callback)
    }

    override fun loadImageBytes(imageUrl: String, callback: ImageCallback): LoadReference {
        return (this.primary as MultiDelegate).loadImageBytes(resolveAssetUrl(imageUrl), callback)
    }

    /**
     * Builds the motion set in three groups in this order: outgoing motions of fromItems, change
     * motions (only when both sequences are given), then incoming motions of toItems; items with
     * no id or with no transition of that sort are skipped.
     */
    fun buildTransitions(
        fromItems: FilteredSequence?,
        toItems: FilteredSequence?,
        fromResolver: DensityScale,
        toResolver: DensityScale
    ): MotionSet {
        val result = MotionSet()
        result.setOrdering(0)
        val transitions = this.secondary as ViewIdProvider
        if (fromItems != null) {
            val hidingSnapshots = ArrayList<Any?>()
            for (item in FilteredIterator(fromItems)) {
                val id = (item as DivItem).model.base().getId()
                val change = item.model.base().transitionOut()
                if (id != null && change != null) {
                    val transition = buildTransitionFromElement(change, 2, fromResolver)
                    // Each motion is targeted at the view id that the ViewIdProvider in secondary
                    // gives for the item's id.
                    transition.addTarget(transitions.getViewId(id))
                    hidingSnapshots.add(transition)
                }
            }
            MotionSets.addAll(result, hidingSnapshots)
        }
        // Change motions are read from fromItems and evaluated with fromResolver, even though
        // toItems must also be present.
        if (fromItems != null && toItems != null) {
            val changingSnapshots2 = ArrayList<Any?>()
            for (item in FilteredIterator(fromItems)) {
                val id = (item as DivItem).model.base().getId()
                val change = item.model.base().transitionChange()
                if (id != null && change != null) {
                    val transition2 = buildTransitionFromChange(change, fromResolver)
                    transition2.addTarget(transitions.getViewId(id))
                    changingSnapshots2.add(transition2)
                }
            }
            MotionSets.addAll(result, changingSnapshots2)
        }
        if (toItems != null) {
            val showingSnapshots = ArrayList<Any?>()
            for (item in FilteredIterator(toItems)) {
                val id = (item as DivItem).model.base().getId()
                val change = item.model.base().transitionIn()
                if (id != null && change != null) {
                    // transitionIn entries get type 1, while transitionOut entries above get type
                    // 2.
                    val transition = buildTransitionFromElement(change, 1, toResolver)
                    transition.addTarget(transitions.getViewId(id))
                    showingSnapshots.add(transition)
                }
            }
            MotionSets.addAll(result, showingSnapshots)
        }
        return result
    }

    fun clear() {
        this.primary = null
        this.secondary = null
    }

    /**
     * Runs under the lock held in primary, so equal keys always map to one shared token; after
     * clear, primary is null and the !! throws NullPointerException.
     */
    fun getOrCreateToken(key: WorkKey): StartToken {
        synchronized(this.primary!!) {
            val tokens = this.secondary as MutableMap<WorkKey, StartToken>
            var token = tokens[key]
            if (token == null) {
                token = StartToken(key)
                tokens[key] = token
            }
            return token
        }
    }

    operator fun contains(key: WorkKey): Boolean {
        synchronized(this.primary!!) {
            return (this.secondary as MutableMap<WorkKey, StartToken>).containsKey(key)
        }
    }

    /**
     * The WebResourceError is converted from the boundary interface in secondary on first use and
     * cached in primary, so description and errorCode share one conversion.
     */
    val description: CharSequence
        get() {
            if (this.primary as WebResourceError? == null) {
                val converterHolder = WebConverters.CONVERTER
                val handler = Proxy.getInvocationHandler(this.secondary as WebResourceErrorBoundaryInterface)
                this.primary = (converterHolder.delegate as WebkitToCompatConverterBoundaryInterface)
                    .convertWebResourceError(handler) as WebResourceError
            }
            return WebErrors.description(this.primary as WebResourceError)
        }

    val errorCode: Int
        get() {
            if (this.primary as WebResourceError? == null) {
                val converterHolder = WebConverters.CONVERTER
                val handler = Proxy.getInvocationHandler(this.secondary as WebResourceErrorBoundaryInterface)
                this.primary = (converterHolder.delegate as WebkitToCompatConverterBoundaryInterface)
                    .convertWebResourceError(handler) as WebResourceError
            }
            return WebErrors.errorCode(this.primary as WebResourceError)
        }

    /**
     * Once a URL has been rewritten it no longer starts with divkit-asset, so later passes of the
     * loop leave it as it is; with an empty list nothing is rewritten.
     */
    fun resolveAssetUrl(imageUrl: String): String {
        var imageUrl = imageUrl
        for (loader in this.secondary as List<AssetUrlRewriter>) {
            if (Prefixes.startsWith(imageUrl, "divkit-asset", false)) {
                imageUrl = "file:///android_asset/divkit/" + Substrings.after(imageUrl, "divkit-asset://")
            }
        }

        return imageUrl
    }

    /**
     * Matching entries are collected first and removed in a second pass, because removing from the
     * map while iterating it would throw ConcurrentModificationException.
     */
    fun removeByWorkSpecId(workSpecId: String): List<StartToken> {
        synchronized(this.primary!!) {
            val map =
                (this.secondary as MutableMap<WorkKey, StartToken>)
            val result: MutableMap<WorkKey, StartToken> = LinkedHashMap<WorkKey, StartToken>()

            for ((key, value) in map) {
                if (key.workSpecId == workSpecId) {
                    result.put(key, value)
                }
            }

            for (key in result.keys) {
                (this.secondary as MutableMap<WorkKey, StartToken>).remove(key)
            }

            // The removed tokens come from a LinkedHashMap, so they keep the order in which they
            // were found.
            return ListCopies.toList(result.values)
        }
    }

    /**
     * Submits a job built from 1, this holder and the flag on the worker of the TaskCoordinator in
     * secondary, and returns that task.
     */
    override fun then(hasProperty: Boolean?): Task<Void> {
        return (this.secondary as TaskCoordinator).worker.submitTask(
            com.moloco.sdk.acm.db.g_2(
                1,
                this,
                hasProperty
            )
        ) as Task<Void>
    }

    override fun toString(): String {
        when (this.kind) {
            // Kind 11 prints its node set; every other kind uses the default object text.
            11 -> {
                val string =
                    (this.secondary as NodeSet).toString()
                return string
            }

            else -> return super.toString()
        }
    }

    /**
     * Returns the token that was removed, or null when the key had none.
     */
    fun remove(key: WorkKey): StartToken? {
        synchronized(this.primary!!) {
            return (this.secondary as MutableMap<WorkKey, StartToken>).remove(
                key
            )
        }
    }

    fun removeNode(node: TreeNode): Boolean {
        check(
            node.isAttached()
        )
        return (this.secondary as NodeSet).remove(node)
    }


    /**
     * The padding is stored in the card's e rect, and each side plus the matching side of d is
     * passed to CardView.a; for example d.left 4 and left 8 give 12.
     */
    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val view = this.secondary as CardView
        view.e.set(left, top, right, bottom)
        val insets: Rect = view.d
        CardView.a(
            view,
            insets.left + left,
            insets.top + top,
            insets.right + right,
            insets.bottom + bottom
        )
    }


    /**
     * Set entries are built recursively and every other entry becomes one motion with its own
     * duration, delay and interpolator, all evaluated with the given resolver; an entry of any
     * other type throws MissingCaseException.
     */
    fun buildTransitionFromElement(
        transitionElement: AppearanceEntry,
        type: Int,
        resolver: DensityScale
    ): Motion {
        val result: Motion
        if (transitionElement is AppearanceSet) {
            result = MotionSet()
            for (item in transitionElement.value.items as MutableList<AppearanceEntry>) {
                val transition = buildTransitionFromElement(item, type, resolver)
                // A set lasts until its latest child ends: children with delay 100 and duration
                // 200 and with delay 0 and duration 250 give the set a duration of 300.
                result.setDuration(
                    maxOf(
                        result.duration,
                        transition.startDelay + transition.duration
                    )
                )
                result.addMotion(transition)
            }
        } else if (transitionElement is FadeEntry) {
            val fade = transitionElement.value
            // Numeric values are evaluated as any Number and narrowed through Double to Float.
            result = FadeMotion((fade.alpha.evaluate(resolver) as Number).toDouble().toFloat())
            result.setMode(type)
            result.duration = (fade.duration.evaluate(resolver) as Number).toLong()
            result.startDelay = (fade.startDelay.evaluate(resolver) as Number).toLong()
            result.interpolator = Interpolators.toInterpolator(fade.interpolator.evaluate(resolver) as InterpolatorKind)
        } else if (transitionElement is ScaleEntry) {
            val fade = transitionElement.value
            result = ScaleMotion(
                (fade.scale.evaluate(resolver) as Number).toDouble().toFloat(),
                (fade.pivotX.evaluate(resolver) as Number).toDouble().toFloat(),
                (fade.pivotY.evaluate(resolver) as Number).toDouble().toFloat()
            )
            result.setMode(type)
            result.duration = (fade.duration.evaluate(resolver) as Number).toLong()
            result.startDelay = (fade.startDelay.evaluate(resolver) as Number).toLong()
            result.interpolator = Interpolators.toInterpolator(fade.interpolator.evaluate(resolver) as InterpolatorKind)
        } else {
            if (transitionElement !is SlideEntry) {
                throw MissingCaseException(10)
            }
            SlideMotion.DEFAULTS
            val change = transitionElement.value
            val distance = change.distance
            val width = if (distance != null) {
                // The distance is turned into pixels with the display metrics of the Context in
                // primary, so slides need a holder made with a Context; with no distance the width
                // is -1.
                val metrics = (primary as Context).resources.displayMetrics
                Dimensions.toPixels(distance, metrics, resolver)
            } else -1

            val fade = transitionElement.value
            // Edges map to 3, 48, 5 and 80 for left, top, right and bottom; any other value throws
            // MissingCaseException.
            val v = when (fade.edge.evaluate(resolver) as SlideEdge) {
                SlideEdge.LEFT -> 3
                SlideEdge.TOP -> 48
                SlideEdge.RIGHT -> 5
                SlideEdge.BOTTOM -> 80
                else -> throw MissingCaseException(10)
            }

            val result2 = SlideMotion(width, v)
            result2.setMode(type)
            result2.duration = (fade.duration.evaluate(resolver) as Number).toLong()
            result2.startDelay = (fade.startDelay.evaluate(resolver) as Number).toLong()
            result2.interpolator = Interpolators.toInterpolator(fade.interpolator.evaluate(resolver) as InterpolatorKind)
            return result2
        }

        return result
    }

    companion object {
        @JvmStatic
        fun buildTransitionFromChange(change: ChangeEntry, fromResolver: DensityScale): Motion {
            val result: Motion
            if (change is ChangeSet) {
                result = MotionSet()
                for (item in change.value.items as MutableList<ChangeEntry>) {
                    result.addMotion(buildTransitionFromChange(item, fromResolver))
                }
            } else {
                if (change !is BoundsEntry) {
                    throw MissingCaseException(10)
                }
                result = BoundsMotion()
                result.duration = (change.value.duration.evaluate(fromResolver) as Number).toLong()
                result.startDelay = (change.value.startDelay.evaluate(fromResolver) as Number).toLong()
                result.interpolator =
                    Interpolators.toInterpolator(change.value.interpolator.evaluate(fromResolver) as InterpolatorKind)
            }

            return result
        }
    }
}
