/*
 * Builds the home screen, where five image buttons open the composer, the inbox or outbox screen,
 * a speech-language query and an overflow menu, with banner and interstitial ads loaded at start.
 * onCreate loads the ads, wires the listeners and, on Android 6.0 and later, asks for the five
 * SMS, contact and phone permissions. It then builds the popup menu and sizes the views. Every
 * size is the real screen in pixels scaled against a 1080x1920 reference. sel_lang_dialog lists
 * the languages held in the checker's static lists and saves the chosen position and code under
 * "langpos" and "langval" in MyPref, which the reply screen reads as its recognition language.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Neev_Writesms_Byvoice_MainActivity extends AppCompatActivity {

    ImageView create,inbox,outbox,input_lang,more;
    Neev_Writesms_Byvoice_LanguageAdapter adapter;
    /**
     * Static, so other classes read it without an instance. It is set to 1 before opening the
     * inbox and 2 before the outbox, and both start the same screen class.
     */
    public static int box = 0;
    /**
     * Index of en-US in the supported list. It stays 0, the field default, when that code is
     * absent, or keeps a value found in an earlier call.
     */
    int def_pos;
    SharedPreferences share;
    SharedPreferences.Editor editor;
    private Typeface font;
    InterstitialAd mInterstitialAd;
    /**
     * Checked and requested as one set with request code 100. onRequestPermissionsResult indexes
     * it 0 to 4, so order and count must match there.
     */
    String[] permission = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Null until setPopUpWindow runs at the end of onCreate. The more button's listener relies on
     * it being built by then.
     */
    PopupWindow mypopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        font = Typeface.createFromAsset(getAssets(), "montserrat.regular.ttf");
        // Clears the flag that forces the status bar on, then hides it, all before the content
        // view is set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.neev_writesms_byvoice_activity_main);

        // Loaded only once here. The create button shows it only if loading has finished by the
        // time of the tap.
        mInterstitialAd = new InterstitialAd(Neev_Writesms_Byvoice_MainActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);

        // Same preferences file the reply screen reads. The editor is kept for the language
        // dialog's writes.
        share = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = share.edit();

        create = findViewById(R.id.create);
        inbox = findViewById(R.id.inbox);
        outbox = findViewById(R.id.outbox);
        input_lang = findViewById(R.id.input_lang);
        more = findViewById(R.id.more);

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), Neev_Writesms_Byvoice_Create_Sms.class);
                startActivity(i);

                // The create screen is started first either way. The ad is skipped, not waited
                // for, while still loading.
                if(mInterstitialAd.isLoaded())
                    mInterstitialAd.show();

            }
        });

        inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inbox and outbox open the same class, and only box differs between the two
                // launches, so it must be set before startActivity.
                box = 1;
                Intent i = new Intent(getApplicationContext(), Neev_Writesms_Byvoice_Inbox.class);
                startActivity(i);
            }
        });

        outbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                box = 2;
                Intent i = new Intent(getApplicationContext(), Neev_Writesms_Byvoice_Inbox.class);
                startActivity(i);
            }
        });

        input_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ask the speech recognizer for its supported languages; the checker receives the result
                Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);


                Neev_Writesms_Byvoice_LanguageDetailsChecker checker = new Neev_Writesms_Byvoice_LanguageDetailsChecker();
                // checker is passed as the final receiver, so it runs after any recognizer has
                // added its data. RESULT_OK is the initial result code.
                sendOrderedBroadcast(detailsIntent, null,checker, null, Activity.RESULT_OK, null, null);
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mypopupWindow.showAsDropDown(v, 0, 0);

            }
        });

        // Runtime permissions exist only from API 23, and below that nothing is asked. If any one
        // of the five is missing, all five are requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission[1]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission[2]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission[3]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission[4]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permission, 100);
            }
        }

        // Both run after the listeners are set. The more button cannot be tapped before onCreate
        // returns, so the popup exists by then.
        setPopUpWindow();
        setLayout();
    }

    /**
     * Inflates the menu with no parent, sizes its container, styles the three entries and wraps
     * them in a focusable PopupWindow. Each entry's handler dismisses the popup after acting.
     */
    private void setPopUpWindow() {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.neev_writesms_byvoice_popup_manu,
                null);

        // Sizes are scaled from a 1080x1920 reference screen
        LinearLayout mainlay = layout.findViewById(R.id.mainlay);
        // Multiplying before dividing keeps integer precision. On 720x1280, the width is
        // 720*386/1080 = 257 and the height 1280*416/1920 = 277 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*386)/1080,(getResources().getDisplayMetrics().heightPixels*416)/1920);
        params.setMargins(0,0,(getResources().getDisplayMetrics().widthPixels*50)/1080,0);
        mainlay.setLayoutParams(params);

        TextView rate = layout.findViewById(R.id.rate);
        // This local TextView hides the SharedPreferences field of the same name for the rest of
        // the method, the listeners included.
        TextView share = layout.findViewById(R.id.share);
        TextView policy = layout.findViewById(R.id.policy);

        rate.setTypeface(font);
        share.setTypeface(font);
        policy.setTypeface(font);

        // setTextSize(float) takes scaled pixels, so the size follows the user's font scale.
        rate.setTextSize(15);
        share.setTextSize(15);
        policy.setTextSize(15);

        mypopupWindow = new PopupWindow(layout,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The market: link needs a store app. Without one, ActivityNotFoundException
                    // falls back to the same page on the web.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
                } catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                mypopupWindow.dismiss();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Shares this package's store web link as plain text through the system chooser.
                String shareBody = "https://play.google.com/store/apps/details?id="+getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));



                mypopupWindow.dismiss();
            }
        });

        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent c = new Intent(getApplicationContext(), Neev_Writesms_Byvoice_Policy.class);
                startActivity(c);

                mypopupWindow.dismiss();
            }
        });
    }

    /**
     * Sizes the four main buttons against the 1080x1920 reference. On that reference the numbers
     * equal the pixel sizes, so inbox is 215x295.
     */
    void setLayout()
    {
        // One params object is given to three views, so changing it later would resize all three.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*215)/1080,(getResources().getDisplayMetrics().heightPixels*295)/1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        inbox.setLayoutParams(params);
        outbox.setLayoutParams(params);
        input_lang.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*680)/1080,(getResources().getDisplayMetrics().heightPixels*120)/1920);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        create.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*98)/1080,(getResources().getDisplayMetrics().heightPixels*98)/1920);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // One width-based margin used on all four sides: 40 pixels at 1080 wide, 26 at 720 wide.
        int margin = (getResources().getDisplayMetrics().widthPixels*40)/1080;
        params2.setMargins(margin,margin,margin,margin);
        more.setLayoutParams(params2);

    }

    /**
     * Builds the language dialog from the checker's static lists. Both lists are read by the same
     * index, so they must match in order and length.
     */
    public void sel_lang_dialog()
    {
        // Linear scan for the first en-US entry. With empty lists the loop does nothing and
        // def_pos keeps its prior value.
        for (int i=0;i<Neev_Writesms_Byvoice_LanguageDetailsChecker.supportedLanguages.size();i++)
        {
            if(Neev_Writesms_Byvoice_LanguageDetailsChecker.supportedLanguages.get(i).equals("en-US"))
            {
                def_pos = i;
                break;
            }
        }
        // A saved choice wins over the en-US default.
        int pos = share.getInt("langpos",def_pos);

        final Dialog dialog = new Dialog(this);
        // The transparent window background lets the layout's own shape show. The no-title feature
        // must be requested before setContentView.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.neev_writesms_byvoice_sel_lang_pop);

        LinearLayout mainlay = dialog.findViewById(R.id.mainlay);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*1019)/1080,(getResources().getDisplayMetrics().heightPixels*1274)/1920);
        mainlay.setLayoutParams(params);


        ListView list = dialog.findViewById(R.id.list);
        // The adapter gets the display names and the start position, while the codes stay in
        // supportedLanguages.
        adapter = new Neev_Writesms_Byvoice_LanguageAdapter(this, Neev_Writesms_Byvoice_LanguageDetailsChecker.supportedLanguagesName,pos);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Position and code are saved together: langpos restores the selection here, and
                // langval is what the reply screen passes to the recognizer. commit writes
                // synchronously before the dialog closes.
                editor.putInt("langpos",position);
                editor.putString("langval", Neev_Writesms_Byvoice_LanguageDetailsChecker.supportedLanguages.get(position));
                editor.commit();
                dialog.cancel();

            }
        });
        // Scrolls the list to the saved or default entry.
        list.setSelection(pos);

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request gives no results. A denied permission is asked for again, in one
        // request per result, while Android still shows its dialog: after "don't ask again" it
        // denies at once, so asking would loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length == permission.length) {
            // Branches are tried in array order, and at most one fires. If READ_SMS is granted and
            // RECEIVE_SMS denied with a rationale due, the second branch runs and asks for all
            // five again.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permission[0]))
                requestPermissions(permission, 100);
            else if (grantResults[1] != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permission[1]))
                requestPermissions(permission, 100);
            else if (grantResults[2] != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permission[2]))
                requestPermissions(permission, 100);
            else if (grantResults[3] != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permission[3]))
                requestPermissions(permission, 100);
            else if (grantResults[4] != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(permission[4]))
                requestPermissions(permission, 100);
        }
    }
}
