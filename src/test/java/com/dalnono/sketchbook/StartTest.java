/*
 * Starts the launcher activity and checks that it runs under SBApplication and that its action-bar
 * menu holds five items, with remove ads visible and the settings title taken from the string
 * resources.
 */
package com.dalnono.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import com.dalnono.sketchbook.general.SBApplication;
import com.dalnono.sketchbook.general.activities.SavedDrawingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsThroughTheApplicationAndShowsItsMenu() {
        SavedDrawingListActivity activity = Robolectric.setupActivity(SavedDrawingListActivity.class);
        assertTrue(activity.getApplication() instanceof SBApplication);
        // AppCompat keeps the options menu in its action bar, a Toolbar.
        androidx.appcompat.widget.Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        Menu menu = bar == null ? null : bar.getMenu();
        // size() counts hidden items too; the five are every item in the menu, not just the
        // visible ones.
        assertEquals(5, menu.size());
        // Never paid here, so "remove ads" shows.
        assertTrue(menu.findItem(R.id.actionRemoveAds).isVisible());
        assertEquals(activity.getString(R.string.settings), menu.findItem(R.id.settings).getTitle().toString());
    }
}
