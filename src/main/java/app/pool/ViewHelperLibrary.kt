// Library kinds of ViewHelper (Gson, Moloco, Firebase, calendar styles), moved here unchanged and
// left out of the build; the app's createDrawable stays in ViewHelper.kt.
package app.pool

import analytics.EventLogger
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import checks.ArgumentChecks
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import com.moloco.sdk.acm.db.MetricsDb
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.h_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.u_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import app.drawing.BitmapTextLayer
import app.drawing.CanvasLayer
import app.drawing.EmptyLayer
import jobs.CancellableJob
import layers.AdjustmentLayer
import layers.DynamicGradientSource
import layers.GradientSource
import layers.GradientSourceHolder
import logs.LogStore
import mapping.MatrixMapper
import ordering.IntOrdering
import rendering.DrawingContext
import shapes.FixedCornerSize
import shapes.ShapeStyle
import styleables.Styleables
import support.Databases
import support.StyledResources
import timing.TimeSource
import java.lang.ref.WeakReference
import java.util.TreeMap
import kotlin.reflect.KClass
import org.json.JSONArray

/**
 * Each instance carries a kind number, and construct uses it to choose which container to build;
 * the other interface methods ignore the kind.
 */
class ViewHelper : ObjectConstructor<Any>, TimeSource, LogStore,
    SuccessContinuation<Void?, Boolean?>, EventLogger, IntOrdering {
    /**
     * Set once, in a constructor. construct maps 2, 3 and 4 to their own containers and every
     * other value to an ArrayList.
     */
    @JvmField
    val kind: Int

    /**
     * The source argument is never read, so every helper built this way has kind 7 and constructs
     * ArrayLists.
     */
    constructor(source: HelperSource?) {
        this.kind = 7
    }

    constructor(kind: Int) {
        this.kind = kind
    }

    override fun closeLog() {
    }

    /**
     * Each call returns a new, empty container. Kind 2 gives a key-sorted TreeMap, 3 gives an
     * insertion-ordered LinkedTreeMap and 4 gives an insertion-ordered LinkedHashSet. For example,
     * the kind 1 helper from fromStyleResource falls to the else branch and gets an ArrayList.
     */
    override fun construct(): Any {
        return when (this.kind) {
            2 -> TreeMap<Any, Any>()
            3 -> LinkedTreeMap<Any, Any>()
            4 -> LinkedHashSet<Any>()
            else -> ArrayList<Any>()
        }
    }

    /**
     * Nothing is ever stored, because writeLog and closeLog have empty bodies, so a read always
     * finds no log.
     */
    override fun readLog(): String? {
        return null
    }

    override fun writeLog(timestamp: Long, message: String?) {
    }

    /**
     * Returns the one shared database in MetricsDb.n and builds it on first use. The first check
     * avoids taking the lock once the database exists. The second check, inside the lock, stops a
     * caller that waited on this same helper from building a second database.
     */
    fun getMetricsDb(context: Context): MetricsDb {
        MetricsDb.n?.let { return it }

        synchronized(this) {
            MetricsDb.n?.let { return it }

            val instance = try {
                // Building from the application context keeps the long-lived database from holding
                // on to the caller's activity.
                val appContext = context.applicationContext
                Databases.builder(appContext, MetricsDb::class.java, "metrics-db").build() as MetricsDb
            } catch (e: Exception) {
                // On failure MetricsDb.n is still unset, so the next call tries to build the
                // database again. The original error stays attached as the cause.
                throw IllegalStateException("Database creation failed", e)
            }

            // The database is published only after build succeeds, so other callers never see a
            // half-made instance.
            MetricsDb.n = instance
            return instance
        }
    }

    fun registerTypeSerializers(kClass: KClass<*>, typeArgumentsSerializers: List<*>) {
    }

    override fun isLessOrEqual(a: Int, b: Int): Boolean {
        return a <= b
    }

    /**
     * This is time since boot and includes deep sleep. It never goes backwards, but it is no
     * calendar time, so it can only be compared with other readings from this method.
     */
    override fun currentTimeMillis(): Long {
        return SystemClock.elapsedRealtime()
    }

    override fun logCrashlyticsSkip(bundle: Bundle?) {
        // 3 is the value of Log.DEBUG, so the line is written only when debug logging is enabled
        // for that tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d(
                "FirebaseCrashlytics",
                "Skipping logging Crashlytics event to Firebase, no Firebase Analytics",
                null as Throwable?
            )
        }
    }

    /**
     * The input is ignored, and the result is a task that has already completed with true.
     */
    override fun then(o: Void?): Task<Boolean?> {
        return Tasks.forResult<Boolean?>(true)
    }

    companion object {
        @JvmField
        var instance: ViewHelper? = null

        @JvmStatic
        fun wrapWebViewInLayout(context: Context, webView: WebView): FrameLayout {
            // A view can have only one parent, and addView throws if the web view is still
            // attached elsewhere, so it is detached first.
            val parent = webView.parent
            (parent as? ViewGroup)?.removeView(webView)

            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.visibility = View.VISIBLE

            val layout = FrameLayout(context)
            layout.addView(
                webView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            return layout
        }

        /**
         * Each entry without an id is skipped. Otherwise title, img, video and data are tried in
         * that order, and only the first object present is used. An entry with none of them adds
         * nothing. A missing required key such as text or url throws JSONException and ends the
         * whole parse. For example, an entry with an id of 2 and an img holding only a url becomes
         * b_2(url, 2, false).
         */
        @JvmStatic
        fun parseNativeAssets(nativeAdm: JSONArray?): List<com.moloco.sdk.internal.publisher.nativead.model.e_2> {
            if (nativeAdm == null) return emptyList()

            val assets = ArrayList<com.moloco.sdk.internal.publisher.nativead.model.e_2>()
            for (i in 0 until nativeAdm.length()) {
                val assetJson = nativeAdm.getJSONObject(i)
                if (!assetJson.has("id")) continue

                val assetId = assetJson.getInt("id")
                // An absent required field reads as 0, so an asset is required only when the field
                // is exactly 1.
                val isRequired = assetJson.optInt("required", 0) == 1

                // Optional numeric fields are read only to validate their type.
                val asset: com.moloco.sdk.internal.publisher.nativead.model.e_2? =
                    assetJson.optJSONObject("title")?.let { titleJson ->
                        val text = titleJson.getString("text")
                        if (titleJson.has("len")) {
                            titleJson.getInt("len")
                        }
                        com.moloco.sdk.internal.publisher.nativead.model.c_2(text, assetId, isRequired)
                    } ?: assetJson.optJSONObject("img")?.let { imgJson ->
                        if (imgJson.has("type")) {
                            imgJson.getInt("type")
                        }
                        val url = imgJson.getString("url")
                        if (imgJson.has("w")) {
                            imgJson.getInt("w")
                        }
                        if (imgJson.has("h")) {
                            imgJson.getInt("h")
                        }
                        com.moloco.sdk.internal.publisher.nativead.model.b_2(url, assetId, isRequired)
                    } ?: assetJson.optJSONObject("video")?.let { videoJson ->
                        val vastTag = videoJson.getString("vasttag")
                        com.moloco.sdk.internal.publisher.nativead.model.d_2(vastTag, assetId, isRequired)
                    } ?: assetJson.optJSONObject("data")?.let { dataJson ->
                        if (dataJson.has("type")) {
                            dataJson.getInt("type")
                        }
                        if (dataJson.has("len")) {
                            dataJson.getInt("len")
                        }
                        val value = dataJson.getString("value")
                        com.moloco.sdk.internal.publisher.nativead.model.a_2(value, assetId, isRequired)
                    }

                asset?.let { assets.add(it) }
            }
            return assets
        }

        @JvmStatic
        fun dismissMraidAd(adData: u_2?): Boolean {
            // Dismisses only the ad currently held by h_2. If another ad is active, nothing is
            // changed and the result is false. If no ad is active, the shared state is still
            // cleared and the result is true.
            val activeAd = h_2.a.get() as u_2?

            if (activeAd != null && activeAd != adData) {
                return false
            }

            // The reference is cleared before the view is removed and the activity finished, so
            // the ad no longer counts as active while it is being torn down.
            h_2.a = WeakReference<u_2>(null)

            val mraidView = activeAd?.d
            (mraidView?.parent as? ViewGroup)?.removeView(activeAd?.d)

            h_2.c = null
            h_2.f = null
            h_2.g = null

            // The hosting activity is closed, and its weak reference is then replaced with an
            // empty one so later calls find no activity.
            val activity = h_2.b.get() as Activity?
            activity?.finish()
            h_2.b = WeakReference<Activity>(null)

            return true
        }

        @JvmStatic
        fun cancelVastJob() {
            // Cancels and clears the stored job only while it is active; a job that has already
            // finished stays in place.
            val job: CancellableJob? = VastActivity.j
            if (job != null && job.isActive) {
                val job: CancellableJob? = VastActivity.j
                job?.cancel(null)

                VastActivity.j = null
            }
        }

        @JvmStatic
        fun parseEventTrackers(nativeEvents: JSONArray?): List<com.moloco.sdk.internal.publisher.nativead.model.f_2> {
            if (nativeEvents == null) return emptyList()

            val events = ArrayList<com.moloco.sdk.internal.publisher.nativead.model.f_2>()
            for (i in 0 until nativeEvents.length()) {
                val eventJson = nativeEvents.getJSONObject(i)
                val event =
                    com.moloco.sdk.internal.publisher.nativead.model.f_2(
                        eventJson.getInt("event"),
                        eventJson.getInt("method"),
                        if (eventJson.has("url")) eventJson.getString("url") else null
                    )
                events.add(event)
            }
            return events
        }

        @JvmStatic
        fun fromStyleResource(
            context: Context,
            styleResId: Int
        ): ViewHelper {
            // A style resource id of 0 is rejected before any attribute is read.
            ArgumentChecks.requireArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)

            val a = context.obtainStyledAttributes(styleResId, Styleables.calendarItem)
            // The styleable indices are not in margin order: left is 0, right is 1, top is 2 and
            // bottom is 3.
            val left = a.getDimensionPixelOffset(0, 0)
            val top = a.getDimensionPixelOffset(2, 0)
            val right = a.getDimensionPixelOffset(1, 0)
            val bottom = a.getDimensionPixelOffset(3, 0)
            val calendarMargins = Rect(left, top, right, bottom)

            StyledResources.readAttribute(context, a, 4)
            StyledResources.readAttribute(context, a, 9)
            StyledResources.readAttribute(context, a, 7)
            a.getDimensionPixelSize(8, 0)
            ShapeStyle.builder(
                context,
                a.getResourceId(5, 0),
                a.getResourceId(6, 0),
                FixedCornerSize(0)
            ).build()

            // The typed array is recycled only after its last read; reading from it afterwards
            // would fail.
            a.recycle()

            // The returned helper carries only kind 1, so its construct yields ArrayLists; the
            // margins are checked on their own.
            val style = ViewHelper(
                1
            )
            ArgumentChecks.requireNonNegative(calendarMargins.left)
            ArgumentChecks.requireNonNegative(calendarMargins.top)
            ArgumentChecks.requireNonNegative(calendarMargins.right)
            ArgumentChecks.requireNonNegative(calendarMargins.bottom)
            return style
        }

    }
}
