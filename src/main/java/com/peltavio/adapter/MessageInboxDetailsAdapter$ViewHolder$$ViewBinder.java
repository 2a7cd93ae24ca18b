/*
 * Binds the eight view fields of a MessageInboxDetailsAdapter.ViewHolder to the views found by id
 * under a source, and clears them again. bind hands the work to an InnerUnbinder, whose
 * constructor does every lookup at once. Its unbind nulls each field and then its own target
 * reference.
 */
package com.peltavio.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.peltavio.R;

public class MessageInboxDetailsAdapter$ViewHolder$$ViewBinder<T extends MessageInboxDetailsAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.peltavio.adapter.MessageInboxDetailsAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup names its field in the description string, which is used in the failure
      // message. A missing or wrongly typed view fails the whole bind rather than leaving one
      // field null.
      target.attachmentIv = finder.findRequiredViewAsType(source, R.id.inAttachIV, "field 'attachmentIv'", ImageView.class);
      target.profileNameTV = finder.findRequiredViewAsType(source, R.id.profileNameTV, "field 'profileNameTV'", TextView.class);
      target.subjectTV = finder.findRequiredViewAsType(source, R.id.subjectTV, "field 'subjectTV'", TextView.class);
      target.messageBodyTV = finder.findRequiredViewAsType(source, R.id.messageBodyTV, "field 'messageBodyTV'", TextView.class);
      target.profileIndicator = finder.findRequiredViewAsType(source, R.id.profileIndicator, "field 'profileIndicator'", TextView.class);
      // The layout id profilePicIV fills the field iAvtar, so the two names do not match.
      target.iAvtar = finder.findRequiredViewAsType(source, R.id.profilePicIV, "field 'iAvtar'", ImageView.class);
      target.makeFavIV = finder.findRequiredViewAsType(source, R.id.makeFavIV, "field 'makeFavIV'", ImageView.class);
      target.deleteIV = finder.findRequiredViewAsType(source, R.id.deleteIV, "field 'deleteIV'", ImageView.class);
    }

    @Override public void unbind() {
      // target doubles as the bound flag. After the first unbind it is null, so a second call
      // throws instead of quietly doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.attachmentIv = null;
      target.profileNameTV = null;
      target.subjectTV = null;
      target.messageBodyTV = null;
      target.profileIndicator = null;
      target.iAvtar = null;
      target.makeFavIV = null;
      target.deleteIV = null;

      this.target = null;
    }
  }
}
