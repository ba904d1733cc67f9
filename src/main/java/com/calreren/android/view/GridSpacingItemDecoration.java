/*
 * getItemOffsets shares the spacing between columns so cells keep near-equal widths and adds a gap
 * above every row but the first; onDraw fills the gaps around each child with the paint colour.
 */
package com.calreren.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps of spacing px between the cells of a grid (none at its outer edges), painted in
 * one colour.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final Paint paint = new Paint();

    public GridSpacingItemDecoration(int spacing, int color) {
        this.spacing = spacing;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Assumes a GridLayoutManager; position % spanCount gives the column only when each item
        // spans a single cell.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Example with spacing 12 and 3 columns: column 0 gets left 0 and right 8, column 1 gets 4
        // and 4, and column 2 gets 8 and 0. Each inner gap is then 12, and each cell gives up 8.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = position >= spanCount ? spacing : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            c.drawRect(bounds.left, bounds.top, bounds.right, child.getTop(), paint);
            c.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), paint);
        }
    }
}
