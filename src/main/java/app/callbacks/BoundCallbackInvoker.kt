/*
 * Dispatches a one-argument callback to one of twenty branches chosen by caseIndex, and sends
 * every other index value to a final activity branch. Each branch casts the bound receiver and the
 * argument to the types it expects, so whoever constructs the invoker must pair the index with
 * matching types, or a ClassCastException is thrown. The branches log or forward errors, build
 * rows for a variable list, convert numbers into DurationValue, build and attach ad views, forward
 * render events, update timers and run their actions, and start activity work. Most branches
 * return UnitValue.INSTANCE. Cases 3 to 6 return the value they build, and cases 7 and 9 return
 * whatever the receiver's d returns.
 */
package app.callbacks

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.activityflow.ActivityCoordinator
import app.activityflow.ActivityTask
import app.async.Coroutines
import app.async.FailureHandler
import app.async.TaskImpl
import app.bindings.BindingView
import app.checks.ActivityChecks
import app.collectionutils.CollectionSizing
import app.continuations.ResumeCallback
import app.core.UnitValue
import app.core.ValuePair
import app.dispatch.MainDispatcherHolder
import app.errormapping.ErrorMapping
import app.failures.UnmatchedBranchException
import app.flows.FlowStep
import app.flows.Flows
import app.functions.FunctionOne
import app.reporting.ErrorLogger
import app.runnables.IndexedRunnable
import app.time.DurationValue
import app.timers.TimerController
import app.units.Dimensions
import app.variables.ArrayVariable
import app.variables.BooleanVariable
import app.variables.ColorVariable
import app.variables.DictVariable
import app.variables.IntegerVariable
import app.variables.NumberVariable
import app.variables.StringVariable
import app.variables.UrlVariable
import app.variables.Variable
import com.moloco.sdk.internal.ortb.model.E_2
import com.moloco.sdk.internal.publisher.C_2
import com.moloco.sdk.internal.publisher.H_2
import com.moloco.sdk.internal.publisher.J_2
import com.moloco.sdk.internal.publisher.K_2
import com.moloco.sdk.internal.publisher.M_2
import com.moloco.sdk.internal.publisher.N_2
import com.moloco.sdk.internal.publisher.Q_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.F_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.x_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.p0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticAdActivity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.M0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.w_2
import kotlin.jvm.internal.j_2

/**
 * Bound function reference whose [caseIndex] selects which target is invoked
 * with the argument.
 */
class BoundCallbackInvoker(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    descriptor: String,
    actionIndex: Int,
    val caseIndex: Int,
) : j_2(
        arity,
        receiver,
        owner,
        name,
        descriptor,
        actionIndex,
    ),
    FunctionOne<Any?, Any?> {
    /**
     * Runs the target selected by [caseIndex] with [p1].
     */
    override fun invoke(p1: Any?): Any? {
        // The when is exhaustive only through its else branch. Any index outside 0 to 19,
        // including a negative one, runs the activity-coordinator branch.
        return when (caseIndex) {
            0 -> {
                // Case 0 needs a non-null Throwable argument and a BindingView receiver; it passes
                // both to ErrorLogger.
                val error = p1 as Throwable
                ErrorLogger.logError(this.receiver as BindingView, error)
                UnitValue.INSTANCE
            }
            1 -> {
                // Case 1 turns a list of path and Variable pairs into VariableEntry rows and
                // submits them to the receiver's adapter in input order.
                val entries = p1 as List<*>
                val listView = this.receiver as VariableListView
                // The initial capacity comes from CollectionSizing.sizeOrDefault with 10 as the
                // fallback. It only presizes the list and does not cap how many rows are added.
                val rows = ArrayList<Any?>(CollectionSizing.sizeOrDefault(entries, 10))
                for (element in entries) {
                    // An element that is not a ValuePair of a String and a Variable throws and
                    // aborts the whole loop, so no partial list is submitted.
                    val pair = element as ValuePair<*, *>
                    val path = pair.first as String
                    val variable = pair.second as Variable
                    // The type checks below run in order, so if one listed variable class extends
                    // another listed earlier, it gets the earlier label. A Variable of an unlisted
                    // kind throws UnmatchedBranchException and stops the list.
                    val variableName = variable.name()
                    // Type label shown for each variable kind
                    val typeName = when (variable) {
                        is ArrayVariable -> "array"
                        is BooleanVariable -> "boolean"
                        is ColorVariable -> "color"
                        is DictVariable -> "dict"
                        is NumberVariable -> "number"
                        is IntegerVariable -> "integer"
                        is StringVariable -> "string"
                        is UrlVariable -> "url"
                        else -> throw UnmatchedBranchException(10)
                    }
                    val valueText = variable.value().toString()
                    rows.add(VariableEntry(variableName, path, typeName, valueText))
                }
                // An IndexedRunnable built from the list view with index 3 is passed to submitList
                // together with the rows.
                val commitCallback = IndexedRunnable(listView, 3)
                listView.adapter.submitList(rows, commitCallback)
                UnitValue.INSTANCE
            }
            2 -> {
                // Case 2 forwards the throwable unchanged to the receiver's FailureHandler.
                val error = p1 as Throwable
                (this.receiver as FailureHandler).handle(error)
                UnitValue.INSTANCE
            }
            3 -> {
                // The number is converted with toLong, so a fractional value such as 2.9 becomes 2
                // before the receiver's a converts it. Case 5 repeats this branch exactly.
                val amount = (p1 as Number).toLong()
                val converted = (this.receiver as com.moloco.sdk.internal.publisher.a_2).a(amount)
                DurationValue(converted)
            }
            4 -> {
                // Case 4 builds a view from the bid, attaches it to the receiver together with an
                // optional touch layer and a privacy button, and returns the view.
                val bid = p1 as com.moloco.sdk.internal.ortb.model.f_2
                val banner = this.receiver as Q_2
                banner.a(null)
                val internalServices = banner.m
                val uiService = banner.r
                val context = banner.b
                val eventService = banner.d
                val rendererDependency = banner.g
                val loaderDependency = banner.i
                val sdkDependency = banner.k
                // When the bid carries no options, the value from j_2.a.getValue() is used
                // instead. Both paths build m_2 in the same way, passing the decorations as both
                // its second and third arguments.
                val renderOptions = bid.d.a
                val rendererOptions: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.m_2
                if (renderOptions != null) {
                    val decorations = com.moloco.sdk.internal.j_2.a(renderOptions, true)
                    val template = com.moloco.sdk.internal.j_2.e(renderOptions, true)
                    rendererOptions = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.m_2(template, decorations, decorations)
                } else {
                    val defaults = com.moloco.sdk.internal.j_2.a.getValue() as E_2
                    val decorations = com.moloco.sdk.internal.j_2.a(defaults, true)
                    val template = com.moloco.sdk.internal.j_2.e(defaults, true)
                    rendererOptions = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.m_2(template, decorations, decorations)
                }
                // Each call creates a new main-dispatcher scope with a supervisor job, so a
                // failing child coroutine in it does not cancel its sibling coroutines.
                val rendererScope = Coroutines.scopeOf(MainDispatcherHolder.dispatcher.plus(Coroutines.supervisorJob()))
                val adView = w_2(
                    context,
                    eventService,
                    bid,
                    rendererOptions,
                    rendererDependency,
                    loaderDependency,
                    sdkDependency,
                    rendererScope,
                    internalServices,
                    uiService,
                ) as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j_2
                // The holder receives the new view before the visibility source is picked below,
                // because that choice reads holder.adView back.
                val holder = banner.q
                holder.adView = adView
                val adData = bid.d
                holder.details = adData.d
                val bidPayload = bid.c
                // The payload is wrapped in C_2 only when bid.c is non-null; otherwise it is
                // cleared to null.
                holder.payload = if (bidPayload != null) C_2(bidPayload) else null
                val overlayData = adData.e
                // Both overlay values are null, and hasOverlay is false, whenever overlayData or
                // its a is null.
                holder.overlaySecondary = overlayData?.a?.b
                holder.overlayPrimary = overlayData?.a?.a
                holder.hasOverlay = overlayData?.a != null
                adView.setAdShowListener(banner.v)
                // The visibility job from an earlier call is cancelled first, so this branch keeps
                // at most one such job per holder.
                val previousJob = holder.visibilityJob as TaskImpl?
                previousJob?.cancel(null)
                val currentView = holder.adView as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j_2?
                val visibility = if (!banner.f && currentView != null) currentView.m() else banner.isViewShown()
                // The visibility flow is filtered by J_2 and then handled by K_2. The job launched
                // in banner.p is stored so that the next call can cancel it.
                val shownFilter = J_2(2, null)
                val filtered = FlowStep(visibility, shownFilter)
                val onShown = K_2(banner, holder, null)
                val observed = FlowStep(filtered, onShown, 2)
                val bannerScope = banner.p
                holder.visibilityJob = Flows.launchIn(observed, bannerScope)
                val adSize = banner.l_2
                // Width and height are converted by Dimensions.toPx. The same heightDp is
                // converted again later, so the touch layer has the same height as the ad.
                val width = Dimensions.toPx(adSize.a)
                val heightDp = adSize.b
                val height = Dimensions.toPx(heightDp)
                banner.addView(adView, FrameLayout.LayoutParams(width, height))
                val hasOverlay = holder.hasOverlay
                val viewContext = banner.b
                // The touch layer is added only when the bid's overlay data had an a value.
                if (hasOverlay) {
                    // Transparent layer over the ad that captures touches
                    val overlay = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.D_2(viewContext, 0)
                    overlay.setLayoutParams(FrameLayout.LayoutParams(-1, -1))
                    overlay.setBackgroundColor(0)
                    // The same touches flow is handed both to the coroutine started with N_2 and
                    // to the H_2 touch listener, linking the listener to that coroutine.
                    val touches = Flows.sharedFlow(7, null)
                    Coroutines.launch(bannerScope, null, null, N_2(touches, banner, null), 3)
                    overlay.setOnTouchListener(H_2(banner, overlay, touches))
                    val overlayHeight = Dimensions.toPx(heightDp)
                    banner.addView(overlay, FrameLayout.LayoutParams(-1, overlayHeight))
                }
                // The privacy button is added last, so in this FrameLayout it is drawn above the
                // ad view and the touch layer.
                val privacyDependency = banner.g
                val privacyButton = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.f_2(privacyDependency, viewContext)
                val params = FrameLayout.LayoutParams(-2, -2)
                params.gravity = 8388691
                // setPadding takes these values in pixels. Unlike the ad size, they are not passed
                // through Dimensions.toPx.
                privacyButton.setPadding(12, 0, 0, 12)
                privacyButton.setPrivacyUrl("https://cdn-f.adsmoloco.com/moloco-cdn/privacy.html")
                privacyButton.setOnButtonRenderedListener(M_2(banner, 0))
                privacyButton.setLayoutParams(params)
                banner.addView(privacyButton)
                // The view built here is the branch's result, returned to the caller of invoke.
                adView
            }
            5 -> {
                val amount = (p1 as Number).toLong()
                val converted = (this.receiver as com.moloco.sdk.internal.publisher.a_2).a(amount)
                DurationValue(converted)
            }
            6 -> {
                // Case 6 builds a markup view only when options is non-null and its a is exactly
                // true. A null options object or a false or null flag leads to the static view.
                val bid = p1 as com.moloco.sdk.internal.ortb.model.f_2
                val loader = this.receiver as com.moloco.sdk.internal.publisher.h0_2
                loader.a(null)
                val adData = bid.d
                val options = adData.c
                val holder = loader.i
                val sdkDependency = loader.k
                val eventService = loader.d
                val rendererDependency = loader.g
                val context = loader.b
                val details = adData.d
                val bidPayload = bid.c
                if (options != null && options.a == true) {
                    val services = com.moloco.sdk.internal.services.B_2(rendererDependency, eventService)
                    val adm = bid.a
                    val locatedDependency = com.moloco.sdk.service_locator.i_2.a()
                    val transport = com.moloco.sdk.service_locator.j_2.b()
                    val markupView = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.J_2(
                        context,
                        adm,
                        services,
                        sdkDependency,
                        locatedDependency,
                        transport,
                    )
                    holder.adView = markupView
                    holder.details = details
                    holder.payload = if (bidPayload != null) C_2(bidPayload) else null
                    // This return leaves invoke early. On this path loader.q and loader.r keep
                    // whatever values they held before.
                    return markupView
                }
                val optionsFactory = loader.h
                val renderOptions = adData.a
                // loader.h is called as a FunctionOne with adData.a, which may be null, and its
                // result must be an m_2. loader.r becomes null when there are no render options.
                loader.q = (optionsFactory as FunctionOne<Any?, Any?>).invoke(renderOptions) as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.m_2
                loader.r = renderOptions?.g
                // The static view path fills the holder the same way as the markup path, including
                // the null payload when bid.c is absent.
                val staticView = F_2(context, eventService, bid, rendererDependency, sdkDependency)
                holder.adView = staticView
                holder.details = details
                holder.payload = if (bidPayload != null) C_2(bidPayload) else null
                staticView
            }
            7 -> {
                // Cases 7 and 9 hand the continuation to the receiver's d and return its result
                // unchanged.
                val continuation = p1 as ResumeCallback<Any?>
                (this.receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.h0_2).d(continuation)
            }
            8 -> {
                val event = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                // Case 8 ignores the receiver and reads the static field StaticAdActivity.e_4. The
                // event is dropped when that field is null.
                val activityListener = StaticAdActivity.e_4
                activityListener?.a(event)
                UnitValue.INSTANCE
            }
            9 -> {
                val continuation = p1 as ResumeCallback<Any?>
                (this.receiver as x_2).d(continuation)
            }
            10 -> {
                val error = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.d_2
                val controller = this.receiver as p0_2
                // controller.k picks which listener gets the mapped error. Both listeners receive
                // the same ErrorMapping.fromRenderError result, and a null listener drops it.
                if (controller.k) {
                    val publisherListener = controller.j
                    publisherListener?.a(ErrorMapping.fromRenderError(error))
                } else {
                    val rendererListener = controller.i
                    rendererListener?.a(ErrorMapping.fromRenderError(error))
                }
                UnitValue.INSTANCE
            }
            11 -> {
                val event = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                (this.receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.w_2).a(event)
                UnitValue.INSTANCE
            }
            12 -> {
                val error = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.l
                val linearRenderer = this.receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.h_2
                // Case 12 wraps the error in c_2 before handing it to the renderer's b.
                linearRenderer.b(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.c_2(error))
                UnitValue.INSTANCE
            }
            13 -> {
                val enabled = p1 as Boolean
                val linearRenderer = this.receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.h_2
                val state = linearRenderer.j
                // The state is updated before tracking. The flag then selects enabledEvents or
                // disabledEvents, reported with position z and the ad id; nothing is reported when
                // that list is null.
                state.updateState(null, enabled)
                val adId = linearRenderer.i
                val events = linearRenderer.w
                if (enabled) {
                    val position = linearRenderer.z
                    val urls = events.enabledEvents
                    if (urls != null) {
                        (events.tracker as M0_2).a(urls as List<String>, null, position, adId)
                    }
                } else {
                    val position = linearRenderer.z
                    val urls = events.disabledEvents
                    if (urls != null) {
                        (events.tracker as M0_2).a(urls as List<String>, null, position, adId)
                    }
                }
                UnitValue.INSTANCE
            }
            14 -> {
                val event = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                (this.receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.w_2).a(event)
                UnitValue.INSTANCE
            }
            15 -> {
                val event = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                (this.receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.w_2).a(event)
                UnitValue.INSTANCE
            }
            16 -> {
                // Cases 16 and 17 only store the new value on the timer.
                val value = (p1 as Number).toLong()
                (this.receiver as TimerController).updateValue(value)
                UnitValue.INSTANCE
            }
            17 -> {
                val value = (p1 as Number).toLong()
                (this.receiver as TimerController).updateValue(value)
                UnitValue.INSTANCE
            }
            18 -> {
                val value = (p1 as Number).toLong()
                val timer = this.receiver as TimerController
                // Cases 18 and 19 always store the value first. They run the primary or secondary
                // actions, tagged "timer", only while the timer has a view.
                timer.updateValue(value)
                val view = timer.view
                if (view != null) {
                    val expressionResolver = view.getExpressionResolver()
                    timer.actionRunner.runActions(view, expressionResolver, timer.primaryActions, "timer", null)
                }
                UnitValue.INSTANCE
            }
            19 -> {
                val value = (p1 as Number).toLong()
                val timer = this.receiver as TimerController
                timer.updateValue(value)
                val view = timer.view
                if (view != null) {
                    val expressionResolver = view.getExpressionResolver()
                    timer.actionRunner.runActions(view, expressionResolver, timer.secondaryActions, "timer", null)
                }
                UnitValue.INSTANCE
            }
            else -> {
                // A ready activity gets the work through runWith with a new ActivityTask.
                // Otherwise the coordinator's startDefault is called with 2.
                val activity = p1 as AppCompatActivity
                val coordinator = this.receiver as ActivityCoordinator
                if (ActivityChecks.isReady(activity)) {
                    coordinator.runWith(activity, ActivityTask(coordinator, activity, false))
                } else {
                    ActivityCoordinator.startDefault(coordinator, activity, 2)
                }
                UnitValue.INSTANCE
            }
        }
    }
}
