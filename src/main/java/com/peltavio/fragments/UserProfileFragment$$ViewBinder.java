/*
 * Looks up the fragment's layout views by resource id, stores them in the fragment's fields, and
 * clears those fields again later. `bind` does all the lookup work inside the `InnerUnbinder`
 * constructor. That constructor asks the `Finder` for each id in `source`, casts the result to the
 * field's type and assigns it on `target`. The one clickable view also gets a debouncing listener
 * that calls the fragment's picture-change handler. The returned `Unbinder` holds `target` and
 * that view until `unbind` nulls every field, detaches the listener and drops `target`, so a
 * second `unbind` throws.
 */
package com.peltavio.fragments;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.peltavio.R;

/**
 * `T` is bounded to `UserProfileFragment`, so the constructor below can write the fragment's
 * package-private view fields directly, because both classes share a package.
 */
public class UserProfileFragment$$ViewBinder<T extends com.peltavio.fragments.UserProfileFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The views are already assigned on `target` when this returns. Nothing is looked up later,
    // and `source` is whatever object the `Finder` searches for the ids.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.peltavio.fragments.UserProfileFragment> implements Unbinder {
    /**
     * This is the fragment that receives the views. It is set to null by `unbind`, and that null
     * is how a second `unbind` call is detected.
     */
    protected T target;

    /**
     * This is a second reference to the clickable view. `unbind` nulls `target.changeProfileTV`
     * before it removes the listener, so it needs this reference to still reach the view
     * afterwards.
     */
    private View changeProfileView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup fails when the id is absent or the view has another type. The quoted
      // text names the field in the resulting error, so a layout that lacks one of these ids fails
      // at bind time rather than later with a null field.
      target.editBasicInfoIV = finder.findRequiredViewAsType(source, R.id.basic_info_iv, "field 'editBasicInfoIV'", ImageView.class);
      target.editAboutInfoIV = finder.findRequiredViewAsType(source, R.id.about_info_iv, "field 'editAboutInfoIV'", ImageView.class);
      target.editContactInfoIV = finder.findRequiredViewAsType(source, R.id.contact_info_iv, "field 'editContactInfoIV'", ImageView.class);
      target.editFamilyInfoIV = finder.findRequiredViewAsType(source, R.id.family_info_iv, "field 'editFamilyInfoIV'", ImageView.class);
      // This view is fetched as a plain `View` because it serves both the field assignment and the
      // click binding. The description therefore names the field and the handler method together.
      view = finder.findRequiredView(source, R.id.changeProfileTV, "field 'changeProfileTV' and method 'onChangeProfilePictureClick'");
      // `castView` converts the already-found view to the field's `TextView` type, so the view is
      // only looked up once.
      target.changeProfileTV = finder.castView(view, R.id.changeProfileTV, "field 'changeProfileTV'");
      changeProfileView = view;
      // The debouncing listener ignores a click that arrives before the previous one has been
      // handled and reset. A quick double tap therefore runs `onChangeProfilePictureClick` once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onChangeProfilePictureClick();
        }
      });
      target.classInfoTR = finder.findRequiredViewAsType(source, R.id.classInfoRow, "field 'classInfoTR'", TableRow.class);
      target.sectionInfoTR = finder.findRequiredViewAsType(source, R.id.section_info_row, "field 'sectionInfoTR'", TableRow.class);
      target.profileNameTV = finder.findRequiredViewAsType(source, R.id.profileNameTV, "field 'profileNameTV'", TextView.class);
      target.classNameTV = finder.findRequiredViewAsType(source, R.id.classNameTV, "field 'classNameTV'", TextView.class);
      target.sectionTV = finder.findRequiredViewAsType(source, R.id.section_tv, "field 'sectionTV'", TextView.class);
      target.designationTV = finder.findRequiredViewAsType(source, R.id.designationTV, "field 'designationTV'", TextView.class);
      target.changeTitle = finder.findRequiredViewAsType(source, R.id.changeTitle, "field 'changeTitle'", TextView.class);
      target.profile_name_tv = finder.findRequiredViewAsType(source, R.id.profile_name_tv, "field 'profile_name_tv'", TextView.class);
      target.genderTV = finder.findRequiredViewAsType(source, R.id.gender_tv, "field 'genderTV'", TextView.class);
      target.dobTV = finder.findRequiredViewAsType(source, R.id.dob_tv, "field 'dobTV'", TextView.class);
      target.mUserNameTV = finder.findRequiredViewAsType(source, R.id.user_name_tv, "field 'mUserNameTV'", TextView.class);
      target.mPassWordTV = finder.findRequiredViewAsType(source, R.id.password_tv, "field 'mPassWordTV'", TextView.class);
      target.addressTV = finder.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTV'", TextView.class);
      target.cityTV = finder.findRequiredViewAsType(source, R.id.city_tv, "field 'cityTV'", TextView.class);
      target.pincodeTV = finder.findRequiredViewAsType(source, R.id.pincode_tv, "field 'pincodeTV'", TextView.class);
      target.stateTV = finder.findRequiredViewAsType(source, R.id.state_tv, "field 'stateTV'", TextView.class);
      target.countryTV = finder.findRequiredViewAsType(source, R.id.country_tv, "field 'countryTV'", TextView.class);
      target.mobileNoTV = finder.findRequiredViewAsType(source, R.id.mobile_number_tv, "field 'mobileNoTV'", TextView.class);
      target.emailTV = finder.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTV'", TextView.class);
      target.aboutStudentMoreInfo = finder.findRequiredViewAsType(source, R.id.about_student_more, "field 'aboutStudentMoreInfo'", LinearLayout.class);
      target.desigantioninforRow = finder.findRequiredViewAsType(source, R.id.designationRow, "field 'desigantioninforRow'", TableRow.class);
      // The three dividers are bound as plain `View`, since the fragment only changes their
      // visibility. The ids are used exactly as spelled.
      target.divider1 = finder.findRequiredView(source, R.id.divder1, "field 'divider1'");
      target.divider2 = finder.findRequiredView(source, R.id.divder2, "field 'divider2'");
      target.divider3 = finder.findRequiredView(source, R.id.divider3, "field 'divider3'");
      target.sinceTV = finder.findRequiredViewAsType(source, R.id.since_tv, "field 'sinceTV'", TextView.class);
      target.groupsTV = finder.findRequiredViewAsType(source, R.id.groups_tv, "field 'groupsTV'", TextView.class);
      target.heightTV = finder.findRequiredViewAsType(source, R.id.height_tv, "field 'heightTV'", TextView.class);
      target.weightTV = finder.findRequiredViewAsType(source, R.id.weight_tv, "field 'weightTV'", TextView.class);
      target.bloodGroupTV = finder.findRequiredViewAsType(source, R.id.blood_group_tv, "field 'bloodGroupTV'", TextView.class);
      target.teethTV = finder.findRequiredViewAsType(source, R.id.teeth_tv, "field 'teethTV'", TextView.class);
      target.visionTV = finder.findRequiredViewAsType(source, R.id.vision_tv, "field 'visionTV'", TextView.class);
      target.oralHygiene = finder.findRequiredViewAsType(source, R.id.oral_hygiene_tv, "field 'oralHygiene'", TextView.class);
      target.specificAilmentTV = finder.findRequiredViewAsType(source, R.id.specific_ailment_tv, "field 'specificAilmentTV'", TextView.class);
      target.familyInfoTR = finder.findRequiredViewAsType(source, R.id.family_info_row, "field 'familyInfoTR'", TableRow.class);
      target.fatherNameTV = finder.findRequiredViewAsType(source, R.id.father_name_tv, "field 'fatherNameTV'", TextView.class);
      target.motherNameTV = finder.findRequiredViewAsType(source, R.id.mother_name_tv, "field 'motherNameTV'", TextView.class);
      target.parentContactNumber = finder.findRequiredViewAsType(source, R.id.parent_contact_tv, "field 'parentContactNumber'", TextView.class);
      // This is the card whose height the fragment resizes in `initViews`, so it must be bound
      // before that runs.
      target.mContainer = finder.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", CardView.class);
      target.profilePicIV = finder.findRequiredViewAsType(source, R.id.profilePicIV, "field 'profilePicIV'", ImageView.class);
      target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
      // A local copy is used so the null check and the clearing below all work on the same
      // reference.
      T target = this.target;
      // Calling `unbind` twice is treated as a usage error and throws, rather than silently doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every field stops the fragment from keeping the destroyed view tree reachable. The
      // fragment itself may live on, because it retains its instance.
      target.editBasicInfoIV = null;
      target.editAboutInfoIV = null;
      target.editContactInfoIV = null;
      target.editFamilyInfoIV = null;
      target.changeProfileTV = null;
      target.classInfoTR = null;
      target.sectionInfoTR = null;
      target.profileNameTV = null;
      target.classNameTV = null;
      target.sectionTV = null;
      target.designationTV = null;
      target.changeTitle = null;
      target.profile_name_tv = null;
      target.genderTV = null;
      target.dobTV = null;
      target.mUserNameTV = null;
      target.mPassWordTV = null;
      target.addressTV = null;
      target.cityTV = null;
      target.pincodeTV = null;
      target.stateTV = null;
      target.countryTV = null;
      target.mobileNoTV = null;
      target.emailTV = null;
      target.aboutStudentMoreInfo = null;
      target.desigantioninforRow = null;
      target.divider1 = null;
      target.divider2 = null;
      target.divider3 = null;
      target.sinceTV = null;
      target.groupsTV = null;
      target.heightTV = null;
      target.weightTV = null;
      target.bloodGroupTV = null;
      target.teethTV = null;
      target.visionTV = null;
      target.oralHygiene = null;
      target.specificAilmentTV = null;
      target.familyInfoTR = null;
      target.fatherNameTV = null;
      target.motherNameTV = null;
      target.parentContactNumber = null;
      target.mContainer = null;
      target.profilePicIV = null;
      target.mProgressBar = null;

      // Removing the listener drops the anonymous listener's captured `target` from the view. This
      // has to use `changeProfileView`, since the field on `target` was already nulled above.
      changeProfileView.setOnClickListener(null);
      changeProfileView = null;

      // Marks the bindings as cleared, so the check at the top of this method fires on any later
      // call.
      this.target = null;
    }
  }
}
