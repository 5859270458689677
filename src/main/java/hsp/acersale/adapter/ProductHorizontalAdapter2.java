/*
 * Shows ProductList entries in a RecyclerView with one header row at adapter position 0 followed
 * by one row per entry. The header shows the first entry's id. Each later row shows either its
 * name as text or, for entries whose id is "picture", a network thumbnail whose tap opens the
 * ShowSlide dialog. The tap handler copies that row's URL array into the shared imgs field before
 * calling show(), and ShowSlide's onCreate reads imgs to build its slides, so imgs must be set
 * before the dialog is shown. All images load through the app-wide Volley ImageLoader taken from
 * AppController.
 */
package hsp.acersale.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import hsp.acersale.R;
import hsp.acersale.activity.MainActivity;
import hsp.acersale.app.AppController;
import hsp.acersale.model.ProductList;

import java.util.List;

public class ProductHorizontalAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * URL array of the most recently tapped picture row, written by the thumbnail click handler
     * and read by ShowSlide.onCreate; it stays null until the first tap.
     */
    private String[] imgs;
    private Activity activity;
    private List<ProductList> listItems;
    private String img="";
    /**
     * Non-header rows fall back to super.getItemViewType, which returns 0 by default, so this
     * value keeps the two row types apart.
     */
    private static final int HEADER_VIEW = 1;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public ProductHorizontalAdapter2(Context applicationContext, String[] mThumbIds) {
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre,content;
        public Typeface type;
        public RelativeLayout row;
        public NetworkImageView image;
        public RelativeLayout imagelayout;
        public MyViewHolder(View view) {
            super(view);
            content = (TextView) view.findViewById(R.id.content);
            row = (RelativeLayout) view.findViewById(R.id.row);
            imagelayout = (RelativeLayout) view.findViewById(R.id.imagelayout);
            image = (NetworkImageView) view.findViewById(R.id.imageView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout header;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            header = (RelativeLayout) itemView.findViewById(R.id.header);
        }
    }

    /**
     * The list is stored by reference, not copied, so the caller's later changes to it are what
     * the next bind reads.
     */
    public ProductHorizontalAdapter2(Activity activity, List<ProductList> lessonItems) {
        this.activity = activity;
        listItems = lessonItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The header view type is only ever returned for position 0, so exactly one header holder
        // is bound per list.
        if(viewType == HEADER_VIEW){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.productheaderhorizontal_layout, parent, false);
            holder = new HeaderViewHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.producthorizontal_layout, parent, false);
            holder = new MyViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vhholder, int position1) {
        if(vhholder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) vhholder;
            // list items are shifted by one because of the header row
            final int position=position1-1;
            holder.content.setText(listItems.get(position).getName());
            if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();
            // The font is read from assets again on every bind of a content row.
            final Typeface type = Typeface.createFromAsset(activity.getAssets(),"isans.ttf");
            holder.content.setTypeface(type);
            // An id of "picture" marks an image row; its name field carries the image URLs instead
            // of display text, so the text view is hidden.
            if(listItems.get(position).getId().compareTo("picture")==0){
                holder.imagelayout.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                holder.image.setMaxHeight(300);
                // The name is split on "@", and the first part becomes the thumbnail; for example,
                // "u1@u2@u3" gives three URLs, shows u1 and gives the slider three slides.
                final String[] rowImgs=listItems.get(position).getName().split("@");
                holder.image.setImageUrl(rowImgs[0], imageLoader);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The slider takes the tapped row's URLs. A single URL has nothing to
                        // slide through, so no dialog opens.
                        imgs=rowImgs;
                        if(imgs.length>1){
                            ShowSlide showSlide = new ShowSlide(activity);
                            showSlide.show();
                        }
                    }

                });
            }
            else {
                holder.image.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(listItems.get(position).getName());
            }
            // This uses the shifted index, so only adapter position 2 (the second list entry) gets
            // colorToolbar; every other content row gets colorToolbar2.
            if(position==1)
                holder.content.setBackgroundColor(activity.getResources().getColor(R.color.colorToolbar));
            else
                holder.content.setBackgroundColor(activity.getResources().getColor(R.color.colorToolbar2));
            // The text view is forced to 300 px even when it is hidden for picture rows.
            holder.content.setHeight(300);
        }else if (vhholder instanceof HeaderViewHolder){
            final HeaderViewHolder holder=(HeaderViewHolder) vhholder;
            // The header always sits at adapter position 0, so this reads list index 0 with no
            // shift.
            final int position=position1;
            // The header title is the id of the first list entry, not its name; an empty list has
            // none.
            holder.title.setText(listItems.isEmpty() ? "" : listItems.get(position).getId());
            if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();
            final Typeface type=Typeface.createFromAsset(activity.getAssets(),"isans.ttf");
            holder.title.setTypeface(type);
            holder.title.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            // The cast assumes the title's parent in productheaderhorizontal_layout is a
            // RelativeLayout; any other parent type would make this cast throw ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            holder.title.setLayoutParams(params);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        if (isPositionHeader(position))
            return HEADER_VIEW;
        return super.getItemViewType(position);
    }

    /**
     * Only adapter position 0 counts as the header, whatever the list holds.
     */
    private boolean isPositionHeader(int position) {

        if(position == 0) {
            return true;
        }
        return false;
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

        // Null gives no rows, an empty list gives only the header, and n entries give n+1 rows;
        // for example, 3 entries give 4 rows, where positions 1 to 3 map to list indexes 0 to 2.
        return  listItems == null ? 0 :  listItems.size() == 0 ? 1 : listItems.size() + 1;
    }

    /**
     * Full-screen-style image slider dialog. It is an inner class so it can read the adapter's
     * imgs field, and it is built fresh on each qualifying tap.
     */
    public class ShowSlide extends Dialog {
        public Activity c;
        public Dialog d;
        ImageView addto,play;
        TextView word,mean;
        private SliderLayout sliderShow;
        public ShowSlide(Activity a) {
            super(a);
            this.c = a;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_showslide);
            sliderShow = (SliderLayout)findViewById(R.id.slider);
            // The slider is sized from MainActivity's static screen size: 65% of the height and
            // 85% of the width, so those values must be set before the dialog opens.
            sliderShow.getLayoutParams().height = (int)(MainActivity.screenHeight*0.65);
            sliderShow.getLayoutParams().width = (int)(MainActivity.screenWidth*0.85);
            // One DefaultSliderView is added per URL in imgs, and each is scaled with
            // FitCenterCrop.
            for(int i=0;i<imgs.length;i++) {
                DefaultSliderView textSliderView = new DefaultSliderView(getContext());
                textSliderView
                        .image(imgs[i])
                        .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                Log.d("imgg",imgs[i]+" - ");
                sliderShow.addSlider(textSliderView);
                // The animation, the 4000 ms slide duration and the start of auto-cycling are
                // reapplied on every pass through the loop, so the settings take effect once the
                // first slide is added.
                sliderShow.setCustomAnimation(new DescriptionAnimation());
                sliderShow.setDuration(4000);
                sliderShow.startAutoCycle();
            }
            sliderShow.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        @Override
        protected void onStop() {
            super.onStop();
            // a dismissed slider stops cycling
            sliderShow.stopAutoCycle();
        }

        private void initCollapsingToolbar() {
            final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbar.setTitle(" ");
            final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
            appBarLayout.setExpanded(true);

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                boolean isShow = false;
                int scrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    if (scrollRange + verticalOffset == 0) {
                        collapsingToolbar.setTitle("ویدیو");
                        isShow = true;
                    } else if (isShow) {
                        collapsingToolbar.setTitle(" ");
                        isShow = false;
                    }
                }
            });
        }
    }
}
