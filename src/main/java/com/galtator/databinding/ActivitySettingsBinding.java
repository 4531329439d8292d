/*
 * Holds a typed reference to each view the settings screen needs, so callers use fields instead of
 * repeated id lookups. One way in is inflate, which builds the activity_settings layout and hands
 * its root to bind; the other is calling bind directly on a root the caller already has. bind
 * looks up every required id under that root in a fixed order and stops at the first one that is
 * absent, reporting it by resource name. The setting_title view is wrapped in its own
 * CommonTitleLayoutBinding. Instances cannot change after creation, and bind is the only place
 * that creates them.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.kyleduo.switchbutton.SwitchButton;
import com.galtator.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree, which getRoot hands back. It is typed as ConstraintLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View aboutUs;

  @NonNull
  public final View autoShutdown;

  @NonNull
  public final SwitchButton autoShutdownButton;

  @NonNull
  public final TextView changeAccount;

  @NonNull
  public final ConstraintLayout clDefaultQuality;

  @NonNull
  public final ConstraintLayout clExempt;

  @NonNull
  public final ConstraintLayout clFloatBallSetting;

  @NonNull
  public final ConstraintLayout clLoginHistory;

  @NonNull
  public final ConstraintLayout clOldDrawer;

  @NonNull
  public final ImageView defaultQualityArrow;

  @NonNull
  public final TextView defaultQualityTitle;

  @NonNull
  public final TextView logout;

  @NonNull
  public final View permissionManager;

  @NonNull
  public final View personalInformation;

  @NonNull
  public final View privacyPolicy;

  @NonNull
  public final View saveGroup;

  @NonNull
  public final SwitchButton saveGroupButton;

  @NonNull
  public final SwitchButton sbOldDrawer;

  /**
   * A nested binding rather than a plain view. bind finds the setting_title view and passes it to
   * CommonTitleLayoutBinding.bind, so the title's own child views are reached through this object.
   */
  @NonNull
  public final CommonTitleLayoutBinding settingTitle;

  @NonNull
  public final TextView tvDefaultQuality;

  @NonNull
  public final View userAgreement;

  /**
   * Private, so a binding exists only after bind has found every view; it only stores the
   * references it is given.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView, @NonNull View aboutUs,
      @NonNull View autoShutdown, @NonNull SwitchButton autoShutdownButton,
      @NonNull TextView changeAccount, @NonNull ConstraintLayout clDefaultQuality,
      @NonNull ConstraintLayout clExempt, @NonNull ConstraintLayout clFloatBallSetting,
      @NonNull ConstraintLayout clLoginHistory, @NonNull ConstraintLayout clOldDrawer,
      @NonNull ImageView defaultQualityArrow, @NonNull TextView defaultQualityTitle,
      @NonNull TextView logout, @NonNull View permissionManager,
      @NonNull View personalInformation, @NonNull View privacyPolicy, @NonNull View saveGroup,
      @NonNull SwitchButton saveGroupButton, @NonNull SwitchButton sbOldDrawer,
      @NonNull CommonTitleLayoutBinding settingTitle, @NonNull TextView tvDefaultQuality,
      @NonNull View userAgreement) {
    this.rootView = rootView;
    this.aboutUs = aboutUs;
    this.autoShutdown = autoShutdown;
    this.autoShutdownButton = autoShutdownButton;
    this.changeAccount = changeAccount;
    this.clDefaultQuality = clDefaultQuality;
    this.clExempt = clExempt;
    this.clFloatBallSetting = clFloatBallSetting;
    this.clLoginHistory = clLoginHistory;
    this.clOldDrawer = clOldDrawer;
    this.defaultQualityArrow = defaultQualityArrow;
    this.defaultQualityTitle = defaultQualityTitle;
    this.logout = logout;
    this.permissionManager = permissionManager;
    this.personalInformation = personalInformation;
    this.privacyPolicy = privacyPolicy;
    this.saveGroup = saveGroup;
    this.saveGroupButton = saveGroupButton;
    this.sbOldDrawer = sbOldDrawer;
    this.settingTitle = settingTitle;
    this.tvDefaultQuality = tvDefaultQuality;
    this.userAgreement = userAgreement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and gets no layout params generated
    // for a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attach, so the inflater returns the layout's own root rather than
    // the parent. The parent is still passed so that the root's layout params are generated for
    // that container.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps root pointing at the inflated view. When attachToParent is true,
      // parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Holds the id most recently looked up. When a lookup fails and control breaks out of the
    // block, this still names the missing view for the error message.
    int id;
    // Every lookup breaks out of this labelled block on null. The return inside it runs only if
    // all lookups succeed, so reaching the code after the block means a required view was missing.
    missingId: {
      id = R.id.about_us;
      // findChildViewById searches the root's descendant views for the id and returns null when
      // none matches. Lookups run in field order, so when several views are missing, only the
      // first in this sequence is reported.
      View aboutUs = ViewBindings.findChildViewById(rootView, id);
      if (aboutUs == null) {
        break missingId;
      }

      id = R.id.auto_shutdown;
      View autoShutdown = ViewBindings.findChildViewById(rootView, id);
      if (autoShutdown == null) {
        break missingId;
      }

      id = R.id.auto_shutdown_button;
      // The generic result is cast to the declared local type on assignment. If a view with this
      // id is not a SwitchButton, that cast throws ClassCastException instead of taking the
      // missing-id path.
      SwitchButton autoShutdownButton = ViewBindings.findChildViewById(rootView, id);
      if (autoShutdownButton == null) {
        break missingId;
      }

      id = R.id.change_account;
      TextView changeAccount = ViewBindings.findChildViewById(rootView, id);
      if (changeAccount == null) {
        break missingId;
      }

      id = R.id.cl_default_quality;
      ConstraintLayout clDefaultQuality = ViewBindings.findChildViewById(rootView, id);
      if (clDefaultQuality == null) {
        break missingId;
      }

      id = R.id.cl_exempt;
      ConstraintLayout clExempt = ViewBindings.findChildViewById(rootView, id);
      if (clExempt == null) {
        break missingId;
      }

      id = R.id.cl_float_ball_setting;
      ConstraintLayout clFloatBallSetting = ViewBindings.findChildViewById(rootView, id);
      if (clFloatBallSetting == null) {
        break missingId;
      }

      id = R.id.cl_login_history;
      ConstraintLayout clLoginHistory = ViewBindings.findChildViewById(rootView, id);
      if (clLoginHistory == null) {
        break missingId;
      }

      id = R.id.cl_old_drawer;
      ConstraintLayout clOldDrawer = ViewBindings.findChildViewById(rootView, id);
      if (clOldDrawer == null) {
        break missingId;
      }

      id = R.id.default_quality_arrow;
      ImageView defaultQualityArrow = ViewBindings.findChildViewById(rootView, id);
      if (defaultQualityArrow == null) {
        break missingId;
      }

      id = R.id.default_quality_title;
      TextView defaultQualityTitle = ViewBindings.findChildViewById(rootView, id);
      if (defaultQualityTitle == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.permission_manager;
      View permissionManager = ViewBindings.findChildViewById(rootView, id);
      if (permissionManager == null) {
        break missingId;
      }

      id = R.id.personal_information;
      View personalInformation = ViewBindings.findChildViewById(rootView, id);
      if (personalInformation == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      View privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.save_group;
      View saveGroup = ViewBindings.findChildViewById(rootView, id);
      if (saveGroup == null) {
        break missingId;
      }

      id = R.id.save_group_button;
      SwitchButton saveGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (saveGroupButton == null) {
        break missingId;
      }

      id = R.id.sb_old_drawer;
      SwitchButton sbOldDrawer = ViewBindings.findChildViewById(rootView, id);
      if (sbOldDrawer == null) {
        break missingId;
      }

      id = R.id.setting_title;
      // The view is found as a plain View and null-checked before it is wrapped, so a missing
      // title is reported under setting_title.
      View settingTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingTitle == null) {
        break missingId;
      }
      // The nested binding is built as soon as the title view is found, before the last two
      // lookups run.
      CommonTitleLayoutBinding binding_settingTitle = CommonTitleLayoutBinding.bind(settingTitle);

      id = R.id.tv_default_quality;
      TextView tvDefaultQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultQuality == null) {
        break missingId;
      }

      id = R.id.user_agreement;
      View userAgreement = ViewBindings.findChildViewById(rootView, id);
      if (userAgreement == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child lookup has succeeded.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, aboutUs, autoShutdown,
          autoShutdownButton, changeAccount, clDefaultQuality, clExempt, clFloatBallSetting,
          clLoginHistory, clOldDrawer, defaultQualityArrow, defaultQualityTitle, logout,
          permissionManager, personalInformation, privacyPolicy, saveGroup, saveGroupButton,
          sbOldDrawer, binding_settingTitle, tvDefaultQuality, userAgreement);
    }
    // Example: suppose every view up to logout exists but permission_manager does not. Then id
    // still holds that value, and getResourceName returns a name of the form
    // package:id/permission_manager.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps every @NonNull field non-null; no binding with a missing view is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
