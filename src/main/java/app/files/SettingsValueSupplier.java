/*
 * Returns a value chosen by kind when invoked. Kinds 0, 1, 4 and 6 return Unit, kind 2 a remote
 * config value, kind 3 the constant 5L, and kind 5 a ColorSet of fixed integers with two null
 * entries. Any other kind logs a consent message under a fixed tag before returning Unit.
 */
package app.files;

import app.cache.CacheLogger;
import app.cache.SharedPool;
import app.flow2.PremiumHost;
import app.functions.Function0;

import colors.ColorSet;

import com.telriro.premiumhelper.ui.settings.PHSettingsActivity;

import premium.PremiumCompanion;

import results.Unit;

public final class SettingsValueSupplier implements Function0 {
    public final int kind;

    public SettingsValueSupplier(int kind) {
        this.kind = kind;
    }

    /**
     * The activity argument only selects kind 6 and is not stored.
     */
    public SettingsValueSupplier(PHSettingsActivity v) {
        kind = 6;
    }

    @Override
    public final Object invoke() {
        Object result = Unit.INSTANCE;
        switch (kind) {
            case 0:
            case 1:
                break;
            case 2: {
                return PremiumCompanion.getInstance().remoteConfigManager.getValue();
            }
            case 3:
                PremiumCompanion helper = PremiumHost.companion;
                return 5L;
            case 4: {
                return result;
            }
            case 5:
                return new ColorSet(
                        2131100653,
                        2131100711,
                        2131100668,
                        null,
                        null,
                        2131100709);
            case 6: {
                int i = PHSettingsActivity.d_3;
                return result;
            }
            default: {
                // The tag is set on the shared logger first, so it applies to the message that
                // follows.
                CacheLogger logger = SharedPool.instance;
                logger.setTag("PhConsentManager");
                logger.log("PHSplashActivity.onCreate()-> consent done");
                result = Unit.INSTANCE;
            }
        }
        return result;
    }
}
