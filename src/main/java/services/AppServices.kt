/*
 * Gathers many interface implementations into one class, with an integer kind choosing behaviour
 * in queryFrom, getType, getAmount and createAdapter, while most other overrides are no-ops or
 * fixed values. For codec adapters, kind 4 picks an asynchronous adapter on newer platforms and
 * otherwise delegates to a kind-5 instance, which creates, configures and starts a MediaCodec
 * directly. The remaining methods are app helpers that read the app name, install time, process
 * name and version, open URLs, show a chooser that reports back by broadcast, parse a remote
 * ads-provider setting and wrap named components. The companion object holds two instance slots
 * plus the shared typeface and codec-creation helpers.
 */
package services

import adapters.AsyncAdapterFactory
import adapters.SyncCodecAdapter

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.fragment.app.I_2
import androidx.lifecycle.a0_2
import androidx.preference.ListPreference
import androidx.preference.Preference

import appstart.AppStartTracker

import app.dispatch.TaggedCallback

import codec.CodecAdapter
import codec.CodecAdapterFactory
import codec.CodecConfiguration

import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.components.ComponentRegistrar
import com.telriro.premiumhelper.util.ChooserReceiver

import config.AdNetwork
import config.ConfigSource

import coroutines.CoroutineBuilders

import datetime.TimeOfDay
import datetime.UtcOffset
import datetime.ZoneRef

import executors.ExecutorWrapper

import extractor.InputSource
import extractor.SeekMap
import extractor.UnseekableMap

import fonts.FontFamilyName
import fonts.FontWeightValue
import fonts.TypefaceProvider

import logging.Logger

import mediautil.Diagnostics
import mediautil.MimeTypeUtil
import mediautil.Platform

import outcome.Done
import outcome.Outcomes

import preferences.SummaryProvider

import premium.ConfigKeys
import premium.HelperCallback

import providers.ValueProvider

import registry.ComponentSpec

import results.Failures

import seeking.StreamSeeker

import settings.SettingsEntry

import support.BranchException
import support.EventSink

import tasks.FragmentTask
import tasks.TaskHost

import temporal.PrecisionUnit
import temporal.TemporalSource
import temporal.TimeField
import temporal.ValueQuery

import text.Strings

import workers.Worker

import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

// Several members behave differently depending on kind
class AppServices(val kind: Int) : StreamSeeker, TypefaceProvider, CodecAdapterFactory, ValueQuery, EventSink,
    SummaryProvider, Worker, RewardItem, TaskHost, ValueProvider {

    /**
     * Always produces kind 15, which takes the default branch in every kind-dependent member.
     */
    constructor(keyPair: SettingsEntry, browserCallback: HelperCallback) : this(15)

    override fun onEvent(i: Int, serializable: Serializable?) {}

    override fun createSeekMap(): SeekMap {
        // Returns a map that cannot seek, built with a fixed duration constant.
        return UnseekableMap(-9223372036854775807L)
    }

    /**
     * Kinds 6 and 7 hand this object back to the source's own query; kind 8 reads offset seconds
     * and any other kind reads nano-of-day. Both field reads return null when the source does not
     * support the field.
     */
    override fun queryFrom(source: TemporalSource): Any? {
        return when (kind) {
            6 -> source.query(this) as ZoneRef?
            7 -> source.query(this) as PrecisionUnit?
            8 -> {
                val field = TimeField.OFFSET_SECONDS
                if (source.isSupported(field)) UtcOffset.ofTotalSeconds(source.get(field)) else null
            }
            else -> {
                val field = TimeField.NANO_OF_DAY
                if (source.isSupported(field)) TimeOfDay.ofNanoOfDay(source.getLong(field)) else null
            }
        }
    }

    override fun read(input: InputSource): Long {
        // No bytes are read from input.
        return -1L
    }

    override fun createDefault(fontWeight: FontWeightValue, i: Int): Typeface {
        return createTypeface(null, fontWeight, i)
    }

    override fun startSeek(j: Long) {}

    override fun isReady(): Boolean {
        return true
    }

    /**
     * Each call creates a new single-thread executor, so callers never share one through this
     * method.
     */
    override fun get(): Any {
        return ExecutorWrapper(Executors.newSingleThreadExecutor(), 0)
    }

    override fun getAmount(): Int {
        return when (kind) {
            20 -> 1
            else -> 1
        }
    }

    override fun getType(): String {
        return when (kind) {
            20 -> ""
            else -> "vungle"
        }
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): CodecAdapter {
        when (kind) {
            4 -> {
                val sdkInt = Platform.SDK_INT
                val adapter: CodecAdapter
                // Only API 31 and above take the asynchronous path.
                if (sdkInt >= 23 && sdkInt >= 31) {
                    val trackType = MimeTypeUtil.trackTypeOf(configuration.format.sampleMimeType)
                    Diagnostics.logInfo("DMCodecAdapterFactory",
                        "Creating an asynchronous MediaCodec adapter for track type " + Platform.trackTypeName(trackType))
                    adapter = AsyncAdapterFactory(trackType).createAdapter(configuration)
                } else {
                    // A fresh kind-5 instance reaches the synchronous branch below.
                    adapter = AppServices(5).createAdapter(configuration)
                }
                return adapter
            }
            else -> {
                // The codec is held outside the try so that a codec created before configure or
                // start failed can still be released before the exception is rethrown.
                var mediaCodec: MediaCodec? = null
                try {
                    val c = createCodec(configuration)
                    mediaCodec = c
                    Diagnostics.beginSection("configureCodec")
                    c.configure(configuration.mediaFormat, configuration.surface, configuration.crypto, 0)
                    Diagnostics.endSection()
                    Diagnostics.beginSection("startCodec")
                    c.start()
                    Diagnostics.endSection()
                    val adapter = SyncCodecAdapter()
                    adapter.codec = c
                    // Below API 21 the buffer arrays are fetched once after start and cached on
                    // the adapter.
                    if (Platform.SDK_INT < 21) {
                        adapter.inputBuffers = c.inputBuffers
                        adapter.outputBuffers = c.outputBuffers
                    }
                    return adapter
                } catch (e: Exception) {
                    if (mediaCodec != null) {
                        mediaCodec.release()
                    }
                    throw e
                }
            }
        }
    }

    override fun clear() {}

    override fun provideSummary(preference: Preference): CharSequence? {
        // Any preference that is not a ListPreference makes this cast throw.
        return AppServices.summaryOf(preference as ListPreference)
    }

    fun startChooser(context: Context, intent: Intent, str: String) {
        // The chooser reports the chosen target to ChooserReceiver through the broadcast
        // PendingIntent's IntentSender.
        val receiverIntent = Intent(context, ChooserReceiver::class.java)
        val sdkInt = Build.VERSION.SDK_INT
        val flag = PendingIntent.FLAG_UPDATE_CURRENT
        context.startActivity(
            Intent.createChooser(
                intent,
                str,
                PendingIntent.getBroadcast(
                    context,
                    0,
                    receiverIntent,
                    if (sdkInt >= 31) PendingIntent.FLAG_MUTABLE or flag else flag
                )
                    .intentSender
            )
        )
    }

    override fun createNamed(name: FontFamilyName, fontWeight: FontWeightValue, i: Int): Typeface {
        return createTypeface(name.name, fontWeight, i)
    }

    fun loadAdsProvider(source: ConfigSource) {
        val key = ConfigKeys.PH_ADS_PROVIDER
        val keyName = key.name
        val defaultValue = key.defaultValue
        val remoteValue = source.getValue(source, keyName, defaultValue) as String
        val network = try {
            // The ROOT locale keeps upper-casing independent of the device language, so a value
            // like "admob" always matches ADMOB.
            AdNetwork.valueOf(remoteValue.uppercase(Locale.ROOT))
        } catch (e: IllegalArgumentException) {
            Logger.tree.logMessage(Strings.concatenate("Invalid remote value for for '", keyName, "': ", remoteValue, ". Returning key's default value."))
            // An invalid remote value is logged and the key's default is parsed instead; an
            // invalid default would throw out of this method.
            AdNetwork.valueOf((defaultValue as String).uppercase(Locale.ROOT))
        }
        // Networks other than the two listed throw BranchException(10).
        when (network) {
            AdNetwork.ADMOB -> AtomicBoolean(false)
            AdNetwork.APPLOVIN -> AtomicBoolean(false)
            else -> throw BranchException(10)
        }
    }

    fun getAppName(context: Context): String {
        return try {
            // A labelRes of 0 means there is no string resource, so the non-localized label is
            // used; any exception yields an empty string.
            if (context.applicationInfo.labelRes == 0) {
                context.applicationInfo.nonLocalizedLabel.toString()
            } else {
                context.getString(context.applicationInfo.labelRes)
            }
        } catch (e: Exception) {
            ""
        }
    }

    fun getInstallTime(context: Context): Long {
        return try {
            // Any failure falls back to the current time, so a result always comes back, but it
            // may be the call time.
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        } catch (e: Throwable) {
            System.currentTimeMillis()
        }
    }

    /**
     * Scans running processes for one with this pid; returns null when none matches, the list is
     * null or the lookup throws.
     */
    fun getProcessName(application: Application): String? {
        try {
            val myPid = android.os.Process.myPid()
            val runningAppProcesses = (application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            if (runningAppProcesses != null) {
                for (runningAppProcessInfo in runningAppProcesses) {
                    if (runningAppProcessInfo.pid == myPid) {
                        return runningAppProcessInfo.processName
                    }
                }
            }
        } catch (e: Throwable) {
            Failures.createFailure(e)
        }
        return null
    }

    fun getVersionName(context: Context): String {
        return try {
            // A null versionName becomes "unknown", and a missing package is logged and reported
            // as "NameNotFound".
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "unknown"
            versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.tree.logThrowable(e)
            "NameNotFound"
        }
    }

    override fun shutdown() {}

    fun launchInLifecycle(fragment: I_2, flag: Boolean) {
        // The FragmentTask runs in the scope that a0_2.f returns for the fragment, and it receives
        // this instance and the flag.
        CoroutineBuilders.launch(a0_2.f(fragment), null, null, FragmentTask(flag, this, fragment, null), 3)
    }

    fun openUrl(activity: Activity, url: String) {
        // Success yields Done, and any throwable is wrapped as a failure value. The external
        // launch is marked only after startActivity returns without throwing.
        val result: Any = try {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
            AppStartTracker.getInstance().markExternalLaunch()
            Done.INSTANCE
        } catch (th: Throwable) {
            Failures.createFailure(th)
        }
        // Only a failure outcome carries a throwable, and only that case is logged.
        val th = Outcomes.exceptionOrNull(result)
        if (th != null) {
            Logger.tree.logThrowable(th)
        }
    }

    // Components with a name get their factory wrapped
    fun getComponents(registrar: ComponentRegistrar): List<ComponentSpec> {
        // Order is kept. Named components are rebuilt with the same fields except that the factory
        // becomes a TaggedCallback holding the name and the original component, and unnamed ones
        // are added unchanged.
        val arrayList = ArrayList<ComponentSpec>()
        val components = registrar.getComponents() as List<ComponentSpec>
        for (component in components) {
            val name = component.name
            val spec = if (name != null) {
                val factory = TaggedCallback(23, name, component)
                ComponentSpec(name, component.providedTypes, component.dependencies, component.instantiation,
                    component.type, factory, component.publishedEvents)
            } else {
                component
            }
            arrayList.add(spec)
        }
        return arrayList
    }

    companion object {
        @JvmField
        var primaryInstance: AppServices? = null

        @JvmField
        var secondaryInstance: AppServices? = null

        @JvmStatic
        fun createTypeface(familyName: String?, fontWeight: FontWeightValue, i: Int): Typeface {
            // The default typeface is returned directly only when i is 0, the weight is NORMAL and
            // the family name is null or empty. Otherwise a weighted typeface is built on the
            // family, or on DEFAULT, and i = 1 makes it italic.
            if (i == 0 && fontWeight == FontWeightValue.NORMAL) {
                if (familyName == null || familyName.length == 0) {
                    return Typeface.DEFAULT
                }
            }
            return Typeface.create(familyName?.let {
                Typeface.create(it, Typeface.NORMAL)
            } ?: Typeface.DEFAULT, fontWeight.weight, i == 1)
        }

        /**
         * When the entry found for the current value is empty or absent, a fixed string resource
         * is read through b; otherwise the same lookup is repeated and that entry is returned.
         */
        private fun summaryOf(preference: ListPreference): CharSequence? {
            val entry = preference.T
            val position = preference.B(preference.V)
            val value = if (position >= 0 && entry != null) entry[position] else null
            
            return if (TextUtils.isEmpty(value)) {
                preference.b.getString(2131952090)
            } else {
                val index = preference.B(preference.V)
                if (index >= 0 && preference.T != null) preference.T[index] else null
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(configuration: CodecConfiguration): MediaCodec {
            // The codec is created by exact name from codecInfo, and an IOException from
            // createByCodecName propagates to the caller.
            val codecName = configuration.codecInfo.name
            Diagnostics.beginSection("createCodec:${configuration.codecInfo.name}")
            val codec = MediaCodec.createByCodecName(codecName)
            Diagnostics.endSection()
            return codec
        }
    }
}
