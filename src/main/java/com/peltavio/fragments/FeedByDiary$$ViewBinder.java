/*
 * Wires a FeedByDiary's views to its fields and click handlers, and undoes that later.
 * Constructing InnerUnbinder does the binding: each required view is found in source by ID, cast
 * and stored on the target. The post and write-email views also get click listeners that call the
 * target's handlers. The unbinder keeps those two views so that unbind can detach their listeners
 * and then null every bound field.
 */
package com.peltavio.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.custom.android.widget.LoadMoreListView;
import com.peltavio.R;

public class FeedByDiary$$ViewBinder<T extends FeedByDiary> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FeedByDiary> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the click listener, since the target's field is nulled before
     * that.
     */
    private View postView;

    private View writeEmailView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mErrorTV = finder.findRequiredViewAsType(source, R.id.errorTV, "field 'mErrorTV'", TextView.class);
      View view;
      // One lookup serves both the field and the click handler, so the same view gets both.
      view = finder.findRequiredView(source, R.id.post, "field 'postTV' and method 'onPostClick'");
      target.postTV = finder.castView(view, R.id.post, "field 'postTV'");
      postView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPostClick();
        }
      });
      view = finder.findRequiredView(source, R.id.writeEmail, "field 'writeEmailTV' and method 'onWriteEmailClick'");
      target.writeEmailTV = finder.castView(view, R.id.writeEmail, "field 'writeEmailTV'");
      writeEmailView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onWriteEmailClick();
        }
      });
      target.mPullAndLoadLV = finder.findRequiredViewAsType(source, R.id.myList, "field 'mPullAndLoadLV'", LoadMoreListView.class);
      target.mQuickReturnFooterLinearLayout = finder.findRequiredViewAsType(source, R.id.footerLayout, "field 'mQuickReturnFooterLinearLayout'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mErrorTV = null;
      target.postTV = null;
      target.writeEmailTV = null;
      target.mPullAndLoadLV = null;
      target.mQuickReturnFooterLinearLayout = null;

      postView.setOnClickListener(null);
      postView = null;
      writeEmailView.setOnClickListener(null);
      writeEmailView = null;

      this.target = null;
    }
  }
}
