/*
 * Fills the comparison's header RecyclerView, with one row per ProductList whose text is the
 * item's id. Each label is drawn in the asset font isans.ttf on the colorPrimaryDark background.
 * The activity is kept only for its assets and resources.
 */
package hsp.acersale.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hsp.acersale.R;
import hsp.acersale.model.ProductList;

import java.util.List;

/**
 * The header column of the comparison: one row per attribute showing its id, as tall as the rows
 * of ProductHorizontalAdapter.
 */
public class ProductHorizontalHeaderAdapter extends RecyclerView.Adapter<ProductHorizontalHeaderAdapter.MyViewHolder> {

    private Activity activity;
    private List<ProductList> listItems;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    public ProductHorizontalHeaderAdapter(Activity activity, List<ProductList> lessonItems) {
        this.activity = activity;
        listItems = lessonItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use productheaderhorizontal_layout, and the holder reads its title view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.productheaderhorizontal_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The id serves as the attribute's label, such as name, cpu or memory1.
        holder.title.setText(listItems.get(position).getId());
        // The typeface is read from the assets again on each bind.
        holder.title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "isans.ttf"));
        holder.title.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        // setHeight takes pixels, so every header row is fixed at 300 px whatever the screen
        // density.
        holder.title.setHeight(300);
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }
}
