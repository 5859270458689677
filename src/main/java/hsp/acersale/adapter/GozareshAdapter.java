/*
 * List adapter for Goza records. Each row shows a name, the product name (in the view with id
 * price) and a date, plus a status icon chosen from the record's status string. Rows are reused
 * through a view holder kept in the view's tag, and the bundled font is applied on each bind.
 */
package hsp.acersale.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hsp.acersale.R;
import hsp.acersale.model.Goza;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class GozareshAdapter extends BaseAdapter {
    private ArrayList<Goza> listItems;
    public Typeface type;
    public Typeface fatype;
    private Context context;
    public boolean clicked = false;

    public GozareshAdapter(Context activity, ArrayList<Goza> lessonItems) {
        this.context = activity;
        this.listItems = lessonItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;
        // Only new rows inflate the layout and look up the four views; recycled rows take the
        // cached holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gozaresh_layout, null);
            viewHolder = new ContactViewHolder();
            viewHolder.onvan = (AutofitTextView) convertView.findViewById(R.id.onvan);
            viewHolder.noe = (ImageView) convertView.findViewById(R.id.noe);
            viewHolder.price = (AutofitTextView) convertView.findViewById(R.id.price);
            viewHolder.date = (AutofitTextView) convertView.findViewById(R.id.date);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        // The typeface is reloaded from assets on each call, including for recycled rows.
        type = Typeface.createFromAsset(convertView.getContext().getAssets(), "isans.ttf");
        viewHolder.onvan.setTypeface(type);
        viewHolder.price.setTypeface(type);
        viewHolder.date.setTypeface(type);

        viewHolder.onvan.setText(listItems.get(position).getName());
        viewHolder.price.setText(listItems.get(position).getProductname());
        viewHolder.date.setText(listItems.get(position).getDate());

        // The status is matched exactly and case-sensitively: accept shows success, ignore shows
        // warning, resubmit shows error and inprogress shows hourglass. Any other value sets no
        // image, so a recycled row keeps the icon of the item it showed before; a null status
        // throws NullPointerException.
        if (listItems.get(position).getStatus().compareTo("accept") == 0) {
            viewHolder.noe.setImageResource(R.drawable.success);
        } else if (listItems.get(position).getStatus().compareTo("ignore") == 0) {
            viewHolder.noe.setImageResource(R.drawable.warning);
        } else if (listItems.get(position).getStatus().compareTo("resubmit") == 0) {
            viewHolder.noe.setImageResource(R.drawable.error);
        } else if (listItems.get(position).getStatus().compareTo("inprogress") == 0) {
            viewHolder.noe.setImageResource(R.drawable.hourglass);
        }

        return convertView;
    }

    static class ContactViewHolder {
        public AutofitTextView onvan;
        public ImageView  noe;
        public AutofitTextView price;
        public AutofitTextView date;

    }
}
