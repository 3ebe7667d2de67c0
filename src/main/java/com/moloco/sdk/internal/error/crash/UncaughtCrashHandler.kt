/*
 * Sorts an uncaught exception into an SDK or app crash by looking for SDK-package classes in the
 * stack trace of the throwable or its direct cause. It logs which kind it found and tracks a crash
 * metric for SDK crashes. The exception is then passed on to the configured default handler.
 */
package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.acm.AcmMetrics
import com.moloco.sdk.acm.MetricEvent
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.client_metrics_data.ClientMetricType
import kotlin.system.exitProcess

internal class UncaughtCrashHandler(private val config: CrashHandlerConfig) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, e: Throwable) {
        // A crash counts as an SDK crash when SDK classes appear in its own or its cause's stack trace
        val sdkCrash = config.settings.filters.any { _ ->
            val detected = e.stackTrace.any { element -> element.className.startsWith("com.moloco.sdk") } ||
                e.cause?.stackTrace?.any { element -> element.className.startsWith("com.moloco.sdk") } == true
            if (detected) {
                MolocoLogger.error("MolocoSDKExceptionFilter", "SDK detected in stacktrace")
            }
            detected
        }

        // An empty filter list skips the scan, so the crash counts as an app crash.
        if (sdkCrash) {
            AcmMetrics.track(
                MetricEvent(ClientMetricType.CrashDetected.metricValue())
            )
            MolocoLogger.error("ErrorReportingApi", "SDK Crashed", e)
        } else {
            MolocoLogger.error("CrashHandlerService", "App Crashed")
        }

        // Default behavior
        config.defaultHandler?.uncaughtException(thread, e) ?: run {
            // Reached only when no default handler is configured; the process then exits with
            // status 2.
            exitProcess(2)
        }
    }
}
