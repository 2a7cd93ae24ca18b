/*
 * Binds the eight view fields of AdapterUserList.ViewHolder to views in a row by resource id
 * through ButterKnife's Finder, and clears them again. bind creates an InnerUnbinder whose
 * constructor does all the lookups. findRequiredViewAsType is given a field description that it
 * uses in the error it raises when a view is missing or has the wrong type. unbind nulls every
 * field and then the unbinder's own target.
 */
package com.peltavio.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.peltavio.R;
import com.peltavio.customview.CircularImageView;

public class AdapterUserList$ViewHolder$$ViewBinder<T extends AdapterUserList.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AdapterUserList.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.profileNameTV = finder.findRequiredViewAsType(source, R.id.profileNameTV, "field 'profileNameTV'", TextView.class);
      target.associatedNameTv = finder.findRequiredViewAsType(source, R.id.associatedName, "field 'associatedNameTv'", TextView.class);
      target.classNameTv = finder.findRequiredViewAsType(source, R.id.className, "field 'classNameTv'", TextView.class);
      target.sectionNameTv = finder.findRequiredViewAsType(source, R.id.sectionName, "field 'sectionNameTv'", TextView.class);
      // The avatar is looked up as the custom CircularImageView so it matches the field's type.
      target.avatar = finder.findRequiredViewAsType(source, R.id.profile_avatar, "field 'avatar'", CircularImageView.class);
      target.associatedNameLayout = finder.findRequiredViewAsType(source, R.id.associatedNameLayout, "field 'associatedNameLayout'", LinearLayout.class);
      target.classSectionLayout = finder.findRequiredViewAsType(source, R.id.classSectionLayout, "field 'classSectionLayout'", LinearLayout.class);
      target.ptFooterTv = finder.findRequiredViewAsType(source, R.id.profileTypeFooterTV, "field 'ptFooterTv'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // target is null only after an earlier unbind, so a second call to unbind throws instead of
      // clearing the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.profileNameTV = null;
      target.associatedNameTv = null;
      target.classNameTv = null;
      target.sectionNameTv = null;
      target.avatar = null;
      target.associatedNameLayout = null;
      target.classSectionLayout = null;
      target.ptFooterTv = null;

      this.target = null;
    }
  }
}
