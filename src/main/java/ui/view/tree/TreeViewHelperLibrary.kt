// Library kinds of ui.view.tree.ViewHelper (WorkManager, Firebase, DivKit, review prompt, emoji
// spans, insets, the colour palette row that no line constructs), moved here unchanged and left out
// of the build. The editor's kinds 6 (selection controller) and 10 (curve ruler path) are in
// ViewHelper.kt, with readable types. (app/pool/ViewHelperLibrary.kt is another ViewHelper's.)
package ui.view.tree

import A9.N7_2
import N2.R0_2
import android.app.Application
import android.content.Context
import android.graphics.Matrix
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsetsAnimation
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.dalnono.sketchbook.drawing.color_picker.views.ColorView
import com.yandex.mobile.ads.impl.P2_2
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil
import kotlin.math.max

/**
 * Holds two values whose meaning depends on [type].
 */
class ViewHelper(val type: Int, var primary: Any?, var secondary: Any?) :
    androidx.work.B_2, na.n_2, SuccessContinuation<t5.b_2?, Void?>, o7.g_2, q9.e_2, s0.I_2, u5.a_2,
    v6.a_2, x1.l<x1.u_2?> {

    /**
     * Each type code fills its own pair of holders: type 2 keeps both null, and a code with no
     * branch of its own, such as 1 or 5, takes the else branch, where secondary wraps the same
     * object that primary holds.
     */
    constructor(i: Int) : this(i, null, null) {
        when (i) {
            2 -> Unit
            4 -> {
                primary = androidx.lifecycle.H_2()
                secondary = u2.j_2()
                // updateState casts both primary and secondary, so it can only run once both are
                // assigned; calling it first would fail on null.
                updateState(androidx.work.B_2.b8)
            }
            8 -> {
                primary = AtomicInteger()
                secondary = AtomicInteger()
            }
            11 -> {
                primary = o7.e_2()
                secondary = m9.c_2.g8
            }
            13 -> {
                // Type 13 serves c and accumulateViewMatrix: primary is the two-slot array that
                // getLocationInWindow fills with the root view's window x and y, and secondary is
                // the FloatArray scratch that translateMatrix and accumulateViewMatrix read.
                primary = IntArray(2)
                secondary = c0.x_2.h()
            }
            15 -> {
                // Type 15 starts with a null value under tag b; update replaces this pair and
                // calls each function in the secondary list.
                primary = u8.h_2(null, V7.a_2.b)
                secondary = ArrayList<Any?>()
            }
            else -> {
                val base = e0.c_2(7)
                primary = base
                secondary = com.moloco.sdk.acm.services.f_2(base, 12)
            }
        }
    }

    /**
     * Type 20 keeps parent in primary and listener in secondary, then sizes the pager from how
     * many pages fit. Example: availableSize 1000, page size 300 and spacing 20 give 1000 / 320 =
     * 3.125 visible pages, a view cache of ceil(3.125) + 2 = 6 and, in the visible-count case, an
     * offscreen limit of ceil(2.125) = 3.
     */
    constructor(
        parent: B8.z_2,
        availableSize: Int,
        spacing: Float,
        pageSize: z8.o_2,
        paddings: z8.e_2,
        useDefaultLimit: Boolean,
        listener: z8.b_2
    ) : this(20, parent, listener) {
        if (pageSize.t() != 0.0f) {
            val viewPager = parent.viewPager
            val visiblePages = availableSize / (pageSize.t() + spacing)
            val recyclerView = parent.recyclerView
            recyclerView?.setItemViewCacheSize(ceil(visiblePages).toInt() + 2)
            val useVisibleCount: Boolean = when (pageSize.d) {
                0 -> pageSize.g
                else -> pageSize.g
            }
            if (useVisibleCount) {
                // max keeps the limit at one or more: 1.5 visible pages give ceil(0.5) = 1, and
                // 0.8 give ceil(-0.2) = 0, raised to 1.
                viewPager.setOffscreenPageLimit(max(ceil(visiblePages - 1).toInt(), 1))
            } else {
                val itemWidth = pageSize.u()
                if (itemWidth > spacing) {
                    viewPager.setOffscreenPageLimit(1)
                } else if (!useDefaultLimit && (paddings.g < itemWidth || paddings.h < itemWidth)) {
                    val pageCallback = x8.r_2(this, 10)
                    pageCallback.invoke(viewPager.currentItem)
                    parent.changePageCallbackForOffScreenPages = z8.m_2(pageCallback, 0)
                } else {
                    viewPager.setOffscreenPageLimit(-1)
                }
            }
        }
    }

    /**
     * Type 10 feeds f, which maps points through primary but also casts secondary to the path, so
     * secondary must be assigned before f is called.
     */
    constructor(curve: o7.c_2) : this(10, p7.c_2(curve), null)

    constructor(application: Application) : this(18, application, V9.t_2(application))

    constructor(pointers: ArrayList<*>, motionEvent: MotionEvent) : this(9, pointers, motionEvent)

    /**
     * Type 16 collects the ColorView touchables into primary in the order the view lists them,
     * gives each a click listener with code 0, and gives the view with the fixed id a listener
     * with code 1. refreshCustomPalette colours the list's entries, so it runs only after the list
     * is filled.
     */
    constructor(view: View, listener: D6.b_2) : this(16, ArrayList<View>(), listener) {
        val touchables = view.touchables
        for (touchable in touchables) {
            if (touchable !is ColorView) {
                continue
            }
            (primary as ArrayList<View>).add(touchable)
            touchable.setOnClickListener(w6.a_2(this, 0))
        }
        view.findViewById<View>(2131362127).setOnClickListener(w6.a_2(this, 1))
        refreshCustomPalette()
    }

    /**
     * Type 14 feeds h: primary holds the trimming strategies and secondary the one applied last
     * when they leave too many frames.
     */
    constructor(strategies: Array<u5.a_2>) : this(14, strategies, na.r_2(0))

    /**
     * Type 6 keeps stored in primary and puts a pipeline in secondary: a renderer built from the
     * bounds and the curve, followed by two stages that share first and second, with the curve
     * stage ahead of the stage that carries a fresh Matrix and the callback.
     */
    constructor(
        bounds: d7.a_2,
        curve: o7.c_2,
        first: K6.o_2,
        second: K6.o_2,
        stored: K6.o_2,
        callback: J8.b_2
    ) : this(6, stored, null) {
        val renderer = P2_2(bounds.c, bounds.d, curve)
        val curveStage = t7.a_2(curve, first, second, null)
        val transformed = i5.c_2()
        transformed.c = Matrix()
        transformed.b = callback
        val stages = arrayOf<t7.b_2>(curveStage, t7.a_2(transformed, first, second, null))
        val pipeline = J6.a_2(renderer, first, second, stages)
        secondary = R0_2(pipeline, 2)
    }

    constructor(first: Function1<*, *>, second: Function1<*, *>) : this(19, first, second)

    /**
     * Type 3 records the development platform: primary gets its name and secondary its version,
     * and both stay null when neither check succeeds. The version-string resource is checked
     * first, where a resource id of 0 means it is absent; the asset file is tried only after that.
     */
    constructor(contextHolder: i3.i_2) : this(3, null, null) {
        val resourceId = m5.g_2.e(
            contextHolder.c as Context,
            "com.google.firebase.crashlytics.unity_version",
            "string"
        )
        val context = contextHolder.c as Context
        if (resourceId != 0) {
            primary = "Unity"
            val version = context.resources.getString(resourceId)
            secondary = version
            val message = "Unity Editor version is: " + version
            // Level 2 is Log.VERBOSE, so the message is written only when verbose logging is
            // enabled for this tag.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
        } else {
            var isFlutter = false
            if (context.assets != null) {
                try {
                    // Only whether the asset opens matters: the stream is closed at once, and an
                    // IOException for a missing file leaves isFlutter false.
                    val stream = context.assets.open("flutter_assets/NOTICES.Z")
                    stream?.close()
                    isFlutter = true
                } catch (e: IOException) {
                    // Not a Flutter app
                }
            }
            if (isFlutter) {
                primary = "Flutter"
                secondary = null
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Development platform is: Flutter", null)
                }
            } else {
                primary = null
                secondary = null
            }
        }
    }

    constructor(bounds: WindowInsetsAnimation.Bounds) : this(
        0,
        Z0.c_2.c(bounds.lowerBound),
        Z0.c_2.c(bounds.upperBound)
    )

    constructor(database: com.moloco.sdk.acm.db.g_2, executor: ExecutorService) : this(7, executor, database)

    override fun a(): x1.u_2? = primary as x1.u_2?

    override fun c(view: View, matrix: FloatArray) {
        // The matrix goes to c0.x_2.o first; accumulateViewMatrix then adds the offsets of every
        // ancestor, root first, followed by the view's own matrix.
        c0.x_2.o(matrix)
        accumulateViewMatrix(view, matrix)
    }

    /**
     * Bit 4 of rasterizer.c turns the span off: c = 5 gives 5 and 4 = 4, so nothing is added,
     * while c = 3 gives 0 and a span is set. Every path returns true.
     */
    override fun d(sequence: CharSequence, start: Int, end: Int, rasterizer: x1.r_2): Boolean {
        if ((rasterizer.c and 4) > 0) return true
        // The spannable is made on the first call only; later calls add their spans to that same
        // object, even when sequence is a different text.
        if (primary == null) primary = x1.u_2(if (sequence is Spannable) sequence else SpannableString(sequence))
        val span = x1.s_2(rasterizer)
        (primary as x1.u_2).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return true
    }

    override fun e(): m9.c_2 = secondary as m3.F0_2

    /**
     * f maps the path's three points through the curve in primary and then picks the shape. When
     * the line from the first to the last mapped point has a finite slope and L1.a_2.a differs
     * from cubicPath.d (the mapped controlY) by 1 or more, Q6.a_2 builds it with alpha; otherwise
     * the first four coordinates become an o7.c_2.
     */
    override fun f(alpha: Float): o7.f_2 {
        val path = secondary as g7.a_2
        val m = primary as p7.c_2
        // path.g is one shared array that every m.c call overwrites, so each x and y is copied out
        // before the next call.
        val arr = path.g
        m.c(path.a, path.b, arr)
        val left: Float = arr[0]
        val top: Float = arr[1]
        m.c(path.c, path.d, arr)
        val controlX: Float = arr[0]
        val controlY: Float = arr[1]
        m.c(path.e, path.f, arr)
        val right: Float = arr[0]
        val bottom: Float = arr[1]
        val cubicPath = g7.a_2(left, top, controlX, controlY, right, bottom)

        // Example: points (0, 0) and (10, 20) give slope 2. Equal x values give an infinite slope,
        // or NaN when the y values are equal too, and either goes straight to the o7.c_2 result.
        val straightLineSlope = (bottom - top) / (right - left)
        if (!straightLineSlope.isInfinite() && !straightLineSlope.isNaN()) {
            val controlStart = cubicPath.c
            val startY = cubicPath.b
            if (!(Math.abs(L1.a_2.a(controlStart, startY, straightLineSlope, startY) - cubicPath.d) < 1.0f)) {
                return Q6.a_2(cubicPath, alpha)
            }
        }
        return o7.c_2(cubicPath.a, cubicPath.b, cubicPath.c, cubicPath.d)
    }

    override fun g(): o9.a_2 = primary as o7.e_2

    /**
     * Arrays of up to 1024 frames come back unchanged. A longer one goes to the first strategy in
     * primary, and if its result still exceeds 1024, the strategy in secondary trims that result.
     */
    override fun h(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        val length = elements.size
        val maxLength: Int = 1024
        if (length <= maxLength) return elements

        val strategies = primary as Array<u5.a_2>
        var result: Array<StackTraceElement> = elements
        for (elem in 0 until 1) {
            val strategy = strategies[elem]
            if (result.size <= maxLength) break
            result = strategy.h(elements)
        }
        if (result.size > maxLength) {
            result = (secondary as na.r_2).h(result)
        }
        return result
    }

    /**
     * Every state reaches primary. An A_2 is also passed whole to future.i, a y_2 passes its c to
     * future.j, and any other state stops after primary.
     */
    fun updateState(state: o5.u0_2) {
        (primary as androidx.lifecycle.H_2).i(state)
        val isSuccess = state is androidx.work.A_2
        val future = secondary as u2.j_2
        if (isSuccess) {
            future.i(state as androidx.work.A_2)
            return
        }
        if (state is androidx.work.y_2) {
            future.j(state.c)
        }
    }

    /**
     * The scratch array in secondary is rewritten on every call, so only out carries the result
     * from one call to the next.
     */
    fun translateMatrix(x: Float, y: Float, out: FloatArray) {
        val mountItem = secondary
        val localMatrix = mountItem as FloatArray
        c0.x_2.o(localMatrix)
        c0.x_2.v(x, y, localMatrix)
        s0.T_2.b(out, localMatrix)
    }

    override fun l(reviewUiShown: na.p_2) {
        if (reviewUiShown == na.p_2.NONE) {
            (primary as M5.u_2).x(secondary as AppCompatActivity, null)
        }
    }

    /**
     * Recursing before adding its own offsets puts the root's terms first and each child's after
     * them. A nested view adds minus its scroll plus its left and top, while the root adds minus
     * its scroll plus its window location. A view matrix that is not the identity is applied last
     * through the secondary scratch.
     */
    fun accumulateViewMatrix(view: View, out: FloatArray) {
        val parent = view.parent
        if (parent is View) {
            accumulateViewMatrix(parent, out)
            translateMatrix(-view.scrollX.toFloat(), -view.scrollY.toFloat(), out)
            translateMatrix(view.left.toFloat(), view.top.toFloat(), out)
        } else {
            val temp = primary as IntArray
            view.getLocationInWindow(temp)
            translateMatrix(-view.scrollX.toFloat(), -view.scrollY.toFloat(), out)
            translateMatrix(temp[0].toFloat(), temp[1].toFloat(), out)
        }
        val viewMatrix = view.matrix
        if (!viewMatrix.isIdentity) {
            val localMatrix = secondary as FloatArray
            c0.x_2.p(localMatrix, viewMatrix)
            s0.T_2.b(out, localMatrix)
        }
    }

    /**
     * The pair is replaced only when the tag differs or value is another object by identity, so an
     * equal but distinct value still notifies. The list size is read once, so a listener added
     * during the loop is not called in this pass.
     */
    fun update(value: N7_2?, tag: V7.a_2) {
        if (tag != (primary as u8.h_2).a || (primary as u8.h_2).b !== value) {
            primary = u8.h_2(value, tag)
            val listeners = secondary as ArrayList<*>
            val size = listeners.size
            var i = 0
            while (i < size) {
                val listener = listeners[i]
                i++
                (listener as Function1<Any?, Any?>).invoke(primary as u8.h_2)
            }
        }
    }

    override fun onResume() {
        refreshCustomPalette()
    }

    /**
     * Every colour view is hidden first, and then the first min(views, colours) are shown with the
     * file's colours in order. Example: 8 views and 3 colours show views 0 to 2 and leave 5
     * hidden; an empty list leaves them all hidden.
     */
    fun refreshCustomPalette() {
        val context = v8.t_2.d()
        val file = File(context.filesDir, "custom_palette")
        val physProgressBar = B5.b_2(23, 14, file)
        val purchases = physProgressBar.E()
        val activeFlag = primary as ArrayList<ColorView>
        for (splitType in activeFlag) {
            splitType.visibility = View.INVISIBLE
        }
        val otherBuffers = purchases.size
        for (prRequestQueue in 0 until Math.min(
            activeFlag.size,
            otherBuffers
        )) {
            val delayMaxCount = activeFlag[prRequestQueue]
            delayMaxCount.setColor(purchases[prRequestQueue] as Int)
            delayMaxCount.visibility = View.VISIBLE
        }
    }

    /**
     * A null settings object only logs a warning. Otherwise the controller reached through the
     * database in secondary has q0 called with the executor in primary, and q is given a null
     * result. Both paths return a Task that is already finished with null.
     */
    override fun then(settings: t5.b_2?): Task<Void?> {
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return Tasks.forResult(null)
        }
        val controller = (secondary as com.moloco.sdk.acm.db.g_2).c as i3.i_2
        m5.n_2.b(controller.d as m5.n_2)
        val crashlytics = controller.d as m5.n_2
        crashlytics.m.q0(null, primary as ExecutorService)
        crashlytics.q.trySetResult(null)
        return Tasks.forResult(null)
    }

    /**
     * Only type 0 has its own text; every other type prints as a plain Object.
     */
    override fun toString(): String {
        return when (type) {
            0 -> "Bounds{lower=" + (primary as Z0.c_2) + " upper=" + (secondary as Z0.c_2) + "}"
            else -> super.toString()
        }
    }
}
