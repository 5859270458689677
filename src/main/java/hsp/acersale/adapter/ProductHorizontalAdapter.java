/*
 * Fills a RecyclerView with product rows built from ProductList items, in one of two modes chosen
 * by the constructor's first flag. In both modes, a row whose id is "picture" treats its name as
 * image URLs joined by @ and shows the first one. Tapping that image copies all of its URLs into
 * the adapter's imgs field and opens the ShowSlide dialog, which reads imgs when it is created to
 * build an auto-cycling slider. Every other row shows its name as text on alternating background
 * colours. With first set, each row also shows its id as a heading pinned to the top.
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

public class ProductHorizontalAdapter extends RecyclerView.Adapter<ProductHorizontalAdapter.MyViewHolder> {

    private String img = "";
    /**
     * URLs of the picture row tapped last. The click listener writes them just before calling
     * show, and ShowSlide.onCreate reads them, so they must be set before the dialog is created.
     */
    private String[] imgs;
    /**
     * Mode for every row: true shows the id heading pinned above the content, false hides the
     * heading.
     */
    private boolean first = false;

    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    private Activity activity;
    private List<ProductList> listItems;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, content, genre;
        public Typeface type;
        public RelativeLayout row, imagelayout;
        public NetworkImageView image;

        public MyViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            row = (RelativeLayout) view.findViewById(R.id.row);
            imagelayout = (RelativeLayout) view.findViewById(R.id.imagelayout);
            image = (NetworkImageView) view.findViewById(R.id.imageView);
        }
    }

    /**
     * The item list is kept by reference, so the caller's later edits change what getItemCount and
     * onBindViewHolder see.
     */
    public ProductHorizontalAdapter(Activity activity, List<ProductList> lessonItems, boolean first) {
        this.activity = activity;
        this.listItems = lessonItems;
        this.first = first;
    }

    public ProductHorizontalAdapter(Context applicationContext, String[] mThumbIds) {
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params resolve, but it is not
        // attached (false) because RecyclerView adds item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.producthorizontal_layout, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Heading mode: the id becomes the row's title text, in addition to the picture or text
        // content bound below.
        if (first) {
            holder.title.setText(listItems.get(position).getId());
            if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();
            Typeface type = Typeface.createFromAsset(activity.getAssets(), "isans.ttf");
            holder.title.setTypeface(type);
            holder.content.setTypeface(type);

            // Only an exact, case-sensitive id of "picture" makes an image row; any other id is
            // treated as text.
            if (listItems.get(position).getId().compareTo("picture") == 0) {
                holder.imagelayout.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                holder.image.setMaxHeight(300);
                // The name is split on @. For example, "u1@u2@u3" gives three URLs: u1 is shown in
                // the row, and a tap opens a slider with all three.
                final String[] rowImgs = listItems.get(position).getName().split("@");
                holder.image.setImageUrl(rowImgs[0], imageLoader);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        imgs = rowImgs;
                        // A single URL gives an array of length 1, so a tap does nothing and no
                        // dialog opens for one image.
                        if (imgs.length > 1) {
                            ShowSlide showSlide = new ShowSlide(activity);
                            showSlide.show();
                        }
                    }
                });
            } else {
                holder.image.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(listItems.get(position).getName());
            }

            // Odd positions use colorToolbar and even positions use colorToolbar2, e.g. position 0
            // gets colorToolbar2 and position 1 gets colorToolbar.
            if (position % 2 == 1) {
                holder.content.setBackgroundColor(activity.getResources().getColor(R.color.colorToolbar));
            } else
                holder.content.setBackgroundColor(activity.getResources().getColor(R.color.colorToolbar2));
            holder.title.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            // The params are changed in place and then set back on the view so the
            // ALIGN_PARENT_TOP rule is applied to the title.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.title.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            holder.title.setLayoutParams(params);
            holder.content.setHeight(300);
        } else {
            // Without the heading the title is hidden, though it still gets the font below.
            // Content and picture handling then repeat the heading-mode steps.
            holder.title.setVisibility(View.GONE);
            holder.content.setText(listItems.get(position).getName());

            if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();
            Typeface type = Typeface.createFromAsset(activity.getAssets(), "isans.ttf");
            holder.title.setTypeface(type);
            holder.content.setTypeface(type);

            if (listItems.get(position).getId().compareTo("picture") == 0) {
                holder.imagelayout.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                holder.image.setMaxHeight(300);
                final String[] rowImgs = listItems.get(position).getName().split("@");
                holder.image.setImageUrl(rowImgs[0], imageLoader);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        imgs = rowImgs;
                        if (imgs.length > 1) {
                            ShowSlide showSlide = new ShowSlide(activity);
                            showSlide.show();
                        }
                    }
                });
            } else {
                holder.image.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(listItems.get(position).getName());
            }

            if (position % 2 == 1) {
                holder.content.setBackgroundColor(activity.getResources().getColor(R.color.colorToolbar));
            } else
                holder.content.setBackgroundColor(activity.getResources().getColor(R.color.colorToolbar2));

            holder.content.setHeight(300);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type. RecyclerView recycles holders by type, so a
        // holder is only ever reused for the same position and picture rows never mix with text
        // rows.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode. RecyclerView only relies on item ids when stable ids are
        // turned on.
        Object listItem = listItems.get(position);
        return listItem.hashCode();

    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Dialog that shows the URLs in the adapter's imgs field as a slider. Because it is an inner
     * class, it reads the field from the adapter that opened it.
     */
    public class ShowSlide extends Dialog {
        public Activity c;
        public Dialog d;
        ImageView addto;
        TextView word, mean;
        ImageView play;

        private SliderLayout sliderShow;

        public ShowSlide(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_showslide);

            sliderShow = (SliderLayout) findViewById(R.id.slider);
            // The slider is sized from MainActivity's static screen size: 65% of the height and
            // 85% of the width. For example, 1920 × 1080 gives 1248 × 918 px.
            sliderShow.getLayoutParams().height = (int) (MainActivity.screenHeight * 0.65);
            sliderShow.getLayoutParams().width = (int) (MainActivity.screenWidth * 0.85);

            // One DefaultSliderView is added per URL, scaled with FitCenterCrop. The animation,
            // the 4000 ms duration and auto-cycle are set again on each pass, which leaves the
            // same final settings as setting them once.
            for (int i = 0; i < imgs.length; i++) {
                DefaultSliderView textSliderView = new DefaultSliderView(getContext());
                textSliderView
                        .image(imgs[i]);
                textSliderView.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                Log.d("imgg", imgs[i] + " - ");
                sliderShow.addSlider(textSliderView);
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
            final CollapsingToolbarLayout collapsingToolbar =
                    (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbar.setTitle(" ");
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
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
