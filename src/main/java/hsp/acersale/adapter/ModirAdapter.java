/*
 * RecyclerView adapter for ModirM records. Each item shows a user name and the accept, ignore and
 * resubmit values in four text views, all set to a bundled font. View holders look up the views
 * once, and onBindViewHolder fills them from the list passed to the constructor.
 */
package hsp.acersale.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hsp.acersale.R;
import hsp.acersale.app.AppController;
import hsp.acersale.model.ModirM;

import java.util.List;

public class ModirAdapter extends RecyclerView.Adapter<ModirAdapter.MyViewHolder> {
    private Context context;
    Typeface type;
    private List<ModirM > listItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public class MyViewHolder extends RecyclerView.ViewHolder {


        public TextView username, sabt, laghv, sabtmojadad;
        public Typeface type;
        public NetworkImageView image;
        public ImageView lockimg;

        /**
         * Looks up the four text views once per holder; the image and lockimg fields are not
         * assigned here.
         */
        public MyViewHolder(View view) {
            super(view);
            username = (TextView) view.findViewById(R.id.username);
            sabt = (TextView) view.findViewById(R.id.sabt);
            laghv = (TextView) view.findViewById(R.id.laghv);
            sabtmojadad = (TextView) view.findViewById(R.id.sabtmojadad);
        }
    }


    public ModirAdapter(Context context, List<ModirM> lessonItems) {
        this.context = context;
        this.listItems = lessonItems;
    }


    public ModirAdapter(Context applicationContext, String[] mThumbIds) {

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.modir_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The typeface is reloaded from assets on every bind.
        type = Typeface.createFromAsset(context.getAssets(), "isans.ttf");
        holder.username.setText(listItems.get(position).getUsername());
        holder.sabt.setText(listItems.get(position).getAccept());
        holder.laghv.setText(listItems.get(position).getIgone());
        holder.sabtmojadad.setText(listItems.get(position).getResubmit());
        holder.username.setTypeface(type);
        holder.sabt.setTypeface(type);
        holder.laghv.setTypeface(type);
        holder.sabtmojadad.setTypeface(type);

    }


    /**
     * Returning the position makes each position its own view type, so a holder is only reused for
     * the same position. onCreateViewHolder ignores the type and inflates the same layout every
     * time.
     */
    @Override
    public int getItemViewType(int position)
    {
        return  position;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Ids come from each record's hashCode rather than its position, so records with equal hash
     * codes get equal ids.
     */
    @Override
    public long getItemId(int position) {
        Object listItem = listItems.get(position);
        return listItem.hashCode();
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

}
