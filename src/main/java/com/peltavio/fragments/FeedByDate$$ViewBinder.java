/*
 * Connects a FeedByDate instance to the views in its inflated layout and later undoes that
 * connection. bind hands the work to InnerUnbinder, whose constructor looks up each view by id,
 * stores it in the fragment's package-private fields, and attaches debouncing click listeners for
 * post, write-email and the four date controls. The unbinder keeps its own references to the six
 * clickable views so that unbind can detach their listeners after it nulls the fragment's fields.
 * unbind may run only once for each bind.
 */
package com.peltavio.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.custom.android.widget.LoadMoreListView;
import com.peltavio.R;

public class FeedByDate$$ViewBinder<T extends FeedByDate> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener setup happen in the constructor, so the returned Unbinder already
    // holds every bound view.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the fragment and its clickable views between bind and unbind.
   */
  protected static class InnerUnbinder<T extends FeedByDate> implements Unbinder {
    /**
     * These six view references are kept apart from the fragment's fields, so unbind can still
     * reach each view to remove its listener after those fields are nulled.
     */
    private View postView;

    private View writeEmailView;

    private View rowStartDateView;

    private View rowEndDateView;

    private View startDateView;

    private View endDateView;

    protected T target;

    /**
     * Butter Knife's required lookups fail at once if the layout has no view with the given id, so
     * a layout missing any of these ids cannot be bound.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
      // One lookup serves both the field and the click binding; castView gives the same view the
      // field's type.
      view = finder.findRequiredView(source, R.id.post, "field 'postTV' and method 'onPostClick'");
      target.postTV = finder.castView(view, R.id.post, "field 'postTV'");
      postView = view;
      // DebouncingOnClickListener ignores clicks until the earlier click has been handled on the
      // main thread, so a quick double tap calls onPostClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPostClick();
        }
      });
      target.mErrorTV = finder.findRequiredViewAsType(source, R.id.errorTV, "field 'mErrorTV'", TextView.class);
      view = finder.findRequiredView(source, R.id.writeEmail, "field 'writeEmailTV' and method 'onWriteEmailClick'");
      target.writeEmailTV = finder.castView(view, R.id.writeEmail, "field 'writeEmailTV'");
      writeEmailView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onWriteEmailClick();
        }
      });
      target.footerLayout = finder.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
      target.headerLayout = finder.findRequiredViewAsType(source, R.id.headerLayout, "field 'headerLayout'", LinearLayout.class);
      target.mPullAndLoadLV = finder.findRequiredViewAsType(source, R.id.myList, "field 'mPullAndLoadLV'", LoadMoreListView.class);
      // Both table rows and both date text views send the clicked view to onRowClick, and the
      // fragment tells start from end by that view's id.
      view = finder.findRequiredView(source, R.id.tr1, "field 'rowStartDate' and method 'onRowClick'");
      target.rowStartDate = finder.castView(view, R.id.tr1, "field 'rowStartDate'");
      rowStartDateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRowClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tr2, "field 'rowEndDate' and method 'onRowClick'");
      target.rowEndDate = finder.castView(view, R.id.tr2, "field 'rowEndDate'");
      rowEndDateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRowClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.start_date, "field 'startDateTv' and method 'onRowClick'");
      target.startDateTv = finder.castView(view, R.id.start_date, "field 'startDateTv'");
      startDateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRowClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.end_date, "field 'endDateTv' and method 'onRowClick'");
      target.endDateTv = finder.castView(view, R.id.end_date, "field 'endDateTv'");
      endDateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRowClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here because the first one cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSwipeRefreshLayout = null;
      target.postTV = null;
      target.mErrorTV = null;
      target.writeEmailTV = null;
      target.footerLayout = null;
      target.headerLayout = null;
      target.mPullAndLoadLV = null;
      target.rowStartDate = null;
      target.rowEndDate = null;
      target.startDateTv = null;
      target.endDateTv = null;

      // The anonymous listeners capture the fragment, so removing them from the views stops the
      // views from keeping it reachable.
      postView.setOnClickListener(null);
      postView = null;
      writeEmailView.setOnClickListener(null);
      writeEmailView = null;
      rowStartDateView.setOnClickListener(null);
      rowStartDateView = null;
      rowEndDateView.setOnClickListener(null);
      rowEndDateView = null;
      startDateView.setOnClickListener(null);
      startDateView = null;
      endDateView.setOnClickListener(null);
      endDateView = null;

      // target is cleared last, so only a completed unbind makes the next call fail at the null
      // check.
      this.target = null;
    }
  }
}
