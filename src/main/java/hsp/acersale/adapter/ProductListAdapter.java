/*
 * Lists products as rows of "name , cpu , color", each with a checkbox that adds the product to or
 * removes it from the SQLite bookmark store used for comparison. Each bind and each checkbox tap
 * re-reads all bookmarks through SQLiteHandler and updates Mahsoolat3's static compare label and
 * layout with the current count, so those static views must exist before any row binds. Tapping a
 * row opens MahsoolatDetail with the product's id and name.
 */
package hsp.acersale.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hsp.acersale.R;
import hsp.acersale.activity.Mahsoolat3;
import hsp.acersale.activity.MahsoolatDetail;
import hsp.acersale.app.AppController;
import hsp.acersale.helper.SQLiteHandler;
import hsp.acersale.model.Bookmark;
import hsp.acersale.model.ProductList;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyViewHolder> {

    private Context context;
    private List<ProductList> listItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private ArrayList<Bookmark> bookmarks;
    private SQLiteHandler db;

    /**
     * Only title, checkBox and layout are looked up; the other fields stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView content,genre,title;
        public Typeface type;
        public NetworkImageView image;
        public CheckBox checkBox;
        public ImageView lockimg;
        RelativeLayout layout;
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
        }
    }

    public ProductListAdapter(Context context, List<ProductList> lessonItems) {
        this.context = context;
        listItems = lessonItems;
    }

    public ProductListAdapter(Context applicationContext, String[] mThumbIds) {
    }

    @Override
    public ProductListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.productlist_layout, parent, false);
        return new ProductListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ProductListAdapter.MyViewHolder holder, final int position) {
        // A new handler replaces the field on every bind; the checkbox listener reads the field
        // when tapped, so it uses the handler from the latest bind.
        db = new SQLiteHandler(context);
        holder.title.setText(listItems.get(position).getName()+" , "+listItems.get(position).getCpu()+" , "+listItems.get(position).getColor());
        bookmarks = db.getBookmarks();
        // The compare label appears only when at least one bookmark exists, and it shows the
        // count. The box is checked when any stored bookmark's id equals this row's id, since
        // compareTo returning 0 means the strings are equal.
        if (bookmarks.size()>0){
            Mahsoolat3.comparetxt.setVisibility(View.VISIBLE);
            Mahsoolat3.comparetxt.setText("مقایسه ("+bookmarks.size()+")");
            for (Bookmark d : bookmarks) {
                if (d.getId().compareTo(listItems.get(position).getId()) == 0) {
                    holder.checkBox.setChecked(true);
                }
            }
        }
        if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();
        // The listener captures the bind-time position. FLAG_ACTIVITY_NEW_TASK is needed for
        // startActivity when the context is not an Activity.
        holder.layout.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        Intent i = new Intent(v.getContext(), MahsoolatDetail.class);
                        i.putExtra("id", listItems.get(position).getId());
                        i.putExtra("name", listItems.get(position).getName());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
        );
        holder.checkBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox toggles before its OnClickListener runs, so isChecked already
                        // reflects the state the user just chose.
                        if (holder.checkBox.isChecked()) {
                            // The store is re-read after the insert so the displayed count
                            // includes the new bookmark.
                            db.addBookmark(listItems.get(position).getName(),listItems.get(position).getId());
                            bookmarks = db.getBookmarks();
                            if (bookmarks.size()>0){
                                Mahsoolat3.compareLayout.setVisibility(View.VISIBLE);
                                Mahsoolat3.comparetxt.setText("مقایسه ("+bookmarks.size()+")");
                                for (Bookmark d : bookmarks) {
                                    if (d.getId().compareTo(listItems.get(position).getId()) == 0) {
                                        holder.checkBox.setChecked(true);
                                    }
                                }
                            }
                            else
                                Mahsoolat3.compareLayout.setVisibility(View.GONE);
                        }
                        else {
                            // Bookmarks are removed by id. If the re-read list still has an entry
                            // with this id, the loop below re-checks the box.
                            db.deleteBookmark(listItems.get(position).getId());
                            bookmarks = db.getBookmarks();
                            // Once the last bookmark is gone, the whole compare layout is hidden,
                            // not just the label.
                            if (bookmarks.size()>0){
                                Mahsoolat3.comparetxt.setVisibility(View.VISIBLE);
                                Mahsoolat3.comparetxt.setText("مقایسه ("+bookmarks.size()+")");
                                for (Bookmark d : bookmarks) {
                                    if (d.getId().compareTo(listItems.get(position).getId()) == 0) {
                                        holder.checkBox.setChecked(true);
                                    }
                                }
                            }
                            else
                                Mahsoolat3.compareLayout.setVisibility(View.GONE);

                        }
                    }
                }
        );
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder at the position it was first created for.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public long getItemId(int position) {
        Object listItem = listItems.get(position);
        return listItem.hashCode();
    }

    @Override
    public int getItemCount() {
        // There is no header here, so the row count equals the list size.
        return  listItems.size();
    }
}
