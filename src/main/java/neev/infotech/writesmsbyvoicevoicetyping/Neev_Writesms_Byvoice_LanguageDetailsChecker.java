/*
 * Receives the result of an ordered broadcast asking the speech recognizer for its language
 * details. When the result extras list supported languages, it stores their codes and display
 * names in static lists and asks the main activity to show its language dialog. Otherwise it shows
 * a toast that no language is available.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Neev_Writesms_Byvoice_LanguageDetailsChecker extends BroadcastReceiver {
    /**
     * Static, so the main activity's language dialog can read the lists this receiver stored.
     */
    public static List<String> supportedLanguages;
    public static List<String> supportedLanguagesName;

    private String languagePreference;

    private static final String TAG = "Neev_Writesms_Byvoice_LanguageDetailsChecker";
    /**
     * Each new instance replaces both static lists with empty ones, discarding any earlier
     * results.
     */
    public Neev_Writesms_Byvoice_LanguageDetailsChecker(){
        supportedLanguages = new ArrayList<>();
        supportedLanguagesName = new ArrayList<>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passing true makes the call return an empty Bundle instead of null when no extras were
        // set, so the containsKey checks below are always safe.
        Bundle results = getResultExtras(true);
        if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
            languagePreference =
                    results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
        }
        if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
            supportedLanguages = results
                    .getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
            // The display names are read under a plain string key. getStringArrayList returns null
            // when the recognizer did not supply that key.
            supportedLanguagesName = results
                    .getStringArrayList("android.speech.extra.SUPPORTED_LANGUAGE_NAMES");
            // The cast requires the broadcast to be delivered with the main activity instance as
            // its context. Any other context throws ClassCastException.
            Neev_Writesms_Byvoice_MainActivity mainActivity = (Neev_Writesms_Byvoice_MainActivity) context;
            mainActivity.sel_lang_dialog();

        } else {
            Toast.makeText(context,"No Language Available In Your Device", Toast.LENGTH_SHORT).show();
        }
    }

}
