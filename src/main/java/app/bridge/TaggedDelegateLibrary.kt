// Library kinds of TaggedDelegate (ad SDKs, WorkManager, image loader, REST, config), moved here
// unchanged and left out of the build. The app's kinds 3, 4 and 11 (createAdjustmentsStep) are in
// TaggedDelegate.kt.
package app.bridge

import actionmodes.ContextualMode
import actionmodes.ModeCallback
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.WorkDatabase_Impl
import appcontext.AppContext
import bitmaps.VirtualBitmap
import cache.CacheKey
import cache.CachedImage
import cache.MemoryStore
import cache.WeakEntry
import canvasmodel.CanvasBackground
import canvasmodel.CanvasDocument
import collectionsx.EmptyMapHolder
import collectionsx.IterableFunctions
import collectionsx.ListFunctions
import collectionsx.MapFunctions
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.dalnono.sketchbook.R
import com.dalnono.sketchbook.general.SBApplication
import com.dalnono.sketchbook.general.fragments.SavedDrawingListFragment
import com.vungle.ads.BaseAd
import com.vungle.ads.E_2
import com.vungle.ads.VungleError
import com.vungle.mediation.VungleInterstitialAdapter
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration
import common.CodeShowError
import common.KindedTask
import common.MessageShowError
import common.StandardShowErrors
import config.ConfigSource
import configsupport.ConfigReading
import containers.ValueStore
import coordinator.ChildParams
import core.CorePair
import core.LazyHolder
import core.MissingValueException
import crashreport.CrashReporter
import cursors.CursorColumns
import datasources.LoadSource
import dbmigration.SchemaMigration
import dispatchers.KindedCallback
import drawings.DrawingTask
import factories.ContextHolder
import factories.InstanceFactory
import fonts.FontSpec
import functions.Initializer
import gallery.SavedDrawing
import galleryactions.KindedGalleryAction
import geometry.Transformation
import helpers.SharedHelper
import ids.IdLists
import imageloading.ImageEngine
import imageloading.LoadListener
import imageutil.BitmapDefaults
import imageutil.RequestChecks
import insets.InsetsListener
import insets.ViewInsets
import insets.ViewSupport
import interceptors.ChainState
import interstitial.InterstitialController
import java.lang.reflect.Type
import java.util.Objects
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList
import keys.CacheKeyer
import layers.DrawingLayer
import layers.ImageLayer
import layers.Layer
import layers.LayerPaintProperties
import layers.TextLayer
import loading.LoadedBitmaps
import logging.ErrorLogger
import mixedfns.SharedFunctions
import modemenu.ModeMenu
import nativeads.MediaNativeAd
import notice.UndoNotice
import org.json.JSONObject
import paramsupport.ParameterSupport
import pipelines.Pipeline
import placeholders.Placeholders
import platform.ModernHelper
import providers.ValueProvider
import querying.BoundQuery
import requests.LoadOptions
import requests.LoadRequest
import requests.LoadSuccess
import rest.CallFuture
import rest.CallInvocation
import rest.QueuedCall
import rest.RestCall
import rest.RestCallAdapter
import rest.RestCallback
import rest.RestHttpException
import rest.RestResponse
import results.ResultFactory
import screen.ScreenMetrics
import showerror.ShowError
import sizing.PixelDimension
import sizing.ScaleMode
import sizing.TargetSize
import sql.SqlText
import stages.KindedStage
import suspending.ResumableContinuation
import textparse.BooleanParsing
import textparse.DecimalParsing
import textparse.NumberParsing
import timesources.EventTimeSource
import timesources.UptimeSource
import transportctx.ContextFactory
import typecheck.TypedDefault
import urlparams.EncodedParameterBuilder
import urlparams.ParameterCodec
import urlparams.ParameterValues
import utils.SharedUtils
import valueviews.ValueSetView
import zoom.ZoomController

/**
 * One object that plays many callback and provider roles. The constructor fixes kind and fills
 * target, and each method casts target to the type its role expects, so a method called on an
 * instance built for another role fails with ClassCastException. Only contains, allValues,
 * readValue, sourceName, get and toString branch on kind itself.
 */
class TaggedDelegate : ModeCallback, RestCallback, RestCallAdapter, MaxAdListener, ParameterValues, MediaViewListener,
    InsetsListener, E_2, ErrorLogger, ValueProvider, ConfigSource, TypedDefault, InstanceFactory {

    /**
     * Set once by every constructor; the methods that branch on it test for 24, 25 or 27 and treat
     * every other value alike.
     */
    @JvmField
    public val kind: Int
    /**
     * The object each role reads or forwards to. It stays null only for the (kind, flag)
     * constructor, so instances built that way can only use methods that do not read target, such
     * as sourceName.
     */
    @JvmField
    public var target: Any? = null

    /**
     * Only kind is stored; flag is not read, and target keeps its null default.
     */
    public constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * The general form: the caller picks both the wrapped object and the kind that the branching
     * methods will see.
     */
    public constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 21 wraps a logger, so logError forwards each exception to it; templateId is not kept.
     */
    public constructor(logger: ErrorLogger, templateId: String) {
        this.kind = 21
        this.target = logger
    }

    /**
     * Kind 27 stores the lazy value built from init, and get() reads LazyHolder.value through its
     * kind-27 branch.
     */
    public constructor(init: Initializer) {
        this.kind = 27
        this.target = SharedFunctions.lazyValue(init)
    }

    /**
     * Kind 14 wraps the parameter builder that entries, names, getAll and appendAll work on.
     */
    public constructor(encodedParametersBuilder: EncodedParameterBuilder) {
        this.kind = 14
        this.target = encodedParametersBuilder
    }

    /**
     * The kind chooses a fresh empty target. For example, kind 25 gets a HashMap that the non-24
     * branches of contains, readValue, allValues and toString read, 22 gets the Uri that
     * defaultValue returns, and 16 gets the map addMigrations fills.
     */
    public constructor(kind: Int) {
        this.kind = kind
        this.target = when (kind) {
            10 -> ValueStore()
            25 -> HashMap<Any, Any>()
            22 -> Uri.EMPTY
            16 -> LinkedHashMap<Any, Any>()
            26 -> CopyOnWriteArrayList<Any>()
            else -> if (Build.VERSION.SDK_INT >= 28) ModernHelper(3) else SharedHelper(3)
        }
    }

    /**
     * Kind 20 reads the application's own manifest meta-data.
     */
    public constructor(context: Context) {
        this.kind = 20
        val meta = context.packageManager
            .getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
            .metaData
        // An app without meta-data yields null here, so Bundle.EMPTY is stored instead and
        // getFirebaseSessionsEnabled can cast without a null check.
        this.target = meta ?: Bundle.EMPTY
    }

    public constructor(engine: ImageEngine, holder: TaggedHolder) {
        this.kind = 7
        this.target = engine
    }

    /**
     * Each MaxAd callback that reaches the controller logs a trace line first, then calls the
     * matching controller method.
     */
    override fun onAdClicked(ad: MaxAd) {
        TraceLog.root.log("[InterstitialManager] Applovin onAdClicked")
        (target as InterstitialController).onClicked()
    }

    /**
     * Each BaseAd callback here passes the adapter in target to k. When that gives a non-null
     * object, the event is forwarded under the matching name with the adapter; a null result drops
     * the event.
     */
    override fun onAdLoaded(ad: BaseAd) {
        val adapter = target as VungleInterstitialAdapter
        VungleInterstitialAdapter.k(adapter)?.onAdLoaded(adapter)
    }

    override fun onAdLoaded(ad: MaxAd) {
        // no-op
    }

    override fun onAdClicked(ad: BaseAd) {
        val adapter = target as VungleInterstitialAdapter
        VungleInterstitialAdapter.k(adapter)?.onAdClicked(adapter)
    }

    /**
     * Returns null when the key is absent, so a caller can tell "not set" from an explicit false;
     * the key's presence, not its value, decides which.
     */
    fun getFirebaseSessionsEnabled(): Boolean? {
        val bundle = target as Bundle
        if (bundle.containsKey("firebase_sessions_enabled")) {
            return bundle.getBoolean("firebase_sessions_enabled")
        }
        return null
    }

    /**
     * Builds a cache key from the engine's keyers, or returns null when no keyer applies or every
     * applicable keyer gives null.
     */
    fun computeDiskCacheKey(request: LoadRequest, data: Any, options: LoadOptions, listener: LoadListener?): CacheKey? {
        val cacheList = (target as ImageEngine).components.keyers
        val count = cacheList.size

        var cacheKey: String? = null
        // Keyers are tried in list order, and the first non-null key wins. With pairs (K1, String)
        // and (K2, Any) and a String as data, K1 runs first; K2 runs only if K1 returned null,
        // because Any is assignable from String.
        for (index in 0 until count) {
            val handler = cacheList[index] as CorePair
            val keyer = handler.first as CacheKeyer
            val dataType = handler.second as Class<*>
            if (dataType.isAssignableFrom(data.javaClass)) {
                cacheKey = keyer.key(data, options)
                if (cacheKey != null) {
                    break
                }
            }
        }

        // A null here means the data has no cache key, so no CacheKey is built.
        if (cacheKey == null) {
            return null
        }

        val extras = request.parameters.entryMap
        val emptyMap = EmptyMapHolder.empty
        val keyExtras: Map<*, *>
        // With no request parameters, keyExtras is the shared empty map and the key is built at
        // 522 from the string alone.
        if (extras.isEmpty()) {
            keyExtras = emptyMap
        } else {
            keyExtras = LinkedHashMap<Any?, Any?>()
            val iterator = extras.entries.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                throw ClassCastException()
            }
        }
        if (keyExtras.isEmpty()) {
            return CacheKey(cacheKey, emptyMap)
        }
        return CacheKey(cacheKey, MapFunctions.toLinkedMap(keyExtras))
    }

    /**
     * postScale multiplies the existing matrix, so the scale happens in view space about the
     * pivot, which stays fixed on screen. applyMatrix is then needed for the change to take
     * effect. The limit is checked before scaling: at scale 3.9 with a maximum of 4, a factor of
     * 1.2 still applies and gives 4.68.
     */
    fun scaleBy(factor: Float, pivotX: Float, pivotY: Float) {
        val baseLayer = target as ZoomController
        // Only zoom in while below the maximum scale; zooming out is always allowed.
        if (baseLayer.currentScale() < baseLayer.maxScale || factor < 1.0f) {
            val matrix = baseLayer.matrix
            matrix.postScale(factor, factor, pivotX, pivotY)
            baseLayer.applyMatrix()
        }
    }

    /**
     * Reads the entries through a decoded view of the builder, so callers see decoded names and
     * values, not the stored encoded text.
     */
    override fun entries(): Set<*> {
        return (ParameterSupport.decodedView(target as EncodedParameterBuilder) as ValueSetView).entries()
    }

    /**
     * Completes the suspended call exactly once per response, with the body, a
     * MissingValueException, or a RestHttpException that carries the whole response (for example,
     * any non-successful status).
     */
    override fun onResponse(call: RestCall, response: RestResponse) {
        val successful = response.raw.isSuccessful()
        val continuation = target as ResumableContinuation
        if (successful) {
            val body = response.body
            // A successful response with no body is turned into a failure whose message names the
            // declaring class and method taken from the request's CallInvocation tag.
            if (body == null) {
                val request = call.request()
                // When the request has no CallInvocation tag, this throws instead of resuming the
                // continuation.
                val invocation = CallInvocation::class.java.cast(request.tags[CallInvocation::class.java])
                    ?: throw MissingValueException()
                val method = invocation.method
                var message = "Response from " + method.declaringClass.name + '.' + method.name
                message += " was null but response body type was declared as non-null"
                continuation.resumeWith(ResultFactory.failure(MissingValueException(message)))
            } else {
                continuation.resumeWith(body)
            }
        } else {
            continuation.resumeWith(ResultFactory.failure(RestHttpException(response)))
        }
    }


    /**
     * Kind 24 checks the configuration's map; every other kind checks the HashMap in target. Only
     * the presence of the key counts, so a key mapped to null still returns true.
     */
    override fun contains(key: String): Boolean {
        return when (kind) {
            24 -> (target as PremiumHelperConfiguration).configMap.containsKey(key)
            else -> (target as HashMap<String, String?>).containsKey(key)
        }
    }

    /**
     * Appends to each key's list the progress values of WorkProgress rows whose work_spec_id
     * equals that key. Rows for ids not in the map, or for keys whose list is null, are ignored.
     */
    fun loadWorkProgress(map: HashMap<String?, ArrayList<Any?>?>) {
        val keySet = map.keys
        if (keySet.isEmpty()) {
            return
        }
        if (map.size > 999) {
            // Query in batches of 999 keys at most.
            var tempMap = HashMap<String?, ArrayList<Any?>?>(999)
            var itemsInTempMap = 0
            for (id in keySet) {
                tempMap[id] = map[id]
                // For 2500 keys this issues calls of 999, 999 and then 502 keys at 588. Each batch
                // is at most 999 keys, so each recursive call goes straight to the query branch.
                if (++itemsInTempMap == 999) {
                    loadWorkProgress(tempMap)
                    tempMap = HashMap(999)
                    itemsInTempMap = 0
                }
            }
            if (itemsInTempMap > 0) {
                loadWorkProgress(tempMap)
            }
            return
        }
        val query = SqlText.newQuery("SELECT `progress`,`work_spec_id` FROM `WorkProgress` WHERE `work_spec_id` IN (")

        val stringCount = keySet.size
        Placeholders.append(query, stringCount)
        val statement = BoundQuery.acquire(stringCount, query.append(")").toString())
        // Arguments are bound at 1-based positions in key-set order. A null key is bound as NULL
        // rather than as a string.
        var itemIndex = 1
        for (id in keySet) {
            if (id == null) {
                statement.bindNull(itemIndex)
            } else {
                statement.bindString(itemIndex, id)
            }
            ++itemIndex
        }
        // The cursor is closed in the finally block, including on the early return when the
        // work_spec_id column is missing.
        val cursor = SharedUtils.query(target as WorkDatabase_Impl, statement, false)
        try {
            val workSpecIdIndex: Int = CursorColumns.indexOf(cursor, "work_spec_id")

            if (workSpecIdIndex == -1) {
                return
            }

            while (cursor.moveToNext()) {
                val id = cursor.getString(workSpecIdIndex)
                val current = map[id]
                if (current != null) {
                    // Column 0 is `progress` by the SELECT order; a NULL blob is passed on as
                    // null.
                    current.add(androidx.work.i_2.g(if (cursor.isNull(0)) null else cursor.getBlob(0)))
                }
            }
        } finally {
            cursor.close()
        }
    }

    /**
     * Kind 22 stores Uri.EMPTY, so that is the default handed out; isTypeValid accepts any Uri.
     */
    override fun defaultValue(): Any {
        return target as Uri
    }


    /**
     * Does nothing but return the insets when they equal the ones stored in o; otherwise it stores
     * them, updates the layout's flags and requests a new layout. The insets are returned
     * unchanged either way.
     */
    override fun onApplyInsets(view: View?, insets: ViewInsets): ViewInsets {
        val layout = target as CoordinatorLayout
        if (!Objects.equals(layout.o, insets)) {
            layout.o = insets
            val hasTopInset = insets.topInset() > 0
            // p records whether the top inset is positive.
            layout.p = hasTopInset
            // The layout is left drawing when it has a top inset or a background. With a top inset
            // of 0 and no background, willNotDraw becomes true.
            layout.setWillNotDraw(!hasTopInset && layout.background == null)
            val impl = insets.impl
            if (!impl.isConsumed()) {
                val count = layout.childCount
                for (i in 0 until count) {
                    val child = layout.getChildAt(i)
                    val registry = ViewSupport.registry
                    if (child.fitsSystemWindows) {
                        val lp = child.layoutParams as ChildParams
                        if (lp.behavior != null) {
                            if (impl.isConsumed()) {
                                break
                            }
                        }
                    }
                }

            }
            layout.requestLayout()
        }
        return insets
    }

    /**
     * Kind 27 returns the lazy value. Every other kind builds a new ContextFactory on each call,
     * from the held context and two new time sources.
     */
    override fun get(): Any? {
        return when (kind) {
            27 -> (target as LazyHolder).value
            else -> {
                val context = (target as ContextHolder).context as Context
                val eventTime = EventTimeSource(23)
                val uptime = UptimeSource(23)
                ContextFactory(context, eventTime, uptime)
            }
        }
    }

    /**
     * The call is enqueued and the future is returned at once; the future is completed later
     * through the kind-4 callback.
     */
    override fun adapt(call: QueuedCall): Any {
        val future = CallFuture(call)
        call.enqueue(KindedCallback(future, 4))
        return future
    }

    /**
     * Passes this as the source, so the boolean lookup goes through this instance's own config
     * role.
     */
    override fun getBooleanValue(key: String, default: Boolean): Boolean {
        return ConfigReading.readBoolean(this, key, default)
    }

    override fun responseType(): Type {
        return this.target as Type
    }

    /**
     * The name and each value are encoded before they reach the builder, with different flags for
     * names and values. getAll and names therefore have to encode or decode the same way to match.
     */
    override fun appendAll(values: Iterable<String>, name: String) {
        val processedName = ParameterCodec.encode(name, false)
        val processedValues = ArrayList<Any?>(IterableFunctions.sizeOrDefault(values, 10))
        for (value in values) {
            processedValues.add(ParameterCodec.encode(value, true))
        }
        val builder = target as EncodedParameterBuilder
        builder.appendAll(processedValues, processedName)
    }


    /**
     * The failure counterpart of onResponse: the same continuation is resumed with the throwable
     * wrapped as a failed result.
     */
    override fun onFailure(call: RestCall, error: Throwable) {
        val result = ResultFactory.failure(error)
        (target as ResumableContinuation).resumeWith(result)
    }

    /**
     * toString for kind 25 prints this label as the header of its listing.
     */
    override fun sourceName(): String {
        return when (kind) {
            24 -> "App Default"
            else -> "Debug Override"
        }
    }

    /**
     * Decodes each raw key of the builder's map. Collecting into a set means two raw keys that
     * decode to the same name give one entry.
     */
    override fun names(): Set<*> {
        val builder = target as EncodedParameterBuilder
        val map = builder.values as Map<*, *>
        val keys = map.keys

        val list = ArrayList<Any?>(IterableFunctions.sizeOrDefault(keys, 10))
        for (name in keys) {
            list.add(ParameterCodec.decode(0, 0, 15, name as String))
        }
        return ListFunctions.toSet(list)
    }

    override fun logError(exception: Exception) {
        (target as ErrorLogger).logError(exception)
    }

    /**
     * Logs the error code, maps it to a ShowError and reports it to the controller.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        TraceLog.root.log(
            com.google.android.gms.ads.nonagon.signalgeneration.a_2.e(
                error.code,
                "[InterstitialManager] Applovin onAdDisplayFailed. Error code="
            )
        )
        val code = error.code
        // -5001 keeps the SDK's message rather than a code. Listed codes map to named errors (for
        // example, 204 becomes NO_FILL and -1000 NETWORK_ERROR), and any other code, say -9,
        // becomes CodeShowError(-9).
        val showError: ShowError = if (code != -5001) {
            if (code != -1009) {
                if (code != -1) {
                    if (code != 204) {
                        if (code != -1001) {
                            if (code != -1000) {
                                if (code != -24) {
                                    if (code != -23) {
                                        CodeShowError(error.code)
                                    } else {
                                        StandardShowErrors.ALREADY_SHOWING
                                    }
                                } else {
                                    StandardShowErrors.NOT_READY
                                }
                            } else {
                                StandardShowErrors.NETWORK_ERROR
                            }
                        } else {
                            StandardShowErrors.TIMEOUT
                        }
                    } else {
                        StandardShowErrors.NO_FILL
                    }
                } else {
                    StandardShowErrors.UNSPECIFIED
                }
            } else {
                StandardShowErrors.NO_NETWORK
            }
        } else {
            MessageShowError(error.message)
        }

        (target as InterstitialController).onShowFailed(showError)
    }

    /**
     * The controller hears onDisplayed before onDisplayTracked.
     */
    override fun onAdDisplayed(ad: MaxAd) {
        TraceLog.root.log("[InterstitialManager] Applovin onAdDisplayed")
        val controller = target as InterstitialController
        controller.onDisplayed()
        controller.onDisplayTracked()
    }

    override fun onAdEnd(ad: BaseAd) {
        val adapter = target as VungleInterstitialAdapter
        VungleInterstitialAdapter.k(adapter)
            ?.onAdClosed(adapter)
    }

    /**
     * The error is converted to the adapter's form once, then both logged and forwarded to the
     * object k returns, when that is non-null.
     */
    override fun onAdFailedToLoad(ad: BaseAd, error: VungleError) {
        val adError = VungleMediationAdapter.getAdError(error)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
        val adapter = target as VungleInterstitialAdapter
        VungleInterstitialAdapter.k(adapter)
            ?.onAdFailedToLoad(adapter, adError)
    }

    /**
     * Only logged: unlike load failures, nothing is forwarded.
     */
    override fun onAdFailedToPlay(ad: BaseAd, error: VungleError) {
        val adError = VungleMediationAdapter.getAdError(error)
        Log.w(
            VungleMediationAdapter.TAG,
            adError.toString()
        )
    }

    override fun onAdHidden(ad: MaxAd) {
        TraceLog.root.log("[InterstitialManager] Applovin onAdHidden")
        (target as InterstitialController).onHidden()
    }

    override fun onAdImpression(ad: BaseAd) {
        // no-op
    }

    override fun onAdLeftApplication(ad: BaseAd) {
        val adapter = target as VungleInterstitialAdapter
        VungleInterstitialAdapter.k(adapter)
            ?.onAdLeftApplication(adapter)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // no-op
    }

    override fun onAdStart(ad: BaseAd) {
        val adapter = target as VungleInterstitialAdapter
        VungleInterstitialAdapter.k(adapter)
            ?.onAdOpened(adapter)
    }

    /**
     * Only completion is passed on, and only when the native ad has a callback; the other
     * MediaView events below are ignored.
     */
    override fun onComplete(view: MediaView?) {
        val nativeAd = target as MediaNativeAd
        val callback = nativeAd.callback
        if (callback != null) {
            callback.onVideoComplete()
        }
    }

    override fun onEnterFullscreen(view: MediaView?) {
    }

    override fun onExitFullscreen(view: MediaView?) {
    }

    override fun onFullscreenBackground(view: MediaView?) {
    }

    override fun onFullscreenForeground(view: MediaView?) {
    }

    override fun onPause(view: MediaView?) {
    }

    override fun onPlay(view: MediaView?) {
    }

    override fun onVolumeChange(view: MediaView?, volume: Float) {
    }

    /**
     * The name is encoded with the same flag appendAll uses, so the lookup matches stored names.
     */
    override fun getAll(name: String): List<*>? {
        val processedName = ParameterCodec.encode(name, false)
        val list = (target as EncodedParameterBuilder).getAll(processedName)
        // An unknown name returns null rather than an empty list, so a caller can tell a missing
        // name from one with no values.
        return if (list != null) {
            val result: MutableList<Any?> = ArrayList(IterableFunctions.sizeOrDefault(list, 10))
            for (value in list) {
                result.add(ParameterCodec.decode(0, 0, 11, value as String))
            }
            result
        } else {
            null
        }
    }


    /**
     * The non-24 branch returns the target HashMap itself, so later puts into it show through.
     */
    override fun allValues(): Map<*, *> {
        return when (kind) {
            24 -> (target as PremiumHelperConfiguration).configMap
            else -> target as HashMap<*, *>
        }
    }

    /**
     * The fallback's runtime type selects how the stored string is parsed; a missing key or an
     * unparsable value yields the fallback. With fallback 5, a stored "12" gives 12 and a stored
     * "abc" gives 5.
     */
    override fun readValue(source: ConfigSource, key: String, fallback: Any?): Any? {
        return when (kind) {
            24 -> {
                val helper = target as PremiumHelperConfiguration
                // A null fallback or one of any other type matches no branch and throws
                // IllegalStateException.
                when (fallback) {
                    is String -> helper.configMap[key] ?: fallback
                    is Boolean -> (helper.configMap[key] as String?)?.let { BooleanParsing.toBooleanOrNull(it) } ?: fallback
                    is Long -> (helper.configMap[key] as String?)?.let { NumberParsing.toLongOrNull(it) } ?: fallback
                    is Int -> (helper.configMap[key] as String?)?.let { NumberParsing.toIntOrNull(it) } ?: fallback
                    is Double -> (helper.configMap[key] as String?)?.let { DecimalParsing.toDoubleOrNull(it) } ?: fallback
                    else -> throw IllegalStateException("Unsupported type")
                }
            }
            else -> {
                val helper = target as HashMap<String, String?>
                when (fallback) {
                    is String -> helper[key] ?: fallback
                    is Boolean -> helper[key]?.let { BooleanParsing.toBooleanOrNull(it) } ?: fallback
                    is Long -> helper[key]?.let { NumberParsing.toLongOrNull(it) } ?: fallback
                    is Double -> helper[key]?.let { DecimalParsing.toDoubleOrNull(it) } ?: fallback
                    is Int -> helper[key]?.let { NumberParsing.toIntOrNull(it) } ?: fallback
                    else -> throw IllegalStateException("Unsupported type")
                }
            }
        }
    }

    override fun isTypeValid(value: Any): Boolean {
        return value is Uri
    }

    /**
     * Kind 25 prints the source name and then one "key : value" line per entry; an empty map gives
     * an empty string with no header. Other kinds use the default toString.
     */
    override fun toString(): String {
        return when (kind) {
            25 -> {
                val collector = StringBuilder();
                val map = target as HashMap<String, String>
                if (map.isNotEmpty()) {
                    collector.append("${sourceName()}\n");
                    for ((key, value) in map) {
                        collector.append("$key : $value");
                        collector.append('\n')
                    }
                }
                collector.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Same batching and binding as loadWorkProgress, but it appends the tag strings of WorkTag
     * rows; a NULL tag is added as null.
     */
    fun loadWorkTags(map: HashMap<String?, ArrayList<String?>?>) {
        val keys = map.keys
        if (keys.isEmpty()) {
            return
        }
        if (map.size > 999) {
            // Query in batches of 999 keys at most.
            var tempMap = HashMap<String?, ArrayList<String?>?>(999)
            var itemsInTempMap = 0
            for (id in keys) {
                tempMap[id] = map[id]
                // With 1000 keys this makes one call of 999 keys and a final call of 1 key.
                if (++itemsInTempMap == 999) {
                    loadWorkTags(tempMap)
                    tempMap = HashMap(999)
                    itemsInTempMap = 0
                }
            }
            if (itemsInTempMap > 0) {
                loadWorkTags(tempMap)
            }
            return
        }
        val query = SqlText.newQuery("SELECT `tag`,`work_spec_id` FROM `WorkTag` WHERE `work_spec_id` IN (")

        val stringCount = keys.size
        Placeholders.append(query, stringCount)
        val statement = BoundQuery.acquire(stringCount, query.append(")").toString())
        var itemIndex = 1
        for (id in keys) {
            if (id == null) {
                statement.bindNull(itemIndex)
            } else {
                statement.bindString(itemIndex, id)
            }
            ++itemIndex
        }
        val cursor = SharedUtils.query(target as WorkDatabase_Impl, statement, false)
        try {
            val workSpecIdIndex: Int = CursorColumns.indexOf(cursor, "work_spec_id")

            if (workSpecIdIndex == -1) {
                return
            }

            while (cursor.moveToNext()) {
                val id = cursor.getString(workSpecIdIndex)
                val current = map[id]
                if (current != null) {
                    current.add(if (cursor.isNull(0)) null else cursor.getString(0))
                }
            }
        } finally {
            cursor.close()
        }
    }

    /**
     * Groups migrations by start version in insertion order, then by end version in a TreeMap,
     * which keeps each group sorted by end.
     */
    fun addMigrations(vararg migrations: SchemaMigration) {
        for (migration in migrations) {
            val start = migration.startVersion
            val migrationsByStart = target as LinkedHashMap<Int, TreeMap<Int, SchemaMigration>?>
            var targetMap = migrationsByStart[start]
            if (targetMap == null) {
                targetMap = TreeMap()
                migrationsByStart[start] = targetMap
            }
            val end = migration.endVersion
            // A second migration with the same start and end replaces the first after a warning.
            // For two 1→2 migrations, the one passed later is kept.
            if (targetMap.containsKey(end)) {
                Log.w("ROOM", "Overriding migration " + targetMap[end] + " with " + migration)
            }
            targetMap[end] = migration
        }
    }


    /**
     * Returns a cached image for the key only if the memory cache may be read and the image still
     * suits the request's hardware policy, target size and scale.
     */
    fun getCachedBitmap(
        request: LoadRequest,
        key: CacheKey,
        size: TargetSize,
        scale: ScaleMode
    ): CachedImage? {
        if (!request.memoryCachePolicy.readEnabled) {
            return null
        }

        // Try the strong cache first, then the weak cache.
        val memoryStore = (target as ImageEngine).memoryCache.value as MemoryStore?
        var found: CachedImage? = null
        if (memoryStore != null) {
            found = memoryStore.strongStore.get(key)
            if (found == null) {
                val weakStore = memoryStore.weakStore
                // The weak store is read and its counter is updated under its own lock, so
                // concurrent lookups do not interleave.
                synchronized(weakStore) {
                    val entries = (weakStore.entryLists as LinkedHashMap<*, *>)[key] as ArrayList<*>?
                    if (entries != null) {
                        val count = entries.size
                        for (i in 0 until count) {
                            val entry = entries[i] as WeakEntry
                            val entryBitmap = entry.bitmapRef.get() as Bitmap?
                            val candidate = if (entryBitmap != null) CachedImage(entryBitmap, entry.extras) else null
                            if (candidate != null) {
                                found = candidate
                                break
                            }
                        }
                        // The counter is compared before it increments. Lookups that read 0
                        // through 9 skip the clean-up, and the one that reads 10 runs it.
                        if (weakStore.operationCount++ >= 10) {
                            weakStore.cleanUp()
                        }
                    }
                }
            }
        }
        // Neither store held a live entry, so nothing is checked.
        val cached = found ?: return null

        val cachedBitmap = cached.bitmap
        val config = cachedBitmap.config

        fun isCachedBitmapValid(): Boolean {
            // A null config counts as ARGB_8888. A hardware bitmap is rejected when the request
            // does not allow hardware bitmaps.
            if ((config ?: Bitmap.Config.ARGB_8888) == Bitmap.Config.HARDWARE && !request.allowHardware) {
                return false
            }
            val isSampled = cached.extras["coil#is_sampled"] as? Boolean ?: false
            // For the original size, a sampled bitmap is rejected, since it is smaller than its
            // source.
            if (size == TargetSize.ORIGINAL) {
                return !isSampled
            }

            // Check if the transformation size is valid.
            val transformationSize = key.extras["coil#transformation_size"] as String?
            if (transformationSize != null) {
                // The stored transformation size must equal the requested size's string exactly;
                // when it is present, the pixel checks below are skipped.
                return transformationSize == size.toString()
            }

            val srcWidth = cachedBitmap.width
            val srcHeight = cachedBitmap.height
            val width = size.width
            // A dimension that is not in pixels becomes Int.MAX_VALUE, which the exact check
            // treats as unbounded.
            val dstWidth = if (width is PixelDimension) width.px else Int.MAX_VALUE
            val height = size.height
            val dstHeight = if (height is PixelDimension) height.px else Int.MAX_VALUE
            val multiplier = SharedFunctions.sizeMultiplier(srcWidth, srcHeight, dstWidth, dstHeight, scale)
            val allowInexactSize = RequestChecks.allowsInexactSize(request)
            if (allowInexactSize) {
                // The multiplier is capped at 1 so no upscale is assumed. With a 1000×500 source,
                // a 500×500 target and a multiplier of 0.5, the width gives 1000 × 0.5 = 500,
                // within a pixel of 500, so the image is accepted.
                val clamped = if (multiplier > 1.0) 1.0 else multiplier
                if (Math.abs(dstWidth - srcWidth * clamped) <= 1.0 || Math.abs(dstHeight - srcHeight * clamped) <= 1.0) {
                    return true
                }
            } else if ((dstWidth == Int.MIN_VALUE || dstWidth == Int.MAX_VALUE || Math.abs(dstWidth - srcWidth) <= 1)
                && (dstHeight == Int.MIN_VALUE || dstHeight == Int.MAX_VALUE || Math.abs(dstHeight - srcHeight) <= 1)
            ) {
                return true
            }

            // Rejects the image when it needs scaling and the request demands exact size, or when
            // it would be enlarged while already sampled. With inexact size allowed and a
            // multiplier of 0.8, it passes.
            return !(multiplier != 1.0 && !allowInexactSize || multiplier > 1.0 && isSampled)
        }

        // The check runs once, and the image is returned only when it passes.
        return cached.takeIf { isCachedBitmapValid() }
    }

    companion object {

        /**
         * Wraps a memory-cached bitmap as a successful load: a BitmapDrawable using the request
         * context's resources, with MEMORY_CACHE as its source.
         */
        @JvmStatic
        public fun memoryCacheSuccess(
            chainState: ChainState?,
            request: LoadRequest,
            key: CacheKey?,
            image: CachedImage,
        ): LoadSuccess {
            val bitmap = image.bitmap
            val resources = request.context.resources
            val drawable = BitmapDrawable(resources, bitmap)
            val dataSource = LoadSource.MEMORY_CACHE
            val extras = image.extras
            // A missing disk-key extra gives null, and a missing sampled flag gives false.
            val diskCacheKey = extras["coil#disk_cache_key"] as? String
            val isSampled = extras["coil#is_sampled"] as? Boolean ?: false
            val defaultConfig = BitmapDefaults.DEFAULT_CONFIG
            // With no chain state, the placeholder is reported as not cached.
            val isPlaceholderCached = chainState != null && chainState.isPlaceholderCached
            return LoadSuccess(drawable, request, dataSource, key, diskCacheKey, isSampled, isPlaceholderCached)
        }
    }

}
