/*
 * Shows a list of SMS entries as rows, each with a name and message text. The constructor loads
 * the shared inflater and font once, and getView binds one entry per row, reusing recycled views
 * and resizing each row in proportion to the screen.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Neev_Writesms_Byvoice_Sms_Adapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater = null;
	ArrayList<Neev_Writesms_Byvoice_SMS> smslist;
	private final Typeface font;

	public Neev_Writesms_Byvoice_Sms_Adapter(Context context,
			ArrayList<Neev_Writesms_Byvoice_SMS> mysmslist                                  )
	{
		mContext = context;
		smslist = mysmslist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once here so every row shares one Typeface instead of reading the asset per row.
		font = Typeface.createFromAsset(mContext.getAssets(), "montserrat.regular.ttf");

	}

	@Override
	public int getCount() {
		return (smslist.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the SMS entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as-is; inflation happens only when none is given.
		if (convertView == null)
			vi = inflater.inflate(R.layout.neev_writesms_byvoice_sms_adapter, null);

		LinearLayout mainlay = vi
				.findViewById(R.id.mainlay);
		// Row size scaled from a 1080x1920 reference screen
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				mContext.getResources()
						.getDisplayMetrics().widthPixels * 1027 / 1080,
				mContext.getResources()
						.getDisplayMetrics().heightPixels * 195 / 1920);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Integer division truncates, so a 1280-pixel-tall screen gets 1280*15/1920 = 10 pixels of
		// top margin.
		int m=mContext.getResources().getDisplayMetrics().heightPixels * 15 / 1920;
		params2.setMargins(0, m, 0, 0);
		mainlay.setLayoutParams(params2);
		TextView num = vi
                .findViewById(R.id.num);
		TextView content = vi
                .findViewById(R.id.content);
		// The name goes into the view with id num.
		num.setText(smslist.get(position).getName());
		content.setText(smslist.get(position).getContent());
		num.setTypeface(font);
		content.setTypeface(font);
		return vi;
	}

}
