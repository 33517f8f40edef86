/*
 * Backs a ListView of language titles, where each row shows the title and a radio image. The row
 * whose position equals pos, fixed at construction, shows radio_on and every other row shows
 * radio_off. Rows are identified only by position, so the caller maps a tapped position back to
 * its own list.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class Neev_Writesms_Byvoice_LanguageAdapter extends BaseAdapter{

    private List<String> title;

    LayoutInflater inflater = null;
    Context mContext;
    /**
     * Position of the selected language. A value outside the list, such as -1, leaves every row
     * showing radio_off.
     */
    int pos;

    public Neev_Writesms_Byvoice_LanguageAdapter(Context context, List<String> mytitle, int pos){
        super();
        mContext = context;
        title = mytitle;
        this.pos = pos;
        inflater= (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the title string, so callers must index the title
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Recycled rows are reused as they are. Text and radio image are set on every call, so a
        // reused row never keeps the previous row's selection mark.
        if(convertView == null){
            vi = inflater.inflate(R.layout.neev_writesms_byvoice_item, null);
        }
        TextView t = vi.findViewById(R.id.txt_lang);
        ImageView img = vi.findViewById(R.id.img_sel);

        // Radio icon sized from the 1080x1920 reference, for example 60 pixels square on a
        // 1080x1920 screen.
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels*60/1080,mContext.getResources().getDisplayMetrics().heightPixels*60/1920);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setLayoutParams(l);

        t.setText(title.get(position));

        if(pos==position){
            img.setImageResource(R.mipmap.radio_on);
        }else{
            img.setImageResource(R.mipmap.radio_off);
        }
        return vi;
    }
}
