/*
 * Binds each ProductList to a one-line row that shows its name. Each row gets a click listener
 * that starts MahsoolatDetail with the product's id and name as the "id" and "name" extras. Rows
 * are built from the platform's simple_list_item_1 layout, so the holder reads its text1 view.
 */
package hsp.acersale.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hsp.acersale.activity.MahsoolatDetail;
import hsp.acersale.model.ProductList;

import java.util.ArrayList;

/**
 * The special products: one row per product showing its name. A tap opens that product's details.
 */
public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ProductList> listItems;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public MyViewHolder(View view) {
            super(view);
            // In simple_list_item_1 the whole row is the single TextView with id text1.
            title = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    public MainListAdapter(Context context, ArrayList<ProductList> lessonItems) {
        this.context = context;
        listItems = lessonItems;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.title.setText(listItems.get(position).getName());
        // The listener keeps the position it was bound with and reads the item from the list again
        // at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), MahsoolatDetail.class);
                i.putExtra("id", listItems.get(position).getId());
                i.putExtra("name", listItems.get(position).getName());
                // The new-task flag lets the start go through a context that is not an activity,
                // such as the application.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }
}
