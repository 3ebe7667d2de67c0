/*
 * Packs many unrelated one-argument callbacks into one class: the integer kind picks a branch of
 * invoke, and that branch casts first, second and third to the types it expects. A caller must
 * therefore pair each kind with values of matching types, or the casts throw ClassCastException.
 * Most branches evaluate style expressions against a DensityScale and push the results into
 * Android views or layout placement. Others build an HTTP response from an HttpURLConnection,
 * register listeners and return Disposables, scan a database cursor, drive graphics-layer and
 * animation state, or resync list and pager adapters through DiffUtil. The secondary constructors
 * fix the kind and the slot order for their arguments.
 */
package app.ui.callbacks

import adapters.AdapterBase
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.y_2
import androidx.recyclerview.widget.A_2
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import animation.AnimationHolder
import animation.AnimationScope
import animation.AnimationState
import animation.AnimationUtils
import animation.TransitionState
import binding.ItemContext
import builders.Builders
import client.HttpRequest
import client.HttpResponse
import collections.Maps
import com.moloco.sdk.internal.services.F_2
import com.moloco.sdk.internal.services.init.f_2
import com.moloco.sdk.internal.services.v_2
import com.moloco.sdk.publisher.MediationInfo
import config.ClientConfig
import containers.PagerContainer
import context.ContextDefaults
import context.SessionClient
import coroutines.ScopeFactory
import coroutines.Scopes
import database.CursorSource
import app.adapter.DiffCallback
import dispatch.Registrar
import expressions.DensityScale
import expressions.ListValue
import filters.RowFilter
import flags.FeatureFlags
import gallery.ItemAdapter
import graphics.GraphicsLayerScope
import graphics.ShapeHolder
import handlers.Listener
import http.HeadersBuilder
import http.HttpProtocol
import http.HttpStatus
import http.ResponseHeaders
import interop.AndroidViewHolder
import interop.Disposable
import io.ktor.utils.io.ByteReadChannel
import items.Items
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.Locale
import jobs.CopyJob
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import lambdas.ListenerWrapper
import lambdas.RequestCallback
import layoutnode.CallbackHost
import layoutnode.DensityScope
import layoutnode.LayoutNode
import layoutnode.Owner
import listeners.CountChangeCallback
import mediation.MediationHeaders
import model.Alignment
import model.AxisMode
import model.DimensionUnit
import model.DividerConfig
import model.DividerSpec
import model.ElementModel
import model.GravitySpec
import model.ItemSource
import model.ItemSpec
import model.SizeSpec
import modifiers.PaddingHolder
import modifiers.PlacementSpec
import paging.DivPagerAdapter
import paging.StateCache
import placement.LayoutScope
import placement.Placeable
import platform.HostView
import platform.NodeAccessibilityDelegate
import pools.BufferPools
import registry.StateRegistry
import relayout.LayoutChangeListener
import runtime.ValueState
import state.StateUpdater
import storage.RowReader
import storage.RowSource
import text.Strings
import units.Density
import units.LayoutDirection
import app.view.support.TypedHolder
import viewcompat.ViewTreeUtils
import views.AdapterHost
import views.DimensionView
import views.DividerView
import views.ElementView
import views.GravityView
import views.ItemsCountHolder
import views.PagerHost
import app.ui.animation.ViewUtils
import widgets.StyledTextView
import widgets.TextContainerView

/**
 * Single-argument callback whose body is chosen by [kind]; [first], [second] and [third]
 * hold the values captured for that body.
 */
class SwitchLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Builds the kind-14 divider-drawable callback, storing config as first, viewResolver as
     * second and view as third.
     */
    constructor(config: DividerConfig?, resolver: DensityScale, view: DividerView, viewResolver: DensityScale) :
        this(14, config, viewResolver, view)

    /**
     * Builds the kind-2 callback with the view as first, the resolver as second and the model as
     * third, which is the order that branch reads them in.
     */
    constructor(view: ElementView, model: ElementModel, resolver: DensityScale) :
        this(2, view, resolver, model)

    /**
     * Builds the kind-19 scroll-direction callback with the pager, the shared listener reference
     * and the RecyclerView in the three slots.
     */
    constructor(
        pager: PagerHost,
        listenerRef: Ref.ObjectRef<RecyclerView.OnScrollListener?>,
        cache: StateCache,
        recyclerView: RecyclerView
    ) : this(19, pager, listenerRef, recyclerView)

    /**
     * Builds the kind-10 callback: the target callback goes first, the resolver second and the
     * list expression third.
     */
    constructor(callback: (Any?) -> Any?, values: ListValue, resolver: DensityScale) :
        this(10, callback, resolver, values)

    /**
     * Builds the kind-8 header callback, storing deviceInfo as first, mediationInfo as second and
     * appInfo as third.
     */
    constructor(initializer: f_2, deviceInfo: F_2, mediationInfo: MediationInfo?, appInfo: v_2) :
        this(8, deviceInfo, mediationInfo, appInfo)

    /**
     * Any kind without its own branch falls into the else branch, which treats the captured values
     * as a pager, an item source and an item context. Branches that work only on captured values
     * ignore arg. Kinds 5, 7 and 9 return a value; every other branch returns Unit.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Sets a text container's height to the text height plus the top and bottom margins
            // and paddings, all in spec units. For example, font size 10 with no line height gives
            // 13, and margins 2 and 3 with paddings 4 and 4 bring the total to 26 before the pixel
            // conversion.
            0 -> {
                val spec = first as DividerSpec
                // A spec without its own text style uses the shared default item spec, so the
                // margins and font size below are never null here.
                val style = spec.textStyle ?: DefaultSpecs.itemSpec
                val margins = style.margins
                val resolver = second as DensityScale
                val lineHeight = style.lineHeight
                // Without an explicit line height, fall back to 1.3 times the font size
                val textHeight = if (lineHeight != null) (lineHeight.evaluate(resolver) as Number).toLong()
                                 else ((style.fontSize.evaluate(resolver) as Number).toFloat() * 1.3f).toLong()
                // The height is built up as a running sum, one term per line; each value is
                // converted to Long before it is added.
                val withTop = (margins.top.evaluate(resolver) as Number).toLong() + textHeight
                val withBottom = (margins.bottom.evaluate(resolver) as Number).toLong() + withTop
                val paddings = spec.paddings
                val withPaddingTop = (paddings.top.evaluate(resolver) as Number).toLong() + withBottom
                val total = (paddings.bottom.evaluate(resolver) as Number).toLong() + withPaddingTop

                // The height is written into the view's existing layout params object, and only
                // that field changes.
                val view: View = third as TextContainerView
                val metrics: DisplayMetrics = view.resources.displayMetrics
                val layoutParams: ViewGroup.LayoutParams = view.layoutParams
                layoutParams.height = ViewUtils.toPixelSize(total, metrics)
                return Unit
            }
            // Applies font size, letter spacing and line height from an ItemSpec to a
            // StyledTextView.
            1 -> {
                val style = first as ItemSpec
                val resolver = second as DensityScale
                val fontSizeValue = (style.fontSize.evaluate(resolver) as Number).toLong()
                // Saturating conversion from long to int
                val overflow = fontSizeValue shr 31
                // Shifting right by 31 leaves 0 or -1 only when the value fits in an Int. For
                // example, 3_000_000_000 shr 31 is 1, so the size clamps to Int.MAX_VALUE instead
                // of wrapping negative.
                val fontSize = if (overflow != 0L && overflow != -1L) {
                    if (fontSizeValue > 0L) Int.MAX_VALUE else Int.MIN_VALUE
                } else {
                    fontSizeValue.toInt()
                }
                val unit = style.fontSizeUnit
                val view = third as StyledTextView
                ViewUtils.applyFontSize(view, fontSize, unit.evaluate(resolver) as DimensionUnit)
                // Letter spacing is applied relative to the clamped font size, so it follows the
                // same Int value that applyFontSize received.
                ViewUtils.applyLetterSpacing(view, (style.letterSpacing.evaluate(resolver) as Number).toDouble(), fontSize)
                val lineHeight = style.lineHeight
                // With no line height expression, null is passed, and the unit expression is
                // evaluated again for this call.
                ViewUtils.applyLineHeight(
                    view,
                    if (lineHeight != null) lineHeight.evaluate(resolver) as Long else null,
                    unit.evaluate(resolver) as DimensionUnit
                )
                return Unit
            }
            // Re-applies the model to the element view, then invalidates the target view so it
            // redraws with the new values.
            2 -> {
                val model = third as ElementModel
                val resolver = second as DensityScale
                val view = first as ElementView
                view.applyModel(model, resolver)
                view.targetView.invalidate()
                return Unit
            }
            // Places the placeable at the spec's x and y offsets, converted to pixels through the
            // density scope; rtlAware selects placeRotated instead of place.
            3 -> {
                val scope = arg as LayoutScope
                val spec = first as PlacementSpec
                val rtlAware = spec.rtlAware
                val placeable = second as Placeable
                val y = spec.y
                val x = spec.x
                val density: Density = third as DensityScope
                if (rtlAware) {
                    LayoutScope.placeRotated(scope, placeable, density.toPx(x), density.toPx(y))
                } else {
                    LayoutScope.place(scope, placeable, density.toPx(x), density.toPx(y))
                }
                return Unit
            }
            // Places the placeable inside its padding: the horizontal offset is the start inset in
            // left-to-right layouts and the end inset otherwise, and the vertical offset is the
            // top inset.
            4 -> {
                val scope = arg as LayoutScope
                val padding = third as PaddingHolder
                val insets = padding.insets
                val density = second as DensityScope
                val direction = density.node.layoutDirection
                val x = density.toPx(if (direction == LayoutDirection.Ltr) insets.start else insets.end)
                val y = density.toPx(padding.insets.top)
                LayoutScope.place(scope, first as Placeable, x, y)
                return Unit
            }
            // Turns an open HttpURLConnection into an HttpResponse: status, streamed body and
            // normalized headers.
            5 -> {
                val connection = arg as HttpURLConnection
                val responseCode = connection.responseCode
                val responseMessage = connection.responseMessage

                // A null response message makes the code look the status up in the known-status
                // table, falling back to "Unknown Status Code". For example, 404 with no message
                // uses the table's entry if it has one.
                val status = if (responseMessage != null) {
                    HttpStatus(responseCode, responseMessage)
                } else {
                    HttpStatus.knownStatuses[responseCode] as HttpStatus? ?: HttpStatus(responseCode, "Unknown Status Code")
                }
                val callContext = first as SessionClient
                val request = second as HttpRequest

                // Read the body, falling back to the error stream when the input stream fails
                val stream: BufferedInputStream? = try {
                    val inputStream: InputStream? = connection.inputStream
                    if (inputStream != null) {
                        // The stream is wrapped in an 8192-byte buffer only if it is not already a
                        // BufferedInputStream, so it is never buffered twice.
                        if (inputStream is BufferedInputStream) inputStream else BufferedInputStream(inputStream, 8192)
                    } else {
                        null
                    }
                } catch (e: IOException) {
                    // HttpURLConnection throws IOException from getInputStream for error responses
                    // such as 4xx codes. Here the error stream then supplies the body, and the
                    // body is null if that stream is absent too.
                    val errorStream: InputStream? = connection.errorStream
                    if (errorStream != null) {
                        if (errorStream is BufferedInputStream) errorStream else BufferedInputStream(errorStream, 8192)
                    } else {
                        null
                    }
                }

                // With no stream at all, the body is the empty channel, so callers always receive
                // a non-null channel.
                var body: ByteReadChannel
                if (stream != null) {
                    val pool = BufferPools.shared
                    // A writer coroutine in the global scope, using the session client as context,
                    // feeds the buffered stream into a channel through the shared buffer pool.
                    // That channel is the body unless the branch below replaces it.
                    val channel = Builders.writer(
                        Scopes.global, callContext, true,
                        io.ktor.utils.io.jvm.javaio.l(pool, stream, null)
                    ).channel
                    body = channel
                    val scope = ScopeFactory.create(callContext)
                    // Unless the passThrough flag is set, a CopyJob launched in a scope made from
                    // the call context copies the writer's channel into a second channel built
                    // around a RequestCallback for this request. That second channel then becomes
                    // the body.
                    if (!FeatureFlags.passThrough) {
                        val onClose = RequestCallback(request, 7)
                        val checked = io.ktor.utils.io.o_2(onClose)
                        val copyJob = CopyJob(channel, checked, null)
                        Builders.launch(scope, ContextDefaults.empty, checked, false, copyJob)
                        body = checked
                    }
                } else {
                    body = ByteReadChannel.Empty
                }

                // Convert headers: lower-case names and drop blank ones
                val headerFields = connection.headerFields
                // HttpURLConnection reports the status line under a null key; it maps to an empty
                // name here, and the blank-name filter below drops it. Names that differ only in
                // case collapse into one entry, and the later entry's values win.
                val lowered = LinkedHashMap<String, List<String>>(Maps.capacity(headerFields.size))
                for ((key, value) in headerFields) {
                    val name = if (key != null) key.lowercase(Locale.getDefault()) else ""
                    lowered[name] = value
                }
                val filtered = LinkedHashMap<String, List<String>>()
                for ((name, value) in lowered) {
                    if (!Strings.isBlank(name)) {
                        filtered[name] = value
                    }
                }
                val headers = ResponseHeaders(filtered, 0)

                // The protocol is always reported as HTTP/1.1, whatever the connection negotiated.
                return HttpResponse(
                    status,
                    third as ClientConfig,
                    headers,
                    HttpProtocol.Http11,
                    body,
                    first as SessionClient
                )
            }
            // Attaches an Android view holder to a layout node once an owner is available.
            6 -> {
                val owner = arg as Owner
                val hostView = owner as? HostView
                val holder = first as AndroidViewHolder
                // Only a HostView owner gets the two-way holder and node maps, the child view and
                // the accessibility delegate. The holder-to-node entry is stored before addView
                // and the node-to-holder entry after it.
                if (hostView != null) {
                    val node = second as LayoutNode
                    hostView.`getAndroidViewsHandler$ui_release`().holderToLayoutNode.put(holder, node)
                    hostView.`getAndroidViewsHandler$ui_release`().addView(holder)
                    hostView.`getAndroidViewsHandler$ui_release`().layoutNodeToHolder.put(node, holder)
                    // A value of 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES, so accessibility
                    // services see the holder before the node delegate is installed.
                    holder.importantForAccessibility = 1
                    ViewTreeUtils.setAccessibilityDelegate(holder, NodeAccessibilityDelegate(node, hostView, hostView))
                }
                // The wrapped view is set on the holder whatever the owner's type, as long as the
                // reference holds a view.
                val view = (third as Ref.ObjectRef<*>).element
                if (view != null) {
                    holder.`setView$ui_release`(view as View)
                }
                return Unit
            }
            // Registers a ListenerWrapper around the callback host in the state registry, under
            // the string key held in second. The returned Disposable wraps the registry entry.
            7 -> {
                val host = third as CallbackHost
                val provider = ListenerWrapper(host, 11)
                val entry = (first as StateRegistry).register(second as String, provider)
                return Disposable(entry, 0)
            }
            // Appends the mediation headers first, which may receive a null MediationInfo, then
            // the app bundle header taken from the third value's field a.
            8 -> {
                val headers = arg as HeadersBuilder
                val osVersion = Build.VERSION.RELEASE
                MediationHeaders.append(headers, second as MediationInfo?)
                headers.append("X-Moloco-App-Bundle", (third as v_2).a)
                return Unit
            }
            // Registers the listener with the registrar for the given owner, and returns a
            // Disposable built around the same listener.
            9 -> {
                val registrar = first as Registrar
                val owner = second as y_2
                val listener = third as Listener
                registrar.register(owner, listener)
                return Disposable(listener, 3)
            }
            // Resolves the list expression with the resolver, then hands the resolved list to the
            // stored callback.
            10 -> {
                val list = (third as ListValue).resolve(second as DensityScale)
                @Suppress("UNCHECKED_CAST")
                (first as (Any?) -> Any?).invoke(list)
                return Unit
            }
            // Walks every row of the queried cursor and collects the keys of the rows the filter
            // accepts into the set held in third.
            11 -> {
                val source = arg as CursorSource
                val cursor: Cursor = source.query()
                // An empty cursor, or one whose moveToFirst fails, skips the loop, and the cursor
                // is still closed below.
                if (cursor.count != 0 && cursor.moveToFirst()) {
                    do {
                        val row = RowReader(first as RowSource, cursor)
                        if ((second as RowFilter).invoke(row) as Boolean) {
                            // The LinkedHashSet keeps keys in first-seen order and ignores
                            // duplicate keys from later rows.
                            @Suppress("UNCHECKED_CAST")
                            (third as LinkedHashSet<Any?>).add(row.key)
                        }
                        // Each row reader is marked consumed after the filter has run, whether or
                        // not its key was kept.
                        row.consumed = true
                    } while (cursor.moveToNext())
                }
                cursor.close()
                return Unit
            }
            // Combines the horizontal and vertical alignments into one gravity value for a
            // DividerView; kind 13 does the same for a GravityView.
            12 -> {
                val spec = first as GravitySpec
                val horizontal = spec.horizontalAlignment
                val resolver = second as DensityScale
                val horizontalValue = horizontal.evaluate(resolver)
                val vertical = spec.verticalAlignment.evaluate(resolver) as AxisMode
                (third as DividerView).setGravity(ViewUtils.toGravity(horizontalValue as Alignment, vertical))
                return Unit
            }
            13 -> {
                val spec = first as GravitySpec
                val horizontal = spec.horizontalAlignment
                val resolver = second as DensityScale
                val horizontalValue = horizontal.evaluate(resolver)
                val vertical = spec.verticalAlignment.evaluate(resolver) as AxisMode
                (third as GravityView).setGravity(ViewUtils.toGravity(horizontalValue as Alignment, vertical))
                return Unit
            }
            // A null config or a style-less config clears the divider by passing a null drawable.
            // Otherwise the style is turned into a drawable using the view's display metrics.
            14 -> {
                val config = first as DividerConfig?
                val style = config?.style
                val view = third as DividerView
                var drawable: Drawable? = null
                if (style != null) {
                    val displayMetrics: DisplayMetrics = view.resources.displayMetrics
                    drawable = ViewUtils.toDrawable(style, displayMetrics, second as DensityScale)
                }
                view.setDividerDrawable(drawable)
                return Unit
            }
            // Works like kind 1 but for a DimensionView, and applies no line height.
            15 -> {
                val spec = first as SizeSpec
                val fontSizeExpression = spec.fontSize
                val resolver = second as DensityScale
                val fontSizeValue = (fontSizeExpression.evaluate(resolver) as Number).toLong()
                // Saturating conversion from long to int
                val overflow = fontSizeValue shr 31
                val fontSize = if (overflow != 0L && overflow != -1L) {
                    if (fontSizeValue > 0L) {
                        Int.MAX_VALUE
                    } else {
                        Int.MIN_VALUE
                    }
                } else {
                    fontSizeValue.toInt()
                }
                val unit = spec.fontSizeUnit.evaluate(resolver) as DimensionUnit
                val view = third as DimensionView
                ViewUtils.applyFontSize(view, fontSize, unit)
                ViewUtils.applyLetterSpacing(view, (spec.letterSpacing.evaluate(resolver) as Number).toDouble(), fontSize)
                return Unit
            }
            // Copies the animated values into the graphics layer each time it runs. Both scale
            // axes read the same state, so scaling stays uniform.
            16 -> {
                val layer = arg as GraphicsLayerScope
                layer.alpha = ((first as ValueState).value as Number).toFloat()
                val scaleState = second as AnimationState
                layer.scaleX = (scaleState.current.value as Number).toFloat()
                layer.scaleY = (scaleState.current.value as Number).toFloat()
                layer.shape = ((third as AnimationState).current.value as ShapeHolder).value
                return Unit
            }
            // A null adapter skips the update, while a non-null adapter of any type other than
            // ItemAdapter makes this cast throw.
            17 -> {
                val adapter: AdapterBase? = (first as AdapterHost).adapter as ItemAdapter?
                if (adapter != null) {
                    val context = third as ItemContext
                    val list = Items.resolveItems(second as ItemSource, context.resolver)
                    // Diffs the adapter's current items against the newly resolved list and
                    // dispatches the changes to a TypedHolder wrapping the adapter, then calls
                    // refresh.
                    val oldItems = adapter.items
                    val callback = DiffCallback(oldItems, list, 2)
                    val updates = TypedHolder(adapter, false, list, 17)
                    DiffUtil.calculateDiff(callback).dispatchUpdatesTo(updates)
                    adapter.refresh()
                }
                return Unit
            }
            // Attaches the animation scope to the holder's state, then checks the scope's current
            // value against the holder's clamp.
            18 -> {
                val scope = arg as AnimationScope
                val holder = first as AnimationHolder
                AnimationUtils.attach(scope, holder.state)
                val current = scope.value
                val clamped = AnimationHolder.clamp(holder, current.value)
                // Stop the animation once the value had to be clamped
                if (clamped != current.value) {
                    // After clamping, the holder state and the transition state both take the
                    // clamped value. The scope then stops running, its onCancel runs, and the flag
                    // in third records that clamping happened.
                    holder.state.valueState.value = clamped
                    (second as TransitionState).valueState.value = clamped
                    scope.runningState.value = false
                    @Suppress("UNCHECKED_CAST")
                    (scope.onCancel as () -> Any?).invoke()
                    (third as Ref.BooleanRef).element = true
                }
                return Unit
            }
            // Applies a Boolean right-to-left setting to a pager adapter and to the RecyclerView's
            // scroll listener.
            19 -> {
                val enabled = arg as Boolean
                val container: PagerContainer = first as PagerHost
                val adapter = container.viewPager.adapter
                var pagerAdapter: DivPagerAdapter? = null
                if (adapter is DivPagerAdapter) {
                    pagerAdapter = adapter
                }
                // Acts only when the adapter is a DivPagerAdapter whose isRtl differs from the new
                // value. It then marks every tab changed and shifts the current item by 2:
                // enabling turns item 5 into 7, and disabling turns 7 back into 5.
                if (pagerAdapter != null && pagerAdapter.isRtl != enabled) {
                    pagerAdapter.isRtl = enabled
                    pagerAdapter.notifyItemRangeChanged(0, pagerAdapter.tabSource.size())
                    val pager = pagerAdapter.pager
                    pager.`setCurrentItem$div_release`(pager.`getCurrentItem$div_release`() + (if (!enabled) -2 else 2))
                }
                val recyclerView = third as RecyclerView
                @Suppress("UNCHECKED_CAST")
                val listenerRef = second as Ref.ObjectRef<RecyclerView.OnScrollListener?>
                if (enabled) {
                    // The scroll listener is created once and kept in the shared reference, so a
                    // later call with false removes that same instance.
                    var listener = listenerRef.element
                    if (listener == null) {
                        listener = A_2(container, 1)
                        listenerRef.element = listener
                    }
                    recyclerView.addOnScrollListener(listener)
                } else {
                    val listener = listenerRef.element
                    if (listener != null) {
                        recyclerView.removeOnScrollListener(listener)
                    }
                }
                return Unit
            }
            else -> {
                val pager = first as PagerHost
                val adapter = pager.viewPager.adapter as DivPagerAdapter?
                if (adapter != null) {
                    val context = third as ItemContext
                    val list = Items.resolveItems(second as ItemSource, context.resolver)
                    val oldItems = adapter.items
                    val size = oldItems.size
                    // updateCount is reset before the diff, and the current item is saved first,
                    // so both describe only this update.
                    adapter.updateCount = 0
                    val adapterPager = adapter.pager
                    adapter.savedPosition = adapterPager.`getCurrentItem$div_release`()
                    val position = adapter.savedPosition
                    val callback = DiffCallback(oldItems, list, 2)
                    val updates = TypedHolder(adapter, false, list, 17)
                    DiffUtil.calculateDiff(callback).dispatchUpdatesTo(updates)
                    adapter.refresh()
                    // If the dispatched updates left updateCount different from the old item
                    // count, the adapter's current savedPosition is used; otherwise the position
                    // captured before the diff is used.
                    adapterPager.`setCurrentItem$div_release`(if (adapter.updateCount != size) adapter.savedPosition else position)
                }
                // A registered count-change listener reapplies its last snapshot, if it has one,
                // after the items have changed.
                val listener = pager.`getPagerOnItemsCountChange$div_release`()
                if (listener != null) {
                    val updater: StateUpdater = (listener as CountChangeCallback).target as ItemsCountHolder
                    val snapshot = updater.lastSnapshot
                    if (snapshot != null) {
                        updater.apply(snapshot)
                    }
                }
                // Scrolls the inner RecyclerView, when present, to the pager's current item.
                val recyclerView = pager.recyclerView
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(pager.`getCurrentItem$div_release`())
                }
                // Each run of this branch adds a new LayoutChangeListener for the pager to the
                // view pager.
                pager.viewPager.addOnLayoutChangeListener(LayoutChangeListener(pager, 3))
                return Unit
            }
        }
    }
}
