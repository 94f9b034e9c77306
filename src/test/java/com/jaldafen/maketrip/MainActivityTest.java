/*
 * Drives the launcher screen under Robolectric. Its grid lists eight cities, and tapping one opens
 * OptionActivity with the city in the COUNTRY extra. Launching the screen also creates the four
 * database tables. Each options-menu item starts its own intent. Started intents are read back
 * from the shadow activity rather than actually launched.
 */
package com.jaldafen.maketrip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheEightCitiesAndOpensTheTappedOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GridView grid = activity.findViewById(R.id.gridViewMain);
        assertEquals(8, grid.getAdapter().getCount());
        // Position 5 holds Paris, and the click below passes the same position.
        TextView cell = (TextView) grid.getAdapter().getView(5, null, grid);
        assertEquals("Paris", cell.getText().toString());

        // performItemClick fires the grid's item listener with position 5, as a tap would.
        grid.performItemClick(cell, 5, 5);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Paris", started.getStringExtra("COUNTRY"));
        // The count from the SQLite catalog reaches 4 only if every one of the four tables exists.
        Cursor tables = new DatabaseHandler(activity).getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name IN ('PREFERENCE', 'USER', 'AD_REPORT', 'AD_ADMIN_REPORT')", null);
        tables.moveToFirst();
        assertEquals(4, tables.getInt(0));
        tables.close();
    }

    @Test
    public void menuItemsStartTheirIntents() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Builds the menu, as the system would, before any item is clicked.
        activity.onCreateOptionsMenu(new RoboMenu(activity));

        // Each click is followed by reading the next started intent, so the intents are checked in
        // the order the items were clicked.
        shadowOf(activity).clickMenuItem(R.id.actionPrivacyPolicy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://software.example/privacy-policy.html", privacy.getDataString());

        shadowOf(activity).clickMenuItem(R.id.actionShare);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing sends the store link as plain text, with the app name as the subject.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.jaldafen.maketrip",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(activity).clickMenuItem(R.id.actionSubscribe);
        assertEquals(SubscribeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
