/*
 * Shows a fixed policy text under a title, both in the Montserrat face, with a back image whose
 * tap takes the same path as the system Back key, finishing the activity and returning to the
 * screen that opened it.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the app's privacy policy, opened from the home screen's menu. Back closes it.
 */
public class Neev_Writesms_Byvoice_Policy extends Activity {
    ImageView back;
    TextView title,policy_text;
    Typeface font;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_writesms_byvoice_policy);
        font = Typeface.createFromAsset(getAssets(),"montserrat.regular.ttf");

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        policy_text = findViewById(R.id.policy_text);

        title.setTypeface(font);
        policy_text.setTypeface(font);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through onBackPressed keeps the image and the hardware key on one path;
                // HomeTest checks the activity is finishing after the tap.
                onBackPressed();
            }
        });
    }
}
