/*
 * List adapter for a ListView of ModirM records. Each row shows a user name and three values from
 * the record (accept, ignore and resubmit) in AutofitTextViews styled with a bundled font. Rows
 * are recycled through a view holder stored as the view's tag.
 */
package hsp.acersale.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hsp.acersale.R;
import hsp.acersale.model.ModirM;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class ForoshAdapter extends BaseAdapter {
    private ArrayList<ModirM> listItems;
    public Typeface type;
    public Typeface fatype;
    private Context context;
    public boolean clicked = false;

    public ForoshAdapter(Context activity, ArrayList<ModirM> lessonItems) {
        this.context = activity;
        this.listItems = lessonItems;
    }

    @Override
    public int getCount() {
        // The size follows the list passed to the constructor, which is stored rather than copied,
        // so later changes to it appear after notifyDataSetChanged.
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
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // four text views are looked up once and cached in the holder tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout parameters of the XML root are ignored.
            convertView = inflater.inflate(R.layout.forosh_layout, null);
            viewHolder = new ContactViewHolder();
            viewHolder.user = (AutofitTextView) convertView.findViewById(R.id.onvan);
            viewHolder.sabt = (AutofitTextView) convertView.findViewById(R.id.sabt);
            viewHolder.laghv = (AutofitTextView) convertView.findViewById(R.id.laghv);
            viewHolder.mojadad = (AutofitTextView) convertView.findViewById(R.id.mojadad);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        // The typeface is reloaded from assets on every call, including for recycled rows.
        type = Typeface.createFromAsset(convertView.getContext().getAssets(), "isans.ttf");
        viewHolder.user.setTypeface(type);
        viewHolder.sabt.setTypeface(type);
        viewHolder.laghv.setTypeface(type);
        viewHolder.mojadad.setTypeface(type);

        // All texts are set on every call because a recycled row still shows the previous item's
        // values.
        viewHolder.user.setText(listItems.get(position).getUsername());
        viewHolder.sabt.setText(listItems.get(position).getAccept());
        viewHolder.laghv.setText(listItems.get(position).getIgone());
        viewHolder.mojadad.setText(listItems.get(position).getResubmit());


        return convertView;
    }

    static class ContactViewHolder {
        public AutofitTextView user;
        public AutofitTextView sabt;
        public AutofitTextView laghv;
        public AutofitTextView mojadad;

    }
}
