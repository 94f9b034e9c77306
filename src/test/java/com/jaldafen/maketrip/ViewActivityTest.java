/*
 * Opens the place list for a city and category against the local StubServer. The tests check the
 * loading switch, the rows built from the answer, and the navigation intent a tap sends. They also
 * check how a server error, or a server that cannot be reached, closes the screen with its own
 * toast. Answers reach the activity through the main looper, so the tests wait with Network.await.
 */
package com.jaldafen.maketrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the launch intent; a null category leaves the CATEGORY extra out, which the
     * failing-answer test relies on.
     */
    private ViewActivity open(String country, String category) {
        Intent intent = new Intent().putExtra("COUNTRY", country);
        if (category != null) {
            intent.putExtra("CATEGORY", category);
        }
        return Robolectric.buildActivity(ViewActivity.class, intent).setup().get();
    }

    @Test
    public void listsThePlacesOfTheCityAndCategoryAndNavigatesToOne() throws Exception {
        ViewActivity activity = open("Paris", "Attraction");
        ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcherList);
        // Child 1 shows while the request is in flight, and the list at child 0 replaces it once
        // the two places arrive.
        assertEquals(1, switcher.getDisplayedChild());
        ListView list = activity.findViewById(R.id.listViewList);
        Network.await(() -> list.getAdapter().getCount() == 2);
        assertEquals(0, switcher.getDisplayedChild());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Eiffel Tower", ((TextView) row.findViewById(R.id.textViewLayoutListName)).getText().toString());
        // The address arrives with markup and is shown as plain text with a line break.
        assertEquals("Champ de Mars, 5 Av. Anatole France\n75007 Paris",
                ((TextView) row.findViewById(R.id.textViewLayoutListAddress)).getText().toString());
        ImageView icon = row.findViewById(R.id.imageViewLayoutList);
        // The row icon follows the category, so Attraction uses category_attraction.
        assertEquals(R.drawable.category_attraction, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping the second place starts turn-by-turn navigation to its lat,lng, addressed to the
        // Maps app package.
        list.performItemClick(row, 1, 1);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("google.navigation:q=48.8606,2.3376", navigation.getDataString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());

        // Without the Maps app the tap shows a toast and the list stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        list.performItemClick(row, 0, 0);
        assertEquals(activity.getString(R.string.error_maps_app_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedAnswerOrNoServerClosesTheScreenWithItsToast() throws Exception {
        // Without a category the server answers an error.
        ViewActivity failed = open("Paris", null);
        Network.await(failed::isFinishing);
        assertEquals(failed.getString(R.string.error_somthing_went_wrong), ShadowToast.getTextOfLatestToast());
        // The list child is shown again before the screen closes.
        assertEquals(0, ((ViewSwitcher) failed.findViewById(R.id.viewSwitcherList)).getDisplayedChild());

        // With the server stopped the fetch cannot connect, which gives a different toast than a
        // server error.
        server.stop();
        ViewActivity unreachable = open("Paris", "Attraction");
        Network.await(unreachable::isFinishing);
        assertEquals(unreachable.getString(R.string.error_could_not_connect_to_server), ShadowToast.getTextOfLatestToast());
        // Restarted so that the @After hook stops a running server.
        server.start();
    }
}
