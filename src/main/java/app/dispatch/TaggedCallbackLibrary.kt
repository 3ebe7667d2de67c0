// Library kinds of TaggedCallback (UMP, AdMob, Firebase, Remote Config, ExoPlayer, Moloco, DivKit
// and the rest), moved here unchanged and left out of the build. The app's kinds 4, 5 and 8-15 are
// in TaggedCallback.kt.
package app.dispatch

import N2.R0_2
import android.content.Context
import android.content.Intent
import android.database.SQLException
import android.graphics.Point
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.core.AppServices
import app.ui.HostActivity
import com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter
import com.applovin.mediation.adapters.GoogleMediationAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.FirebaseCommonRegistrar
import com.moloco.sdk.publisher.Initialization
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener
import com.moloco.sdk.publisher.privacy.MolocoPrivacy
import ui.view.tree.I0_2
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date
import org.json.JSONException

// One callback object for many listener types; [kind] selects which behaviour runs.
class TaggedCallbackLibrary(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : UserMessagingPlatform.OnConsentFormLoadFailureListener,
    OnPaidEventListener,
    q7.a_2,
    J6.b_2,
    OnCompleteListener<Any?>,
    Continuation<Any?, Any?>,
    N6.a_2,
    N6.c_2,
    g5.e_2,
    SuccessContinuation<Any?, Any?>,
    MolocoInitializationListener,
    i1.w_2,
    Z3.l,
    d1.e_2,
    OnUserEarnedRewardListener {

    /**
     * Wraps the form error in a ConsentError and stores it on the ConsentResult held in first
     * before anything else. This order matters: the ConsentManager in second then delivers a
     * result that already carries the error. After delivery it finishes its request and clears
     * isLoadingForm.
     */
    override fun onConsentFormLoadFailure(formError: FormError) {
        val logger = Ic.d_2.a
        logger.o("m0")
        logger.c(formError.message)
        val error = ConsentError(formError, formError.message)
        val result = first as ConsentResult
        result.error = error
        val manager = second as ConsentManager
        manager.deliverResult(result)
        manager.finishRequest()
        manager.isLoadingForm = false
    }

    /**
     * Forwards the paid event to the revenue tracker along with the string in first. responseInfo
     * is read with a safe call, so the adapter class name passed on is null when the AdView in
     * second has no response info.
     */
    override fun onPaidEvent(adValue: AdValue) {
        val adManager = AppServices.adManager()
        val responseInfo = (second as AdView).responseInfo
        val adapterClassName = responseInfo?.mediationAdapterClassName
        adManager.revenueTracker.logPaidEvent(first as String, adValue, adapterClassName)
    }

    /**
     * Cancels the object in first before it runs the runnable in second.
     */
    override fun d() {
        (first as b2.t_2).cancel()
        (second as androidx.fragment.app.j_2).run()
    }

    /**
     * Builds one track object per format in groups for the renderer at rendererIndex and returns
     * them through W4.E_2.j. Kind 24 also works out a size cap for each format. Every other kind
     * builds its tracks with Z3.k and passes second as a nullable String.
     */
    override fun c(
        rendererIndex: Int,
        groups: N3.b0_2,
        formatSupport: IntArray
    ): W4.Q_2 {
        when (kind) {
            24 -> {
                // second must be an IntArray with an entry at rendererIndex, or this read throws.
                val rendererSupport = (second as IntArray)[rendererIndex]
                var viewportMaxHeight = Int.MAX_VALUE
                // The cap is computed only when first's j and k are both something other than
                // Int.MAX_VALUE. Otherwise viewportMaxHeight stays Int.MAX_VALUE and every format
                // gets isWithinMaxResolution = true.
                if ((first as Z3.g_2).j != Int.MAX_VALUE && (first as Z3.g_2).k != Int.MAX_VALUE) {
                    var minPixelCountAboveViewport = Int.MAX_VALUE
                    // Scans all groups.b formats for the smallest r*s among those that nearly fill
                    // the target size derived from j and k.
                    for (i in 0 until groups.b) {
                        val format = groups.e[i]
                        // Formats whose r or s is zero or negative play no part in the cap.
                        if (format.r > 0 && format.s > 0) {
                            // The viewport may be rotated to match the video's orientation.
                            val (w, h) = if ((first as Z3.g_2).l) {
                                // When first's l is set, w and h are swapped whenever the format's
                                // orientation differs from j against k. For example, a 1920x1080
                                // format with j=1080 and k=1920 gives w=1920, h=1080.
                                val wide = format.r > format.s
                                val wide2 = (first as Z3.g_2).j > (first as Z3.g_2).k
                                if (wide != wide2) (first as Z3.g_2).k to (first as Z3.g_2).j
                                else (first as Z3.g_2).j to (first as Z3.g_2).k
                            } else {
                                (first as Z3.g_2).j to (first as Z3.g_2).k
                            }
                            // Comparing r*h with w*s decides whether width or height limits the
                            // fit. For example, r=1280, s=720, w=1920, h=1080 gives 1382400 on
                            // both sides, so the first branch builds Point(1920,
                            // app.pool.B_2.f(1382400, 1280)).
                            val aspect = format.r * h
                            val targetSize = if (aspect >= w * format.s) {
                                Point(w, (app.pool.B_2.f(w * format.s, format.r)))
                            } else {
                                Point((app.pool.B_2.f(aspect, format.s)), h)
                            }
                            val room = (format.r * format.s)
                            // A format qualifies only when both r and s reach 98% of the target,
                            // truncated to an int. A target of 1920 gives a threshold of 1881.
                            // Among qualifying formats, the smallest r*s wins.
                            if (format.r >= (targetSize.x * 0.98f).toInt() && format.s >= (targetSize.y * 0.98f).toInt() && room < minPixelCountAboveViewport) {
                                minPixelCountAboveViewport = room
                            }
                        }
                    }
                    // If no format qualified, the value is still Int.MAX_VALUE, so the second loop
                    // applies no cap.
                    viewportMaxHeight = minPixelCountAboveViewport
                }
                W4.E_2.c
                W4.q_2.a(4, "initialCapacity")
                // The array starts with four slots. copyOf runs only when W4.B_2.e returns more
                // than the current size, and it keeps the tracks already stored.
                var tracks = arrayOfNulls<Any>(4)
                var trackCount = 0
                for (i in 0 until groups.b) {
                    val format = groups.e[i]
                    // A format with r or s equal to -1 gets pixelCount -1. Such a format passes
                    // the check only when there is no cap.
                    val pixelCount = if (format.r != -1 && format.s != -1) format.r * format.s else -1
                    // For example, with a cap of 921600 (1280x720), a 1920x1080 format (2073600)
                    // gets false.
                    val isWithinMaxResolution = viewportMaxHeight == Int.MAX_VALUE || (pixelCount != -1 && pixelCount <= viewportMaxHeight)
                    val trackSupport = formatSupport[i]
                    // Each track receives the format's own support value, the renderer-wide
                    // support value and the cap flag.
                    val track = Z3.n_2(
                        rendererIndex,
                        groups,
                        i,
                        (first as Z3.g_2),
                        trackSupport,
                        rendererSupport,
                        isWithinMaxResolution
                    )
                    val newCapacity = W4.B_2.e(tracks.size, trackCount + 1)
                    if (newCapacity > tracks.size) {
                        tracks = tracks.copyOf(newCapacity)
                    }
                    tracks[trackCount] = track
                    ++trackCount
                }
                // Only the first trackCount slots are filled; any later slots stay null.
                return W4.E_2.j(trackCount, tracks)
            }

            else -> {
                W4.E_2.c
                W4.q_2.a(4, "initialCapacity")
                // Same collection loop as kind 24, but with no cap and no renderer support value.
                var tracks = arrayOfNulls<Any>(4)
                var trackCount = 0
                for (i in 0 until groups.b) {
                    val trackSupport = formatSupport[i]
                    val track = Z3.k(rendererIndex, groups, i, (first as Z3.g_2), trackSupport, second as String?)
                    val newCapacity = W4.B_2.e(tracks.size, trackCount + 1)
                    if (newCapacity > tracks.size) {
                        tracks = tracks.copyOf(newCapacity)
                    }
                    tracks[trackCount] = track
                    ++trackCount
                }
                return W4.E_2.j(trackCount, tracks)
            }
        }
    }

    override fun g(
        v: View,
        insets: I0_2
    ): I0_2 {
        // Sets the top margin of the view in first to the size of a dimension resource from the
        // HostActivity in second, plus bounds.b from insets.a.f(135). It returns I0_2.b rather
        // than the insets it received.
        val bounds = insets.a.f(135)
        val view = first as View
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = (second as HostActivity).resources.getDimensionPixelSize(2131166278) + bounds.b
        view.layoutParams = layoutParams
        return I0_2.b
    }

    /**
     * The task's own result is ignored; the Intent in second is always passed to first's a.
     */
    override fun onComplete(task: Task<Any?>) {
        (first as M5.g_2).a(second as Intent)
    }

    override fun e(container: R0_2): Any? {
        // Kind 16 builds a P5.a_2 from the string in first and a value chosen by second's b. Every
        // other kind calls registration.f.e inside a trace section named by first.
        when (kind) {
            16 -> {
                val context = container.a(Context::class.java) as Context
                // The b values map as follows: 26 gives targetSdkVersion, 27 gives minSdkVersion,
                // and 28 gives a device-type word. Any other value gives the installer package
                // name passed through FirebaseCommonRegistrar.a. A missing applicationInfo or
                // installer yields an empty string.
                val appVersion = when ((second as M8.a_2).b) {
                    26 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }

                    27 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }

                    28 -> {
                        // The features are checked in a fixed order, so a device that reports
                        // several of them gets the first match.
                        if (context.packageManager.hasSystemFeature("android.hardware.type.television")) "tv"
                        else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) "watch"
                        else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) "auto"
                        else if (context.packageManager.hasSystemFeature("android.hardware.type.embedded")) "embedded"
                        else ""
                    }

                    else -> {
                        val installerPackageName = context.packageManager
                            .getInstallerPackageName(context.packageName)
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                return P5.a_2((first as String), appVersion)
            }

            else -> {
                val sectionName = first as String
                val registration = second as g5.c_2
                // The finally block ends the section even when e throws, which keeps beginSection
                // and endSection paired.
                Trace.beginSection(sectionName)
                try {
                    return registration.f.e(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Only kind 3 does anything here. It removes first's b view from first's a, passes first to
     * c.b, turns touch blocking off, and then calls b() on second if second is not null.
     */
    override fun a() {
        when (kind) {
            3 -> {
                (first as H6.a_2).a.removeView((first as H6.a_2).b)
                (first as H6.a_2).c.b((first as H6.a_2))
                (first as H6.a_2).a.setBlockTouchEvents(false)
                (second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.f_2?)?.b()
            }

        }
    }

    /**
     * Kind 7 drops the key in second from the deduplicator and returns the task unchanged. Kind 18
     * delegates with 0L and the map in second. Kind 19 records the fetch status. Every other kind
     * runs the connection handling below.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            7 -> {
                val deduplicator = first as M5.j_2
                // The removal runs under a lock on the deduplicator object, so it cannot overlap
                // with other code that locks the same object.
                synchronized(deduplicator) {
                    (deduplicator.b as w.e_2<String, *>).remove((second as String))
                }
                return task
            }

            18 -> return (first as R5.i_2).b(task, 0L, (second as HashMap<String, String>))
            19 -> {
                recordFetchStatus(task)
                return task
            }
            else -> {
                val client = first as R5.n_2
                val connectionTask = second as Task<*>
                // Retrying is the default. Only a received status code for which R5.n_2.d returns
                // false turns it off. A failure before any response leaves the code null, so a
                // retry is scheduled.
                var shouldRetry = true
                var httpNonRetriableStatusCode: Int? = null
                var connection: HttpURLConnection? = null
                try {
                    // An unsuccessful connection task is turned into an IOException, so it takes
                    // the same logging-and-retry path as a failed read.
                    if (!connectionTask.isSuccessful) throw IOException(
                        connectionTask.exception
                    )
                    synchronized(client) {
                        // client.b is true only while a connection is being handled; the finally
                        // block always resets it under the same lock.
                        client.b = true
                    }
                    connection = connectionTask
                        .result as HttpURLConnection
                    val httpStatus = connection.responseCode
                    httpNonRetriableStatusCode = httpStatus
                    // On status 200, client.c is set to 8 under the lock and client.o.d is called
                    // before j(connection).i().
                    if (httpStatus == 200) {
                        synchronized(client) {
                            client.c = 8
                        }
                        client.o.d(0, R5.l.f)
                        client
                            .j(connection)
                            .i()
                    }
                } catch (exception: IOException) {
                    Log.d(
                        "FirebaseRemoteConfig",
                        "Exception connecting to real-time RC backend. Retrying the connection...",
                        exception
                    )
                } finally {
                    // Always close the stream, then either schedule a retry or report the failure.
                    R5.n_2.b(connection)
                    synchronized(client) {
                        client.b = false
                    }
                    // A retry is scheduled with k at the current time from client.n. Either way,
                    // h() follows unless retrying was turned off for a status other than 200, in
                    // which case g() is called.
                    if (httpNonRetriableStatusCode != null && !R5.n_2.d(httpNonRetriableStatusCode)) {
                        shouldRetry = false
                    }
                    if (shouldRetry) {
                        val timestamp = client.n.currentTimeMillis()
                        client
                            .k(Date(timestamp))
                    }
                    // The !! cannot fail here, because shouldRetry becomes false only when a
                    // status code was stored.
                    if (!shouldRetry && httpNonRetriableStatusCode!! != 200) {
                        val defaultMessage = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", httpNonRetriableStatusCode)
                        // For status 403 the message is read from the error stream; every other
                        // code uses the formatted default message with the code filled in.
                        val errorMessage = if (httpNonRetriableStatusCode == 403) R5.n_2.f(connection!!.errorStream) else defaultMessage
                        val errorCode: Int = httpNonRetriableStatusCode
                        val type = Q5.d_2.UNKNOWN
                        Q5.g_2(errorCode, errorMessage, 0)
                        client
                            .g()
                    } else {
                        client.h()
                    }
                }
                // The returned task always completes with a null connection, whatever happened
                // above.
                return Tasks.forResult(null as HttpURLConnection?)
            }
        }
    }

    /**
     * A successful task writes status -1 and the fetch time. A failure caused by Q5.f_2 writes
     * status 2, and any other failure writes status 1. A failed task with a null exception writes
     * nothing. Each edit runs under metadata.b's lock and is saved with apply().
     */
    private fun recordFetchStatus(task: Task<Any?>): Any {
        val fetchHandler = first as R5.i_2
        val fetchTime = second as Date
        if (task.isSuccessful) {
            val metadata = fetchHandler.h
            synchronized(metadata.b) {
                metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.time).apply()
                return task
            }
        }
        val exception = task.exception ?: return task
        if (exception is Q5.f_2) {
            val metadata = fetchHandler.h
            synchronized(metadata.b) {
                metadata.a.edit().putInt("last_fetch_status", 2).apply()
                return task
            }
        }
        val metadata = fetchHandler.h
        synchronized(metadata.b) {
            metadata.a.edit().putInt("last_fetch_status", 1).apply()
            return task
        }
    }

    /**
     * The incoming result is ignored. The container in second is stored as a completed task on
     * cacheClient.c under its lock, and a new completed task holding the same container is
     * returned.
     */
    override fun then(result: Any?): Task<Any?> {
        val cacheClient = first as R5.c_2
        val container = second as R5.e_2
        synchronized(cacheClient) {
            cacheClient.c = Tasks.forResult(container)
        }
        return Tasks.forResult<Any?>(container)
    }

    /**
     * On success, the privacy settings are rebuilt from the current user-consent and do-not-sell
     * values. Age restriction is recomputed: it becomes true if either the child-directed tag or
     * the under-age tag in the MobileAds request configuration equals 1. Any other status reports
     * failure with the status description.
     */
    override fun onMolocoInitializationStatus(status: MolocoInitStatus) {
        val initialization = status.initialization
        val callback = second as InitializationCompleteCallback
        if (initialization == Initialization.SUCCESS) {
            val isAgeRestricted =
                MobileAds.getRequestConfiguration().tagForChildDirectedTreatment == 1 ||
                        MobileAds.getRequestConfiguration().tagForUnderAgeOfConsent == 1
            val isDoNotSell = MolocoPrivacy.privacySettings.isDoNotSell
            val isUserConsent = MolocoPrivacy.privacySettings.isUserConsent
            MolocoPrivacy.setPrivacy(
                MolocoPrivacy.PrivacySettings(
                    isUserConsent,
                    isAgeRestricted,
                    isDoNotSell
                )
            )
            callback.onInitializationSucceeded()
        } else {
            callback.onInitializationFailed(
                "Moloco SDK failed to initialize: ${status.description}."
            )
        }
    }

    /**
     * Kind 28 goes to GoogleAdManagerMediationAdapter.a; every other kind goes to
     * GoogleMediationAdapter.a. Both receive the adapter from first, second as a nullable String,
     * and the reward item.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        when (kind) {
            28 -> {
                GoogleAdManagerMediationAdapter.a(
                    (first) as GoogleAdManagerMediationAdapter,
                    (second) as String?,
                    rewardItem
                )
            }

            else -> {
                GoogleMediationAdapter.a(
                    (first) as GoogleMediationAdapter,
                    (second) as String?,
                    rewardItem
                )
            }
        }
    }

    /**
     * Looks up the record for the key "stored_value_" plus the identifier, reading the cache first
     * and the database second. The result is null when there is no record, no data, an expired
     * record, an unknown type or a JSON error. Otherwise it returns the value's P().
     */
    fun loadStoredValue(valueIdentifier: String): Any? {
        val owner = first as R0_2
        val errorCollector = second as D8.d_2
        val storage = owner.d as j2.o_2
        val storageKey = "stored_value_" + valueIdentifier
        val cacheLazy = storage.c as Lazy<*>
        val cache = cacheLazy.value as s9.n_2
        // When l0 yields no ids, the read result is s9.o_2.c and nothing is queried.
        val ids = android.support.v4.media.session.b_2.l0(storageKey) as List<*>
        val readResult: s9.o_2
        if (!ids.isEmpty()) {
            // Take what is cached and read the rest from the database.
            val missingIds = qb.l.K1(ids)
            val found = ArrayList<w9.b_2>(ids.size)
            for (item in ids) {
                val id = item as String
                val cachedJson = cache.b[id] as w9.b_2?
                if (cachedJson != null) {
                    found.add(cachedJson)
                    missingIds.remove(id)
                }
            }
            var rawJsons: List<*> = qb.t_2.b
            if (!missingIds.isEmpty()) {
                val errors = ArrayList<Any?>()
                val database = cache.a
                val operation = "Read raw jsons with ids: " + missingIds
                val exceptions = ArrayList<Any?>()
                // SQLException and IllegalStateException are caught and collected as errors
                // instead of propagating. rawJsons then keeps its initial value.
                try {
                    rawJsons = database.v(missingIds)
                } catch (exception: SQLException) {
                    exceptions.add(s9.k.T(database, exception, operation))
                } catch (exception: IllegalStateException) {
                    exceptions.add(s9.k.T(database, exception, operation))
                }
                errors.addAll(s9.n_2.a(exceptions))
                val loaded = s9.o_2(rawJsons, errors)
                // Rows loaded from the database are cached by id, so the next lookup finds them
                // without a query.
                for (item in rawJsons) {
                    val json = item as w9.b_2
                    cache.b.put(json.id, json)
                }
                // Cached hits come first in the combined list, followed by the rows loaded from
                // the database.
                readResult = s9.o_2(qb.l.x1(found, loaded.a as Collection<*>), loaded.b)
            } else {
                readResult = s9.o_2(found, rawJsons)
            }
        } else {
            readResult = s9.o_2.c
        }
        // Every read error reaches errorCollector before the value is checked, even when a record
        // was found.
        for (error in readResult.b) {
            errorCollector.a(error as s9.m_2)
        }
        val rawJson = qb.l.o1(readResult.a) as w9.b_2?
        val storedValue: ya.a_2?
        if (rawJson != null) {
            val data = rawJson.data
            if (data != null) {
                if (data.has("expiration_time")) {
                    val expirationTime = data.getLong("expiration_time")
                    // A record whose expiration_time equals the current time already counts as
                    // expired. It is deleted from the database in a transaction, and every id that
                    // was removed is also dropped from the cache. The method then returns null
                    // without reading the record's type.
                    if (System.currentTimeMillis() >= expirationTime) {
                        // Expired: remove it from the database and the cache.
                        val expiredCache = cacheLazy.value as s9.n_2
                        val predicate = J.s_2(storageKey, 2)
                        val database = expiredCache.a
                        val removedIds = LinkedHashSet<String>()
                        val removeAction = A8.n_2(11, database, predicate, removedIds)
                        val actions = arrayOf<u9.h_2>(u9.j_2(1, removeAction))
                        val executor = database.d as u1.a_2
                        executor.b(s9.a_2.ABORT_TRANSACTION, *actions)
                        s9.n_2.a(executor.b(s9.a_2.SKIP_ELEMENT, u9.j_2(0, removedIds)).a)
                        for (id in removedIds) {
                            expiredCache.b.remove(id)
                        }
                        return null
                    }
                }
                // The type string is mapped through M8.i_2.a. An unknown type is reported to
                // errorCollector and gives null. A missing or malformed field throws
                // JSONException, which is also reported, with its cause, and gives null.
                storedValue = try {
                    val type = data.getString("type")
                    val valueType = M8.i_2.a(type)
                    if (valueType != null) {
                        j2.o_2.V(data, valueType, valueIdentifier)
                    } else {
                        errorCollector.a(
                            d8.a_2(
                                "Stored value '" + valueIdentifier + "' declaration failed because of unknown type '" + type + "'",
                                null,
                                2
                            )
                        )
                        null
                    }
                } catch (exception: JSONException) {
                    errorCollector.a(
                        d8.a_2("Stored value '" + valueIdentifier + "' declaration failed: " + exception.message, exception)
                    )
                    null
                }
            } else {
                storedValue = null
            }
        } else {
            storedValue = null
        }
        // P() is called only when a stored value was built.
        return storedValue?.P()
    }
}
