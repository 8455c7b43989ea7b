// Stand-in for the recyclerpager SnapPageScrollListener: turns the scrolling of a paged RecyclerView (a
// LinearLayoutManager whose items fill it, snapped by a PagerSnapHelper) into page callbacks.
package me.relex.recyclerpager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SnapPageScrollListener extends RecyclerView.OnScrollListener {
    private int selected = RecyclerView.NO_POSITION;

    /** The page the list came to rest on, each time it differs from the last one reported. */
    public abstract void onPageSelected(int position);

    /** position = first visible page; offset = how far (fraction, pixels) it is scrolled past. */
    public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        View page = manager.findViewByPosition(position);
        if (page == null) {
            return;
        }
        boolean horizontal = manager.canScrollHorizontally();
        int size = horizontal ? page.getWidth() : page.getHeight();
        int offset = horizontal ? -page.getLeft() : -page.getTop();
        onPageScrolled(position, size == 0 ? 0 : (float) offset / size, offset);
        // A jump (scrollToPosition) or a new layout moves the list without a scroll state change.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            select(offset * 2 > size ? position + 1 : position);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrolled(recyclerView, 0, 0);
        }
    }

    private void select(int position) {
        if (position != selected) {
            selected = position;
            onPageSelected(position);
        }
    }
}
