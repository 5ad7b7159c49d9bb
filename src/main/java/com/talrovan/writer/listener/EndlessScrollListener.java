/*
 * Drives paging for a RecyclerView. On each scroll it compares the layout manager's item count
 * with the count recorded at the last load. Once the last items come into view, it raises the page
 * number and calls onLoadMore. It then waits for the item count to grow before it can fire again.
 */
package com.talrovan.writer.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private boolean loading = true;
    private LinearLayoutManager layoutManager;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Static, so every instance shares this count and the page number below, and this class never
     * resets them.
     */
    public static int previousTotal = 0; //总的加载完之前的数目
    public static int currentPage = 0; //当前页

    public EndlessScrollListener(
            LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Loading clears only after the item count has grown past the count seen at the last load,
        // so a new page must arrive before another request.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Fires when the unseen items left fit on screen: with 20 items, 5 visible and the first
        // visible at 15, 20 - 5 <= 15, so the page advances.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem)) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    public abstract void onLoadMore(int currentPage);
}
