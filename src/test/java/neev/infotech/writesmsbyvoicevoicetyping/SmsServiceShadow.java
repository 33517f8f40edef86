/*
 * Shadows only divideMessage on SmsManager; every other call goes to ShadowSmsManager or the real
 * class.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * The host's side, registered in robolectric.properties: a stand-in for the device's SMS service,
 * which Robolectric lacks. SmsManager asks that service for the SMS subscription before it divides
 * a text; this divides it for the default subscription, by the framework's own SMS rules.
 */
@Implements(SmsManager.class)
public class SmsServiceShadow extends ShadowSmsManager {
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        // Splits by the encoding the text needs: for example, 200 plain GSM characters exceed one
        // 160-character message and become parts of 153 and 47.
        return SmsMessage.fragmentText(text, SmsManager.getDefaultSmsSubscriptionId());
    }
}
