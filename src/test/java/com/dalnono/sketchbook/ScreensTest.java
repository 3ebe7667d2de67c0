/*
 * Checks the screens reached from the launcher's menu, plus the premium offer screens and the
 * birthdate screen, by starting each activity and reading the intents and results it produces.
 * clickMenu starts a new launcher, clicks one item and returns the intent of the screen that click
 * started, which a test then builds into that activity. Settings rows are found by their titles in
 * the preference list. One test sets the premium helper's private purchased flag by reflection to
 * see the paid variants, and the others run as an unpaid user.
 */
package com.dalnono.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.sketchbook.general.activities.AboutActivity;
import com.dalnono.sketchbook.general.activities.BirthdateActivity;
import com.dalnono.sketchbook.general.activities.SavedDrawingListActivity;
import com.dalnono.sketchbook.general.activities.SettingsActivity;
import com.telriro.premium.base.relaunch.RelaunchActivity;
import com.telriro.premium.base.startLikePro.StartLikeProActivity;
import com.telriro.premiumhelper.PremiumHelper;
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import com.dalnono.sketchbook.general.activities.DatePickerActivity;

/** Settings, about, rate, remove ads, the premium screens and the birthdate screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The launcher of the latest clickMenu call; tests go back to it for its dialog, its started
     * intents and its action bar.
     */
    private SavedDrawingListActivity launcher;

    /** Starts the launcher, clicks a menu item and returns the intent of the screen it started. */
    private Intent clickMenu(int itemId) {
        launcher = Robolectric.setupActivity(SavedDrawingListActivity.class);
        shadowOf(launcher).clickMenuItem(itemId);
        // The click may post its work, so the main looper is run first; the result is null if
        // nothing was started, which the rate test relies on.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private SettingsActivity openSettings() {
        Intent intent = clickMenu(R.id.settings);
        // Checks the target class before building it, so a wrong intent fails here with a clear
        // message.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static PreferenceFragmentCompat settingsFragment(SettingsActivity settings) {
        // The preference fragment sits in the container with the id R.id.settings.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Clicks the settings row whose title is the given string; returns the intent it started. */
    private static Intent clickRow(SettingsActivity settings, int titleId) {
        // Only the rows attached as children of the list are searched, so a row scrolled out of
        // view is not found and ends in the AssertionError.
        RecyclerView list = settingsFragment(settings).getListView();
        String title = settings.getString(titleId);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            TextView text = row.findViewById(android.R.id.title);
            // contentEquals compares the characters, since the title view holds a CharSequence
            // that need not be a String.
            if (text != null && title.contentEquals(text.getText())) {
                row.performClick();
                // Null if the row started nothing.
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The intent a chooser offers. */
    private static Intent chosen(Intent chooser) {
        // Checking the action first makes a direct intent fail here, not as a null extra later.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void settingsSharesTheStoreLink() {
        Intent send = chosen(clickRow(openSettings(), R.string.settings_pref_share_app_title));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalnono.sketchbook",
            send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsMailsSupportAndHidesSubscriptionsWhileUnpaid() {
        SettingsActivity settings = openSettings();
        Intent mail = chosen(clickRow(settings, R.string.settings_pref_contact_support_title));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + settings.getString(R.string.support_email), mail.getDataString());
        // The manage-subscriptions row stays hidden while the user has not paid.
        assertFalse(settingsFragment(settings).findPreference("manage_subscriptions").isVisible());
    }

    @Test
    public void paidUserGetsTheAdFreeSupportAndManageSubscriptions() throws Exception {
        // Only a test may make the user paid.
        Field purchased = PremiumHelper.class.getDeclaredField("purchased");
        purchased.setAccessible(true);
        // The flag is set on the singleton before openSettings, so both the launcher's menu and
        // the settings screen are built as for a paid user.
        purchased.setBoolean(PremiumHelper.get(), true);

        SettingsActivity settings = openSettings();
        // The launcher started inside openSettings, after the flag was set, hides remove ads.
        androidx.appcompat.widget.Toolbar bar = launcher.findViewById(androidx.appcompat.R.id.action_bar);
        assertFalse(bar.getMenu().findItem(R.id.actionRemoveAds).isVisible());
        PreferenceFragmentCompat fragment = settingsFragment(settings);
        assertTrue(fragment.findPreference("manage_subscriptions").isVisible());
        // A paid user gets a row with another title, and its mail goes to the support_email_vip
        // address.
        Intent mail = chosen(clickRow(settings, R.string.settings_pref_contact_support_title_ad_free_user));
        assertEquals("mailto:" + settings.getString(R.string.support_email_vip), mail.getDataString());
        // The support row's summary switches to the ad-free wording as well.
        assertEquals(settings.getString(R.string.settings_pref_contact_support_summary_ad_free_user),
            fragment.findPreference(settings.getString(R.string.settings_pref_contact_support)).getSummary().toString());
    }

    @Test
    public void aboutShowsTheLicensesPageAndCloses() {
        Intent intent = clickMenu(R.id.actionAbout);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        WebView web = about.findViewById(R.id.web_view);
        // The about screen loads the licences page from the app's assets and shows the version
        // string 2.5.9.
        assertEquals("file:///android_asset/open_source_licenses.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("2.5.9", ((TextView) about.findViewById(R.id.texts)).getText().toString());
        about.findViewById(R.id.button_close).performClick();
        // The close button finishes the screen.
        assertTrue(about.isFinishing());
    }

    @Test
    public void rateDialogOpensTheStorePage() {
        // The rate item starts no screen by itself; it only shows a dialog.
        assertEquals(null, clickMenu(R.id.actionRate));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the store; its intent is read only after the main looper has
        // run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dalnono.sketchbook", store.getDataString());
    }

    @Test
    public void removeAdsShowsTheOfferAndBuyingEndsUnpaid() {
        Intent intent = clickMenu(R.id.actionRemoveAds);
        // Remove ads opens the relaunch screen, with a source extra that names the toolbar entry.
        assertEquals(RelaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("toolbar-remove-ads", intent.getStringExtra("source"));
        Activity relaunch = Robolectric.buildActivity(RelaunchActivity.class, intent).setup().get();
        assertOfferBuysNothingAndCloses(relaunch);
    }

    @Test
    public void startLikeProAndServerDrivenShowTheOffer() {
        assertShowsTheOffer(Robolectric.setupActivity(StartLikeProActivity.class));
        ServerDrivenActivity serverDriven = Robolectric.setupActivity(ServerDrivenActivity.class);
        // Window focus is delivered by hand before the offer text is checked.
        serverDriven.onWindowFocusChanged(true);
        assertShowsTheOffer(serverDriven);
    }

    private static void assertShowsTheOffer(Activity screen) {
        assertEquals(screen.getString(R.string.premium_offer_text),
            ((TextView) screen.findViewById(R.id.offerText)).getText().toString());
    }

    private static void assertOfferBuysNothingAndCloses(Activity screen) {
        assertShowsTheOffer(screen);
        screen.findViewById(R.id.buyButton).performClick();
        // A buy attempt only shows the purchase_unavailable toast and records no purchase.
        assertEquals(screen.getString(R.string.purchase_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(PremiumHelper.get().hasActivePurchase());
        screen.findViewById(R.id.closeButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void birthdatePickShowsTheDateAndContinueReturnsIt() {
        BirthdateActivity birthdate = Robolectric.setupActivity(BirthdateActivity.class);
        View continueButton = birthdate.findViewById(R.id.continueButton);
        // Continue stays disabled until a date has been picked.
        assertFalse(continueButton.isEnabled());

        birthdate.findViewById(R.id.pickBirthDateView).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(birthdate).getNextStartedActivityForResult();
        // The picker is started with request code 1001, and its result comes back under that code.
        assertEquals(1001, pick.requestCode);
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, pick.intent).setup().get();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1990, 0, 15);
        picker.findViewById(R.id.doneButton).performClick();
        // Hands the picker's result code and data to the birthdate screen, as the system would.
        shadowOf(birthdate).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("15-01-1990", ((TextView) birthdate.findViewById(R.id.birthDateView)).getText().toString());
        assertTrue(continueButton.isEnabled());
        continueButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(birthdate).getResultCode());
        // The returned birthDate extra is the chosen date in milliseconds, equal to the screen's
        // own calendar value; 0 would mean it is missing.
        assertEquals(birthdate.getBirthDate().getTimeInMillis(),
            shadowOf(birthdate).getResultIntent().getLongExtra("birthDate", 0));
        assertTrue(birthdate.isFinishing());
    }

    @Test
    public void birthdateIgnoresACancelAndRejectsAPartialDate() {
        BirthdateActivity birthdate = Robolectric.setupActivity(BirthdateActivity.class);
        birthdate.findViewById(R.id.pickBirthDateView).performClick();
        Intent pick = shadowOf(birthdate).getNextStartedActivityForResult().intent;
        // A cancel with no data leaves continue disabled.
        shadowOf(birthdate).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(birthdate.findViewById(R.id.continueButton).isEnabled());
        // A result with a year and a month but no day makes the screen throw
        // IllegalArgumentException, and receiveResult passes it on.
        assertThrows(IllegalArgumentException.class, () -> shadowOf(birthdate).receiveResult(pick,
            Activity.RESULT_OK, new Intent().putExtra("year", 1990).putExtra("month", 0)));
    }
}
