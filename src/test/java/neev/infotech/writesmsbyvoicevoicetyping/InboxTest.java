/*
 * Fills the SMS store with one message of each type and one contact. It then opens the inbox and
 * outbox from the home screen and checks their rows, the message popup with its delete and reply
 * buttons, a reload when the inbox is shown again, and the alert an arriving message starts. The
 * lists load in an AsyncTask: the setup runs its background part in line, and each open idles the
 * main looper so the rows reach the list before any assertion. A row shows the contact name when
 * its number matches a contact and the bare number otherwise.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import static neev.infotech.writesmsbyvoicevoicetyping.Launch.addContact;
import static neev.infotech.writesmsbyvoicevoicetyping.Launch.launch;
import static neev.infotech.writesmsbyvoicevoicetyping.Launch.next;
import static neev.infotech.writesmsbyvoicevoicetyping.Launch.open;
import static neev.infotech.writesmsbyvoicevoicetyping.Launch.registerDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Jobs 6, 7 and 12: the inbox, the outbox and the new message alert. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        registerDevice();
        // The inbox loads in an AsyncTask: run its background part in line, then idle the looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Asha's number is stored with a dash yet must match messages from 5551234, so rows for
        // that number show "Asha".
        addContact("Asha", "555-1234", Phone.TYPE_MOBILE);
        // Dates run from 1000 to 5000, so the newest-first order of each list can be checked by
        // position.
        sms("5551234", "hi from asha", 1000, Telephony.Sms.MESSAGE_TYPE_INBOX);
        sms("5550000", "who is this", 2000, Telephony.Sms.MESSAGE_TYPE_INBOX);
        sms("5551234", "sent to asha", 3000, Telephony.Sms.MESSAGE_TYPE_SENT);
        sms("5551234", "waiting to go", 4000, Telephony.Sms.MESSAGE_TYPE_OUTBOX);
        sms("5551234", "a draft", 5000, Telephony.Sms.MESSAGE_TYPE_DRAFT);
    }

    @Test
    public void inboxListsReceivedMessagesAndOpensThemInAPopup() throws Exception {
        Activity inbox = openBox(R.id.inbox);
        assertEquals("My Inbox", ((TextView) inbox.findViewById(R.id.title)).getText().toString());
        ListView list = inbox.findViewById(R.id.inlist);
        // Only the two MESSAGE_TYPE_INBOX rows are listed, the one dated 2000 first.
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "5550000", "who is this");
        assertRow(list, 1, "Asha", "hi from asha");

        Dialog popup = tap(list, 1);
        assertPopup(popup, "Asha", "hi from asha");
        popup.findViewById(R.id.delete).performClick();
        assertFalse(popup.isShowing());
        try (Cursor all = app.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, null, null, null)) {
            assertEquals(5, all.getCount());
        }

        // Reply finishes the inbox and opens the reply screen with the message's address, 5551234,
        // not the contact name.
        tap(list, 1).findViewById(R.id.reply).performClick();
        assertTrue(inbox.isFinishing());
        Activity reply = next(inbox);
        assertTrue(reply instanceof Neev_Writesms_Byvoice_Reply);
        assertEquals("5551234", ((TextView) reply.findViewById(R.id.numedit)).getText().toString());
    }

    @Test
    public void outboxListsSentAndOutboxMessagesButNoDraft() throws Exception {
        Activity outbox = openBox(R.id.outbox);
        assertEquals("Outbox", ((TextView) outbox.findViewById(R.id.title)).getText().toString());
        ListView list = outbox.findViewById(R.id.inlist);
        // Sent (3000) and outbox (4000) messages are listed newest first; the draft dated 5000 is
        // left out.
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "Asha", "waiting to go");
        assertRow(list, 1, "Asha", "sent to asha");
        assertPopup(tap(list, 0), "Asha", "waiting to go");
    }

    @Test
    public void returningToTheInboxReloadsItWhileTheShownListStaysWhole() throws Exception {
        // Twelve more inbox messages, dated 10 to 21, bring the inbox to 14 rows.
        for (int i = 10; i < 22; i++) {
            sms("55500" + i, "note " + i, i, Telephony.Sms.MESSAGE_TYPE_INBOX);
        }
        List<Runnable> loads = new ArrayList<>();
        // Each load is queued instead of run, so the test chooses when the background work
        // happens, between the resume and the reload.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Activity home = launch();
        home.findViewById(R.id.inbox).performClick();
        ActivityController<Neev_Writesms_Byvoice_Inbox> box = Robolectric.buildActivity(
                Neev_Writesms_Byvoice_Inbox.class, shadowOf(home).getNextStartedActivity()).setup();
        loads.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) box.get().findViewById(R.id.inlist);
        assertEquals(14, list.getAdapter().getCount());

        // Back again: while it reloads, back closes the progress dialog and the list is scrolled.
        box.pause().resume();
        ShadowDialog.getLatestDialog().onBackPressed();
        list.scrollListBy(300);
        // A message added during the reload must appear: 15 rows, with the one dated 7000 at the
        // top.
        sms("5559999", "new here", 7000, Telephony.Sms.MESSAGE_TYPE_INBOX);
        loads.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, list.getAdapter().getCount());
        assertRow(list, 0, "5559999", "new here");
    }

    @Test
    public void arrivingMessageAlertsAndOpensTheInboxOnIt() throws Exception {
        sms("5551234", "see you at 6", 6000, Telephony.Sms.MESSAGE_TYPE_INBOX);
        // Only the action is sent, with no message data; the popup that follows must show the
        // message inserted just above, the newest in the inbox.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        Activity alert = open(shadowOf(app).getNextStartedActivity());
        assertTrue(alert instanceof Neev_Writesms_Byvoice_Notification_Alert);

        alert.findViewById(R.id.open).performClick();
        assertTrue(alert.isFinishing());
        next(alert);
        // The popup appears only after the inbox's load has run on the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertPopup(ShadowDialog.getLatestDialog(), "Asha", "see you at 6");

        // A later, ordinary open of the inbox must leave a ProgressDialog as the latest dialog,
        // not the message popup.
        openBox(R.id.inbox);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /**
     * Writes one row through the content resolver, so it lands in the SMS provider that
     * registerDevice installed.
     */
    private void sms(String address, String body, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.TYPE, type);
        app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    /**
     * Idles after opening so the list's load has delivered its rows before the caller looks.
     */
    private static Activity openBox(int button) throws Exception {
        Activity home = launch();
        home.findViewById(button).performClick();
        Activity box = next(home);
        shadowOf(Looper.getMainLooper()).idle();
        return box;
    }

    private static Dialog tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return ShadowDialog.getLatestDialog();
    }

    private static void assertRow(ListView list, int position, String name, String content) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.num)).getText().toString());
        assertEquals(content, ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    private static void assertPopup(Dialog popup, String name, String content) {
        assertTrue(popup.isShowing());
        assertEquals(name, ((TextView) popup.findViewById(R.id.name)).getText().toString());
        assertEquals(content, ((TextView) popup.findViewById(R.id.content)).getText().toString());
    }
}
