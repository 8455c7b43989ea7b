/*
 * Shows a fixed number of full-size numbered pages, each filled with a random opaque color. The
 * count lives in mCount, and add and remove change it at the end of the list.
 */
package com.priralio.tanshu.ui.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Random;

public class SampleRecyclerAdapter extends RecyclerView.Adapter<SampleRecyclerAdapter.TextViewHolder> {

    /**
     * This is the only source of the item count, so changing it without a notify call puts it out
     * of step with the RecyclerView.
     */
    protected int mCount;

    public SampleRecyclerAdapter(int count) {
        mCount = count;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TextViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    public void add() {
        // The post-increment reports the old count as the insert index, so an item is appended;
        // for example, a count of 3 inserts at index 3 and becomes 4.
        notifyItemInserted(mCount++);
    }

    public void remove() {
        if (mCount == 0) {
            return;
        }
        // The pre-decrement removes the last index; for example, a count of 3 removes index 2 and
        // becomes 2. The guard above keeps the count from going below 0.
        notifyItemRemoved(--mCount);
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {

        private final Random random = new Random();

        TextViewHolder(View itemView) {
            super(itemView);
        }

        static TextViewHolder createViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setTextSize(48);
            // MATCH_PARENT in both directions makes each item fill the RecyclerView, like a page.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            return new TextViewHolder(view);
        }

        void bindView(int position) {
            TextView view = (TextView) itemView;
            // Positions are shown 1-based, so position 0 shows "1".
            view.setText(String.valueOf(position + 1));
            // OR-ing in 0xFF000000 makes the random 24-bit color fully opaque; a new color is
            // picked on every bind, even for the same position.
            view.setBackgroundColor(0xFF000000 | random.nextInt(0xFFFFFF));
        }
    }
}
