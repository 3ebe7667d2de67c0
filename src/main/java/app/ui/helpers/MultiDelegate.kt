/*
 * Holds two untyped slots, host and delegate, and implements several unrelated callback interfaces
 * on top of them. Each constructor fills the slots with a different pair of objects, and each
 * method casts them to the types it needs, so only the methods that match the constructor used can
 * run without a cast failure. The methods cover several jobs: pointer-filter node trees and event
 * dispatch over them, window insets applied as padding and margins, reuse of a single Matrix,
 * action-mode callbacks that are forwarded, task completion handlers, a lazy constructor lookup,
 * choice of image loader, routing of analytics messages, focus requests and handing off work.
 */
package app.ui.helpers

import A9.T4_2

import L.P_2
import L.p_2

import V9.t_2

import android.content.SharedPreferences
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yandex.mobile.ads.impl.e20

import ui.view.tree.I0_2
import ui.view.tree.K_2
import ui.view.tree.Z_2
import ui.view.tree.m0_2
import ui.view.tree.w_2

import j.B_2
import j.m_2

import java.io.File
import java.io.IOException
import java.lang.reflect.Constructor
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

import m5.n_2

import n0.k
import n0.o_2

import r0.i_2

import r3.j_2

// Two-slot holder shared by several unrelated callbacks; what host and delegate hold depends on the constructor used.
public class MultiDelegate : n.a_2, SuccessContinuation<Any?, Void?>, s7.b_2, OnCompleteListener<Any?>, w_2, j8.d_2 {
    /**
     * First slot; its runtime type depends on the constructor, and a method that casts it to
     * another type throws ClassCastException.
     */
    @JvmField
    var host: Any? = null

    /**
     * Second slot; depending on the constructor it serves as the root node, a reusable Matrix, the
     * lock and flag in createExtractor, or a nullable alternate loader.
     */
    @JvmField
    var delegate: Any? = null


    /**
     * Stores both values as given; the methods that read them decide their types by casting.
     */
    constructor(first: Any?, second: Any?) {
        this.host = first
        this.delegate = second
    }

    constructor(initial: Any?) {
        val policy = P_2.f
        this.host = p_2.D(initial, policy)
        p_2.D(initial, P_2.f)
        this.delegate = p_2.D(false, policy)
    }

    /**
     * The flag starts false, so the first createExtractor call performs the constructor lookup.
     */
    constructor(extensionLoader: n3.c_2) {
        this.host = extensionLoader
        this.delegate = AtomicBoolean(false)
    }

    constructor(kind: Int) {
        when (kind) {
            // A kind of 12 gives two synchronized maps that keep insertion order; any other value,
            // for example 0, gives two empty Rects.
            12 -> {
                this.host = Collections.synchronizedMap(LinkedHashMap<Any?, Any?>())
                this.delegate = Collections.synchronizedMap(LinkedHashMap<Any?, Any?>())
            }
            else -> {
                this.host = Rect()
                this.delegate = Rect()
            }
        }
    }

    constructor(processor: k2.f_2, workTaskExecutor: v2.a_2) {
        this.host = processor
        this.delegate = workTaskExecutor
    }

    /**
     * Both slots stay null; methods that cast a slot to a non-null type then throw, while
     * getProperLoader and requestViewFocus accept a null delegate.
     */
    constructor()

    // Reuses existing child nodes along the filter chain while they match, then appends new nodes for the rest.
    fun addPointerPath(pointerId: Long, pointerInputFilters: List<*>) {
        // Descends from the root held in delegate, one tree level per filter.
        var parent = delegate as n0.f_2
        val size = pointerInputFilters.size
        // Stays true only while each filter already has a child under the current parent; after
        // the first miss, every later filter gets a new node because a fresh node has no children
        // to reuse.
        var merging = true
        for (index in 0 until size) {
            val filter = pointerInputFilters[index] as o_2
            if (merging) {
                val children = parent.a
                val count = children.d
                var match: Any? = null
                // Children are scanned linearly, using d as the count and b as the backing array,
                // and matched by equality on each child's b field.
                if (count > 0) {
                    val content = children.b
                    var position = 0
                    do {
                        val candidate = content[position]
                        if ((candidate as n0.e_2).b == filter) {
                            match = candidate
                            break
                        }
                    } while (++position < count)
                }
                val existing = match as n0.e_2?
                if (existing != null) {
                    // The reused node is marked via h, and the pointer id is added only if it is
                    // absent, so repeating a call does not duplicate ids. Example: with an
                    // existing path A→B, filters [A,B,C] for pointer 5 reuse A and B, give both id
                    // 5 and append C under B.
                    existing.h = true
                    val id = k(pointerId)
                    val pointerIds = existing.c
                    if (!pointerIds.f(id)) {
                        pointerIds.b(k(pointerId))
                    }
                    parent = existing
                    continue
                }
                merging = false
            }
            // A new node registers the pointer id before it is attached under the current parent,
            // which then becomes the parent for the next filter.
            val node = n0.e_2(filter)
            val id = k(pointerId)
            node.c.b(id)
            parent.a.b(node)
            parent = node
        }
    }

    override fun b(): Float {
        return 1.0f
    }

    /**
     * Runs K_2.c on the delegate's B field before forwarding to the wrapped callback in host,
     * whose answer is returned.
     */
    override fun c(mode: n.b_2, menu: o.l): Boolean {
        val group = (delegate as B_2).B
        K_2.c(group)

        return (host as n.a_2).c(mode, menu)
    }

    override fun e(): Float {
        return 1.0f
    }

    override fun f(mode: n.b_2, menu: o.l): Boolean {
        return (host as n.a_2).f(mode, menu)
    }

    override fun g(view: View, insets: I0_2): I0_2 {
        val initialPadding = delegate as d4.h_2
        val startPadding = initialPadding.a
        val callback = host as E9.d_2

        val insetsImpl = insets.a
        val barInsets = insetsImpl.f(7)
        val gestureInsets = insetsImpl.f(32)

        val topInset = barInsets.b
        val behavior = callback.c as BottomSheetBehavior<*>
        // The top inset of the first inset set is copied to behavior.w before any padding is
        // computed.
        behavior.w = topInset

        val isRtl = z4.k.f(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val fitBottom = behavior.o
        // When behavior.o is set, bottom padding becomes behavior.v plus the saved initial bottom
        // padding, for example 48 + 16 = 64.
        if (fitBottom) {
            behavior.v = insets.a()
            paddingBottom = behavior.v + initialPadding.c
        }
        val endPadding = initialPadding.b
        val fitLeft = behavior.p
        val leftInset = barInsets.a
        // In RTL the saved end padding sits on the left, otherwise the start padding does; the
        // inset is added to it. Example: LTR, start 8, left inset 24 gives 32. Right padding
        // mirrors this.
        if (fitLeft) {
            paddingLeft = (if (isRtl) endPadding else startPadding) + leftInset
        }
        val fitRight = behavior.q
        val rightInset = barInsets.c
        if (fitRight) {
            paddingRight = (if (!isRtl) endPadding else startPadding) + rightInset
        }

        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        // Starts at 1 on the assumption that the top margin changes, and falls back to
        // marginChanged when the top margin is not applied or already equal, so layoutParams is
        // reassigned only when some margin really changed.
        var changed = 1
        var marginChanged = 0
        if (behavior.s && layoutParams.leftMargin != leftInset) {
            layoutParams.leftMargin = leftInset
            marginChanged = 1
        }

        if (behavior.t && layoutParams.rightMargin != rightInset) {
            layoutParams.rightMargin = rightInset
            marginChanged = 1
        }

        if (behavior.u) {
            val topMargin = layoutParams.topMargin
            val barTop = barInsets.b
            if (topMargin != barTop) {
                layoutParams.topMargin = barTop
            } else {
                changed = marginChanged
            }
        } else {
            changed = marginChanged
        }
        if (changed != 0) {
            view.layoutParams = layoutParams
        }
        // Top padding is kept; the other three sides are always reapplied, changed or not.
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)

        val useGestureInsets = callback.b
        if (useGestureInsets) {
            // The gesture bottom inset goes to behavior.m only when the callback's b flag is set.
            behavior.m = gestureInsets.d
        }
        // behavior.P() runs only when a bottom-related value was updated above.
        if (fitBottom || useGestureInsets) {
            behavior.P()
        }
        // The same insets object is returned as received.
        return insets
    }

    override fun h(f: Float, f1: Float) {
        val matrix = delegate as Matrix
        // The shared Matrix is reset first so each call hands host a single translation, not one
        // added to earlier transforms; m and n reuse it the same way for rotation and scale.
        matrix.reset()
        matrix.setTranslate(f, f1)
        (host as J8.b_2).p(matrix)
    }

    override fun i(): Float {
        return 0.0f
    }

    override fun j(): Float {
        return 0.0f
    }

    /**
     * host is the marker file name and the delegate's d is its directory; createNewFile leaves an
     * existing file untouched, and an IOException is logged rather than thrown.
     */
    fun createMarker() {
        val markerName = host as String
        try {
            val fileStore = delegate as r5.c_2
            File(fileStore.d as File, markerName).createNewFile()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ".plus(markerName), e)
        }
    }

    override fun l(mode: n.b_2, item: MenuItem): Boolean {
        return (host as n.a_2).l(mode, item)
    }

    override fun loadImage(imageUrl: String, callback: j8.c_2): j8.e_2 {
        // The URL decides the loader, so the same callback may be served by either loader.
        val reference = getProperLoader(imageUrl).loadImage(imageUrl, callback)
        return reference
    }

    override fun loadImageBytes(imageUrl: String, callback: j8.c_2): j8.e_2 {
        val reference = getProperLoader(imageUrl).loadImageBytes(imageUrl, callback)
        return reference
    }

    override fun m(f: Float) {
        val matrix = delegate as Matrix
        matrix.reset()
        matrix.setRotate(f)
        (host as J8.b_2).p(matrix)
    }

    override fun n(f: Float, f1: Float) {
        val matrix = delegate as Matrix
        matrix.reset()
        matrix.setScale(f, f1)
        (host as J8.b_2).p(matrix)
    }

    override fun o(): Float {
        return 0.0f
    }

    override fun onComplete(it: Task<Any?>) {
        var _result: String? = null
        // A successful non-null result becomes the id; a failed task or a null result falls back
        // to a random UUID, so some id is always stored.
        if (it.isSuccessful) {
            val _it = it.result as String?
            if (_it != null) {
                _result = _it
            } else {
                _result = UUID.randomUUID().toString()
            }
        } else {
            _result = UUID.randomUUID().toString()
        }
        Ic.d_2.a.o("PremiumHelper")
        Ic.d_2.a.g("APPLICATION_INSTANCE_ID = ".plus(_result))

        val settings = (host as m0_2).d

        val editor: SharedPreferences.Editor
        val preference: SharedPreferences? = (settings as t_2).b

        editor = preference!!.edit()

        // apply() writes the preference asynchronously, and the continuation is resumed without
        // waiting for the write.
        editor.putString("app_instance_id", _result)
        editor.apply()
        @Suppress("UNCHECKED_CAST")
        val continuation = delegate as Nb.k<String?>
        // Only an active continuation is resumed, so one that is already finished or cancelled is
        // skipped.
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(_result))
        }
    }

    fun postOnHandler(request: p3.d_2) {
        synchronized(request) {}
        // Without a Handler in host the request is dropped and nothing is posted.
        val handler = host as Handler?
        if (handler != null) {
            handler.post(d.o_2(20, this, request))
        }
    }

    /**
     * The wrapped callback is notified before the delegate's state is torn down.
     */
    override fun q(mode: n.b_2) {
        (host as n.a_2).q(mode)
        val impl = delegate as B_2
        // A pending decor-view callback impl.y is removed only when impl.x is set.
        if (impl.x != null) {
            impl.m.decorView.removeCallbacks(impl.y)
        }
        if (impl.w != null) {
            // Any earlier animator in impl.z is stopped before the new one is stored there, so a
            // later call can stop it in turn.
            val previousAnimator = impl.z
            if (previousAnimator != null) {
                previousAnimator.b()
            }
            val animator = Z_2.a(impl.w)
            animator.a(0.0f)
            impl.z = animator
            animator.d(j.t_2(this, 2))
        }
        (impl.o as m_2).onSupportActionModeFinished(impl.v)
        // impl.v is passed to onSupportActionModeFinished before it is cleared.
        impl.v = null
        val group = impl.B
        K_2.c(group)
        impl.J()
    }

    fun dispatchHierarchyEvent(event: J8.b_2, dispatchFlag: Boolean): Boolean
    {
        val root = delegate as n0.f_2
        val changes = event.b as LinkedHashMap<*, *>
        val coordinates = host as i_2
        // If the root's own check returns false, no child is visited and the method returns false.
        if (root.a(changes, coordinates, event, dispatchFlag)) {
            val children = root.a
            var count: Int = children.d
            var childDispatched: Boolean
            var dispatched = false
            if (count > 0) {
                val content = children.b
                var index: Int = 0
                do {
                    // Every child is visited even after one returns true; dispatched ends up true
                    // if any child returned true.
                    childDispatched = (content[index] as n0.e_2).g(
                        changes,
                        coordinates,
                        event,
                        dispatchFlag
                    )
                    if (!childDispatched && !dispatched) {
                        dispatched = false
                    } else {
                        dispatched = true
                    }
                } while (++index < count)
            }

            // The child count is read again so that the second pass covers the children present
            // after the first pass.
            count = children.d
            var handled: Boolean
            if (count > 0) {
                val content = children.b
                var index: Int = 0
                var flag = false
                do {
                    // The second pass calls f(event) on each child with the same any-true
                    // accumulation.
                    handled = (content[index] as n0.e_2).f(event)
                    if (!handled && !flag) {
                        flag = false
                    } else {
                        flag = true
                    }
                } while (++index < count)
                handled = flag
            } else {
                handled = false
            }
            // root.b runs whenever the root check passed, whether or not any child handled the
            // event.
            root.b(event)
            if (handled || dispatched) {
                return true
            }
        }
        return false
    }

    /**
     * Walks up the view parents until an animator with the id is found, a u8.o_2 view is reached,
     * or the chain leaves View.
     */
    fun findAnimatorById(view: View, animatorId: String): T4_2? {
        if (view is B8.o_2) {
            val div = view.div
            val list: List<*>? = div?.d()?.y()
            val animator: T4_2?
            if (list != null) {
                val matches = ArrayList<Any?>()
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if ((item as T4_2).c().id == animatorId) {
                        matches.add(item)
                    }
                }
                // Exactly one match is required; two animators both named "fade" on one view count
                // as not found here, and the search continues at the parent.
                if (!matches.isEmpty() && matches.size <= 1) {
                    animator = qb.l.m1(matches) as T4_2
                } else {
                    animator = null
                }
            } else {
                animator = null
            }

            if (animator != null) {
                return animator
            } else {
                val parent = view.parent
                var parentView: View? = null
                // A parent that is not a View ends the walk with null.
                if (parent is View) {
                    parentView = parent
                }
                if (parentView != null) {
                    return findAnimatorById(parentView, animatorId)
                }
            }
        } else {
            if (view is u8.o_2) {
                // Reaching a u8.o_2 view ends the walk: the error naming the id is passed with
                // host to X7.f_2.e0, and null is returned.
                val e = RuntimeException(L1.a_2.j("Unable to find animator with id '", animatorId, '\''))
                X7.f_2.e0(host as u8.o_2, e)
                return null
            } else {
                val parent = view.parent
                var parentView: View? = null
                if (parent is View) {
                    parentView = parent
                }
                if (parentView != null) {
                    return findAnimatorById(parentView, animatorId)
                }
            }
        }
        return null
    }

    fun createExtractor(vararg args: Any?): j_2? {
        val lock = delegate as AtomicBoolean
        var constructor: Any? = null
        // The lookup and the flag check share the AtomicBoolean in delegate as their lock, so
        // concurrent callers cannot repeat a lookup that failed.
        synchronized(lock) {
            if (!(delegate as AtomicBoolean).get()) {
                try {
                    constructor = (host as n3.c_2).a()
                } catch (e: ClassNotFoundException) {
                    // Remember that the extension is missing so later calls skip the lookup.
                    (delegate as AtomicBoolean).set(true)
                    constructor = null
                } catch (e: Exception) {
                    // Failures other than a missing class are rethrown wrapped rather than cached.
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                constructor = null
            }
        }
        if (constructor == null) {
            return null
        } else {
            try {
                // Instantiation happens outside the lock using the caller's arguments; any failure
                // becomes an IllegalStateException.
                return (constructor as Constructor<*>).newInstance(*args) as j_2
            } catch (e: Exception) {
                throw IllegalStateException("Unexpected error creating extractor", e)
            }
        }
    }

    override fun then(settings: Any?): Task<Void?> {
        // Null settings log a warning and return an already completed task, so callers chained on
        // it still proceed.
        if (settings as t5.b_2? == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            return Tasks.forResult(null)
        } else {
            val tasks = arrayOfNulls<Task<*>>(2)
            val controller = (delegate as m5.k).e
            tasks[0] = n_2.b(controller)
            tasks[1] = controller.m.q0(null, host as ExecutorService)
            // The returned task completes once both tasks finish; the second one runs on the
            // ExecutorService held in host.
            return Tasks.whenAll(*tasks)
        }
    }

    // SVG urls (ignoring the query) go to the SVG loader when one is set.
    fun getProperLoader(imageUrl: String): j8.d_2 {
        val svgLoader = delegate as s2.h_2?
        return if (svgLoader != null) {
            // When no query index is found (-1) the whole URL is tested; otherwise only the text
            // before it. Example: "img/a.svg?v=2" is tested as "img/a.svg", while "img/a.png" goes
            // to host.
            val queryIndex = Lb.f_2.R0(imageUrl, '?', 0, 6)
            val path = imageUrl.substring(0, if (queryIndex == -1) imageUrl.length else queryIndex)
            if (Lb.m_2.z0(path, ".svg", false)) {
                svgLoader
            } else {
                host as e20
            }
        } else {
            host as e20
        }
    }

    fun onAnalyticsMessage(i: Int, bundle: Bundle) {
        val s: String = "Analytics listener received message. ID: $i, Extras: $bundle"
        // The verbose log line is emitted only when verbose logging is enabled for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", s, null)
        }
        val name = bundle.getString("name")
        // Messages without a name are ignored.
        if (name != null) {
            var params = bundle.getBundle("params")
            if (params == null) {
                // Missing params become an empty Bundle, so the "_o" lookup and the listener
                // always get a non-null bundle.
                params = Bundle()
            }
            // Params whose "_o" is "clx" go to the listener in host; all others go to delegate.
            var listener: k5.b_2? = if ("clx" == params.getString("_o")) {
                host as a0.h_2
            } else {
                delegate as e0.c_2
            }
            listener?.onEvent(name, params)
        }
    }

    fun requestViewFocus() {
        // Nothing happens unless delegate is set and the target has window focus.
        if (delegate as w8.b_2? != null) {
            val target = host as w8.a_2
            if (target.hasWindowFocus()) {
                target.isFocusable = true
                target.isFocusableInTouchMode = true
                // A shown target takes focus directly; a hidden one that still holds focus passes
                // the request to its root view.
                if (target.isShown) {
                    target.requestFocus()
                    return
                } else {
                    if (target.hasFocus()) {
                        val view: View? = target.rootView
                        view?.requestFocus(33)
                    }
                }
            }
        }
    }

    fun enqueueWork(workSpecId: k2.k, i: Int) {
        // A t2.p_2 task is built from the processor in host, the given id, false and i, then
        // passed to the executor in delegate.
        val task = t2.p_2(host as k2.f_2, workSpecId, false, i)
        (delegate as v2.a_2).a(task)
    }
}
