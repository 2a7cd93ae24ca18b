package com.peltavio.customview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * "Quick return" for a list: the header slides up and the footer slides down as the list is
 * scrolled towards its end, and they come back as soon as the list is scrolled the other way.
 * Each view moves by at most its translation distance, e.g. a footer distance of 48 px hides a
 * 48 px footer completely.
 */
public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

    private static final long SLIDE_IN_DURATION = 200;

    private final QuickReturnType mQuickReturnType;
    private final View mHeader;
    /**
     * Farthest the header moves, upwards, so zero or negative.
     */
    private final int mMinHeaderTranslation;
    private final View mFooter;
    /**
     * Farthest the footer moves, downwards, so zero or positive.
     */
    private final int mMinFooterTranslation;

    private boolean mCanSlideInIdleScrollState = false;

    private int mHeaderTranslation = 0;
    private int mFooterTranslation = 0;

    private int mPrevFirstVisibleItem = -1;
    private int mPrevFirstTop;
    private int mPrevFirstHeight;

    public QuickReturnListViewOnScrollListener(QuickReturnType quickReturnType, View headerView, int headerTranslation,
                                                View footerView, int footerTranslation) {
        mQuickReturnType = quickReturnType;
        mHeader = headerView;
        mMinHeaderTranslation = headerTranslation;
        mFooter = footerView;
        mMinFooterTranslation = footerTranslation;
    }

    /**
     * When true, a header or footer that is (partly) hidden slides back in once the list stops.
     */
    public void setCanSlideInIdleScrollState(boolean canSlideInIdleScrollState) {
        mCanSlideInIdleScrollState = canSlideInIdleScrollState;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mCanSlideInIdleScrollState) {
            if (movesHeader() && mHeaderTranslation != 0) {
                mHeaderTranslation = 0;
                mHeader.animate().translationY(0).setDuration(SLIDE_IN_DURATION).start();
            }
            if (movesFooter() && mFooterTranslation != 0) {
                mFooterTranslation = 0;
                mFooter.animate().translationY(0).setDuration(SLIDE_IN_DURATION).start();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int diff = getScrollDiff(view, firstVisibleItem);
        if (diff == 0) {
            return;
        }

        // diff is negative while the content moves up (scrolling towards the end of the list).
        if (movesHeader()) {
            mHeaderTranslation = clamp(mHeaderTranslation + diff, mMinHeaderTranslation, 0);
            mHeader.animate().cancel();
            mHeader.setTranslationY(mHeaderTranslation);
        }
        if (movesFooter()) {
            mFooterTranslation = clamp(mFooterTranslation - diff, 0, mMinFooterTranslation);
            mFooter.animate().cancel();
            mFooter.setTranslationY(mFooterTranslation);
        }
    }

    private boolean movesHeader() {
        return mHeader != null && (mQuickReturnType == QuickReturnType.HEADER || mQuickReturnType == QuickReturnType.BOTH);
    }

    private boolean movesFooter() {
        return mFooter != null && (mQuickReturnType == QuickReturnType.FOOTER || mQuickReturnType == QuickReturnType.BOTH);
    }

    /**
     * Pixels the content moved since the last call, from the position of the first visible row.
     * A jump of more than one row between two calls counts as no movement.
     */
    private int getScrollDiff(AbsListView view, int firstVisibleItem) {
        View firstChild = view.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        int top = firstChild.getTop();
        int height = firstChild.getHeight();
        int divider = (view instanceof ListView) ? ((ListView) view).getDividerHeight() : 0;

        int diff = 0;
        if (mPrevFirstVisibleItem >= 0) {
            if (firstVisibleItem == mPrevFirstVisibleItem) {
                diff = top - mPrevFirstTop;
            } else if (firstVisibleItem == mPrevFirstVisibleItem + 1) {
                // The new first row used to sit right below the old one.
                diff = top - (mPrevFirstTop + mPrevFirstHeight + divider);
            } else if (firstVisibleItem == mPrevFirstVisibleItem - 1) {
                // The old first row now sits right below the new one.
                diff = (top + height + divider) - mPrevFirstTop;
            }
        }

        mPrevFirstVisibleItem = firstVisibleItem;
        mPrevFirstTop = top;
        mPrevFirstHeight = height;
        return diff;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
