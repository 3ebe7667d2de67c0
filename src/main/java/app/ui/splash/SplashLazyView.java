/*
 * Db.a_2 whose invoke returns one of several splash objects chosen by kind. Kinds 0, 1, 2, 5, 6
 * and any higher kind look up views by id in the activity. Kind 3 chooses the presenter to use,
 * and kind 4 starts SplashLaunchCoroutine through G_2.w and returns B_2.a.
 */
package app.ui.splash;

import Db.a_2;
import Nb.G_2;

import android.os.Build;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.a0_2;

import com.telriro.premiumhelper.ui.splash.PHSplashActivity;

import kotlin.reflect.KProperty;

import pb.B_2;

public final class SplashLazyView implements a_2 {
    public final int kind;
    public final PHSplashActivity activity;

    public SplashLazyView(PHSplashActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override // Db.a_2
    public final Object invoke() {
        PHSplashActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                KProperty[] properties = PHSplashActivity.i;
                return activity.findViewById(2131362627);
            case 1:
                KProperty[] properties2 = PHSplashActivity.i;
                // Kinds 1 and 6 look up the same id, as do kind 2 and the default.
                return (ImageView) activity.findViewById(2131362555);
            case 2:
                KProperty[] properties3 = PHSplashActivity.i;
                return (TextView) activity.findViewById(2131362557);
            case 3:
                KProperty[] properties4 = PHSplashActivity.i;
                int i = Build.VERSION.SDK_INT;
                int i2 = 0;
                if (i == 31 || i == 32) {
                    i2 = 1;
                }
                // The manufacturer check comes first, so a matching device gets
                // ConsentSplashPresenter on any SDK. Otherwise SDK 33 or above gets
                // Api33SplashPresenter, SDK 31 or 32 gets ConsentSplashPresenter, and anything
                // older gets the plain SplashPresenter. For example, SDK 32 from another maker
                // yields ConsentSplashPresenter.
                return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? new ConsentSplashPresenter(activity) : i >= 33 ? new Api33SplashPresenter(activity) : i2 != 0 ? new ConsentSplashPresenter(activity) : new SplashPresenter(activity);
            case 4:
                KProperty[] properties5 = PHSplashActivity.i;
                G_2.w(a0_2.f(activity), null, null, new SplashLaunchCoroutine(activity, null), 3);
                return B_2.a;
            case 5:
                return (ProgressBar) activity.findViewById(2131362556);
            case 6:
                return (ImageView) activity.findViewById(2131362555);
            default:
                return (TextView) activity.findViewById(2131362557);
        }
    }
}
