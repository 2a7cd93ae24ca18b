/*
 * Binds the FeedByEvents fragment's view fields and its two click handlers from a layout source,
 * and later clears them. bind creates an InnerUnbinder, whose constructor looks up each required
 * view by ID through the Finder, assigns it to the matching field of the target, and attaches
 * debouncing click listeners to the post and write-email views. The unbinder keeps those two views
 * so unbind can detach their listeners. unbind nulls every bound field and the target, so a second
 * call throws.
 */
package com.peltavio.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.custom.android.widget.LoadMoreListView;
import com.peltavio.R;

public class FeedByEvents$$ViewBinder<T extends FeedByEvents> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FeedByEvents> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener set on this view.
     */
    private View postView;
    private View writeEmailView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
      // This view is both stored in a field and given a listener, so it is looked up once and then
      // cast for the field.
      view = finder.findRequiredView(source, R.id.post, "field 'postTV' and method 'onPostClick'");
      target.postTV = (TextView) finder.castView(view, R.id.post, "field 'postTV'");
      postView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onPostClick();
        }
      });
      target.mErrorTV = finder.findRequiredViewAsType(source, R.id.errorTV, "field 'mErrorTV'", TextView.class);
      view = finder.findRequiredView(source, R.id.writeEmail, "field 'writeEmailTV' and method 'onWriteEmailClick'");
      target.writeEmailTV = (TextView) finder.castView(view, R.id.writeEmail, "field 'writeEmailTV'");
      writeEmailView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onWriteEmailClick();
        }
      });
      target.mQuickReturnFooterLinearLayout = finder.findRequiredViewAsType(source, R.id.footerLayout, "field 'mQuickReturnFooterLinearLayout'", LinearLayout.class);
      target.mPullAndLoadLV = finder.findRequiredViewAsType(source, R.id.myList, "field 'mPullAndLoadLV'", LoadMoreListView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // target is set to null at the end of unbind, so this check turns a repeated unbind into an
      // exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSwipeRefreshLayout = null;
      target.postTV = null;
      target.mErrorTV = null;
      target.writeEmailTV = null;
      target.mQuickReturnFooterLinearLayout = null;
      target.mPullAndLoadLV = null;

      postView.setOnClickListener(null);
      postView = null;
      writeEmailView.setOnClickListener(null);
      writeEmailView = null;

      this.target = null;
    }
  }
}
