package neev.infotech.writesmsbyvoicevoicetyping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast delivered here sets recieve, sets the main screen's box to 1, then opens the alert
 * screen.
 */
public class Neev_Writesms_Byvoice_SMSListener extends BroadcastReceiver {

    public static boolean recieve = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        recieve = true;
        Neev_Writesms_Byvoice_MainActivity.box = 1;

        Intent i = new Intent(context, Neev_Writesms_Byvoice_Notification_Alert.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }
}
