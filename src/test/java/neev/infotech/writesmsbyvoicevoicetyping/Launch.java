/*
 * Starts the app's activities under Robolectric the way Android would, and holds the helpers the
 * tests share. registerDevice installs the SMS and contacts content providers and, if languages
 * are given, a receiver that answers the recognizer's language query; it must run before launch so
 * the first screen finds them. launch resolves the manifest's launcher intent, open builds and
 * resumes whatever activity an intent names, and next follows the last intent an activity started.
 * main runs Start through JUnit, which prints the home screen's view tree and saves a PNG of it.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import devicestubs.ContactsStore;
import devicestubs.SmsStore;
import devicestubs.SpeechLanguages;

/**
 * The host's side: starts the app in Robolectric as Android does, from the launcher intent, with
 * the device stand-ins registered. `mvn -q test-compile exec:java` prints the home screen's views
 * and writes target/home.png. The tests use the same registration and start.
 */
public class Launch {

    public static void main(String[] args) {
        // Running Start through JUnitCore gives it the Robolectric runner; the exit code is 0 only
        // when it passed.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Registers the SMS and contacts stores, and the recognizer offering these languages. */
    static void registerDevice(String... languages) {
        // The SMS store is registered under the authority "sms", the one Telephony.Sms.CONTENT_URI
        // uses.
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        // With no languages given, no receiver is registered, so the home screen's language query
        // gets no answer.
        if (languages.length > 0) {
            RuntimeEnvironment.getApplication().registerReceiver(new SpeechLanguages(languages),
                    new IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), Context.RECEIVER_EXPORTED);
        }
    }

    /** Puts a contact with one number of the given Phone.TYPE into the contacts store; returns its URI. */
    static Uri addContact(String name, String number, int type) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues person = new ContentValues();
        person.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        Uri uri = resolver.insert(ContactsContract.Contacts.CONTENT_URI, person);
        ContentValues phone = new ContentValues();
        // The phone row is tied to the contact by the id at the end of the returned URI.
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, uri.getLastPathSegment());
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
        resolver.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
        return uri;
    }

    /** Starts the activity that the manifest's launcher intent names, built and resumed. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no activity is the launcher, and open would
        // then fail on getComponent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** Builds and resumes the activity of a started intent, as Android would on that start. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is found by name from the intent's component, so the intent must be explicit;
        // an implicit intent has no component and fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // laid out and on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that the given one started last. */
    static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // start.
        return open(shadowOf(from).getNextStartedActivity());
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            registerDevice("en-US", "fr-FR", "hi-IN");
            Activity activity = launch();
            View root = activity.getWindow().getDecorView();
            print(root, "");
            // The bitmap takes the decor view's laid-out size, which setup has already measured.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File file = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }

        private static void print(View view, String indent) {
            // A view with no id prints none; any other prints its resource entry name.
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
            System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
