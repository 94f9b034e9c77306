/*
 * Runs SubscribeActivity against a local StubServer that records what it receives. The tests cover
 * the sign-up form's validation and its server round trip, the monthly report a subscriber sees,
 * and submitting that report. Each test starts the stub, launches MainActivity so the tables
 * exist, and stops the stub afterwards. Network answers arrive on the main looper, so tests wait
 * with Network.await or idle the looper before asserting. The stub's subscribers and reports lists
 * show what was posted.
 */
package com.jaldafen.maketrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {
    private StubServer server;
    private DatabaseHandler databaseHandler;

    @Before
    public void start() throws Exception {
        server = new StubServer();
        server.start();
        // The launcher creates the tables, as it does when the app starts.
        databaseHandler = new DatabaseHandler(Robolectric.setupActivity(MainActivity.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Opens a fresh form, fills the three fields and taps Save; it returns the activity so callers
     * can check whether it finished.
     */
    private SubscribeActivity fillAndSave(String name, String email, String code) {
        SubscribeActivity activity = Robolectric.setupActivity(SubscribeActivity.class);
        ((EditText) activity.findViewById(R.id.editTextName)).setText(name);
        ((EditText) activity.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.editTextCode)).setText(code);
        activity.findViewById(R.id.buttonSave).performClick();
        return activity;
    }

    private static String text(SubscribeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anEmptyFieldGivesItsToastAndSendsNothing() {
        // The fields are checked in the order name, email, code, and each empty one shows its own
        // toast.
        fillAndSave("", "ada@example.com", "TRIP2026");
        assertEquals("Please enter name!", ShadowToast.getTextOfLatestToast());
        fillAndSave("Ada", "", "TRIP2026");
        assertEquals("Please enter Email ID!", ShadowToast.getTextOfLatestToast());
        SubscribeActivity activity = fillAndSave("Ada", "ada@example.com", "");
        assertEquals("Please enter reference code!", ShadowToast.getTextOfLatestToast());
        // A rejected form keeps the screen open, shows no dialog and posts nothing to the server.
        assertFalse(activity.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(server.subscribers.isEmpty());
    }

    @Test
    public void aFullFormStoresTheServersUserAndCloses() throws Exception {
        SubscribeActivity activity = fillAndSave("Ada", "ada@example.com", "TRIP2026");
        // The activity finishes only after the server's answer has been handled, so this waits for
        // the whole round trip.
        Network.await(activity::isFinishing);
        assertEquals("Thank you for subscribing!", ShadowToast.getTextOfLatestToast());
        DatabaseHandler.User user = databaseHandler.getUser();
        // The stored user takes its id and status 1 from the server's reply and keeps the email
        // typed into the form.
        assertEquals(1, user.userId);
        assertEquals(1, user.status);
        assertEquals("ada@example.com", user.email);
        assertTrue(databaseHandler.isSubscribed());
        // The posted form carried the code as typed, along with a device model field.
        assertEquals("TRIP2026", server.subscribers.get(0).get("code"));
        assertTrue(server.subscribers.get(0).containsKey("model"));
    }

    @Test
    public void aRefusedCodeLeavesTheUserUnsubscribedAndNoServerGivesAToast() throws Exception {
        // The stub refuses this code; the screen still closes, but the stored status is 0.
        SubscribeActivity refused = fillAndSave("Ada", "ada@example.com", "GUESS");
        Network.await(refused::isFinishing);
        assertEquals(0, databaseHandler.getUser().status);
        assertFalse(databaseHandler.isSubscribed());

        // With the server stopped the call fails, a connectivity toast appears, and the form stays
        // open.
        server.stop();
        SubscribeActivity offline = fillAndSave("Ada", "ada@example.com", "TRIP2026");
        Network.await(() -> "Please check connectivity!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offline.isFinishing());
        // Restarted so that the @After hook stops a running server.
        server.start();
    }

    @Test
    public void aSubscriberSeesTheMonthsReportAndCanChooseAnother() {
        // A subscribed user switches the screen from the form to the report.
        Fixtures.subscribe(databaseHandler, 1);
        // Today gets two impressions (0.06 and 0.02) and one click of 0.03.
        databaseHandler.saveAction("AppLovin", "Impression", 0.06, "US");
        databaseHandler.saveAction("AppLovin", "Impression", 0.02, "US");
        databaseHandler.saveAction("AppLovin", "Click", 0.03, "US");
        SubscribeActivity activity = Robolectric.setupActivity(SubscribeActivity.class);

        // For a subscriber the form fields and Save are disabled.
        assertFalse(activity.findViewById(R.id.editTextName).isEnabled());
        assertFalse(activity.findViewById(R.id.buttonSave).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.constraintLayoutReport).getVisibility());
        // The month button starts on the current month, written as MMMM yyyy.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date()), text(activity, R.id.buttonChooseMonth));
        assertEquals("Impression: 2", text(activity, R.id.textViewTotalImpression));
        assertEquals("Click: 1", text(activity, R.id.textViewTotalClick));
        // (0.042 + 0.016) / 2 impressions of the user's share
        assertEquals("Earnings: Very Good", text(activity, R.id.textViewTotalRevenue));
        // Two list rows: the two impressions form one row and the click the other.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        Button submit = activity.findViewById(R.id.buttonSubmitReport);
        // Submitting is offered for this month; for the past month picked below, the button is
        // hidden.
        assertEquals(View.VISIBLE, submit.getVisibility());

        // A click in January 2020, outside the current month.
        Fixtures.insert(databaseHandler, "AD_REPORT", 20200115, "Meta", "Click", "US", 0.01);
        activity.findViewById(R.id.buttonChooseMonth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Any day selects its whole month; DatePicker months start at 0, so 0 is January.
        picker.updateDate(2020, 0, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets any work posted by the picker run before the labels are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("January 2020", text(activity, R.id.buttonChooseMonth));
        assertEquals("Impression: 0", text(activity, R.id.textViewTotalImpression));
        assertEquals("Click: 1", text(activity, R.id.textViewTotalClick));
        // No impressions and a single click of 0.01 rate as Bad.
        assertEquals("Earnings: Bad", text(activity, R.id.textViewTotalRevenue));
        assertEquals(View.GONE, submit.getVisibility());

        // View more opens the full ReportActivity.
        activity.findViewById(R.id.buttonViewMore).performClick();
        assertEquals(ReportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAcceptedSubmissionRemovesTheMonthsRowsAndReloads() throws Exception {
        // A seeded subscriber entry makes the stub accept the submission; the refused test below
        // seeds none.
        server.subscribers.add(new HashMap<>());
        Fixtures.subscribe(databaseHandler, 1);
        databaseHandler.saveAction("AppLovin", "Impression", 0.06, "US");
        // A January 2020 row that must survive, since only the shown month is submitted and
        // removed.
        Fixtures.insert(databaseHandler, "AD_REPORT", 20200115, "Meta", "Impression", "US", 0.01);
        SubscribeActivity activity = Robolectric.setupActivity(SubscribeActivity.class);
        activity.findViewById(R.id.buttonSubmitReport).performClick();
        Network.await(() -> "Report submitted successfully!".equals(ShadowToast.getTextOfLatestToast()));

        // yyyyMM × 100 gives the month's day 0, so month + 1 through month + 31 covers every
        // yyyyMMdd day in it.
        int month = Integer.parseInt(new SimpleDateFormat("yyyyMM", Locale.ENGLISH).format(new Date())) * 100;
        assertTrue(databaseHandler.getReport(month + 1, month + 31).isEmpty());
        assertTrue(databaseHandler.getAdminReport(month + 1, month + 31).isEmpty());
        // The older month's row is still there.
        assertEquals(1, databaseHandler.getReport(20200101, 20200131).size());
        // After removal the screen reloads, showing zero impressions and no submit button.
        assertEquals("Impression: 0", text(activity, R.id.textViewTotalImpression));
        assertEquals(View.GONE, activity.findViewById(R.id.buttonSubmitReport).getVisibility());

        // The posted fields are the user id as text, the app name, the month's first day as
        // yyyy-MM-01, and both reports as JSON.
        assertEquals("1", server.reports.get(0).get("userId"));
        assertEquals(activity.getString(R.string.app_name), server.reports.get(0).get("application"));
        assertEquals(new SimpleDateFormat("yyyy-MM-01", Locale.ENGLISH).format(new Date()), server.reports.get(0).get("date"));
        assertTrue(server.reports.get(0).get("data").contains("\"NETWORK\":\"AppLovin\""));
        // The admin JSON carries the 0.018 admin share of the 0.06 impression.
        assertTrue(server.reports.get(0).get("adminData").contains("\"REVENUE\":0.018"));
    }

    @Test
    public void aRefusedSubmissionKeepsTheRows() throws Exception {
        Fixtures.subscribe(databaseHandler, 1);
        databaseHandler.saveAction("AppLovin", "Impression", 0.06, "US");
        SubscribeActivity activity = Robolectric.setupActivity(SubscribeActivity.class);
        activity.findViewById(R.id.buttonSubmitReport).performClick();
        // With no seeded subscriber the stub refuses, and the failure toast appears.
        Network.await(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused submission removes nothing and leaves no report on the server.
        assertEquals(1, databaseHandler.getReport().size());
        assertTrue(server.reports.isEmpty());
    }
}
