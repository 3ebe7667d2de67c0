// Library kinds of TypedDelegate (FCM params, blytics, Picasso, Moloco, Vungle, DivKit, WebMessage,
// Retrofit, Firebase sessions, RC override and the rest), moved here unchanged and left out of the
// build. The editor's kinds 9 (layer-list steps) and 15 (brush config map) are in TypedDelegate.kt.
package app.delegate

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.BaseBundle
import android.os.Bundle
import android.os.StatFs
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.collection.MutableScatterMap
import androidx.collection.MutableScatterSet
import app.ui.animation.App
import bitmaps.BitmapSizes
import brushes.BrushConfigMapType
import colors.ColorStrings
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.g0_2
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig
import com.dalnono.sketchbook.general.SBApplication
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleError
import com.vungle.mediation.VungleInterstitialAdapter
import components.ContextComponent
import components.ContextHolder
import config.ConfigRepository
import coroutines.CoroutineBuilders
import coroutines.CoroutineDispatchers
import definitions.DefinitionRegistry
import entries.CacheEntry
import entryparts.EntryCallback
import entryparts.EntryFactory
import evaluable.Evaluable
import evaluable.EvaluableException
import evaluable.EvaluableType
import evaluable.ExpressionFunction
import evaluable.FunctionProvider
import holders.ComponentHolder
import http.HttpCache
import http.HttpClient
import http.HttpClientBuilder
import http.ResponseBody
import images.BitmapImage
import images.CachedImage
import images.LazyImage
import inject.Provider
import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.InvocationHandler
import java.net.MalformedURLException
import java.net.URL
import java.util.MissingFormatArgumentException
import java.util.Optional
import java.util.concurrent.CountDownLatch
import jsonencoding.JsonEncoderConfig
import json.encoding.JsonValueWriter
import kotlin.math.max
import kotlin.math.min
import lazyinit.LazyFactory
import logging.AppLog
import app.bitmap.BitmapCache
import memory.CacheKey
import memory.CacheValue
import models.Definition
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import providers.InstanceProvider
import app.ui.helpers.Logger
import rest.Call
import rest.CallFuture
import rest.Callback
import rest.Converter
import rest.HttpException
import rest.Response
import results.ResultChecks
import schedule.ScheduleCallback
import sessionparts.EventTransformer
import sessions.SessionEvent
import snackbars.DismissListener
import sources.LazySource
import store.ObjectStore
import storedvalue.ArrayStoredValue
import storedvalue.BooleanStoredValue
import storedvalue.ColorStoredValue
import storedvalue.DictStoredValue
import storedvalue.DoubleStoredValue
import storedvalue.IntegerStoredValue
import storedvalue.StoredValueType
import storedvalue.StringStoredValue
import storedvalue.UrlStoredValue
import support.StaticUtils
import testy.TestyApp
import testy.TestyConfigReader
import tokens.ComparisonOperator
import tokens.GreaterOperator
import tokens.GreaterOrEqualOperator
import tokens.LessOperator
import tokens.LessOrEqualOperator
import transport.Encoding
import transport.Event
import transport.Priority
import transport.TransportFactory
import transportimpl.TransportFactoryImpl
import typehelpers.TypeHelper
import values.BundleValue
import valuetypes.ColorLiteral
import valuetypes.DateTimeLiteral
import valuetypes.UrlLiteral
import ui.view.tree.ViewHelper
import weakcache.WeakCache
import webmessage.WebMessage
import webmessage.WebMessageListener

/**
 * Each method casts delegate to the one type that method needs, such as a Bundle, a HashMap, a
 * MutableScatterMap, a CountDownLatch, a RenderScript or a CallFuture. A method called on an
 * instance whose delegate is of another type throws ClassCastException. In the shown code, kind is
 * read only by toString and by the secondary constructors that pick a default delegate, so the
 * caller must match the methods it uses to the delegate it supplied.
 */
class TypedDelegateLibrary private constructor(val kind: Int, var delegate: Any?) :
    WebMessageListenerBoundaryInterface,
    Callback<Any?>,
    Converter<ResponseBody, Optional<Any>>,
    BitmapCache,
    InstanceProvider,
    OnSuccessListener<Any?>,
    OnFailureListener,
    OnCanceledListener,
    com.vungle.ads.p_2,
    TypeHelper<JSONArray>,
    FunctionProvider,
    ConfigRepository,
    AdShowListener {

    companion object {
        /**
         * Returns true when either the short key "gcm.n.e" or its long form "gcm.notification.e"
         * holds exactly the string "1". Any other value, or a missing key, gives false.
         */
        fun isNotificationFlag(bundle: Bundle): Boolean {
            return "1" == bundle.getString("gcm.n.e") ||
                    "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        fun flipHorizontally(b: Bitmap): Bitmap {
            // A horizontal scale of -1 mirrors the image across its vertical axis, and
            // createBitmap applies the matrix to the whole source rectangle. The result is a new
            // bitmap of the same width and height, and the argument is left as it was.
            val matrix = Matrix().apply {
                preScale(-1.0f, 1.0f)
            }
            val srcBmp = Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, false)
            // The density is pinned to DisplayMetrics.DENSITY_DEFAULT (160), so the copy is not
            // scaled by the density of the source when it is drawn.
            srcBmp.density = DisplayMetrics.DENSITY_DEFAULT
            return srcBmp
        }

        /**
         * Reads the field "value" of obj with the getter that matches type, and wraps it with key
         * in the matching stored-value class. A missing "value", or one of the wrong JSON type,
         * raises the JSONException declared here.
         */
        @Throws(JSONException::class)
        fun createTypedValue(obj: JSONObject, type: StoredValueType, key: String): BundleValue {
            return when (type) {
                StoredValueType.STRING -> {
                    val value = obj.getString("value")
                    return StringStoredValue(key, value)
                }
                StoredValueType.INTEGER -> {
                    val value = obj.getLong("value")
                    return IntegerStoredValue(key, value)
                }
                StoredValueType.BOOLEAN -> {
                    val value = obj.getBoolean("value")
                    return BooleanStoredValue(key, value)
                }
                StoredValueType.NUMBER -> {
                    val value = obj.getDouble("value")
                    return DoubleStoredValue(key, value)
                }
                StoredValueType.COLOR -> {
                    val value = obj.getString("value")
                    val colorInt = ColorStrings.toColorInt(value)
                    return ColorStoredValue(key, colorInt)
                }
                StoredValueType.URL -> {
                    val value = obj.getString("value")
                    // The URL is built only to validate the string. A MalformedURLException
                    // becomes an IllegalArgumentException that names the value, and the text
                    // itself, not the URL object, is what gets stored.
                    try {
                        URL(value)
                    } catch (e: MalformedURLException) {
                        throw IllegalArgumentException("Invalid url $value")
                    }
                    return UrlStoredValue(key, value)
                }
                StoredValueType.ARRAY -> {
                    val value = obj.getJSONArray("value")
                    return ArrayStoredValue(key, value)
                }
                StoredValueType.DICT -> {
                    val value = obj.getJSONObject("value")
                    return DictStoredValue(key, value)
                }
            }
        }

        /** Strips the "gcm.n." prefix from the key. */
        fun stripGcmPrefix(key: String): String {
            // The 6 is the length of "gcm.n.", so "gcm.n.title" becomes "title". Keys without that
            // prefix, including "gcm.notification.title", come back unchanged; the result is used
            // only in log messages.
            return if (key.startsWith("gcm.n.")) {
                key.substring(6)
            } else {
                key
            }
        }

        /** Widens integer arguments to doubles where the function declares a number argument. */
        fun castArguments(function: ExpressionFunction, args: ArrayList<Any?>): ArrayList<Any?> {
            // Arguments beyond the last declared one are checked against the type of the last
            // declared argument, so a function that declares (NUMBER) and is called with (1L, 2L)
            // gets (1.0, 2.0).
            val declaredArgs = function.getDeclaredArgs()
            val result = ArrayList<Any?>(args.size)
            for ((index, arg) in args.withIndex()) {
                val declaredType = declaredArgs[min(index, declaredArgs.lastIndex)].type
                // Each runtime class maps to one EvaluableType. A null argument, or one of a class
                // not listed here, throws EvaluableException and ends the whole cast.
                val argType = when (arg) {
                    is Long -> EvaluableType.INTEGER
                    is Double -> EvaluableType.NUMBER
                    is Boolean -> EvaluableType.BOOLEAN
                    is String -> EvaluableType.STRING
                    is DateTimeLiteral -> EvaluableType.DATETIME
                    is ColorLiteral -> EvaluableType.COLOR
                    is UrlLiteral -> EvaluableType.URL
                    is JSONObject -> EvaluableType.DICT
                    is JSONArray -> EvaluableType.ARRAY
                    null -> throw EvaluableException(null, "Unable to find type for null")
                    else -> throw EvaluableException(null, "Unable to find type for " + arg.javaClass.name)
                }
                // Only one widening is done: a Long passed where NUMBER is declared becomes a
                // Double. Every other mismatch passes through untouched and is left to the
                // function. Example: declared (NUMBER, STRING) with args (3L, "a") gives (3.0,
                // "a").
                val converted = if (declaredType != argType && arg is Long) {
                    when (declaredType) {
                        EvaluableType.NUMBER -> arg.toDouble()
                        else -> arg
                    }
                } else {
                    arg
                }
                result.add(converted)
            }
            return result
        }

        fun applyComparison(
            operator: ComparisonOperator,
            left: Comparable<Any?>,
            right: Comparable<Any?>
        ): Boolean {
            // Maps each of the four operators to a sign test on compareTo. The when has no else
            // branch, so it compiles as an expression only because these four cover every
            // ComparisonOperator.
            return when (operator) {
                is LessOperator -> left.compareTo(right) < 0
                is LessOrEqualOperator -> left.compareTo(right) <= 0
                is GreaterOrEqualOperator -> left.compareTo(right) >= 0
                is GreaterOperator -> left.compareTo(right) > 0
            }
        }

        /**
         * Returns the bytes held by the image's bitmap. It is 0 for a LazyImage whose bitmap is
         * not loaded yet, and 0 for any image that is neither a LazyImage nor a BitmapImage. The
         * result becomes the size of the cache entries built below.
         */
        fun allocationSize(image: CachedImage): Long {
            val allocationByteCount: Int
            if (image is LazyImage) {
                val bitmap = image.state.bitmap as Bitmap? ?: return 0L
                allocationByteCount = bitmap.allocationByteCount
            } else {
                if (image !is BitmapImage) {
                    return 0L
                }
                allocationByteCount = (image.frame.bitmap as Bitmap).allocationByteCount
            }
            return allocationByteCount.toLong()
        }

        /**
         * Builds the HTTP client behind kind 28: a disk cache in the "picasso-cache" folder under
         * the app's cache directory, created when it is absent.
         */
        private fun picassoClient(context: Context): HttpClient {
            val cacheDir = File(context.applicationContext.cacheDir, "picasso-cache")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }

            // Allocate up to 2% of the internal storage for caching
            // Clamp to [5MB, 50MB]
            var size: Long = 1024 * 1024 * 5L
            try {
                val stats = StatFs(cacheDir.absolutePath)
                // This is the total size of the filesystem that holds the cache folder, which is
                // block count times block size, not its free space.
                val usableBytes = stats.blockCountLong * stats.blockSizeLong
                // The limit is one fiftieth of that total, kept between 5 MB and 50 MB. For a 64
                // GB volume, 1.28 GB is cut down to 50 MB; for a 100 MB volume, 2 MB is raised to
                // 5 MB. If StatFs rejects the path, the 5 MB default set above is used.
                size = max(min(usableBytes / 50, 1024 * 1024 * 50L), 1024 * 1024 * 5L)
            } catch (_: IllegalArgumentException) {

            }

            // The client uses a builder whose only setting here is the sized cache.
            val builder = HttpClientBuilder()
            builder.cache = HttpCache(cacheDir, size)
            return HttpClient(builder)
        }
    }

    /**
     * Works on a copy, so the Bundle held in delegate is not changed. It loops over the original's
     * keys while it removes keys from the copy, so the set being iterated is never modified during
     * the loop.
     */
    fun stripNonGoogleExtras(): Bundle {
        val extras = delegate as Bundle
        val strippedBundle = Bundle(extras)

        // Iterate through the original bundle and remove keys that don't start with the prefix
        for (key in extras.keySet()) {
            // Keys that begin with "google.c.a." and the key "from" are kept; every other key is
            // dropped from the copy.
            if (!key.startsWith("google.c.a.") && key != "from") {
                strippedBundle.remove(key)
            }
        }
        return strippedBundle
    }

    /**
     * Looks up key in the Bundle delegate. If the key is absent and starts with "gcm.n.", the same
     * key with "gcm.notification." in place of that prefix is tried. For example, "gcm.n.title"
     * falls back to "gcm.notification.title" only when the short form is missing. All the getters
     * below read through this method.
     */
    fun getString2(key: String): String? {
        val originalKey = (delegate as BaseBundle)
        var originalKey1 = key
        if (!originalKey.containsKey(originalKey1) && originalKey1.startsWith("gcm.n.")) {
            val v1Key = if (!originalKey1.startsWith("gcm.n.")
            ) {
                originalKey1
            } else {
                originalKey1.replace(
                    "gcm.n.",
                    "gcm.notification."
                )
            }
            if (originalKey.containsKey(v1Key)) {
                originalKey1 = v1Key
            }
        }
        return originalKey.getString(originalKey1)
    }

    /**
     * True for "1", or for "true" in any letter case. A missing key gives null, and
     * Boolean.parseBoolean(null) is false.
     */
    fun getBoolean(key: String): Boolean {
        val value = getString2(key)
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    /**
     * A missing or empty value gives null without logging. A value that is not a base-10 int is
     * logged under the stripped key name and also gives null.
     */
    fun getInteger(key: String): Int? {
        val value = getString2(key)
        if (TextUtils.isEmpty(value)) {
            return null
        }
        try {
            return Integer.parseInt(value!!)
        } catch (e: NumberFormatException) {
            Log.w(
                "NotificationParams", "Couldn't parse value of ${stripGcmPrefix(key)}(${value}) into an int"
            )
        }
        return null
    }

    /**
     * A missing or empty value gives null. Text that does not parse as a JSON array is logged and
     * gives null.
     */
    fun getJsonArray(key: String): JSONArray? {
        val value = getString2(key)
        if (TextUtils.isEmpty(value)) {
            return null
        }
        try {
            return JSONArray(value)
        } catch (je: JSONException) {
            Log.w(
                "NotificationParams",
                "Malformed JSON for key ${stripGcmPrefix(key)}: $value, falling back to default"
            )
            return null
        }
    }

    /**
     * Reads "gcm.n.light_settings" as an array of [colour string, int, int]. For example,
     * ["#FF0000", 500, 1000] yields the parsed colour, 500 and 1000. Either failure branch logs
     * and returns null.
     */
    fun getLightSettings(): IntArray? {
        val lightSettings = getJsonArray("gcm.n.light_settings") ?: return null
        val ledLightColarData = IntArray(3)
        return try {
            // Exactly three entries are required; any other count goes to the JSONException
            // branch.
            if (lightSettings.length() != 3) {
                throw JSONException("lightSettings don't have all three fields")
            } else {
                val color: Int = Color.parseColor(lightSettings.optString(0))
                // Color.parseColor throws IllegalArgumentException for text it cannot parse. That
                // exception and a colour equal to Color.BLACK both end in the second catch.
                if (color == Color.BLACK) {
                    throw IllegalArgumentException("Transparent color is invalid")
                }
                ledLightColarData[0] = color
                // optInt yields 0 for an entry that is not a number, so the second and third
                // fields never fail the parse.
                ledLightColarData[1] = lightSettings.optInt(1)
                ledLightColarData[2] = lightSettings.optInt(2)
                ledLightColarData
            }
        } catch (je: JSONException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: $lightSettings. Skipping setting LightSettings"
            )
            null
        } catch (e: IllegalArgumentException) {
            Log.w(
                "NotificationParams",
                "LightSettings is invalid: $lightSettings. ${e.message}. Skipping setting LightSettings"
            )
            null
        }
    }

    /**
     * Reads "gcm.n.vibrate_timings" as a list of longs.
     */
    fun getVibrateTimings(): LongArray? {
        val vibrateTimings =
            getJsonArray("gcm.n.vibrate_timings") ?: return null
        try {
            // An array of 0 or 1 entries is rejected, so at least two timings must be present.
            // Non-numeric entries become 0 through optLong.
            return if (vibrateTimings.length() <= 1) {
                throw JSONException("vibrateTimings have invalid length")
            } else {
                val timings = LongArray(vibrateTimings.length())
                for (i in timings.indices) {
                    timings[i] = vibrateTimings.optLong(i)
                }
                timings
            }
        } catch (je: JSONException) {

            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: $vibrateTimings. Skipping setting vibrateTimings.",
            )
            return null
        } catch (e: NumberFormatException) {
            Log.w(
                "NotificationParams",
                "User defined vibrateTimings is invalid: $vibrateTimings. Skipping setting vibrateTimings.",
            )
            return null
        }
    }

    /**
     * Parses "gcm.n.event_time" as a long. An absent or empty value gives null silently; a value
     * that is not a number is logged and gives null.
     */
    fun getEventTime(): Long? {
        val eventTimeAsString = getString2("gcm.n.event_time")

        if (TextUtils.isEmpty(eventTimeAsString)) {
            return null
        }

        try {
            return eventTimeAsString?.let { it.toLong() }
        } catch (e: NumberFormatException) {
            android.util.Log.w(
                "NotificationParams",
                "Couldn't parse value of ${stripGcmPrefix("gcm.n.event_time")}($eventTimeAsString) into a long"
            )
        }
        return null
    }

    /**
     * The arguments live under locKeyV0 + "_loc_args" as a JSON array. Each entry becomes a string
     * through optString, so numbers arrive as their text.
     */
    fun getLocArgs(locKeyV0: String): Array<Any?>? {
        val extraLocalizationArgs = getJsonArray(locKeyV0 + "_loc_args")
        if (extraLocalizationArgs == null) {
            return null
        }
        val locArgs = arrayOfNulls<Any>(extraLocalizationArgs.length())
        for (i in locArgs.indices) {
            locArgs[i] = extraLocalizationArgs.optString(i)
        }
        return locArgs
    }

    fun getLocKey(locKeyV0: String): String? {
        return getString2(locKeyV0 + "_loc_key")
    }

    /**
     * Tries three sources in order: a literal string stored under locKeyV0; then the string
     * resource named by locKeyV0 + "_loc_key"; then that resource formatted with the "_loc_args"
     * entries. Example: with no "gcm.n.body" but "gcm.n.body_loc_key" = "msg" and args ["5"], the
     * result is getString(R.string.msg, "5").
     */
    fun getLocalizedString(
        packageName: String, resources: Resources, locKeyV0: String
    ): String? {
        val locStringInPayload = getString2(locKeyV0)
        if (!TextUtils.isEmpty(locStringInPayload)) {
            return locStringInPayload
        }
        val locKey = getLocKey(locKeyV0)
        if (TextUtils.isEmpty(locKey)) {
            return null
        }

        // getIdentifier returns 0 when the package has no string resource with that name; that
        // case is logged and gives null.
        val resourceId = resources.getIdentifier(locKey, "string", packageName)
        if (resourceId == 0) {
            Log.w(
                "NotificationParams",
                "${stripGcmPrefix(locKeyV0 + "_loc_key")} " +
                        "resource not found: $locKeyV0 Default value will be used."
            )
            return null
        }

        // When there is no "_loc_args" array, the resource is returned as it is, without
        // formatting.
        val locArgs = getLocArgs(locKeyV0)
        if (locArgs == null) {
            return resources.getString(resourceId)
        }
        // A format string that wants more arguments than were given throws
        // MissingFormatArgumentException. That is logged, and the method falls through to null.
        try {
            return resources.getString(resourceId, *locArgs)
        } catch (e: MissingFormatArgumentException) {
            Log.w(
                "NotificationParams",
                "Missing format argument for ${stripGcmPrefix(locKeyV0)}: ${locArgs.contentToString()}" +
                        " Default value will be used.", e
            )
        }
        return null
    }

    /**
     * Returns at once when the TestyApp is not installed. Otherwise it reads the overrides on the
     * background dispatcher and merges them into the HashMap delegate, where a key already present
     * is replaced. getValue, contains, asMap and toString read that same map, so they see the
     * overrides only after this call has finished.
     */
    suspend fun loadTestyOverrides(context: SBApplication) {
        if (!TestyApp.isInstalled(context)) {
            return
        }
        AppLog.Forest.info("Found Testy app")
        val overrides = CoroutineBuilders.withContext(
            CoroutineDispatchers.background,
            TestyConfigReader(context, null)
        ) as Map<String, String>?
        if (overrides != null) {
            (delegate as HashMap<String, String>).putAll(overrides)
        }
    }

    /**
     * Gets the TransportFactory from the Provider delegate on each call. It opens the transport
     * named "FIREBASE_APPQUALITY_SESSION" with JSON encoding and an EventTransformer bound to this
     * object, then schedules the event at default priority.
     */
    fun reportSessionEvent(e: SessionEvent) {
        val factory = (delegate as Provider<*>).get() as TransportFactory
        (factory as TransportFactoryImpl).getTransport(
            "FIREBASE_APPQUALITY_SESSION",
            Encoding(
                "json"
            ), EventTransformer(this, 29)
        )
            .schedule(
                Event(e, Priority.DEFAULT, null),
                ScheduleCallback(5)
            )
    }

    fun hideView(view: View) {
        // The view is set to GONE only while it is attached to a parent, but the DismissListener
        // is called with 0 in every case.
        if (view.parent != null) {
            view.visibility = View.GONE
        }
        ((delegate as DismissListener)).onDismiss(0)
    }

    /**
     * Adds definition to the DefinitionRegistry delegate, the default for kind 14, and passes the
     * add result to ResultChecks.consume.
     */
    fun register(definition: Definition) {
        ResultChecks.consume((delegate as DefinitionRegistry).add(definition))
    }

    // Each key maps either to a single scope or to a set of scopes.
    fun add(key: Any, scope: Any) {
        val map = delegate as MutableScatterMap<Any, Any>
        // Example with scopes a and b: add(k, a) stores a; add(k, b) turns the entry into the set
        // {a, b}; another add(k, a) against a single stored a leaves it unchanged, because the
        // check is by identity.
        map.compute(key) { _, value ->
            if (value == null) {
                scope
            } else if (value is MutableScatterSet<*>) {
                (value as MutableScatterSet<Any>).add(scope)
                value
            } else if (value !== scope) {
                val set = MutableScatterSet<Any>()
                set.add(value)
                set.add(scope)
                set
            } else {
                value
            }
        }
    }

    /**
     * A set entry removes scope through the set's own equality, while a single entry is compared
     * with ==. The key is dropped once its set empties or its single scope matches. Removing b
     * from {a, b} leaves the one-element set {a}, not a single a.
     */
    fun remove(key: Any, scope: Any?): Boolean {
        val map = delegate as MutableScatterMap<Any, Any>
        val value = map[key] ?: return false
        if (value is MutableScatterSet<*>) {
            val set = value as MutableScatterSet<Any?>
            val removed = set.remove(scope)
            if (removed && set.isEmpty()) {
                map.remove(key)
            }
            return removed
        }
        if (value == scope) {
            map.remove(key)
            return true
        }
        return false
    }

    /**
     * Removes scope from every key by identity. A single entry equal to scope, or a set that this
     * leaves empty, takes its key out of the map.
     */
    fun removeScope(scope: Any) {
        val map = delegate as MutableScatterMap<Any, Any>
        map.removeIf { _, value ->
            if (value is MutableScatterSet<*>) {
                val set = value as MutableScatterSet<Any>
                set.removeIf { it === scope }
                set.isEmpty()
            } else {
                value === scope
            }
        }
    }

    /**
     * Both builders size the entry by the allocationSize of the image. They differ in the
     * EntryFactory constructor they call and in the last argument passed to EntryCallback: 2 here
     * and 1 in createEntry.
     */
    fun createEntryForKey(image: CachedImage, key: Int): CacheEntry {
        return CacheEntry(EntryFactory(this, image, key), EntryCallback(this, key, 2), allocationSize(image))
    }

    fun createEntry(image: CachedImage, key: Int): CacheEntry {
        return CacheEntry(EntryFactory(this, key, image, 0), EntryCallback(this, key, 1), allocationSize(image))
    }

    /**
     * Puts mraidJs in place of the page's mraid.js script tag and places a viewport meta tag and a
     * margin-free style before the HTML. It then Base64-encodes the UTF-8 bytes and loads them as
     * a data: URL inside a full-screen sandboxed iframe. The mraid-bridge.js text runs in the
     * outer page, outside the iframe.
     */
    @Throws(IOException::class)
    fun buildMraidHtml(html: String): String {
        val renderer = delegate as g0_2
        val mraidJs = renderer.a("mraid.js")
        val mraidBridgeJs = renderer.a("mraid-bridge.js")
        val bytes = ("\n        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> \n        <style> body { margin:0; padding:0; overflow:hidden; } </style>\n        " + html)
            .replace("<script src=\"mraid.js\"></script>", "<script>$mraidJs</script>", false)
            .trimIndent()
            .toByteArray(Charsets.UTF_8)
        // NO_PADDING leaves out the trailing '=' characters. Base64.encodeToString without NO_WRAP
        // also breaks the output into lines.
        val encoded = Base64.encodeToString(bytes, Base64.NO_PADDING)
        return ("\n            <script>" + mraidBridgeJs +
                "</script>\n            <iframe id=\"adFrame\"\n                style=\"width:100vw; height:100vh; border:none;\"\n                src=\"data:text/html;base64," +
                encoded +
                "\"\n                sandbox=\"allow-scripts allow-same-origin\"\n            >\n            </iframe>\n        ")
            .trimIndent()
    }

    /**
     * A radius of 0 returns the same bitmap object. Any other radius returns a new bitmap, so the
     * input is not blurred in place.
     */
    fun blurBitmap(image: Bitmap, radius: Int): Bitmap {
        if (radius == 0) {
            return image
        }
        var radius1 = radius
        var resizeRatio = 1f
        // The blur intrinsic accepts radii only up to 25. A larger radius shrinks the image by
        // radius / 25 and blurs at 25. Example: radius 50 on 1000×800 blurs a 500×400 copy, and
        // that smaller bitmap is what comes back.
        if (radius1 > 25) {
            resizeRatio = 1f * radius1 / 25
            radius1 = 25
        }

        val output = if (resizeRatio == 1f) {
            image.copy(image.config, false)
        } else {
            Bitmap.createScaledBitmap(
                image, (image.width / resizeRatio).toInt(),
                (image.height / resizeRatio).toInt(), false
            )
        }

        // The input and output allocations share one type, and the result is copied back into
        // output before the allocations and the script are destroyed.
        val rs = delegate as RenderScript
        val tmpIn = Allocation.createFromBitmap(rs, output)
        val tmpOut = Allocation.createTyped(rs, tmpIn.type)
        ScriptIntrinsicBlur.create(rs, Element.U8_4(rs)).apply {
            setRadius(radius1.toFloat())
            setInput(tmpIn)
            forEach(tmpOut)
        }.let {
            tmpOut.copyTo(output)
            tmpIn.destroy()
            tmpOut.destroy()
            it.destroy()
        }
        return output
    }

    /**
     * Encodes data with the encoders and skipNulls setting of the JsonEncoderConfig delegate. An
     * IOException is swallowed, so the caller gets whatever text was written before it.
     */
    fun toJsonString(data: Any?): String {
        val output = StringWriter()
        try {
            val config = delegate as JsonEncoderConfig
            val writer = JsonValueWriter(
                output,
                config.objectEncoders,
                config.valueEncoders,
                config.fallbackEncoder,
                config.skipNulls
            )
            writer.encodeValue(data)
            writer.checkActive()
            writer.writer.flush()
        } catch (_: IOException) {
        }
        return output.toString()
    }

    /**
     * Evaluates expr with this object as its function source, through get and getMethod below. An
     * EvaluableException passes through unchanged, and any other Exception is wrapped in one that
     * keeps it as the cause and uses its message, or "" when the message is null.
     */
    fun evaluate(expr: Evaluable): Any? {
        try {
            return expr.eval(this)
        } catch (e: EvaluableException) {
            throw e
        } catch (e: Exception) {
            throw EvaluableException(e.message ?: "", e)
        }
    }

    /**
     * A successful raw response completes the CallFuture delegate with the body, which may be
     * null. Any other status completes it with an HttpException that carries the response.
     */
    override fun onResponse(
        call: Call<Any?>,
        response: Response<Any?>
    ) {
        if (response.raw.isSuccessful()) {
            (delegate as CallFuture<Any?>).complete(response.body)
            return
        }
        (delegate as CallFuture<Any?>).completeExceptionally(HttpException(response))
    }

    override fun onFailure(
        call: Call<Any?>,
        e: Throwable
    ) {
        (delegate as CallFuture<Any?>).completeExceptionally(e)
    }

    /**
     * The converted value may be null, so it is wrapped with ofNullable and an empty Optional
     * stands for null.
     */
    override fun convert(value: ResponseBody): Optional<Any> {
        return Optional.ofNullable((delegate as Converter<ResponseBody, Any>).convert(value))
    }

    /**
     * Checks and exposes the same HashMap that loadTestyOverrides fills; asMap returns that map,
     * not a copy.
     */
    override fun contains(key: String): Boolean {
        return (delegate as HashMap<String, String>).containsKey(key)
    }

    override fun asMap(): Map<*, *> {
        return delegate as HashMap<*, *>
    }

    /**
     * The two feature names this listener reports as supported.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf(
            "WEB_MESSAGE_LISTENER",
            "WEB_MESSAGE_ARRAY_BUFFER"
        )
    }

    /**
     * Wraps each message port in a ViewHelper(2) that keeps the port in its secondary field. When
     * the message-payload feature is supported, the payload type chooses how the message is built:
     * 0 as a string, 1 as an array buffer. Without that feature, the plain data string is used.
     */
    override fun onPostMessage(
        view: WebView,
        message: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler
    ) {
        val messageBoundary = StaticUtils.castToSuppLibClass(
            WebMessageBoundaryInterface::class.java, message
        )

        val portsList: Array<InvocationHandler> = messageBoundary.getPorts()
        val nativePorts: Array<ViewHelper?> = arrayOfNulls<ViewHelper>(portsList.size)
        for (i in nativePorts.indices) {
            val port = ViewHelper(2)
            port.secondary = StaticUtils.castToSuppLibClass(
                WebMessagePortBoundaryInterface::class.java,
                portsList[i]
            )
            nativePorts[i] = port
        }

        val m: WebMessage?
        if (WebFeatures.messagePayload.isSupported()) {
            val payloadBoundary = StaticUtils.castToSuppLibClass(
                WebMessagePayloadBoundaryInterface::class.java, messageBoundary.getMessagePayload()
            )
            m = when ((payloadBoundary.getType())) {
                0 -> {
                    WebMessage(
                        payloadBoundary.getAsString(),
                        nativePorts
                    )
                }

                1 -> {
                    WebMessage(
                        payloadBoundary.getAsArrayBuffer(),
                        nativePorts
                    )
                }

                else -> {
                    null
                }
            }
        } else {
            m = WebMessage(messageBoundary.getData(), nativePorts)
        }

        // A payload of an unknown type leaves m null, and then the WebMessageListener delegate is
        // not called at all.
        if (m != null) {
            val replyBoundary = StaticUtils.castToSuppLibClass(
                JsReplyProxyBoundaryInterface::class.java, replyProxy
            )
            val peer = replyBoundary.getOrCreatePeer(androidx.loader.content.g_2(replyBoundary, 3)) as ReplyProxy
            (delegate as WebMessageListener).onPostMessage(view, m, sourceOrigin, isMainFrame, peer)
        }
    }

    /**
     * The three outcome callbacks all count the latch down. With the one-count latch that kind 16
     * creates, a thread waiting on it resumes after success, failure or cancellation alike.
     */
    override fun onSuccess(p0: Any?) {
        (delegate as CountDownLatch).countDown();
    }

    override fun onFailure(p0: Exception) {
        (delegate as CountDownLatch).countDown();
    }

    override fun onCanceled() {
        (delegate as CountDownLatch).countDown()
    }

    /**
     * For kind 24, it prints the override map as "Debug Override" followed by one "key : value"
     * line per entry, and gives "" when the map is empty. Every other kind uses Object.toString.
     */
    override fun toString(): String {
        when (kind) {
            24 -> {
                val builder = StringBuilder()
                if ((delegate as HashMap<*, *>).isNotEmpty()) {
                    builder.append("Debug Override\n")

                    for ((key, value1) in (delegate as HashMap<*, *>)) {
                        builder.append((key as String) + " : " + (value1 as String))
                        builder.append('\n')
                    }
                }
                return builder.toString()
            }

            else -> return super.toString()
        }
    }

    /**
     * Computes the bitmap's byte size and stores it with the key and extras in the WeakCache
     * delegate.
     */
    override fun set(
        key: CacheKey,
        bitmap: Bitmap,
        extras: Map<String?, Any?>
    ) {
        val size = BitmapSizes.allocationByteCount(bitmap)
        (delegate as WeakCache).set(key, bitmap, extras, size)
    }

    /**
     * get returns null for every key, and trimMemory does nothing.
     */
    override fun get(key: CacheKey): CacheValue? {
        return null
    }

    override fun trimMemory(level: Int) {
    }

    /**
     * Forwards only when the value from VungleInterstitialAdapter.j is not null. A click is
     * reported as clicked and then as opened, in that order.
     */
    override fun onAdClicked(baseAd: BaseAd) {
        VungleInterstitialAdapter.j(delegate as VungleInterstitialAdapter)?.also {
            it.onAdClicked(delegate as VungleInterstitialAdapter)
            it.onAdOpened(delegate as VungleInterstitialAdapter)
        }
    }

    override fun onAdStart(baseAd: BaseAd) {
    }

    override fun onAdImpression(baseAd: BaseAd) {
    }

    override fun onAdEnd(baseAd: BaseAd) {
    }

    /**
     * Both failure callbacks convert the error and log it. Only a load failure is forwarded; a
     * play failure is only logged.
     */
    override fun onAdFailedToLoad(baseAd: BaseAd, error: VungleError) {
        val adError = VungleMediationAdapter.getAdError(error)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
        VungleInterstitialAdapter.j(delegate as VungleInterstitialAdapter)?.onAdFailedToLoad(
            delegate as VungleInterstitialAdapter?,
            adError
        )
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, error: VungleError) {
        val adError = VungleMediationAdapter.getAdError(error)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        VungleInterstitialAdapter.j(delegate as VungleInterstitialAdapter)?.onAdLoaded(delegate as VungleInterstitialAdapter)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        VungleInterstitialAdapter.j(delegate as VungleInterstitialAdapter)?.onAdLeftApplication(delegate as VungleInterstitialAdapter)
    }

    /**
     * The listener delegate may be null; in that case the four show events are dropped without
     * error.
     */
    override fun onAdClicked(molocoAd: MolocoAd) {
        (delegate as InterstitialAdShowListener?)?.onAdClicked(molocoAd)
    }

    override fun onAdHidden(molocoAd: MolocoAd) {
        (delegate as InterstitialAdShowListener?)?.onAdHidden(molocoAd)
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        (delegate as InterstitialAdShowListener?)?.onAdShowFailed(molocoAdError)
    }

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        (delegate as InterstitialAdShowListener?)?.onAdShowSuccess(molocoAd)
    }

    /**
     * Function lookups are delegated to the FunctionProvider delegate, and its result, possibly
     * null, is returned as given.
     */
    override fun get(
        name: String?,
        args: ArrayList<*>?
    ): ExpressionFunction? {
        return (delegate as FunctionProvider).get(name, args)
    }

    override fun getMethod(
        name: String?,
        args: ArrayList<*>?
    ): ExpressionFunction? {
        return (delegate as FunctionProvider).getMethod(name, args)
    }

    /**
     * Only JSONArray values are valid, and the default is the delegate itself, the empty JSONArray
     * that kind 19 creates.
     */
    override fun isTypeValid(value: Any): Boolean {
        return value is JSONArray
    }

    override fun getTypeDefault(): JSONArray {
        return delegate as JSONArray
    }

    /**
     * Builds a new ContextComponent on each call, from the context inside the ContextHolder held
     * by the ComponentHolder delegate.
     */
    override fun provide(): Any {
        val context = ((delegate as ComponentHolder).value as ContextHolder).context
        return ContextComponent(context)
    }

    override fun name(): String {
        return "Testy Configuration"
    }

    /**
     * The branch is chosen by the runtime type of default. A null default, or one of any type
     * other than String, Boolean, Long, Double or Int, throws IllegalStateException even when the
     * key is absent.
     */
    override fun <T> ConfigRepository.getValue(
        key: String,
        default: T
    ): T {
        val fireBaseParameterValue = (delegate as HashMap<String, String>)
        val overrideValue = when (default) {
            is String -> {
                fireBaseParameterValue[key]
            }

            is Boolean -> {
                val ret = fireBaseParameterValue[key]
                if (ret != null) {
                    // The strict parse accepts only "true" or "false", so "yes" or "TRUE" give
                    // null and the default is used.
                    ret.toBooleanStrictOrNull()
                } else {
                    null
                }
            }

            is Long -> {
                val longValue = fireBaseParameterValue[key]
                if (longValue != null) {
                    longValue.toLongOrNull()
                } else {
                    null
                }
            }

            is Double -> {
                val doubleValue = fireBaseParameterValue[key]
                if (doubleValue != null) {
                    doubleValue.toDoubleOrNull()
                } else {
                    null
                }
            }

            is Int -> {
                val intValue = fireBaseParameterValue[key]
                if (intValue != null) {
                    intValue.toIntOrNull()
                } else {
                    null
                }
            }

            else -> {
                throw IllegalStateException("Unsupported type")
            }
        }

        // A missing key, or a value that does not parse, falls back to default. Example: "42" with
        // default 0 gives 42, and "4x" gives 0.
        return (overrideValue ?: default) as T
    }


    /**
     * Argument-order variant of the primary constructor.
     */
    constructor(delegate: Any?, kind: Int) : this(kind, delegate)

    /**
     * extra is ignored, and so is flag in the constructor after it, which always leaves delegate
     * null.
     */
    constructor(kind: Int, delegate: Any?, extra: Any?) : this(kind, delegate)

    constructor(kind: Int, flag: Boolean) : this(kind, null)

    /**
     * Default delegate per kind: 14 a DefinitionRegistry, 23 an ObjectStore, 16 a one-count latch, 19 an empty JSONArray, 24 a HashMap, and any other kind an empty
     * MutableScatterMap.
     */
    constructor(kind: Int) : this(
        kind, when (kind) {
            14 -> {
                DefinitionRegistry()
            }

            23 -> {
                ObjectStore()
            }

            16 -> {
                CountDownLatch(1)
            }

            19 -> {
                JSONArray()
            }

            24 -> {
                HashMap<Any, Any>()
            }

            else -> {
                MutableScatterMap<Any, Any>()
            }
        }
    )


    /**
     * Kind 2 holds the RenderScript that blurBitmap uses.
     */
    constructor(systemService: RenderScript) : this(2, systemService)

    /**
     * Kind 12 holds the app's SharedPreferences of that name, opened with mode 0.
     */
    constructor(application: Application) : this(
        12,
        application.getSharedPreferences(
            "com.telriro.blytics.properties.global",
            0
        )
    )

    /**
     * Kind 29 holds a lazily created value built from source.
     */
    constructor(source: LazySource) : this(
        29,
        LazyFactory.create(com.moloco.sdk.internal.ilrd.n_2(source, 15))
    )

    /**
     * Kind 8 holds a copy of the bundle, so later changes to the caller's bundle are not seen. A
     * null bundle throws NullPointerException with the message "data".
     */
    constructor(bundle: Bundle?) : this(
        8,
        Bundle(bundle ?: throw NullPointerException("data"))
    )

    /**
     * Kind 28 holds the HTTP client built by picassoClient, with its size-limited disk cache.
     */
    constructor(context: Context) : this(
        28,
        picassoClient(context)
    )

}
