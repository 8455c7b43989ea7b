/*
 * Gives each list item a gap: left and right take their own padding when it is positive and
 * otherwise the shared space, and every item gets the space below it. Only adapter position 0 also
 * gets space above, so gaps between rows are not doubled. E.g. space 10 with right padding 20
 * gives left 10, right 20 and bottom 10.
 */
package com.priralio.tanshu.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int leftPadding;
    private int rightPadding;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    public SpacesItemDecoration(int space, int leftPadding, int rightPadding) {
        this.space = space;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (leftPadding > 0) {
            outRect.left = leftPadding;
        } else {
            outRect.left = space;
        }
        if (rightPadding > 0) {
            outRect.right = rightPadding;
        } else {
            outRect.right = space;
        }
        outRect.bottom = space;
        if (parent.getChildPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
