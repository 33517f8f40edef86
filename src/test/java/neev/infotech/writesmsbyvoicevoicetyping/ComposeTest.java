/*
 * Drives the compose and reply screens under Robolectric as a user would: the home screen's create
 * button opens compose, its fields are filled, and the send, clear, voice and contact buttons are
 * clicked. A send is read back from the shadow SmsManager's last multipart send. Speech and
 * contact results are fed back through the shadow activity's pending start-for-result. Each test
 * starts from registerDevice and a cleared last send, so a message sent by an earlier test cannot
 * satisfy a later assertion.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import static neev.infotech.writesmsbyvoicevoicetyping.Launch.addContact;
import static neev.infotech.writesmsbyvoicevoicetyping.Launch.launch;
import static neev.infotech.writesmsbyvoicevoicetyping.Launch.next;
import static neev.infotech.writesmsbyvoicevoicetyping.Launch.open;
import static neev.infotech.writesmsbyvoicevoicetyping.Launch.registerDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 2 to 5, 8 and 9: the compose and reply screens. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the default SmsManager; the app's sends are recorded here, and assertSent reads
     * the last one.
     */
    private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    /** Longer than one SMS (160 characters): it goes out in parts. */
    private static final String LONG = "hello there, on my way ".repeat(8);

    @Before
    public void device() {
        registerDevice();
        // Clearing the recorded send first means a null result in a test can only come from that
        // test's own clicks.
        sms.clearLastSentMultipartTextMessageParams();
    }

    @Test
    public void sendsTheTextToTheNumberAndCloses() throws Exception {
        Activity compose = compose();
        // LONG is 23 characters repeated 8 times, 184 in all, so the send has to be split into
        // parts.
        field(compose, R.id.entertext).setText(LONG);
        compose.findViewById(R.id.send).performClick();
        // With the number field empty the send is refused with a toast, nothing is sent and the
        // screen stays open.
        assertEquals("Enter Number", ShadowToast.getTextOfLatestToast());
        assertNull(sms.getLastSentMultipartTextMessageParams());
        assertFalse(compose.isFinishing());

        field(compose, R.id.numedit).setText("5551234");
        compose.findViewById(R.id.send).performClick();
        assertSent(compose, "5551234", LONG);
    }

    @Test
    public void keyboardSendActionSends() throws Exception {
        Activity compose = compose();
        field(compose, R.id.numedit).setText("5551234");
        field(compose, R.id.entertext).setText("hello there");
        // Calling onEditorAction with IME_ACTION_SEND acts like the keyboard's send key, and the
        // test expects the same result as the button.
        field(compose, R.id.entertext).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertSent(compose, "5551234", "hello there");
    }

    @Test
    public void clearDropsTheLastCharacterAndClearAllEmpties() throws Exception {
        Activity compose = compose();
        EditText text = field(compose, R.id.entertext);
        text.setText("hello");
        // clear takes one character off the end, so "hello" becomes "hell"; a further clear on an
        // empty field must leave it empty rather than fail.
        compose.findViewById(R.id.clear).performClick();
        assertEquals("hell", text.getText().toString());
        compose.findViewById(R.id.clearall).performClick();
        assertEquals("", text.getText().toString());
        compose.findViewById(R.id.clear).performClick();
        assertEquals("", text.getText().toString());
    }

    @Test
    public void dictationIsAddedAfterASpace() throws Exception {
        Activity compose = compose();
        field(compose, R.id.entertext).setText("hello");
        compose.findViewById(R.id.textvoice).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals("en-US", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("good morning", "good mourning")));
        // Only the first of the two results is used, and it is added after a space: "hello" plus
        // "good morning" gives "hello good morning".
        shadowOf(compose).receiveResult(asked.intent, Activity.RESULT_OK, spoken);
        assertEquals("hello good morning", field(compose, R.id.entertext).getText().toString());
    }

    @Test
    public void noRecognizerIsTold() throws Exception {
        Activity compose = compose();
        // With checkActivities(true), starting an activity that nothing resolves throws, as on a
        // device with no recognizer; the screen must catch this and show the toast.
        shadowOf(app).checkActivities(true);
        compose.findViewById(R.id.textvoice).performClick();
        assertEquals("Opps! Your device doesn't support Speech to Text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedContactsMobileNumberFillsTheField() throws Exception {
        // The picked number has its dashes and space removed: "98-765 43210" becomes "9876543210".
        Uri ravi = addContact("Ravi", "98-765 43210", Phone.TYPE_MOBILE);
        Uri home = addContact("Home", "5550000", Phone.TYPE_HOME);
        Activity compose = compose();
        pick(compose, ravi);
        assertEquals("9876543210", field(compose, R.id.numedit).getText().toString());
        // Home has only a TYPE_HOME number, so picking it must leave the field unchanged; only a
        // mobile number is taken.
        pick(compose, home);
        assertEquals("9876543210", field(compose, R.id.numedit).getText().toString());
    }

    @Test
    public void replyShowsTheNumberWithoutCountryCodeAndWorksAsCompose() throws Exception {
        Uri home = addContact("Home", "5550000", Phone.TYPE_HOME);
        // The number arrives in the "num" extra; "+919876543210" must show as its last ten digits,
        // "9876543210".
        Activity reply = open(new Intent(app, Neev_Writesms_Byvoice_Reply.class).putExtra("num", "+919876543210"));
        assertEquals("9876543210", field(reply, R.id.numedit).getText().toString());
        pick(reply, home);
        assertEquals("9876543210", field(reply, R.id.numedit).getText().toString());
        pick(reply, addContact("Ravi", "98-765 43211", Phone.TYPE_MOBILE));
        assertEquals("9876543211", field(reply, R.id.numedit).getText().toString());
        field(reply, R.id.entertext).setText(LONG);
        reply.findViewById(R.id.send).performClick();
        assertSent(reply, "9876543211", LONG);
    }

    @Test
    public void sharedTextOpensTheReplyScreen() throws Exception {
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words");
        // The target is found by resolving the share intent against the manifest, so the test
        // fails if no activity accepts a text/plain ACTION_SEND.
        String target = app.getPackageManager().resolveActivity(shared, 0).activityInfo.name;
        Activity reply = open(shared.setClassName(app, target));
        assertTrue(reply instanceof Neev_Writesms_Byvoice_Reply);
        assertEquals("shared words", field(reply, R.id.entertext).getText().toString());
    }

    private static Activity compose() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.create).performClick();
        Activity compose = next(home);
        assertTrue(compose instanceof Neev_Writesms_Byvoice_Create_Sms);
        return compose;
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The contact button must start an ACTION_PICK for a result; the chosen contact comes back as
     * the result intent's data URI.
     */
    private static void pick(Activity activity, Uri contact) {
        activity.findViewById(R.id.numvoice).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(contact));
    }

    /**
     * The parts are joined before comparing, so the check holds whether the text went as one part
     * or several; a send must also toast and finish the screen.
     */
    private void assertSent(Activity activity, String number, String text) {
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        assertEquals(number, sent.getDestinationAddress());
        assertEquals(text, String.join("", sent.getParts()));
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
