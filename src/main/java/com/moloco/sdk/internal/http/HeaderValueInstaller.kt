package com.moloco.sdk.internal.http

import Ja.f0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.core.CoreHolder

/**
 * Fills the installed plugin's configuration with the value provided by the SDK core.
 */
internal object HeaderValueInstaller : (f0_2) -> Unit {

    override fun invoke(conf: f0_2) {
        // Read on each invocation rather than cached, so the current core value is used.
        val version = CoreHolder.instance.value.version.value
        conf.a = version
    }
}
