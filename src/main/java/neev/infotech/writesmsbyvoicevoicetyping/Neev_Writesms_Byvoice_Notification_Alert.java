/*
 * Shows an alert screen with a title and one button, both set in the Montserrat face loaded from
 * the app's assets. Pressing the button starts the inbox and then finishes this activity, so Back
 * from the inbox does not come back to the alert.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Started by the SMS listener when a message arrives. Its button opens the inbox, which shows the
 * newest message in its popup because the listener has set MainActivity.box and its recieve flag.
 */
public class Neev_Writesms_Byvoice_Notification_Alert extends Activity {
    TextView title;
    Button open;
    Typeface font;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_writesms_byvoice_notification_alert);
        // The face is read from assets each time the screen is created, and createFromAsset throws
        // if no packaged file has this name.
        font = Typeface.createFromAsset(getAssets(),"montserrat.regular.ttf");

        title = findViewById(R.id.title);
        open = findViewById(R.id.open);

        title.setTypeface(font);
        open.setTypeface(font);

        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), Neev_Writesms_Byvoice_Inbox.class);
                startActivity(i);
                // Finishing after the start keeps the alert off the back stack; InboxTest checks
                // that the alert is finishing after the tap.
                finish();
            }
        });
    }
}
