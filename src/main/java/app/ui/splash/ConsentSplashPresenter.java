/*
 * SplashPresenter whose loadConsentForm builds an f1.h_2 for the activity, calls a() on that
 * form's c field, and keeps the form in consentForm.
 */
package app.ui.splash;

import com.telriro.premiumhelper.ui.splash.PHSplashActivity;

public class ConsentSplashPresenter extends SplashPresenter {
    public f1.h_2 consentForm;

    public ConsentSplashPresenter(PHSplashActivity activity) {
        super(activity);
    }

    @Override
    public void loadConsentForm() {
        f1.h_2 form = new f1.h_2(this.activity);
        ((Q1.b_2) form.c).a();
        this.consentForm = form;
    }
}
