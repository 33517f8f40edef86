/*
 * Checks the launcher screen. It must open full screen with its buttons and ad view shown and ask
 * for five permissions under request code 100. The tests also cover how it answers permission
 * results, what its menu's rate, share and policy items start, and how the speech-language dialog
 * lists, marks and saves a language. Languages come from the receiver that registerDevice
 * installs; with none, a toast must appear and no dialog. The chosen language is kept in the
 * MyPref preferences and read again by the compose screen, which the language test follows
 * through.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import static neev.infotech.writesmsbyvoicevoicetyping.Launch.launch;
import static neev.infotech.writesmsbyvoicevoicetyping.Launch.next;
import static neev.infotech.writesmsbyvoicevoicetyping.Launch.registerDevice;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 10 and 11: the home screen, its speech-language dialog and its menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The requested array is compared with assertArrayEquals, so the app must ask for exactly
     * these five in this order.
     */
    private final String[] five = {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void launcherOpensHomeScreenAndAsksForAllFivePermissions() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof Neev_Writesms_Byvoice_MainActivity);
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        for (int id : new int[]{R.id.create, R.id.inbox, R.id.outbox, R.id.input_lang, R.id.more, R.id.adView}) {
            assertTrue(home.findViewById(id).isShown());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(five, request.requestedPermissions);
    }

    @Test
    public void deniedPermissionIsAskedForAgainWhileAndroidAllowsIt() throws Exception {
        // With all five granted before launch no request is made at start-up, so any request seen
        // later comes from the results fed in below.
        shadowOf(app).grantPermissions(five);
        Activity home = launch();
        assertNull(shadowOf(home).getLastRequestedPermission());
        int ok = PackageManager.PERMISSION_GRANTED, no = PackageManager.PERMISSION_DENIED;
        home.onRequestPermissionsResult(100, five, new int[]{ok, ok, ok, ok, ok});
        // A cancelled request answers with no results.
        home.onRequestPermissionsResult(100, new String[0], new int[0]);
        // "Don't ask again": Android denies at once and allows no rationale, so asking would loop.
        home.onRequestPermissionsResult(100, five, new int[]{ok, ok, no, ok, no});
        // None of the three answers above may lead to a new request: all granted, empty, and
        // denied with no rationale allowed.
        assertNull(shadowOf(home).getLastRequestedPermission());

        // Once Android would show a rationale for the two denied permissions, the same answer must
        // lead to asking for all five again, not only the denied two.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(five[2], true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(five[4], true);
        home.onRequestPermissionsResult(100, five, new int[]{ok, ok, no, ok, no});
        assertArrayEquals(five, shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void menuRatesSharesAndOpensPolicy() throws Exception {
        Activity home = launch();
        PopupWindow menu = clickMenu(home);
        menu.getContentView().findViewById(R.id.rate).performClick();
        assertFalse(menu.isShowing());
        // Rate first tries the store app through a market: URI built from the package name, and
        // closes the menu.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(home).getNextStartedActivity().getData());

        menu = clickMenu(home);
        menu.getContentView().findViewById(R.id.share).performClick();
        assertFalse(menu.isShowing());
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text is the web store link for this package, the same string store() builds.
        assertEquals(store(), share.getStringExtra(Intent.EXTRA_TEXT));

        menu = clickMenu(home);
        menu.getContentView().findViewById(R.id.policy).performClick();
        assertFalse(menu.isShowing());
        Activity policy = next(home);
        assertTrue(policy instanceof Neev_Writesms_Byvoice_Policy);
        policy.findViewById(R.id.back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebStorePage() throws Exception {
        Activity home = launch();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(store()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Here only the https link resolves, so with checkActivities on the market: start throws
        // and rate must fall back to the web page.
        shadowOf(app).checkActivities(true);
        clickMenu(home).getContentView().findViewById(R.id.rate).performClick();
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void speechLanguageIsPickedFromTheRecognizersList() throws Exception {
        // The recognizer offers three languages in this order: index 1, en-US, is the one marked
        // before any choice, and index 2, hi-IN, shows as "Hindi (India)".
        registerDevice("fr-FR", "en-US", "hi-IN");
        Activity home = launch();
        ListView list = openLanguages(home);
        assertEquals("Hindi (India)", row(list, 2).getText().toString());
        assertTrue(marked(list, 1));
        // Picking a row closes the dialog and saves both the row's position under langpos and its
        // language tag under langval.
        shadowOf(list).performItemClick(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, app.getSharedPreferences("MyPref", 0).getInt("langpos", -1));
        assertEquals("hi-IN", app.getSharedPreferences("MyPref", 0).getString("langval", null));

        // On reopening, the saved position is the marked row, and the compose screen passes
        // langval to the recognizer.
        assertTrue(marked(openLanguages(home), 2));
        home.findViewById(R.id.create).performClick();
        Activity compose = next(home);
        compose.findViewById(R.id.textvoice).performClick();
        assertEquals("hi-IN", shadowOf(compose).getNextStartedActivityForResult().intent
                .getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void noLanguagesIsToldWithoutADialog() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.input_lang).performClick();
        // Idling delivers what the language query posted; registerDevice was given no languages
        // here, so nothing answers and the toast must appear in place of the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Language Available In Your Device", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private String store() {
        return "https://play.google.com/store/apps/details?id=" + app.getPackageName();
    }

    private static PopupWindow clickMenu(Activity home) {
        home.findViewById(R.id.more).performClick();
        // The menu is a PopupWindow, not a dialog, so it is fetched from the application shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    private static ListView openLanguages(Activity home) {
        home.findViewById(R.id.input_lang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog.findViewById(R.id.list);
    }

    private static TextView row(ListView list, int position) {
        // No recycled view is passed, so the adapter builds a fresh row for the position.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_lang);
    }

    private static boolean marked(ListView list, int position) {
        ImageView image = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.img_sel);
        // A row counts as marked when its image was created from radio_on.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.mipmap.radio_on;
    }
}
