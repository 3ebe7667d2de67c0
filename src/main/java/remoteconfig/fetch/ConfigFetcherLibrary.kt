// Library constructors and members of ConfigFetcher (Firebase Remote Config, DivKit border,
// Crashlytics, DataTransport), moved here unchanged and left out of the build. The brush role
// (BrushConfig constructor, stamp, texture and smudge buffers) stays in ConfigFetcher.kt.
package remoteconfig.fetch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.DisplayMetrics
import android.util.Log
import assets.BitmapLoader
import clocks.Clock
import clocks.TimeSource
import com.google.android.gms.ads.nonagon.signalgeneration.a_2
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig
import com.dalnono.sketchbook.drawing.graphics.BitmapUtils
import configsupport.ClientException
import configsupport.DispatchTask
import configsupport.ErrorCode
import configsupport.ServerException
import configupdate.ConfigHandler
import configupdate.FetchRetryTask
import configupdate.UpdateListener
import divmodel.Border
import divmodel.Fill
import divmodel.SolidFill
import eventstore.EventStore
import eventstore.MetricsStore
import expressions.ExpressionResolver
import failures.Failures
import inject.Factory
import inject.InstanceFactory
import installations.InstallationEntry
import installations.RegistrationStatus
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Random
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import keys.KeyValues
import keys.MetadataStore
import kotlin.math.max
import lazyproviders.LazyProvider
import metadata.KeysStore
import org.json.JSONException
import org.json.JSONObject
import providers.Provider
import registry.Registry
import scheduling.UploadTask
import scheduling.WorkScheduler
import strokes.StrokeUtils
import synchronization.Guard
import transport.Backends
import units.UnitConverter
import workers.BackgroundWorker

/**
 * Holds seven untyped slots (config, texture, stamp, scaled, buffer, resolver, state) whose
 * meaning depends on which constructor or setter filled them, and each method casts the slots to
 * the types its own role needs. The first constructor sets up two key stores, a registry, a marked
 * reference and a worker. The second sets up a border's stroke paint and corner radii, which
 * drawRoundRect then reads. readConfigStream, scheduleFetch and notifyListeners need config to be
 * a set of UpdateListener, state a Random and resolver a ScheduledExecutorService. get() needs
 * every slot to be a provider, so each method works only on an instance whose slots were filled
 * for its role.
 */
class ConfigFetcher : Factory {
    @JvmField
    var config: Any? = null
    @JvmField
    var texture: Any? = null
    @JvmField
    var stamp: Any? = null
    @JvmField
    var scaled: Any? = null
    @JvmField
    var buffer: Any? = null
    @JvmField
    var resolver: Any? = null
    @JvmField
    var state: Any? = null

    /**
     * The two KeysStore instances take this as their owner, with false for scaled and true for
     * buffer. stamp holds the worker: markFetched reaches it through the store's owner, so the
     * store's pending write runs on this worker.
     */
    constructor(config: String?, token: ConfigFetcher?, publicKey: BackgroundWorker?) {
        scaled = KeysStore(this, false)
        buffer = KeysStore(this, true)
        resolver = Registry()
        state = AtomicMarkableReference<Any?>(null, false)
        this.config = config
        texture = MetadataStore(token)
        stamp = publicKey
    }

    // Sets up the border stroke paint and the corner radii
    constructor(
        startingConfig: DisplayMetrics?,
        fillConfig: Border?,
        fill: Fill?,
        editCanvas: Canvas?,
        resolver: ExpressionResolver
    ) {
        // Slot roles for drawRoundRect: config is the display metrics, texture the border, stamp
        // the fill, scaled the target canvas, buffer the expression resolver and resolver the
        // stroke paint.
        config = startingConfig
        texture = fillConfig
        stamp = fill
        scaled = editCanvas
        buffer = resolver
        val paint = Paint()
        this.resolver = paint

        if (fillConfig != null) {
            // The border's corner radius is evaluated, then converted from dp to pixels. The eight
            // equal values are the x and y radius of each of the four corners, the form that
            // Path.addRoundRect takes. state stays null when there is no border.
            val radius = UnitConverter.dpToPx(
                fillConfig.cornerRadius?.evaluate(resolver) as Long?,
                startingConfig
            )
            state = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius,
                radius
            )
            paint.style = Paint.Style.STROKE
            paint.isAntiAlias = true
            val strokeThickness = fillConfig.stroke
            // The stroke width is computed even when the border has no stroke, but the colour is
            // only evaluated when a stroke exists; otherwise the paint keeps its default colour.
            paint.strokeWidth = StrokeUtils.widthPx(strokeThickness, resolver, startingConfig)

            if (strokeThickness != null) {
                paint.color = (strokeThickness.color.evaluate(resolver) as Number).toInt()
            }
        } else {
            state = null
        }
    }

    /**
     * A count of zero ends the retries and tells every listener. Otherwise the retry task runs
     * after a random delay of 0 to 3 seconds, since nextInt(4) excludes 4, and it carries the
     * remaining count and the wanted template version.
     */
    fun scheduleFetch(num_attempts: Int, templateVersion: Long) {
        if (num_attempts == 0) {
            val code = ErrorCode.UNKNOWN
            ServerException("Unable to fetch the latest version of the template.")
            notifyListeners()
            return
        }

        val delaySeconds = (state as Random).nextInt(4)
        val retryTask = FetchRetryTask(this, num_attempts, templateVersion)
        (resolver as ScheduledExecutorService).schedule(
            retryTask,
            delaySeconds.toLong(),
            TimeUnit.SECONDS
        )
    }

    /**
     * Only texture, buffer and resolver are required; the other slots may be null. Example: with
     * texture and resolver null, the message is "Missing required properties: registrationStatus
     * tokenCreationEpochInSecs".
     */
    fun build(): InstallationEntry {
        var missing = ""
        if (texture == null) {
            missing += " registrationStatus"
        }
        if (buffer == null) {
            missing += " expiresInSecs"
        }
        if (resolver == null) {
            missing += " tokenCreationEpochInSecs"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return InstallationEntry(
            config as String?,
            texture as RegistrationStatus?,
            stamp as String?,
            scaled as String?,
            buffer as Long?,
            resolver as Long?,
            state as String?
        )
    }

    /**
     * texture is the parent directory here. A message is logged at level 3 (Log.DEBUG) only when
     * the file existed and its whole tree was deleted.
     */
    fun deleteFile(name: String) {
        val file = File(texture as File?, name)
        if (file.exists() && deleteRecursively(file)) {
            val message = "Deleted previous Crashlytics file system: " + file.path
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
        }
    }

    // draw path on canvas
    fun drawRoundRect(fs: FloatArray?, f: Float, f2: Float, f3: Float, f4: Float) {
        // fs is the eight-value corner radii array, or null for square corners. The fill is
        // painted first, and only for a SolidFill, so the border stroke lands on top of it.
        val drawable = RectF()
        drawable.set(
            f,
            f2,
            f3,
            f4
        )
        var strokeRadii: FloatArray? = null
        val fill = stamp as Fill?
        val fillRenderer = fill?.value()
        val canvas = scaled as Canvas?
        val expressionResolver = buffer as ExpressionResolver?
        if (fillRenderer is SolidFill) {
            val fillPaint = Paint()
            fillPaint.style = Paint.Style.FILL
            fillPaint.color = (fillRenderer.color.evaluate(expressionResolver) as Number).toInt()
            val fillPath = Path()
            fillPath.reset()
            if (fs == null) {
                fillPath.addRect(
                    drawable,
                    Path.Direction.CW
                )
            } else {
                fillPath.addRoundRect(
                    drawable,
                    fs,
                    Path.Direction.CW
                )
            }
            fillPath.close()
            canvas!!.drawPath(
                fillPath,
                fillPaint
            )
        }
        val border = texture as Border?
        if (border == null || border.stroke == null) {
            return
        }
        val strokeRect = RectF()
        val stroke = border.stroke
        // The stroke rectangle is inset by half the stroke width so that a stroke centred on it
        // stays inside the bounds. Example: a 4 px stroke on (0, 0, 100, 50) gives (2, 2, 98, 48),
        // and each edge is clamped at 0.
        val halfStroke = StrokeUtils.widthPx(stroke, expressionResolver, config as DisplayMetrics?) / 2.0f
        strokeRect.set(
            max(0.0f, f + halfStroke),
            max(0.0f, f2 + halfStroke),
            max(0.0f, f3 - halfStroke),
            max(0.0f, f4 - halfStroke)
        )
        if (fs != null) {
            // The radii are cloned so that shrinking them leaves the caller's array unchanged.
            // Each radius shrinks by the half width, but not below 0; for example, a radius of 10
            // with a 2 px half width becomes 8.
            strokeRadii = fs.clone()
        }
        if (strokeRadii != null) {
            for (i in strokeRadii.indices) {
                strokeRadii[i] = max(
                    0.0f,
                    fs!![i] - halfStroke
                )
            }
        }
        val strokePath = Path()
        strokePath.reset()
        if (strokeRadii == null) {
            strokePath.addRect(
                strokeRect,
                Path.Direction.CW
            )
        } else {
            strokePath.addRoundRect(
                strokeRect,
                strokeRadii,
                Path.Direction.CW
            )
        }
        strokePath.close()
        // The border is drawn with the stroke paint that the second constructor stored in
        // resolver.
        canvas!!.drawPath(
            strokePath,
            resolver as Paint
        )
    }

    /**
     * The directory is created under scaled, and the file's path is returned whether or not mkdirs
     * succeeded.
     */
    fun getSubFile(dirName: String, fileName: String): File {
        val subDir = File(scaled as File?, dirName)
        subDir.mkdirs()
        return File(subDir, fileName)
    }

    /**
     * Each call builds a new UploadTask from values freshly pulled from the providers in the
     * slots. scaled is a LazyProvider while the rest are plain providers.
     */
    override fun get(): Any {
        val context = (config as InstanceFactory).instance as Context?
        val backends = (texture as Provider).get() as Backends?
        val eventStore = (stamp as Provider).get() as EventStore?
        val scheduler = (scaled as LazyProvider).get() as WorkScheduler?
        val executor = (buffer as Provider).get() as Executor?
        val guard = (resolver as Provider).get() as Guard?
        val clock = Clock(23)
        val timeSource = TimeSource(23)
        val metricsStore = (state as Provider).get() as MetricsStore?
        return UploadTask(
            context,
            backends,
            eventStore,
            scheduler,
            executor,
            guard,
            clock,
            timeSource,
            metricsStore
        )
    }

    // Reads the streamed JSON messages and schedules a fetch when a newer template version is announced
    @Throws(IOException::class)
    fun readConfigStream(inputStream: InputStream) {
        // Lines are joined until one contains '}', and the text is then cut to the span from the
        // first '{' to the last '}'. Example: the lines "data: {" and "\"v\":1}" give "{\"v\":1}".
        // When no '{' comes before the last '}', the text is dropped.
        val streamReader = InputStreamReader(inputStream, "utf-8")
        val bufferReader = BufferedReader(streamReader)
        var message = ""
        var line = bufferReader.readLine()

        while (line != null) {
            message += line
            if (line.contains("}")) {
                val opening = message.indexOf('{')
                val closing = message.lastIndexOf('}')
                message = if (opening in 0..closing) {
                    message.substring(opening, closing + 1)
                } else {
                    ""
                }
                if (message.isNotEmpty()) {
                    try {
                        val config = JSONObject(message)
                        // A message flagging the feature as disabled reports an error to the
                        // listener in buffer and stops reading the stream.
                        if (config.has("featureDisabled") &&
                            config.getBoolean("featureDisabled")
                        ) {
                            val listener = buffer as UpdateListener
                            val code = ErrorCode.UNKNOWN
                            ServerException("The server is temporarily unavailable. Try again in a few minutes.")
                            listener.onError()
                            break
                        }

                        val empty: Boolean
                        // The check holds the same lock as the @Synchronized notifyListeners,
                        // because the listener set can change. Once no listeners remain, reading
                        // stops.
                        synchronized(this) {
                            empty = (this.config as LinkedHashSet<*>).isEmpty()
                        }
                        if (empty) {
                            break
                        }

                        // The stored version defaults to 0 when none was saved. Example: with 5
                        // stored, an announced 7 schedules a fetch with 3 attempts, while an
                        // announced 5 does nothing.
                        if (config.has("latestTemplateVersionNumber")) {
                            val currentTemplateVersion = (stamp as ConfigHandler)
                                .metadata.preferences.getLong("last_template_version", 0L)
                            val templateVersion = config.getLong("latestTemplateVersionNumber")
                            if (templateVersion > currentTemplateVersion) {
                                scheduleFetch(3, templateVersion)
                            }
                        }
                    } catch (e: JSONException) {
                        // A malformed message tells every listener and is logged, but reading goes
                        // on with the next message.
                        val cause = e.cause
                        val code = ErrorCode.UNKNOWN
                        ClientException(
                            "Unable to parse config update message.",
                            cause
                        )
                        notifyListeners()
                        Log.e("FirebaseRemoteConfig",
                            "Unable to parse latest config update message.", e)
                    }

                    // The buffer is cleared only after a non-empty message was handled, so the
                    // next message starts fresh.
                    message = ""
                }
            }

            line = bufferReader.readLine()
        }

        // This is reached both at the end of the stream and after a break, and it closes both the
        // reader and the stream.
        bufferReader.close()
        inputStream.close()
    }

    /**
     * texture is the open connection here. An IOException while reading is only logged, and the
     * finally block disconnects the connection on every path.
     */
    fun fetchStream() {
        val urlConnection = texture as HttpURLConnection

        try {
            val configInfo = urlConnection.inputStream
            readConfigStream(configInfo)
            configInfo.close()
        } catch (e: IOException) {
            Log.d("FirebaseRemoteConfig",
                "Stream was cancelled due to an exception. " +
                    "Retrying the connection...", e)
        } finally {
            urlConnection.disconnect()
        }
    }

    /**
     * Every listener in the config set gets onError, under the instance lock.
     */
    @Synchronized
    fun notifyListeners() {
        for (listener in config as LinkedHashSet<UpdateListener>) {
            listener.onError()
        }
    }

    // Records the key and, if it changed, queues a single pending write on the worker
    fun markFetched(
        token: String?
    ) {
        // When update reports no change the method returns without queuing anything. Otherwise the
        // reference is marked true under the store's lock, which flags the values as changed.
        val keysStore = buffer as KeysStore
        synchronized(keysStore) {
            if (!((keysStore.entries as AtomicMarkableReference<*>).reference as KeyValues).update(token)) {
                return
            }
            val entries = keysStore.entries as AtomicMarkableReference<Any?>
            entries.set(entries.reference as KeyValues?, true)
        }

        val task = DispatchTask(keysStore, 6)
        val pendingWrite = keysStore.pendingWrite as AtomicReference<Any?>
        // The task is queued only if no write is already pending. When another task already
        // occupies pendingWrite, the loop ends, so at most one write sits queued on the worker at
        // a time.
        do {
            if (pendingWrite.compareAndSet(null, task)) {
                ((keysStore.owner as ConfigFetcher).stamp as BackgroundWorker).submit(task)
                return
            }
        } while (pendingWrite.get() == null)
    }

    /**
     * A null status throws at once instead of leaving texture empty, which build would reject
     * later.
     */
    fun setRegistrationStatus(status: RegistrationStatus?) {
        texture = status ?: throw NullPointerException(
            "Null registrationStatus"
        )
    }

    companion object {
        @JvmStatic
        fun ensureDirectory(dir: File) {
            // The lock is the class object, so calls from any instance are serialised. A plain
            // file at the path is deleted and replaced by a directory, and a failure to create the
            // directory is only logged.
            synchronized(ConfigFetcher::class.java) {
                if (dir.exists()) {
                    if (dir.isDirectory) {
                        return
                    }
                    val message = "Unexpected non-directory file: " + dir + "; deleting file and creating new directory."
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", message, null)
                    }
                    dir.delete()
                }

                if (!dir.mkdirs()) {
                    Log.e("FirebaseCrashlytics", "Could not create Crashlytics-specific directory: $dir", null)
                }
            }
        }

        @JvmStatic
        fun deleteRecursively(file: File): Boolean {
            // Children are deleted first because File.delete fails on a non-empty directory;
            // listFiles returns null for a plain file. Only the result of deleting the top file is
            // returned.
            val childFiles = file.listFiles()
            if (childFiles != null) {
                for (childFile in childFiles) {
                    deleteRecursively(childFile)
                }
            }
            return file.delete()
        }

        @JvmStatic
        fun asList(items: Array<Any?>?): List<Any?> {
            // A null array gives the shared empty list; otherwise the returned list is a view
            // backed by the array itself.
            if (items == null) {
                return Collections.EMPTY_LIST
            }
            return items.asList()
        }
    }
}
