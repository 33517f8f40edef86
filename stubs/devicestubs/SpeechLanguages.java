/*
 * Stand-in for the device speech recognizer's answer to RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS,
 * registered by the host's side (the start example and the tests), never by the app, with the
 * language tags the recognizer offers. As a receiver of the ordered broadcast it sets the result
 * extras: the tags, each tag's display name, and the first tag as the preferred language.
 */
package devicestubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SpeechLanguages extends BroadcastReceiver {
    private final ArrayList<String> tags;

    public SpeechLanguages(String... tags) {
        this.tags = new ArrayList<>(Arrays.asList(tags));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> names = new ArrayList<>();
        for (String tag : tags) {
            names.add(Locale.forLanguageTag(tag).getDisplayName());
        }
        Bundle extras = getResultExtras(true);
        extras.putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, tags);
        // The names go under the key that the app reads; the framework names no constant for it
        extras.putStringArrayList("android.speech.extra.SUPPORTED_LANGUAGE_NAMES", names);
        extras.putString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, tags.get(0));
    }
}
