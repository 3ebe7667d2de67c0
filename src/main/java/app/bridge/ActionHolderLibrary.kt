// Library kinds of ActionHolder (ad SDKs, WorkManager, image loader, REST, DivKit templates,
// serialization, media extractors), moved here unchanged and left out of the build. The app's
// kinds 16 (image-layer bitmap) and 18 (the text panel's font holder) stay in ActionHolder.kt.
package app.bridge

import app.tasks.ActionTask
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.os.BaseBundle
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.o0_2
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.workDataOf
import appsupport.AppHandle
import appsupport.QueryRunner
import bitstreams.BitCursor
import bytestreams.ByteCursor
import callsetup.CallSetup
import captions.CaptionTrack
import com.android.billingclient.api.BillingResult
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.moloco.sdk.acm.eventprocessing.DBRequestWorker
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.I_2
import com.moloco.sdk.internal.publisher.q0_2
import com.moloco.sdk.internal.services.r_2
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.b_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.n_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.w_2
import compactmaps.CompactMap
import contextsupport.ContextKeys
import coroutinesupport.ScopeElement
import extractoroutput.ExtractorSink
import httpcalls.CallAdapterContract
import httpcalls.ExecutorBoundCall
import httpcalls.HttpCall
import imageloading.ConnectivityCallbacks
import imageloading.DeviceFlags
import imageloading.FixedHardwarePolicy
import imageloading.ImageRequestRules
import imageloading.LimitedHardwarePolicy
import imagepipeline.ImagePipeline
import imagerequests.CachingPolicy
import imagerequests.DecodeOptions
import imagerequests.FailedResult
import imagerequests.ImageRequestSpec
import remoteconfig.fetch.ConfigFetcher
import installations.ConfigBuilder
import installations.RegistrationStatus
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type
import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.UUID
import java.util.concurrent.Executor
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import mapproviders.MapBackedProvider
import mediacore.Checks
import mediacore.MediaUtil
import app.pool.TimestampAdjuster
import org.json.JSONException
import org.json.JSONObject
import parsingenv.ParserComponents
import parsingenv.TemplateParsingContext
import parsingerrors.JsonTemplate
import parsingerrors.ParsingFailure
import parsingerrors.ParsingLogger
import platform.HardwarePolicy
import platform.WorkChain
import platform.WorkScheduler
import serializercache.ClassCacheMap
import serializercache.ParameterizedEntry
import serializercache.ParameterizedSerializerSource
import serializercache.SoftSlot
import serializercache.TypeKey
import session.SessionBridge
import session.SessionHolder
import sessionstate.SessionSnapshot
import sizing.ScaleMode
import sizing.SizeDimension
import sizing.TargetSize
import sqlsupport.SqlQuery
import storage.BackingStore
import streamreaders.ColorPickerView
import taskregistry.TaskRegistry
import templatedeps.DependencyReader
import templateparsing.TemplateParser
import templateproviders.TemplateProvider
import templatestore.TemplateStore
import tracking.Toaster
import tsextraction.SectionBuffer
import tsextraction.SectionPayloadHandler
import tsextraction.TrackIdSource
import tsextraction.TransportStreamParser
import viewbounds.ViewBoundFlags
import workrequests.WorkerRequestBuilder

// kind selects which of the merged roles this instance plays; first and second hold that role's state.
class ActionHolder : SectionPayloadHandler, CallAdapterContract, TemplateParsingContext, OnCompleteListener<Any?>,
	CaptionTrack, b_2, ParameterizedSerializerSource {
	/**
	 * kind fixes which role an instance plays and so what first and second hold. Most methods cast
	 * first and second without checking kind; only templates, logger and a branch on it.
	 */
	@JvmField var kind: Int = 0
	@JvmField var first: Any? = null
	@JvmField var second: Any? = null

	constructor(kind: Int) {
		this.kind = kind
	}

	/**
	 * This constructor leaves matching kind to first and second up to the caller. parseTemplates
	 * uses it with kind 15 to build a parsing environment for each template.
	 */
	constructor(kind: Int, first: Any?, second: Any?) {
		this.kind = kind
		this.first = first
		this.second = second
	}

	/**
	 * Kind 20 stores the purchases in first and the result in second, the reverse of the parameter
	 * order.
	 */
	constructor(billingResult: BillingResult?, purchases: ArrayList<*>?) {
		this.kind = 20
		this.first = purchases
		this.second = billingResult
	}

	constructor(cacheInfo: com.moloco.sdk.acm.n_2?, context: Context) {
		this.kind = 21
		this.first = cacheInfo
		this.second = context
	}

	/**
	 * Kind 22 keeps the raw listener in first and the listener built by Toaster.wrapListener in
	 * second; dispatchAd calls through second.
	 */
	constructor(
		listener: BannerAdShowListener?,
		appLifecycleTrackerService: r_2,
		customUserEventBuilderService: com.moloco.sdk.internal.services.events.c_2,
		primaryTracker: I_2?,
		secondaryTracker: I_2?,
		adType: AdFormatType
	) {
		this.kind = 22
		this.first = listener
		this.second = Toaster.wrapListener(
			listener,
			appLifecycleTrackerService,
			customUserEventBuilderService,
			primaryTracker,
			secondaryTracker,
			adType
		)
	}

	constructor(clickThroughUrl: String, clickTrackingUrls: List<*>) {
		this.kind = 25
		this.first = clickThroughUrl
		this.second = clickTrackingUrls
	}

	/**
	 * Kind 3 takes the response type and the callback executor from the setup; responseType and
	 * adapt read them back.
	 */
	constructor(setup: CallSetup) {
		this.kind = 3
		this.first = setup.responseType
		this.second = setup.callbackExecutor
	}

	/**
	 * Kind 9 stores the same template service in both slots. templates() returns it from second,
	 * and parseTemplates reaches its store through first.
	 */
	constructor(templates: com.moloco.sdk.acm.services.f_2?) {
		this.kind = 9
		this.first = templates
		this.second = templates
	}

	/**
	 * Kind 7 picks a hardware policy once. It uses a fixed false policy when
	 * DeviceFlags.hardwareBlocked is set, a fixed true policy on every SDK level except 26 and 27,
	 * and LimitedHardwarePolicy on those two levels. Example: SDK 27 without the block gets
	 * LimitedHardwarePolicy.
	 */
	constructor(imageLoader: ImagePipeline?, callbacks: ConnectivityCallbacks?) {
		this.kind = 7
		this.first = callbacks
		val sdkInt = Build.VERSION.SDK_INT
		this.second = if (DeviceFlags.hardwareBlocked) FixedHardwarePolicy(false)
		else if (sdkInt != 26 && sdkInt != 27) FixedHardwarePolicy(true)
		else LimitedHardwarePolicy()
	}

	/**
	 * Kind 0 pairs the work database with an insert adapter built on it; getDependentWorkIds
	 * queries through first.
	 */
	constructor(database: WorkDatabase_Impl?) {
		this.kind = 0
		this.first = database
		this.second = DependencyInsertAdapter(database, 0)
	}

	/**
	 * Kind 5 layers a DataOutputStream in second over the byte buffer in first, which starts with
	 * a capacity of 512. Bytes written through second therefore collect in first.
	 */
	constructor() {
		this.kind = 5
		val stream = ByteArrayOutputStream(512)
		this.first = stream
		this.second = DataOutputStream(stream)
	}

	constructor(store: BackingStore?) {
		this.kind = 11
		this.second = Collections.synchronizedMap(HashMap<Any?, Any?>())
		this.first = store
	}

	/**
	 * second is assigned before SessionBridge receives this, so the bridge already sees the holder
	 * when it is built.
	 */
	constructor(holder: SessionHolder?) {
		this.kind = 28
		this.second = holder
		this.first = SessionBridge(this)
	}

	/**
	 * Kind 6 leaves first null; getInstallationFile fills it in with the installation file on
	 * first use.
	 */
	constructor(app: AppHandle?) {
		this.kind = 6
		this.second = app
	}

	/**
	 * Kind 19 starts with second set to null, which findBackendFactory treats as the sign that the
	 * backend metadata has not been read yet.
	 */
	constructor(context: Context?) {
		this.kind = 19
		this.second = null
		this.first = context
	}

	/**
	 * Kind 29 holds the activity and a lazily built container. The ActionTask runs only when
	 * getContainer first reads the lazy value.
	 */
	constructor(activity: Activity?) {
		this.kind = 29
		this.first = activity
		this.second = lazy(ActionTask(this, 3))
	}

	/**
	 * Kind 27 caches serializers per class in the ClassCacheMap; get calls the compute function in
	 * first only on a cache miss.
	 */
	constructor(compute: (KClass<*>, List<KType>) -> KSerializer<*>?) {
		this.kind = 27
		this.first = compute
		this.second = ClassCacheMap()
	}

	/**
	 * Kind 17 reuses one ViewBoundFlags object for every bounds check, so each check overwrites
	 * the values of the previous one.
	 */
	constructor(callback: o0_2?) {
		this.kind = 17
		this.first = callback
		val flags = ViewBoundFlags()
		flags.boundFlags = 0
		this.second = flags
	}

	constructor(element: ScopeElement?) {
		this.kind = 14
		this.first = element
		this.second = ContextKeys.DEFAULT
	}

	/**
	 * Kind 2 keeps one 4-byte BitCursor, which consume refills for each program entry.
	 */
	constructor(parser: TransportStreamParser?) {
		this.kind = 2
		this.second = parser
		this.first = BitCursor(ByteArray(4), 4)
	}

	/**
	 * Kind 8 is a lazy value: first holds the initializer and second the computed value, and
	 * getLazyValue fills it in.
	 */
	constructor(a: () -> Any?) : this(8, a, null)

	/**
	 * The parent's two offsets and the child's two positions come from the callback into the
	 * shared flags. They are then tested against one fixed flag set, so the result depends only on
	 * those four values.
	 */
	fun isViewInBounds(view: View) : Boolean {
		val sc = this.first as o0_2
		val scrollHorizontalOffset = sc.d()
		val scrollVerticalOffset = sc.c()
		val width = sc.b(view)
		val height = sc.a(view)

		val pixelRange = this.second as ViewBoundFlags
		pixelRange.parentStart = scrollHorizontalOffset
		pixelRange.parentEnd = scrollVerticalOffset
		pixelRange.childStart = width
		pixelRange.childEnd = height
		pixelRange.boundFlags = 24579
		return pixelRange.matches()
	}

	/**
	 * A request that asks for HARDWARE without allowing it, or any size the policy rejects, is
	 * decoded as ARGB_8888. Example: an RGB_565 request whose size the policy rejects still
	 * becomes ARGB_8888. While offline, the network cache policy is replaced by DISABLED, and the
	 * request's scale is kept only when both target dimensions are defined; otherwise FIT is used.
	 */
	fun createRequest(request: ImageRequestSpec, size: TargetSize) : DecodeOptions {
		val c1 = this.second as HardwarePolicy
		val c2 = this.first as ConnectivityCallbacks

		val bitmapConfig : Bitmap.Config
		if (request.bitmapConfig == Bitmap.Config.HARDWARE && !request.allowHardware || !c1.allowsHardware(size)) {
			bitmapConfig = Bitmap.Config.ARGB_8888
		} else bitmapConfig = request.bitmapConfig

		var priority = request.networkCachePolicy
		if (!c2.online) priority = CachingPolicy.DISABLED

		val isPreciseSize: Boolean
		// isPreciseSize is true only when allowRgb565 is set and the chosen config is not ALPHA_8.
		if (request.allowRgb565) {
			isPreciseSize = bitmapConfig != Bitmap.Config.ALPHA_8
		} else isPreciseSize = false

		val scale : ScaleMode
		if (size.width != SizeDimension.UNDEFINED && size.height != SizeDimension.UNDEFINED) scale = request.scale
		else scale = ScaleMode.FIT

		return DecodeOptions(
			request.context,
			bitmapConfig,
			size,
			scale,
			ImageRequestRules.allowsInexactSize(request),
			isPreciseSize,
			request.premultipliedAlpha,
			request.headers,
			request.tags,
			request.parameters,
			request.memoryCachePolicy,
			request.diskCachePolicy,
			priority
		)
	}

	/**
	 * getContainer builds the container if it has not been built yet. The container is removed
	 * only when its parent is a ViewGroup; a detached container is left as it is.
	 */
	fun detachFromParent() {
		val parent = this.getContainer().parent
		(if (parent is ViewGroup) parent else null)?.removeView(this.getContainer())
	}

	/**
	 * The fields are written as JSON to a temp file in filesDir, and only then is the temp file
	 * renamed onto the installation file. If the rename fails, the resulting IOException is caught
	 * like the other errors and the temp file remains.
	 */
	fun writePersistedInstallation(c: ConfigBuilder) {
		try {
			val obj = JSONObject()
			obj.put("Fid", c.fid)
			obj.put("Status", c.status.ordinal)
			obj.put("AuthToken", c.authToken)
			obj.put("RefreshToken", c.refreshToken)
			obj.put("TokenCreationEpochInSecs", c.tokenCreationEpochInSecs)
			obj.put("ExpiresInSecs", c.expiresInSecs)
			obj.put("FisError", c.fisError)
			val app = second as AppHandle
			app.checkActive()
			val context: Context = app.context
			val tempFile = File.createTempFile("PersistedInstallation", "tmp", context.filesDir)
			val fileOutputStream = FileOutputStream(tempFile)
			fileOutputStream.write(obj.toString().toByteArray(charset("UTF-8")))
			fileOutputStream.close()
			if (!tempFile.renameTo(this.getInstallationFile())) {
				throw IOException("unable to rename the tmpfile to PersistedInstallation")
			}
		} catch (e: JSONException) {
			// Failures to persist are ignored.
		} catch (e2: IOException) {
		}
	}

	fun dispatchAd(molocoAd: MolocoAd) {
		val tracker = this.second as q0_2
		tracker.c(molocoAd)
	}

	/**
	 * The task's completion source is removed from the pending set under the registry's lock,
	 * whatever the task's outcome.
	 */
	override fun onComplete(task : Task<Any?>) {
		val registry = this.first as TaskRegistry
		val source = this.second as TaskCompletionSource<*>
		synchronized(registry.lock) {
			registry.pending.remove(source)
		}
	}

	/**
	 * Without an icon URI, the missing icon is reported and decInfo is returned unchanged.
	 * Otherwise the icon is loaded on the IO dispatcher. A success result gives a copy of decInfo
	 * with the local file's absolute path in place of the URI; any other result is reported, and
	 * the original decInfo is returned.
	 */
	suspend fun loadAppIcon(decInfo: c0_2, sessionTraceId: String?): c0_2 {
		val appIconUri = decInfo.a
		if (appIconUri == null) {
			(second as com.moloco.sdk.internal.error.b_2).a(
				"DEC_LOADED_WITH_NO_APP_ICON",
				if (sessionTraceId != null) com.moloco.sdk.internal.error.a_2(sessionTraceId)
				else com.moloco.sdk.internal.error.a_2("UNKNOWN_MTID")
			)
			MolocoLogger.debug("DECLoaderImpl", "can't precache DEC: appIconUri is null")
			return decInfo
		}
		val mediaCache = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.p_2
		val loadResult = withContext(
			Dispatchers.IO,
			com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.k(appIconUri, mediaCache, null)
				as suspend CoroutineScope.() -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.j_2
		)
		var loaded: c0_2? = null
		if (loadResult is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.i_2) {
			val absolutePath = loadResult.a.absolutePath
			loaded = c0_2(absolutePath, decInfo.b, decInfo.c, decInfo.d, decInfo.e, decInfo.f, decInfo.g)
		} else {
			(second as com.moloco.sdk.internal.error.b_2).a(
				"DEC_FAILED_TO_LOAD",
				if (sessionTraceId != null) com.moloco.sdk.internal.error.a_2(sessionTraceId)
				else com.moloco.sdk.internal.error.a_2("UNKNOWN_MTID")
			)
			MolocoLogger.debug("DECLoaderImpl", "dec loading error: $loadResult: `Not found` for $appIconUri")
		}
		return loaded ?: decInfo
	}

	/**
	 * Each template named in obj's dependency map is parsed with its own keyed logger, against a
	 * provider seeded with the stored templates. A template that fails to parse is skipped.
	 * Afterwards, every entry in parsed, old and new, is written back to the store. If reading the
	 * dependency map throws, only the existing templates are written back.
	 */
	fun parseTemplates(obj: JSONObject) {
		val store = (this.first as com.moloco.sdk.acm.services.f_2).c as TemplateStore
		val logger = ParsingLogger.DEFAULT
		val parsed = CompactMap<String, Any?>(0)
		val dependencies = CompactMap<String, Set<*>>(0)
		try {
			val dependencyMap = DependencyReader.read(this, obj)
			parsed.putAll(store.templates)
			val provider = MapBackedProvider(parsed, 24)
			for (entry in dependencyMap.entries) {
				val key = entry.key as String
				val value = entry.value as Set<*>
				try {
					val environment = ActionHolder(15, provider, KeyedParsingLogger(logger, key))
					val templateJson = obj.getJSONObject(key)
					parsed.put(key, (ParserComponents.shared.templateParser.value as TemplateParser).parse(environment, templateJson))
					// Only templates that have at least one dependency are recorded in
					// dependencies.
					if (!(value as Collection<*>).isEmpty()) {
						dependencies.put(key, value)
					}
				} catch (e: ParsingFailure) {
					// A template that fails to parse is skipped.
				}
			}
		} catch (e: Exception) {
		}
		for (entry in parsed.entries) {
			val key = entry.key
			val value = entry.value
			// Every value in parsed is cast to JsonTemplate, so the store's own entries and the
			// parser's results must both be of that type.
			store.templates.put(key, value as JsonTemplate)
		}
	}

	/**
	 * The file is read in 16384-byte chunks into a buffer, and the whole buffer is parsed as JSON.
	 * A missing or unreadable file, or bad JSON, gives an empty object. Every field then falls
	 * back: strings become null, the status becomes ATTEMPT_MIGRATION and both times become 0.
	 */
	fun readPersistedInstallation() : ConfigBuilder {
		val byteArrayOutputStream = ByteArrayOutputStream()
		var jsonObject = JSONObject()
		try {
			FileInputStream(getInstallationFile()).use { inputStream ->
				val bArr = ByteArray(16384)
				while (true) {
					val read = inputStream.read(bArr, 0, 16384)
					if (read < 0) {
						break
					}
					byteArrayOutputStream.write(bArr, 0, read)
				}
				jsonObject = JSONObject(byteArrayOutputStream.toString())
			}
		} catch (e: IOException) {
			jsonObject = JSONObject()
		} catch (e2: JSONException) {
			jsonObject = JSONObject()
		}
		val optString = jsonObject.optString("Fid", null)
		val optInt = jsonObject.optInt(
			"Status",
			RegistrationStatus.ATTEMPT_MIGRATION.ordinal
		)
		val optString2 = jsonObject.optString("AuthToken", null)
		val optString3 = jsonObject.optString("RefreshToken", null)
		val optLong = jsonObject.optLong("TokenCreationEpochInSecs", 0)
		val optLong2 = jsonObject.optLong("ExpiresInSecs", 0)
		val optString4 = jsonObject.optString("FisError", null)
		val configWrapper = ConfigFetcher()
		// Defaults are set first and then overwritten by the parsed values. The status is looked
		// up by ordinal through values(), so a stored number outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		configWrapper.tokenCreationEpochInSecs = 0
		configWrapper.setStatus(RegistrationStatus.ATTEMPT_MIGRATION)
		configWrapper.expiresInSecs = 0
		configWrapper.fid = optString
		configWrapper.setStatus(RegistrationStatus.values()[optInt])
		configWrapper.authToken = optString2
		configWrapper.refreshToken = optString3
		configWrapper.tokenCreationEpochInSecs = optLong
		configWrapper.expiresInSecs = optLong2
		configWrapper.fisError = optString4
		return configWrapper.build()
	}

	/**
	 * Kind 28 keeps the timestamp in the holder's state, the same state that getSessionState and
	 * getTimestamp read.
	 */
	fun setTimestamp(value : Long) {
		(this.second as SessionHolder).state.timestamp = value
	}

	/**
	 * The method returns at once unless the first byte is 0 and the next byte has its top bit set.
	 * After skipping six bytes, each remaining 4-byte entry gives a 16-bit program number, 3
	 * skipped bits and a 13-bit PID. Example: 20 bytes left gives 5 entries. Entries with program
	 * number 0 are skipped, and each PID that has no reader yet gets a section reader and raises
	 * remainingPmts.
	 */
	override fun consume(x: ByteCursor) {
		if (x.readUnsignedByte() != 0 || x.readUnsignedByte() and 128 == 0) return

		x.skipBytes(6)
		val programCount = x.bytesLeft() / 4

		for (i in 0 until programCount) {
			val bits = this.first as BitCursor
			x.readBytes(0, 4, bits.data)

			bits.setPosition(0)
			val programNumber = bits.readBits(16)
			bits.skipBits(3)
			if (programNumber == 0) {
				bits.skipBits(13)
				continue
			}
			val pid = bits.readBits(13)
			val parser = this.second as TransportStreamParser
			if (parser.readers.get(pid) == null) {
				parser.readers.put(pid, SectionBuffer(ColorPickerView(parser, pid)))
				parser.remainingPmts++
			}
		}

		// Unless the parser's mode is 2, the reader on PID 0 is removed after this section, so
		// that section is handled only once.
		if ((this.second as TransportStreamParser).mode != 2) {
			(this.second as TransportStreamParser).readers.remove(0)
		}
	}

	fun getContainer() : ViewGroup {
		return (this.second as Lazy<*>).value as ViewGroup
	}

	/**
	 * Returns the index of the first event strictly after timeUs, or -1 if there is none. Example:
	 * times [10, 20, 20, 30] with timeUs 20: the search lands on a 20 and the loop steps to 3.
	 * With 25, the inverted insertion point is 3. With 30, the index becomes 4, which gives -1.
	 */
	override fun nextEventIndex(timeUs: Long): Int {
		val eventTimes = this.second as ArrayList<Long>
		var index = Collections.binarySearch(eventTimes, timeUs)
		if (index < 0) {
			index = index.inv()
		} else {
			// Step past every event that shares this time.
			val size = eventTimes.size
			do {
				index++
			} while (index < size && eventTimes[index].compareTo(timeUs) == 0)
		}
		if (index < eventTimes.size) {
			return index
		}
		return -1
	}

	/**
	 * The index must lie in 0 until eventCount(); both bounds are checked before the list is read.
	 */
	override fun eventTime(index: Int): Long {
		Checks.checkArgument(index >= 0)
		val eventTimes = this.second as ArrayList<Long>
		Checks.checkArgument(index < eventTimes.size)
		return eventTimes[index]
	}

	/**
	 * first holds one cue list per event time, in the same order as the times in second. When
	 * MediaUtil.floorIndex returns -1, an empty list is returned.
	 */
	override fun cuesAt(timeUs: Long): List<*> {
		val index = MediaUtil.floorIndex(this.second as ArrayList<Long>, timeUs, false)
		if (index == -1) {
			return Collections.EMPTY_LIST
		}
		return (this.first as ArrayList<*>)[index] as List<*>
	}

	override fun eventCount(): Int = (this.second as ArrayList<*>).size

	/**
	 * Kind 9 serves templates from the service in second. Every other kind, such as the kind 15
	 * environments built by parseTemplates, serves them from the MapBackedProvider in first.
	 */
	override fun templates(): TemplateProvider {
		return when (this.kind) {
			9 -> (this.second as com.moloco.sdk.acm.services.f_2)
			else -> (this.first as MapBackedProvider)
		}
	}

	/**
	 * With no executor, the call is returned unchanged; otherwise it is wrapped in an
	 * ExecutorBoundCall on that executor.
	 */
	override fun adapt(call: HttpCall): Any {
		val executor = this.second as Executor?
		if (executor == null) {
			return call
		}
		return ExecutorBoundCall(executor, call)
	}

	/**
	 * The view's creative type selects the matching timeout error, which goes to the listener in
	 * first. A null type is only logged, and any other type does nothing.
	 */
	override fun k(timeoutError: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2) {
		val view = this.second as w_2
		when (view.creativeType) {
			null -> {
				MolocoLogger.error(view.q, "creativeType is null", Throwable())
			}
			n_2.VAST_VIDEO -> {
				(this.first as b_2)
					.k(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.VAST_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
			}
			n_2.MRAID -> {
				(this.first as b_2)
					.k(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.MRAID_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
			}
			n_2.STATIC_IMAGE -> {
				(this.first as b_2)
					.k(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2.STATIC_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
			}
			else -> {
			}
		}
	}

	/**
	 * Walks the child indices from startX toward endX, in either direction, with endX itself
	 * excluded; for example, 5 to 2 visits 5, 4 and 3. The first view that matches the first flag
	 * set is returned at once; otherwise the last view that matches the second set is returned, or
	 * null. A flag value of 0 turns its test off, and equal bounds give null.
	 */
	fun findViewInRange(startX: Int, endX: Int, minViewability1PixelRatio: Int, minViewability2PixelRatio: Int) : View? {
		var smallestGoodView: View? = null

		val callback = this.first as o0_2

		val horizontalScrollOffset = callback.d()
		val verticalScrollOffset = callback.c()

		val direction = if (endX > startX) 1 else -1

		var i = startX
		while (i != endX) {

			val view = when (callback.a) {
				0 -> callback.b.b0(i)
				else -> callback.b.b0(i)
			}
			val width = callback.b(view)
			val height = callback.a(view)

			val pixelRange = this.second as ViewBoundFlags
			pixelRange.parentStart = horizontalScrollOffset
			pixelRange.parentEnd = verticalScrollOffset
			pixelRange.childStart = width
			pixelRange.childEnd = height

			if (minViewability1PixelRatio != 0) {
				pixelRange.boundFlags = minViewability1PixelRatio
				if (pixelRange.matches()) {
					return view
				}
			}

			if (minViewability2PixelRatio != 0) {
				pixelRange.boundFlags = minViewability2PixelRatio
				if (pixelRange.matches()) {
					smallestGoodView = view
				}
			}
			i += direction
		}

		return smallestGoodView
	}

	override fun initialize(timestampAdjuster: TimestampAdjuster?, output: ExtractorSink?, idGenerator: TrackIdSource?) {
		// Nothing to set up for this section.
	}

	/**
	 * Forwards the internal error to the listener in first.
	 */
	override fun a(internalError: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2) {
		(this.first as b_2).a(internalError)
	}

	/**
	 * Kind 21 builds a request that needs a connected network, carries the URL and the settings
	 * values, and uses exponential backoff; it is enqueued with KEEP. If the input data cannot be
	 * built, the keys are logged and nothing is enqueued. Every other kind forwards to the
	 * listener in first, if one is set.
	 */
	override fun a() {
		when (kind) {
			21 -> {
				val constraints = Constraints(
					NetworkType.CONNECTED,
					false,
					false,
					false,
					false,
					-1L,
					-1L,
					emptySet()
				)
				val cacheInfo = this.first as com.moloco.sdk.acm.n_2
				val settings = cacheInfo.d as Map<*, *>
				val data = mapOf(
					"url" to cacheInfo.b,
					"AppKey" to settings["AppKey"],
					"AppBundle" to settings["AppBundle"],
					"AppVersion" to settings["AppVersion"],
					"OS" to settings["OS"],
					"osv" to settings["osv"],
					"SdkVersion" to settings["SdkVersion"],
					"Mediator" to settings["Mediator"]
				)
				val inputData: Data? = try {
					workDataOf(*data.map { (key, value) -> key to value }.toTypedArray())
				} catch (e: Exception) {
					Log.e("DBPeriodicRequest", e.message + ". Data keys: " + data.keys)
					null
				}

				if (inputData != null) {
					val builder = WorkerRequestBuilder(DBRequestWorker::class.java)
					val workSpec = builder.workSpec
					workSpec.constraints = constraints
					workSpec.input = inputData
					builder.setBackoffPolicy(BackoffPolicy.EXPONENTIAL)
					val request = builder.build()
					val workManager = WorkScheduler.getInstance(this.second as Context)
					val singletonList = Collections.singletonList(request)
					if (singletonList.isEmpty()) {
						throw IllegalArgumentException("enqueue needs at least one WorkRequest.")
					}
					WorkChain(workManager, null, androidx.work.k.KEEP, singletonList, null).enqueue()
				}
			}
			else -> {
				(first as b_2?)?.a()
			}
		}
	}

	/**
	 * Kind 9 uses the default logger; every other kind expects a KeyedParsingLogger in second.
	 */
	override fun logger(): ParsingLogger {
		return when (this.kind) {
			9 -> ParsingLogger.DEFAULT
			else -> this.second as KeyedParsingLogger
		}
	}

	override fun responseType(): Type { return first as Type }

	fun getSessionState() : SessionSnapshot { return (this.second as SessionHolder).state.snapshot }

	/**
	 * The initializer runs only while second is null. If the initializer returns null, or second
	 * is null again when it is read, ConcurrentModificationException is thrown.
	 */
	fun getLazyValue(): Any {
		if (this.second == null) {
			this.second = (this.first as () -> Any?).invoke()
		}
		return this.second ?: throw ConcurrentModificationException("Set to null by another thread")
	}

	/**
	 * Each class has one cache slot holding an entry whose serializers map is keyed by TypeKeys
	 * for the type arguments. A miss runs the compute function inside runCatching, so a failure is
	 * stored as a failed Result and returned on later lookups as well.
	 */
	override fun get(key: KClass<*>, types: ArrayList<KType>): Result<KSerializer<*>?> {
		val slot = (this.second as ClassCacheMap).get(key.java) as SoftSlot
		val entry = (slot.reference.get() ?: slot.getOrSetWithLock { ParameterizedEntry() }) as ParameterizedEntry

		val keysUniqueKTypeList = types.map { type ->
			TypeKey(type)
		}

		return entry.serializers.getOrPut(keysUniqueKTypeList) {
			runCatching {
				(this.first as (KClass<*>, List<KType>) -> KSerializer<*>?).invoke(key, types) as KSerializer<*>
			}
		}
	}

	/**
	 * first is tested again under the lock, so the file path is built only once. The file name
	 * includes the app's persistence key.
	 */
	fun getInstallationFile(): File {
		if (this.first == null) {
			synchronized(this) {
				if (this.first == null) {
					val app = this.second as AppHandle
					app.checkActive()
					val filesDir = app.context.filesDir
					val fileName = "PersistedInstallation." + (this.second as AppHandle).persistenceKey() + ".json"
					this.first = File(filesDir, fileName)
				}
			}
		}
		return this.first as File
	}

	/**
	 * On the first call, the discovery service's metadata is read. Under each key starting with
	 * "backend:", every comma-separated, trimmed, non-empty name is mapped to the rest of the key.
	 * Example: key "backend:pkg.Factory" with value "cct, legacy" maps both names to
	 * "pkg.Factory". The map is cached in second, empty if the metadata is missing.
	 */
	fun findBackendFactory(name: String): CctBackendFactory? {
		if (this.second as Map<*, *>? == null) {
			val context = this.first as Context
			var metadata: BaseBundle?
			try {
				val packageManager = context.packageManager
				if (packageManager == null) {
					Log.w("BackendRegistry", "Context has no PackageManager.")
					metadata = null
				} else {
					val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
						ComponentName(context, TransportBackendDiscovery::class.java),
						128
					)
					if (serviceInfo != null) {
						metadata = serviceInfo.metaData
					} else {
						Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
						metadata = null
					}
				}
			} catch (e: PackageManager.NameNotFoundException) {
				Log.w("BackendRegistry", "Application info not found.")
				metadata = null
			}
			val backends: Map<String, String>
			if (metadata == null) {
				Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
				backends = Collections.emptyMap()
			} else {
				val found = HashMap<String, String>()
				for (key in metadata.keySet()) {
					val value = metadata.get(key)
					if (value is String && key.startsWith("backend:")) {
						for (part in value.split(",")) {
							val backendName = part.trim()
							if (!backendName.isEmpty()) {
								found.put(backendName, key.substring(8))
							}
						}
					}
				}
				backends = found
			}
			this.second = backends
		}

		val className = (this.second as Map<*, *>).get(name) as String?
		if (className == null) {
			return null
		}
		// The mapped class is created through its no-argument constructor. Each reflection failure
		// is logged and gives null, as does a name with no entry in the map.
		return try {
			Class.forName(className)
				.asSubclass(CctBackendFactory::class.java)
				.getDeclaredConstructor()
				.newInstance()
		} catch (e: ClassNotFoundException) {
			Log.w("BackendRegistry", "Class " + className + " is not found.", e)
			null
		} catch (e: IllegalAccessException) {
			Log.w("BackendRegistry", "Could not instantiate " + className + ".", e)
			null
		} catch (e: InstantiationException) {
			Log.w("BackendRegistry", "Could not instantiate " + className + ".", e)
			null
		} catch (e: NoSuchMethodException) {
			Log.w("BackendRegistry", "Could not instantiate " + className, e)
			null
		} catch (e: InvocationTargetException) {
			Log.w("BackendRegistry", "Could not instantiate " + className, e)
			null
		}
	}

	/**
	 * Returns the work_spec_id of every dependency row with the given prerequisite. A null id
	 * binds SQL NULL, which "=" never matches, so the result is then empty. The cursor and the
	 * query are released in finally, even when reading fails.
	 */
	fun getDependentWorkIds(prerequisiteId: String?): ArrayList<String?> {
		val query = SqlQuery.acquire(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")

		if (prerequisiteId == null) {
			query.bindNull(1)
		} else {
			query.bindString(1, prerequisiteId)
		}
		val database = this.first as WorkDatabase_Impl
		database.assertNotSuspending()
		val cursor = QueryRunner.query(database, query, false)
		try {
			val arrayList = ArrayList<String?>(cursor.count)
			while (cursor.moveToNext()) {
				arrayList.add(if (cursor.isNull(0)) null else cursor.getString(0))
			}
			return arrayList
		} finally {
			cursor.close()
			query.release()
		}
	}

	fun getTimestamp() : Long { return (this.second as SessionHolder).state.timestamp }

	fun getContentView(): View {
		val view: View = this.getContainer().findViewById(R.id.content_view)
		return view
	}

	/**
	 * The container is added to the activity's root view only if that root is a ViewGroup;
	 * getContainer builds the container on first use.
	 */
	fun attachToRoot() {
		val contentView = (this.first as Activity).findViewById<View>(android.R.id.content) as ViewGroup
		val rootView = contentView.rootView
		(if (rootView is ViewGroup) rootView else null)?.addView(this.getContainer())
	}

	companion object {
		@JvmStatic
		fun errorResult(request: ImageRequestSpec, throwable: Throwable): FailedResult {
			return FailedResult(null, request, throwable)
		}
	}
}
