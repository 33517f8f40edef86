/*
 * Composes and sends one text message. The number comes from typing or from a picked contact, and
 * the body comes from typing or from speech recognition in the language saved in shared
 * preferences. Speech requests use code 100 and contact picks use 222, and both return through
 * onActivityResult. For a contact pick, retrieveContactNumber must run first, because it writes
 * the field num that onActivityResult then cleans and copies into the number box. Send, or the
 * keyboard's send action, reads both boxes and calls sendSMS, which hands the text to SmsManager
 * and then leaves the screen.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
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

public class Neev_Writesms_Byvoice_Create_Sms extends Activity{
    EditText numedit,entertext;
    ImageView numvoice,textvoice,send,back;
    TextView title,to,clear,clearall;
    LinearLayout send_lay,textarea_lay;
    Typeface font;

    private String contactID;
    /**
     * Written only by retrieveContactNumber and read right after it in onActivityResult. It is
     * null when the picked contact has no mobile number.
     */
    private String num;
    private Uri uriContact;
    /**
     * Request code for the speech recognizer. The contact picker uses the literal 222, so the two
     * codes must stay different for onActivityResult to tell them apart.
     */
    protected static final int RESULT_SPEECH = 100;
    String lang;
    SharedPreferences share;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_writesms_byvoice_create_sms);
        font = Typeface.createFromAsset(getAssets(),"montserrat.regular.ttf");

        share = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Falls back to "en-US" when no "langval" has been saved, and is then passed as the
        // recognizer's EXTRA_LANGUAGE.
        lang = share.getString("langval","en-US");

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
            public void onClick(View view) {
                // Clear-all empties the whole body, while the clear button below removes only the
                // last character.
                entertext.setText("");
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, "Hi!" has length 3, so delete(2, 3) leaves "Hi". The length check
                // keeps an empty box from calling delete(-1, 0).
                int length = entertext.getText().length();
                if (length > 0) {
                    entertext.getText().delete(length - 1, length);
                }
            }
        });
        textvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recognized text arrives later in onActivityResult under RESULT_SPEECH, not
                // here.
                Intent act = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                act.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);
                try
                {
                    // Throws ActivityNotFoundException when no app on the device handles speech
                    // recognition, which the catch turns into a toast.
                    startActivityForResult(act, RESULT_SPEECH);
                }
                catch (ActivityNotFoundException a)
                {
                    Toast t = Toast.makeText(getApplicationContext(),
                            "Opps! Your device doesn't support Speech to Text",
                            Toast.LENGTH_SHORT);
                    t.show();
                }
            }
        });
        numvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker returns the chosen contact's URI in the result intent's data, and
                // onActivityResult matches the pick by code 222.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI), 222);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local num is separate from the field num, so the number box is the only
                // source of the recipient here.
                String num = numedit.getText().toString();
                String text = entertext.getText().toString();
                // Only an empty number is rejected, so a typed number is sent as typed and an
                // empty body still goes to sendSMS.
                if(!num.equals("")){
                    sendSMS(num,text);
                }else{
                    Toast.makeText(Neev_Writesms_Byvoice_Create_Sms.this, "Enter Number", Toast.LENGTH_SHORT).show();
                }
            }
        });
        entertext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Routes the keyboard's send key through the same empty-number check as the
                    // button. Returning false still lets the default editor action run.
                    send.performClick();
                }
                return false;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Together with the unlimited line count, long bodies wrap onto new lines instead of
        // scrolling sideways.
        entertext.setHorizontallyScrolling(false);
        entertext.setMaxLines(Integer.MAX_VALUE);
        setLayout();
    }
    void setLayout(){
        // Sizes are scaled from a 1080x1920 reference screen with integer division. On 720x1280
        // this gives 720*90/1080 = 60 and 1280*90/1920 = 60 pixels. The same params object is
        // shared by back and send.
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*90/1080,getResources().getDisplayMetrics().heightPixels*90/1920);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(l);
        send.setLayoutParams(l);

        RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*103/1080,getResources().getDisplayMetrics().heightPixels*103/1920);
        l1.addRule(RelativeLayout.CENTER_IN_PARENT);
        numvoice.setLayoutParams(l1);

        // The send bar is 1035/1080 of the screen width, about 96 percent, centred, and 40/1920 of
        // the height below the view above it.
        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1035/1080,getResources().getDisplayMetrics().heightPixels*148/1920);
        l2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        l2.setMargins(0,getResources().getDisplayMetrics().heightPixels*40/1920,0,0);
        send_lay.setLayoutParams(l2);

        // LinearLayout params, so textarea_lay's parent must be a LinearLayout for these params to
        // apply.
        LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1035/1080,getResources().getDisplayMetrics().heightPixels*726/1920);
        l3.gravity = Gravity.CENTER_HORIZONTAL;
        l3.setMargins(0,getResources().getDisplayMetrics().heightPixels*50/1920,0,0);
        textarea_lay.setLayoutParams(l3);


        LinearLayout.LayoutParams l12 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*211/1080,getResources().getDisplayMetrics().heightPixels*211/1920);
        l12.gravity = Gravity.CENTER_HORIZONTAL;
        l12.setMargins(0,getResources().getDisplayMetrics().heightPixels*50/1920,0,0);
        textvoice.setLayoutParams(l12);

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the speech result goes through this switch. The contact result is handled by the
        // separate test below.
        switch (requestCode){
            case RESULT_SPEECH:
                if (resultCode == RESULT_OK && null != data)
                {
                    // The top result, at index 0, is appended after a space. "Hello" plus "world"
                    // gives "Hello world", and an empty box gives " world".
                    String s = entertext.getText().toString();
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    entertext.setText(s+" "+text.get(0));
                    // Moves the cursor to the end so the next typing or dictation continues after
                    // the new words.
                    entertext.setSelection(entertext.getText().length());
                }
                break;

        }
        if (requestCode == 222 && resultCode == RESULT_OK) {
            uriContact = data.getData();
            retrieveContactNumber();

            // the picked contact may have no mobile number
            if (num != null) {
                // Spaces and hyphens are stripped, so "+1 555-0100" becomes "+15550100". Other
                // characters such as brackets are kept.
                num = num.replace(" ","");
                num = num.replace("-","");

                numedit.setText(num);
                numedit.setSelection(numedit.getText().length());
            }
        }
    }
    /**
     * Does two lookups. The picked contact URI gives the contact _ID, and the phone table,
     * filtered by that ID and TYPE_MOBILE, gives the first matching number. num ends up null when
     * no mobile row exists.
     */
    private void retrieveContactNumber() {
        String contactNumber = null;

        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        cursorID.close();

        Cursor cursorPhone = getContentResolver().
                query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +
                                ContactsContract.CommonDataKinds.Phone.TYPE + " = " +
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[]{contactID},
                        null);

        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        cursorPhone.close();
        num = contactNumber;
    }
    /**
     * On success the user sees "Message Sent" and the screen closes. On any exception the
     * exception's message is shown and the screen stays open with its text intact.
     */
    public void sendSMS(String phoneNo, String msg) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // No sent or delivery intents are passed, so the toast below only means the message
            // was handed to SmsManager.
            // Divided into parts, so a text longer than one SMS goes out whole.
            smsManager.sendMultipartTextMessage(phoneNo, null, smsManager.divideMessage(msg), null, null);
            Toast.makeText(getApplicationContext(), "Message Sent",
                    Toast.LENGTH_LONG).show();
            // Runs only after the hand-off returns without throwing, so a failure never closes the
            // screen.
            onBackPressed();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),ex.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }
}
