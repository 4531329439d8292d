/*
 * Binds the views of the dialog_activation_community_invite layout to typed fields, with a
 * NestedScrollView as the root. inflate builds the layout detached, optionally adds it to a
 * parent, and hands the root to bind; bind can also be called on a tree that already exists. bind
 * looks up thirteen views by id in a fixed order and throws on the first absent one, so a
 * constructed binding holds no null field. The private constructor is reached only from bind.
 */
package com.galtator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class DialogActivationCommunityInviteBinding implements ViewBinding {

    /**
     * Exposed through getRoot as a NestedScrollView; bind casts the passed view to this type.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final TextView btnReturnHome;

    @NonNull
    public final TextView btnSaveQr;

    @NonNull
    public final LinearLayout goodsInfo;

    /**
     * Plain View type, so any view class at invite_accent satisfies the lookup.
     */
    @NonNull
    public final View inviteAccent;

    @NonNull
    public final ConstraintLayout inviteCard;

    @NonNull
    public final ImageView ivBackCard;

    @NonNull
    public final ImageView ivPaperclip;

    /**
     * Typed ImageView, so the view at iv_qr_code must be an ImageView or a subclass; a view of
     * another class makes the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final ImageView ivQrCode;

    @NonNull
    public final FrameLayout qrFrame;

    @NonNull
    public final LinearLayout successTitle;

    @NonNull
    public final TextView tvEquipmentCount;

    @NonNull
    public final TextView tvGoodsName;

    @NonNull
    public final TextView tvInviteText;

    /**
     * Stores references only; bind has already checked each one for null.
     */
    private DialogActivationCommunityInviteBinding(@NonNull NestedScrollView rootView,
            @NonNull TextView btnReturnHome, @NonNull TextView btnSaveQr,
            @NonNull LinearLayout goodsInfo, @NonNull View inviteAccent,
            @NonNull ConstraintLayout inviteCard, @NonNull ImageView ivBackCard,
            @NonNull ImageView ivPaperclip, @NonNull ImageView ivQrCode,
            @NonNull FrameLayout qrFrame, @NonNull LinearLayout successTitle,
            @NonNull TextView tvEquipmentCount, @NonNull TextView tvGoodsName,
            @NonNull TextView tvInviteText) {
        this.rootView = rootView;
        this.btnReturnHome = btnReturnHome;
        this.btnSaveQr = btnSaveQr;
        this.goodsInfo = goodsInfo;
        this.inviteAccent = inviteAccent;
        this.inviteCard = inviteCard;
        this.ivBackCard = ivBackCard;
        this.ivPaperclip = ivPaperclip;
        this.ivQrCode = ivQrCode;
        this.qrFrame = qrFrame;
        this.successTitle = successTitle;
        this.tvEquipmentCount = tvEquipmentCount;
        this.tvGoodsName = tvGoodsName;
        this.tvInviteText = tvInviteText;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogActivationCommunityInviteBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With a null parent the root gets no layout params built from its XML, leaving them to
        // whatever container later receives it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogActivationCommunityInviteBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so LayoutInflater returns the layout's own root rather than
        // parent, while parent, if given, still shapes the root's layout params.
        View root = inflater.inflate(R.layout.dialog_activation_community_invite, parent, false);
        if (attachToParent) {
            // Only runs when attachToParent is true, and that case needs a non-null parent because
            // addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogActivationCommunityInviteBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // Setting id ahead of each lookup leaves the failing id in place at a break; if
            // btn_return_home and btn_save_qr exist but goods_info does not, the message names
            // goods_info.
            id = R.id.btn_return_home;
            TextView btnReturnHome = ViewBindings.findChildViewById(rootView, id);
            if (btnReturnHome == null) {
                break missingId;
            }

            id = R.id.btn_save_qr;
            TextView btnSaveQr = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveQr == null) {
                break missingId;
            }

            id = R.id.goods_info;
            LinearLayout goodsInfo = ViewBindings.findChildViewById(rootView, id);
            if (goodsInfo == null) {
                break missingId;
            }

            id = R.id.invite_accent;
            View inviteAccent = ViewBindings.findChildViewById(rootView, id);
            if (inviteAccent == null) {
                break missingId;
            }

            id = R.id.invite_card;
            ConstraintLayout inviteCard = ViewBindings.findChildViewById(rootView, id);
            if (inviteCard == null) {
                break missingId;
            }

            id = R.id.iv_back_card;
            ImageView ivBackCard = ViewBindings.findChildViewById(rootView, id);
            if (ivBackCard == null) {
                break missingId;
            }

            id = R.id.iv_paperclip;
            ImageView ivPaperclip = ViewBindings.findChildViewById(rootView, id);
            if (ivPaperclip == null) {
                break missingId;
            }

            id = R.id.iv_qr_code;
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            id = R.id.qr_frame;
            FrameLayout qrFrame = ViewBindings.findChildViewById(rootView, id);
            if (qrFrame == null) {
                break missingId;
            }

            id = R.id.success_title;
            LinearLayout successTitle = ViewBindings.findChildViewById(rootView, id);
            if (successTitle == null) {
                break missingId;
            }

            id = R.id.tv_equipment_count;
            TextView tvEquipmentCount = ViewBindings.findChildViewById(rootView, id);
            if (tvEquipmentCount == null) {
                break missingId;
            }

            id = R.id.tv_goods_name;
            TextView tvGoodsName = ViewBindings.findChildViewById(rootView, id);
            if (tvGoodsName == null) {
                break missingId;
            }

            id = R.id.tv_invite_text;
            TextView tvInviteText = ViewBindings.findChildViewById(rootView, id);
            if (tvInviteText == null) {
                break missingId;
            }

            // Reached only after all thirteen lookups succeed; the cast fails with
            // ClassCastException if rootView is not a NestedScrollView.
            return new DialogActivationCommunityInviteBinding((NestedScrollView) rootView,
                    btnReturnHome, btnSaveQr, goodsInfo, inviteAccent, inviteCard, ivBackCard,
                    ivPaperclip, ivQrCode, qrFrame, successTitle, tvEquipmentCount, tvGoodsName,
                    tvInviteText);
        }
        // getResourceName yields the id's package:type/name string for the message and throws
        // Resources.NotFoundException for an id these resources lack.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning ensures no partially filled binding ever exists.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
