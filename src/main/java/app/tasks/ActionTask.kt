/*
 * Packs unrelated zero-argument actions into one function object, choosing the branch by `kind`
 * and casting `payload` to the type that branch expects. A payload of the wrong type throws
 * ClassCastException. Branches return plain values, Unit after side effects, or computed numbers.
 */
package app.tasks

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.access.PremiumHelperInstance
import app.bridge.ActionHolder
import app.capping.ConfigHolder
import app.compat.PackageInfoFlagsFactory
import app.config.ConfigStore
import app.flow2.Configuration
import app.flow2.PremiumHelper
import app.flow2.PremiumHelperBackgroundJob
import app.info.PackageInfoReader
import app.perf.HappyData
import app.purchase.LegacyPurchaseHandler
import app.schedule.ScheduledAction
import app.settings.SettingsFragment
import com.telriro.premiumhelper.ui.settings.PHSettingsActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActionTask(private val payload: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> payload
        1 -> {
            val h = payload as LegacyPurchaseHandler
            // Returns "start_like_pro" when the flag is set; otherwise returns the saved "source"
            // entry, or "relaunch" when that entry is absent.
            if (h.isStartLikePro) {
                "start_like_pro"
            } else {
                h.savedStateHandle.get<String>("source") ?: "relaunch"
            }
        }
        2 -> {
            // Launched on GlobalScope, so the job is tied to no lifecycle and this returns Unit
            // without waiting for it.
            GlobalScope.launch(block = PremiumHelperBackgroundJob(payload as PremiumHelper, null))
            Unit
        }
        3 -> {
            val root = payload as ActionHolder
            // Inflated with no parent, so the returned view is not attached anywhere.
            View.inflate(root.primary as Activity, 2131558684, null) as ViewGroup
        }
        4 -> {
            val t = Ic.d_2.a
            t.o("AdsLoadingPerformance")
            val bundle = payload as Bundle
            t.a(bundle.toString())
            val analytics = PremiumHelperInstance.get().analytics
            // The same bundle is logged as text and then sent as the "Ad_load_error" event.
            analytics.sendEvent(analytics.createEvent("Ad_load_error", false, bundle))
            Unit
        }
        5 -> {
            val mt = payload as HappyData
            // Collects two durations, the cache flags as strings, the screen name and the failed
            // SKUs as CSV into one bundle, which is both logged and sent as "Performance_offers".
            val d = bundleOf(
                Pair("offers_loading_time", mt.calculateDuration(mt.offersLoadingStartTime, mt.offersLoadingEndTime)),
                Pair("offers_cache_hit", mt.booleanToString(mt.offersCacheHit)),
                Pair("screen_name", mt.screenName),
                Pair("update_offers_cache_time", mt.calculateDuration(mt.updateOffersCacheStartTime, mt.updateOffersCacheEndTime)),
                Pair("failed_skus", mt.listToCsv(mt.failedSkus)),
                Pair("cache_prepared", mt.booleanToString(mt.cachePrepared))
            )
            val t = Ic.d_2.a
            t.o("PurchasesTracker")
            t.k(d.toString())
            val analytics = PremiumHelperInstance.get().analytics
            analytics.sendEvent(analytics.createEvent("Performance_offers", false, d))
            Unit
        }
        6 -> {
            val config = (payload as ConfigHolder).config as ConfigStore
            (config.get(Configuration.PH_HAPPY_MOMENT_CAPPING_SECONDS) as Number).toInt().toLong()
        }
        7 -> {
            val f = payload as SettingsFragment
            // The same result bundle goes to the activity's and the fragment's child fragment
            // managers, and the same code is set as the activity result only when the host is a
            // PHSettingsActivity.
            val result = Bundle().apply { putInt("RESULT", 13627834) }
            f.requireActivity().supportFragmentManager.X(result)
            f.childFragmentManager.X(result)
            val a = f.requireActivity()
            (a as? PHSettingsActivity)?.setResult(13627834)
            Unit
        }
        8 -> kotlin.jvm.internal.l.j(payload as Array<*>)
        9 -> {
            val s = payload as PackageInfoReader
            // From API 33 the flags-object overload is used; older versions take the int-flag
            // overload.
            if (Build.VERSION.SDK_INT >= 33) s.context.packageManager.getPackageInfo(s.context.packageName, PackageInfoFlagsFactory.create())
            else s.context.packageManager.getPackageInfo(s.context.packageName, 4100)
        }
        10 -> {
            (payload as ScheduledAction).invoke()
            // Runs the action, then returns 5 × 60000 = 300000.
            5L * 60000L
        }
        else -> ((payload as Function0<*>).invoke() as Number).toLong() * 1000L
    }
}
