/*
 * Composes and sends one SMS, prefilled from the launching intent: EXTRA_TEXT fills the message
 * and the "num" extra fills the number. The number can be typed or picked from contacts (request
 * 222), and retrieveContactNumber then looks up the contact's mobile number. The message can be
 * typed, trimmed or dictated (request 100) in the language stored as langval. onActivityResult
 * routes both answers by request code, and send hands the text to SmsManager in parts and closes
 * the screen on success.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Neev_Writesms_Byvoice_Reply extends Activity{

    EditText numedit,entertext;
    /**
     * Request code for dictation, matched by onActivityResult's switch. The contact pick uses 222
     * instead.
     */
    protected static final int RESULT_SPEECH = 100;
    ImageView send,numvoice,textvoice,back;
    TextView title,to,clear,clearall;
    /**
     * Set from the pick result just before retrieveContactNumber reads it. contactID and num carry
     * that method's results through fields.
     */
    private Uri uriContact;
    private String contactID,num;
    SharedPreferences share;
    Typeface font;
    String lang;
    LinearLayout send_lay,textarea_lay;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the create screen's layout, so the ids below come from it.
        setContentView(R.layout.neev_writesms_byvoice_create_sms);

        font = Typeface.createFromAsset(getAssets(), "montserrat.regular.ttf");
        share = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Falls back to en-US until a language is chosen in the main screen's dialog.
        lang = share.getString("langval","en-US");

        Intent c = getIntent();
        String sharedText = c.getStringExtra(Intent.EXTRA_TEXT);
        // This local num hides the field num. The field is set only by retrieveContactNumber.
        String num = c.getStringExtra("num");

        numedit = findViewById(R.id.numedit);
        entertext = findViewById(R.id.entertext);
        numvoice = findViewById(R.id.numvoice);
        textvoice = findViewById(R.id.textvoice);
        send = findViewById(R.id.send);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        to = findViewById(R.id.to);
        clear = findViewById(R.id.clear);
        clearall = findViewById(R.id.clearall);
        send_lay = findViewById(R.id.send_lay);
        textarea_lay = findViewById(R.id.textarea_lay);

        title.setTypeface(font);
        to.setTypeface(font);
        clear.setTypeface(font);
        clearall.setTypeface(font);
        numedit.setTypeface(font);
        entertext.setTypeface(font);


        clearall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entertext.setText("");
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes one character from the end and leaves an empty field untouched.
                int len = entertext.getText().length();
                if(len > 0) {
                    entertext.getText().delete(len - 1, len);
                }
            }
        });

        textvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                // The saved code, such as en-US, tells the recognizer which language to expect.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);

                try {
                    // Throws ActivityNotFoundException when no speech recognizer is installed, and
                    // the toast reports it.
                    startActivityForResult(intent, RESULT_SPEECH);
                } catch (ActivityNotFoundException a) {
                    Toast t = Toast.makeText(getApplicationContext(),
                            "Opps! Your device doesn't support Speech to Text",
                            Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });

        numvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user choose a contact. The answer comes back under request code 222.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 222);

            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String no_txt = numedit.getText().toString();
                String msg_txt = entertext.getText().toString();
                // Only an empty number is refused; an empty message is still passed on.
                if(!no_txt.equals(""))
                    sendSMS(no_txt,msg_txt);
                else
                    Toast.makeText(Neev_Writesms_Byvoice_Reply.this, "Enter Number", Toast.LENGTH_SHORT).show();

            }
        });
        entertext.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action taps the send button. Returning false leaves the
                // event to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send.performClick();
                }
                return false;
            }
        });

        // Wraps lines instead of scrolling sideways, with no line cap, so long dictated text grows
        // downward.
        entertext.setHorizontallyScrolling(false);
        entertext.setMaxLines(Integer.MAX_VALUE);

        try
        {
            entertext.setText(sharedText);
        }
        catch (Exception e){
            e.toString();
        }

        // Strip the country code before showing the number
        try
        {
            // For example, +911234567890 becomes 1234567890. Parsing as a long drops leading zeros
            // and throws on spaces, dashes or a null extra, and the catch then leaves the field
            // empty.
            num = num.replace("+91","");
            long mb = Long.parseLong(num);
            numedit.setText(""+mb);
        }
        catch (Exception e){
            e.toString();
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setLayout();
    }

    void setLayout()
    {
        // On a 720x1280 screen, back and send get 720*90/1080 = 60 by 1280*90/1920 = 60 pixels.
        // The two share one params object.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*90)/1080,(getResources().getDisplayMetrics().heightPixels*90)/1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params);
        send.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*103)/1080,(getResources().getDisplayMetrics().heightPixels*103)/1920);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        numvoice.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*1035)/1080,(getResources().getDisplayMetrics().heightPixels*148)/1920);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.setMargins(0,(getResources().getDisplayMetrics().heightPixels*40)/1920,0,0);
        send_lay.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*1035)/1080,(getResources().getDisplayMetrics().heightPixels*726)/1920);
        params3.gravity = Gravity.CENTER_HORIZONTAL;
        params3.setMargins(0,(getResources().getDisplayMetrics().heightPixels*50)/1920,0,0);
        textarea_lay.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels*211)/1080,(getResources().getDisplayMetrics().heightPixels*211)/1920);
        params4.gravity = Gravity.CENTER_HORIZONTAL;
        params4.setMargins(0,(getResources().getDisplayMetrics().heightPixels*50)/1920,0,0);
        textvoice.setLayoutParams(params4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_SPEECH: {
                if (resultCode == RESULT_OK && null != data) {

                    // The first result is the recognizer's top match, appended after a space: "hi"
                    // plus "there" gives "hi there", and an empty field gives " there".
                    String s = entertext.getText().toString();
                    ArrayList<String> text = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    entertext.setText(s + " " + text.get(0));
                    // Moves the cursor to the end so further typing continues after the dictated
                    // words.
                    entertext.setSelection(entertext.getText().length());
                }
                break;
            }

        }
        // Handled outside the switch. A cancelled pick returns another result code and is ignored.
        if(requestCode==222&&resultCode==RESULT_OK)
        {
            uriContact = data.getData();
            retrieveContactNumber();
            // num is null when the contact has no mobile number; the field is then left as it is.
            if (num != null)
                numedit.setText(num.replace(" ","").replace("-",""));
        }
    }

    /**
     * Runs two queries: the picked contact URI yields its _ID, then the phone table gives that
     * contact's mobile-type numbers, of which only the first row is taken. The result reaches the
     * caller through the num field and is null when no mobile number exists.
     */
    private void retrieveContactNumber() {

        String contactNumber = null;


        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst()) {

            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        // Closed before the second query, so the cursor is released even when no row matched.
        cursorID.close();


        // Look up the contact's mobile number
        Cursor cursorPhone = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                new String[]{contactID},
                null);


        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        cursorPhone.close();


        num = contactNumber;
    }

    /**
     * On success it shows a toast and closes the screen through onBackPressed. On any exception it
     * shows the message and stays, keeping the entered text.
     */
    public void sendSMS(String phoneNo, String msg) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // Divided into parts, so a text longer than one SMS goes out whole.
            smsManager.sendMultipartTextMessage(phoneNo, null, smsManager.divideMessage(msg), null, null);
            // With null sent and delivery intents no status comes back, so this toast only reports
            // that the call returned without throwing.
            Toast.makeText(getApplicationContext(), "Message Sent",
                    Toast.LENGTH_LONG).show();

            onBackPressed();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

}
