/*
 * Opens the category screen for Rome and checks the title, the four category cells, that a tap
 * starts ViewActivity with both the city and category extras, and that Up finishes the screen.
 */
package com.jaldafen.maketrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    @Test
    public void showsTheCategoriesOfTheCityAndOpensTheTappedOne() {
        Intent intent = new Intent().putExtra("COUNTRY", "Rome");
        // setup() takes the activity all the way to resumed, so the action bar title is already
        // set.
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class, intent).setup().get();
        assertEquals("Rome", activity.getSupportActionBar().getTitle());
        GridView grid = activity.findViewById(R.id.gridViewCategory);
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 is the Attraction cell, and the click below uses the same position.
        TextView cell = (TextView) grid.getAdapter().getView(1, null, grid);
        assertEquals("Attraction", cell.getText().toString());

        grid.performItemClick(cell, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Rome", started.getStringExtra("COUNTRY"));
        assertEquals("Attraction", started.getStringExtra("CATEGORY"));

        // Selecting android.R.id.home is what the Up arrow sends; it finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
