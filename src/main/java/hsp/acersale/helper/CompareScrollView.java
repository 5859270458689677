package hsp.acersale.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The comparison's scroll view. Its content is measured with no width limit, so each row's
 * RecyclerView lays out all its columns and the rows scroll together under the header.
 */
public class CompareScrollView extends HorizontalScrollView {

    public CompareScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, parentHeightMeasureSpec, heightUsed);
    }
}
