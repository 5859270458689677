/*
 * Shows a horizontal product strip. The view inflates its layout into itself and looks up the
 * RecyclerView inside it, and the list shows nothing until setRecyclerView supplies an adapter and
 * a layout manager.
 */
package hsp.acersale.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hsp.acersale.R;
import hsp.acersale.adapter.ProductHorizontalAdapter;

public class CompareComponent extends LinearLayout {


    private RecyclerView recyclerView;
    private RelativeLayout titleLayout;
    private TextView titleTxt;
    ImageView titleImage;

    /**
     * The constructor a layout uses; it inflates the component as the one-argument constructor does.
     */
    public CompareComponent(Context context,AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's children directly to this LinearLayout, so
        // setupViewItems must run after it for findViewById to find the list.
        LayoutInflater.from(context).inflate(R.layout.component_compare,this,true);
        setupViewItems();
    }

    private void setupViewItems(){
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);

    }

    public void setRecyclerView(ProductHorizontalAdapter adapter)
    {
        recyclerView.setHasFixedSize(true);
        // The third argument reverses the layout, so the first adapter item sits at the right end
        // and scrolling starts there.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
    }

    public CompareComponent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_compare,this,true);
        setupViewItems();
    }
}
