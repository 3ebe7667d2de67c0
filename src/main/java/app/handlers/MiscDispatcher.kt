/*
 * Turns one integer selector, fixed at construction, into one of several unrelated behaviours
 * behind the listener, transform and bundle-result interfaces. apply either maps a list of
 * WorkRecord objects to WorkManager WorkInfo objects or serialises a RemotePayload to UTF-8 bytes.
 * createExtractorConstructor loads ExoPlayer extractor classes by reflection. No state is shared
 * beyond kind, so calls may come in any order.
 */
package app.handlers

import android.os.Bundle
import android.support.v4.media.session.b_2
import androidx.work.Data
import androidx.work.WorkInfo
import app.bridge.WorkRecord
import app.bridge.WorkRecords
import app.bundles.BundleResultListener
import app.collections.Sizes
import app.extractor.ContainerExtractor
import app.files.SettingsValueSupplier
import app.mapping.Transform
import app.remote.RemotePayload
import app.serial.PayloadCodec
import app.util.ListenerAction
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.nio.charset.Charset
import java.util.UUID

/**
 * Small shared callback; [kind] selects which behaviour runs.
 */
class MiscDispatcher(@JvmField val kind: Int) : ListenerAction, Transform, BundleResultListener {

    /**
     * Fixes kind at 25, so apply takes its payload-encoding branch and createExtractorConstructor
     * takes its MIDI branch.
     */
    constructor(supplier: SettingsValueSupplier) : this(25)

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Returns null only for kind 26 when the FLAC library reports itself unavailable. Reflection
     * failures, such as a missing class, reach the caller as the declared exceptions.
     */
    fun createExtractorConstructor(): Constructor<*>? {
        val constructor: Constructor<*>? = null
        when (kind) {
            // invoke returns Any?, so comparing with true treats a null or non-Boolean result as
            // unavailable.
            26 -> return if (true == Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary")
                    .getMethod("isAvailable").invoke(null)
            ) {
                Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor")
                    .asSubclass(ContainerExtractor::class.java)
                    .getConstructor(Int::class.javaPrimitiveType)
            } else {
                constructor
            }
            else -> return Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor")
                .asSubclass(ContainerExtractor::class.java).getConstructor()
        }
    }

    /**
     * Kind 28 maps work records to WorkInfo. Every other kind encodes a RemotePayload.
     */
    override fun apply(value: Any?): Any? {
        when (this.kind) {
            28 -> {
                val list = value as List<*>?
                val list1: ArrayList<WorkInfo>?
                if (list != null) {
                    val iterable = list as Iterable<*>
                    // The list is sized up front, with 10 passed as the fallback capacity.
                    val capacity = Sizes.sizeOrDefault(iterable, 10)
                    list1 = ArrayList(capacity)
                    for (element in iterable) {
                        // An element that is not a WorkRecord throws ClassCastException and ends
                        // the whole mapping.
                        val record = element as WorkRecord
                        val progressList = record.progress
                        // Only the first progress entry is kept. An empty list gives Data.EMPTY.
                        val progress = if (!progressList.isEmpty()) progressList[0] as Data else Data.EMPTY
                        val uuid = UUID.fromString(record.id)
                        val tags = HashSet(record.tags)
                        val interval = record.intervalDuration
                        val periodicity: WorkInfo.PeriodicityInfo?
                        if (interval != 0L) {
                            val flex = record.flexDuration
                            periodicity = WorkInfo.PeriodicityInfo(interval, flex)
                        } else {
                            periodicity = null
                        }
                        val enqueued = WorkInfo.State.ENQUEUED
                        val runAttemptCount = record.runAttemptCount
                        val initialDelay = record.initialDelay
                        val state = record.state
                        val nextScheduleTime: Long
                        // A schedule time is computed only for ENQUEUED work. A RUNNING record,
                        // for example, gets Long.MAX_VALUE.
                        if (state == enqueued) {
                            val tag = WorkRecords.TAG
                            // True only after at least one run attempt. For example,
                            // runAttemptCount 2 gives true and 0 gives false.
                            val backedOff = state == enqueued && runAttemptCount > 0
                            val periodic = interval != 0L
                            nextScheduleTime = b_2.R(
                                backedOff, runAttemptCount, record.retryPolicy, record.retryDelay,
                                record.lastEnqueueTime, record.periodCount, periodic, initialDelay,
                                record.flexDuration, interval, record.scheduleOverride
                            )
                        } else {
                            nextScheduleTime = Long.MAX_VALUE
                        }
                        val constraints = record.constraints
                        val output = record.output
                        val stopReason = record.stopReason
                        val currentState = record.state
                        val generation = record.generation
                        list1.add(
                            WorkInfo(
                                uuid, currentState, tags, output, progress, runAttemptCount, generation,
                                constraints, initialDelay, periodicity, nextScheduleTime, stopReason
                            )
                        )
                    }
                } else {
                    // A null input yields null rather than an empty list.
                    list1 = null
                }
                return list1
            }
            else -> {
                // The payload is encoded to a string first, then to UTF-8 bytes.
                val message = value as RemotePayload?
                return PayloadCodec.instance.encodeToString(message).toByteArray(Charset.forName("UTF-8"))
            }
        }
    }

    override fun checkResult(bundle: Bundle) {
        if (bundle.getInt("RESULT") == 13627834) {
            // This result needs no further handling.
        }
    }

    override fun invoke(event: Any?) {
        // Every kind only requires a listener; none of them acts on it.
        event as TrackedState
    }
}
