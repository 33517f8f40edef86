/*
 * Lists the phone's stored text messages, reloading them from the SMS content provider on a
 * background task each time the screen resumes. Each row is sorted by its type into inboxsms or
 * outboxsms, with its address resolved to a contact name where one matches. MainActivity.box picks
 * the title, the list bound to the ListView, and the list a tapped position indexes, so all three
 * must use the same test. A tap, or a set SMSListener.recieve flag after loading, opens a popup
 * with name and body. Its reply button starts the reply screen with the number and closes this
 * one.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Lists stored messages, received or sent/outbox depending on MainActivity.box, and opens one in a
 * popup with a reply option.
 */
public class Neev_Writesms_Byvoice_Inbox extends Activity{
    ListView inlist;
    TextView title;
    Typeface font;
    ImageView back;

    ProgressDialog process;
    /**
     * Set and closed inside getAllSms on the background thread. It is kept as a field but not read
     * anywhere else.
     */
    Cursor c;

    /**
     * Both lists are filled on the background thread and read by the adapter and the click handler
     * on the main thread. onPreExecute detaches the adapter before clearing them.
     */
    ArrayList<Neev_Writesms_Byvoice_SMS> inboxsms;
    ArrayList<Neev_Writesms_Byvoice_SMS> outboxsms;

    Neev_Writesms_Byvoice_Sms_Adapter adapter;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neev_writesms_byvoice_inbox);

        // Loads a banner ad into the layout's AdView with a default request.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);

        font = Typeface.createFromAsset(getAssets(),"montserrat.regular.ttf");
        process = new ProgressDialog(this);
        process.setMessage("Loading...");

        inboxsms = new ArrayList<Neev_Writesms_Byvoice_SMS>();
        outboxsms = new ArrayList<Neev_Writesms_Byvoice_SMS>();
        inboxsms.clear();
        outboxsms.clear();

        title = findViewById(R.id.title);
        inlist = findViewById(R.id.inlist);

        title.setTypeface(font);
        back = findViewById(R.id.back);

        // box 1 selects the inbox; any other value shows sent and outbox messages together.
        if(Neev_Writesms_Byvoice_MainActivity.box==1) {
            title.setText("My Inbox");
        }else{
            title.setText("Outbox");
        }

        inlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list the adapter was built from. That list is chosen by the
                // same box test, so both places must use the same condition.
                if(Neev_Writesms_Byvoice_MainActivity.box==1) {
                    dialog(inboxsms.get(position).getId(), inboxsms.get(position).getName(), inboxsms.get(position).getContent(), inboxsms.get(position).getNumber());
                }else{
                    dialog(outboxsms.get(position).getId(), outboxsms.get(position).getName(), outboxsms.get(position).getContent(), outboxsms.get(position).getNumber());
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setLayout();
    }
    void setLayout(){
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*90/1080,getResources().getDisplayMetrics().heightPixels*90/1920);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(l);
    }
    @Override
    protected void onResume() {
        // Every return to this screen reloads the full message list from the provider, so new or
        // removed messages show up.
        new LoadSMS().execute();
        super.onResume();
    }

    /**
     * id is passed in but not used by the popup. smsnum is final so the reply listener can read
     * it.
     */
    void dialog(String id,String smsname,String smscontent,final String smsnum){
        final Dialog d = new Dialog(this);
        // requestWindowFeature has to come before setContentView, as Android requires, which is
        // why the title is dropped here and the layout is set after.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.neev_writesms_byvoice_pop_show);

        LinearLayout mainlay = d.findViewById(R.id.mainlay);
        // The popup body is scaled from the 1080x1920 reference: 1019/1080 of the width and
        // 745/1920 of the height.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*1019/1080,getResources().getDisplayMetrics().heightPixels*745/1920);
        mainlay.setLayoutParams(l);

        TextView name = d.findViewById(R.id.name);
        TextView content = d.findViewById(R.id.content);

        name.setTypeface(font);
        content.setTypeface(font);

        ImageView delete = d.findViewById(R.id.delete);
        ImageView reply = d.findViewById(R.id.reply);
        RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*373/1080,getResources().getDisplayMetrics().heightPixels*109/1920);
        l1.addRule(RelativeLayout.CENTER_IN_PARENT);
        reply.setLayoutParams(l1);
        RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*105/1080,getResources().getDisplayMetrics().heightPixels*105/1920);
        l2.addRule(RelativeLayout.CENTER_VERTICAL);
        l2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        l2.setMargins(0,0,(getResources().getDisplayMetrics().widthPixels*20/1080),0);
        delete.setLayoutParams(l2);

        name.setText(smsname);
        content.setText(smscontent);
        // The delete icon only closes the popup. No row is removed from the SMS provider.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the sender's address as "num". finish() removes this list from the back
                // stack, so going back from the reply screen does not land here.
                Intent i = new Intent(getApplicationContext(),Neev_Writesms_Byvoice_Reply.class);
                i.putExtra("num",smsnum);
                startActivity(i);
                finish();
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Detaches the shown adapter and clears the lists on the main thread, fills them in
     * doInBackground, and builds the adapter back on the main thread.
     */
    class LoadSMS extends AsyncTask<String,String,String> {
        /**
         * The adapter is detached before the lists are cleared, so the ListView never draws from a
         * list that is being emptied and refilled.
         */
        protected void onPreExecute() {
            process.show();
            inlist.setAdapter(null);
            inboxsms.clear();
            outboxsms.clear();
            super.onPreExecute();
        }
        protected void onPostExecute(final String result) {
            process.dismiss();

            if (Neev_Writesms_Byvoice_MainActivity.box == 1) {
                adapter = new Neev_Writesms_Byvoice_Sms_Adapter(Neev_Writesms_Byvoice_Inbox.this, inboxsms);
                title.setText("My Inbox");
                // The static flag is reset before the popup opens, so a later reload does not
                // reopen it. The popup shows inboxsms at index 0, the first inbox row the query
                // returned.
                if(Neev_Writesms_Byvoice_SMSListener.recieve) {
                    Neev_Writesms_Byvoice_SMSListener.recieve = false;
                    dialog(inboxsms.get(0).getId(), inboxsms.get(0).getName(), inboxsms.get(0).getContent(), inboxsms.get(0).getNumber());
                }
            } else {
                adapter = new Neev_Writesms_Byvoice_Sms_Adapter(Neev_Writesms_Byvoice_Inbox.this, outboxsms);
                title.setText("Outbox");
            }
            inlist.setAdapter(adapter);
            super.onPostExecute(result);
        }
        @Override
        protected String doInBackground(String... strings) {
            // Fills the shared lists off the main thread. The returned null is not used by
            // onPostExecute.
            getAllSms(Neev_Writesms_Byvoice_Inbox.this);
            return null;
        }
    }
    public void getAllSms(Context context) {
        ContentResolver cr = context.getContentResolver();
        // A null projection returns every column, and the null selection returns every message of
        // every type.
        c = cr.query(Telephony.Sms.CONTENT_URI, null, null, null, null);
        if (c != null) {
            int totalSMS = c.getCount();
            if (c.moveToFirst()) {
                // Walks exactly getCount() rows, advancing with moveToNext at the end of each
                // pass.
                for (int j = 0; j < totalSMS; j++) {
                    String id = c.getString(c.getColumnIndexOrThrow("_id"));
                    String number = c.getString(c.getColumnIndexOrThrow(Telephony.TextBasedSmsColumns.ADDRESS));
                    String body = c.getString(c.getColumnIndexOrThrow(Telephony.TextBasedSmsColumns.BODY));

                    // Makes one contact lookup per message, so loading time grows with the number
                    // of stored messages.
                    String name = getContactbyPhoneNumber(this, number);

                    // TYPE is read as text and parsed. Sent and outbox rows share outboxsms, and
                    // any other type, such as drafts or failed messages, is dropped.
                    switch (Integer.parseInt(c.getString(c.getColumnIndexOrThrow(Telephony.TextBasedSmsColumns.TYPE))))
                    {
                        case Telephony.Sms.MESSAGE_TYPE_INBOX:
                            inboxsms.add(new Neev_Writesms_Byvoice_SMS(id,name,number,body));
                            break;
                        case Telephony.Sms.MESSAGE_TYPE_SENT:
                            outboxsms.add(new Neev_Writesms_Byvoice_SMS(id,name,number,body));
                            break;
                        case Telephony.Sms.MESSAGE_TYPE_OUTBOX:
                            outboxsms.add(new Neev_Writesms_Byvoice_SMS(id,name,number,body));
                            break;
                        default:
                            break;
                    }

                    c.moveToNext();
                }
            }
            c.close();
        } else {
            // Called from doInBackground, off the main thread, where a toast can't be made.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Neev_Writesms_Byvoice_Inbox.this, "No message to show!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    public String getContactbyPhoneNumber(Context c, String phoneNumber) {
        // PhoneLookup's filter URI matches contacts by phone number. The number is URI-encoded so
        // characters such as + or spaces survive in the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        String contactName = phoneNumber; //if contact is not present, the searched number is returned as the result
        Cursor cursor = c.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                // When several contacts share the number, the first row's display name is used.
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        return contactName;
    }
}
