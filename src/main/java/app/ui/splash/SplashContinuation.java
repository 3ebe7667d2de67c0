/*
 * Continuation for PHSplashActivity.h: each resume stores the result in value, sets the sign bit
 * of state, and calls h again with this object, returning whatever h returns.
 */
package app.ui.splash;

import com.telriro.premiumhelper.ui.splash.PHSplashActivity;

import xa.A_2;

public final class SplashContinuation extends wb.c_2 {
    public final PHSplashActivity activity;
    public A_2 config;
    public Object pending;
    public int state;
    public long startTime;
    public Object value;

    public SplashContinuation(PHSplashActivity activity, wb.c_2 completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.state |= Integer.MIN_VALUE;
        return PHSplashActivity.h(this.activity, this);
    }
}
