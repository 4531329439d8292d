/*
 * Binds the views of the layout_playback_pro_header resource to typed fields, so callers can reach
 * each control without their own findViewById calls. Both inflate overloads build the view tree
 * from the layout and can attach it to a parent. They then pass the root to bind, which looks up
 * forty-five children by id and hands them, with the root, to the private constructor. Most
 * controls come as a TextView, a LinearLayout and an ImageView; a few are lone TextViews or
 * FrameLayouts. Instances cannot change once built, and the root stays a plain View, so any root
 * class is accepted.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galtator.R;

public final class LayoutPlaybackProHeaderBinding implements ViewBinding {
    /**
     * Typed only as View because bind never casts it, so the header's root can be any view class
     * without a ClassCastException.
     */
    @NonNull
    private final View rootView;

    /**
     * Start of thirteen field triples, Audio through VolumeUp. Each is made of a TextView, a
     * LinearLayout named with an Action suffix and an ImageView named with an Icon suffix. They
     * are bound from ids that share a stem and end in nothing, _action or _icon.
     */
    @NonNull
    public final TextView playbackProAudio;

    @NonNull
    public final LinearLayout playbackProAudioAction;

    @NonNull
    public final ImageView playbackProAudioIcon;

    @NonNull
    public final TextView playbackProClipboard;

    @NonNull
    public final LinearLayout playbackProClipboardAction;

    @NonNull
    public final ImageView playbackProClipboardIcon;

    /**
     * Devices stands alone as a FrameLayout, with no matching text or icon field, bound from
     * playback_pro_devices.
     */
    @NonNull
    public final FrameLayout playbackProDevices;

    @NonNull
    public final TextView playbackProExit;

    @NonNull
    public final LinearLayout playbackProExitAction;

    @NonNull
    public final ImageView playbackProExitIcon;

    @NonNull
    public final TextView playbackProFloat;

    @NonNull
    public final LinearLayout playbackProFloatAction;

    @NonNull
    public final ImageView playbackProFloatIcon;

    /**
     * Loss, like Name and Network, is a lone TextView with no Action or Icon companion field.
     */
    @NonNull
    public final TextView playbackProLoss;

    @NonNull
    public final TextView playbackProMore;

    @NonNull
    public final LinearLayout playbackProMoreAction;

    @NonNull
    public final ImageView playbackProMoreIcon;

    @NonNull
    public final TextView playbackProName;

    @NonNull
    public final TextView playbackProNetwork;

    @NonNull
    public final TextView playbackProNext;

    @NonNull
    public final LinearLayout playbackProNextAction;

    @NonNull
    public final ImageView playbackProNextIcon;

    @NonNull
    public final TextView playbackProPrevious;

    @NonNull
    public final LinearLayout playbackProPreviousAction;

    @NonNull
    public final ImageView playbackProPreviousIcon;

    /**
     * Quality breaks the triple pattern: its text pairs with a FrameLayout rather than a
     * LinearLayout, and it has no icon field.
     */
    @NonNull
    public final TextView playbackProQuality;

    /**
     * Typed as FrameLayout while every other Action field is a LinearLayout, so code that treats
     * all Action fields alike must use their common View or ViewGroup type.
     */
    @NonNull
    public final FrameLayout playbackProQualityAction;

    @NonNull
    public final TextView playbackProReboot;

    @NonNull
    public final LinearLayout playbackProRebootAction;

    @NonNull
    public final ImageView playbackProRebootIcon;

    @NonNull
    public final TextView playbackProScreenshot;

    @NonNull
    public final LinearLayout playbackProScreenshotAction;

    @NonNull
    public final ImageView playbackProScreenshotIcon;

    @NonNull
    public final TextView playbackProShake;

    @NonNull
    public final LinearLayout playbackProShakeAction;

    @NonNull
    public final ImageView playbackProShakeIcon;

    @NonNull
    public final TextView playbackProUpload;

    @NonNull
    public final LinearLayout playbackProUploadAction;

    @NonNull
    public final ImageView playbackProUploadIcon;

    @NonNull
    public final TextView playbackProVolumeDown;

    @NonNull
    public final LinearLayout playbackProVolumeDownAction;

    @NonNull
    public final ImageView playbackProVolumeDownIcon;

    @NonNull
    public final TextView playbackProVolumeUp;

    @NonNull
    public final LinearLayout playbackProVolumeUpAction;

    /**
     * Last field; the forty-five view fields plus rootView match the constructor's forty-six
     * parameters one for one.
     */
    @NonNull
    public final ImageView playbackProVolumeUpIcon;

    /**
     * Called only from bind, which passes its locals in the same order as these parameters.
     * Several neighbours share a type, such as Loss and More, or Name, Network and Next. Swapping
     * two of them still compiles yet wires a field to the wrong view. Keep the parameter list, the
     * assignments and bind's call in step when adding or removing a view.
     */
    private LayoutPlaybackProHeaderBinding(@NonNull View rootView, @NonNull TextView playbackProAudio,
                                           @NonNull LinearLayout playbackProAudioAction, @NonNull ImageView playbackProAudioIcon,
                                           @NonNull TextView playbackProClipboard, @NonNull LinearLayout playbackProClipboardAction,
                                           @NonNull ImageView playbackProClipboardIcon, @NonNull FrameLayout playbackProDevices,
                                           @NonNull TextView playbackProExit, @NonNull LinearLayout playbackProExitAction,
                                           @NonNull ImageView playbackProExitIcon, @NonNull TextView playbackProFloat,
                                           @NonNull LinearLayout playbackProFloatAction, @NonNull ImageView playbackProFloatIcon,
                                           @NonNull TextView playbackProLoss, @NonNull TextView playbackProMore,
                                           @NonNull LinearLayout playbackProMoreAction, @NonNull ImageView playbackProMoreIcon,
                                           @NonNull TextView playbackProName, @NonNull TextView playbackProNetwork,
                                           @NonNull TextView playbackProNext, @NonNull LinearLayout playbackProNextAction,
                                           @NonNull ImageView playbackProNextIcon, @NonNull TextView playbackProPrevious,
                                           @NonNull LinearLayout playbackProPreviousAction, @NonNull ImageView playbackProPreviousIcon,
                                           @NonNull TextView playbackProQuality, @NonNull FrameLayout playbackProQualityAction,
                                           @NonNull TextView playbackProReboot, @NonNull LinearLayout playbackProRebootAction,
                                           @NonNull ImageView playbackProRebootIcon, @NonNull TextView playbackProScreenshot,
                                           @NonNull LinearLayout playbackProScreenshotAction, @NonNull ImageView playbackProScreenshotIcon,
                                           @NonNull TextView playbackProShake, @NonNull LinearLayout playbackProShakeAction,
                                           @NonNull ImageView playbackProShakeIcon, @NonNull TextView playbackProUpload,
                                           @NonNull LinearLayout playbackProUploadAction, @NonNull ImageView playbackProUploadIcon,
                                           @NonNull TextView playbackProVolumeDown, @NonNull LinearLayout playbackProVolumeDownAction,
                                           @NonNull ImageView playbackProVolumeDownIcon, @NonNull TextView playbackProVolumeUp,
                                           @NonNull LinearLayout playbackProVolumeUpAction, @NonNull ImageView playbackProVolumeUpIcon) {
        // Each assignment stores the reference as given, without checks, so a null found by bind
        // ends up in the matching field.
        this.rootView = rootView;
        this.playbackProAudio = playbackProAudio;
        this.playbackProAudioAction = playbackProAudioAction;
        this.playbackProAudioIcon = playbackProAudioIcon;
        this.playbackProClipboard = playbackProClipboard;
        this.playbackProClipboardAction = playbackProClipboardAction;
        this.playbackProClipboardIcon = playbackProClipboardIcon;
        this.playbackProDevices = playbackProDevices;
        this.playbackProExit = playbackProExit;
        this.playbackProExitAction = playbackProExitAction;
        this.playbackProExitIcon = playbackProExitIcon;
        this.playbackProFloat = playbackProFloat;
        this.playbackProFloatAction = playbackProFloatAction;
        this.playbackProFloatIcon = playbackProFloatIcon;
        this.playbackProLoss = playbackProLoss;
        this.playbackProMore = playbackProMore;
        this.playbackProMoreAction = playbackProMoreAction;
        this.playbackProMoreIcon = playbackProMoreIcon;
        this.playbackProName = playbackProName;
        this.playbackProNetwork = playbackProNetwork;
        this.playbackProNext = playbackProNext;
        this.playbackProNextAction = playbackProNextAction;
        this.playbackProNextIcon = playbackProNextIcon;
        this.playbackProPrevious = playbackProPrevious;
        this.playbackProPreviousAction = playbackProPreviousAction;
        this.playbackProPreviousIcon = playbackProPreviousIcon;
        this.playbackProQuality = playbackProQuality;
        this.playbackProQualityAction = playbackProQualityAction;
        this.playbackProReboot = playbackProReboot;
        this.playbackProRebootAction = playbackProRebootAction;
        this.playbackProRebootIcon = playbackProRebootIcon;
        this.playbackProScreenshot = playbackProScreenshot;
        this.playbackProScreenshotAction = playbackProScreenshotAction;
        this.playbackProScreenshotIcon = playbackProScreenshotIcon;
        this.playbackProShake = playbackProShake;
        this.playbackProShakeAction = playbackProShakeAction;
        this.playbackProShakeIcon = playbackProShakeIcon;
        this.playbackProUpload = playbackProUpload;
        this.playbackProUploadAction = playbackProUploadAction;
        this.playbackProUploadIcon = playbackProUploadIcon;
        this.playbackProVolumeDown = playbackProVolumeDown;
        this.playbackProVolumeDownAction = playbackProVolumeDownAction;
        this.playbackProVolumeDownIcon = playbackProVolumeDownIcon;
        this.playbackProVolumeUp = playbackProVolumeUp;
        this.playbackProVolumeUpAction = playbackProVolumeUpAction;
        this.playbackProVolumeUpIcon = playbackProVolumeUpIcon;
    }

    /**
     * Returns the same root object that was passed to bind, with no cast, whether it came from
     * inflate or from an already inflated tree.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root's own layout_ attributes have no
     * parent to resolve against. The caller must add the returned root to a container itself.
     */
    @NonNull
    public static LayoutPlaybackProHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, the only combination that works without a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPlaybackProHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false, so the inflater never attaches. A non-null parent is used
        // only to build layout params for the root, which keeps its layout_ attributes.
        View root = inflater.inflate(R.layout.layout_playback_pro_header, parent, false);
        // Attaching is done here by hand, so parent must be non-null whenever attachToParent is
        // true, and the root is added as parent's last child.
        if (attachToParent) {
            parent.addView(root);
        }
        // The same bind path serves freshly inflated and pre-existing trees, so the two never
        // differ in which fields are filled.
        return bind(root);
    }

    /**
     * Looks up every child by id beneath rootView, one independent search per field, then builds
     * the binding in a single constructor call. No lookup depends on another, so only the argument
     * order in the final constructor call matters.
     */
    @NonNull
    public static LayoutPlaybackProHeaderBinding bind(@NonNull View rootView) {
        // Views not present in the inflated layout are left null.
        TextView playbackProAudio = ViewBindings.findChildViewById(rootView, R.id.playback_pro_audio);
        // findChildViewById is generic, so each result is cast to the declared local type on
        // assignment. A view that has the right id but another class fails here with
        // ClassCastException instead of returning null.
        LinearLayout playbackProAudioAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_audio_action);
        // The search covers only descendants of rootView; if rootView is not a ViewGroup, this and
        // every other lookup yields null.
        ImageView playbackProAudioIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_audio_icon);
        TextView playbackProClipboard = ViewBindings.findChildViewById(rootView, R.id.playback_pro_clipboard);
        LinearLayout playbackProClipboardAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_clipboard_action);
        ImageView playbackProClipboardIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_clipboard_icon);
        // Devices is the only lookup of its id stem, and the view with that id must be a
        // FrameLayout or a subclass of it.
        FrameLayout playbackProDevices = ViewBindings.findChildViewById(rootView, R.id.playback_pro_devices);
        TextView playbackProExit = ViewBindings.findChildViewById(rootView, R.id.playback_pro_exit);
        LinearLayout playbackProExitAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_exit_action);
        ImageView playbackProExitIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_exit_icon);
        TextView playbackProFloat = ViewBindings.findChildViewById(rootView, R.id.playback_pro_float);
        LinearLayout playbackProFloatAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_float_action);
        ImageView playbackProFloatIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_float_icon);
        TextView playbackProLoss = ViewBindings.findChildViewById(rootView, R.id.playback_pro_loss);
        TextView playbackProMore = ViewBindings.findChildViewById(rootView, R.id.playback_pro_more);
        LinearLayout playbackProMoreAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_more_action);
        ImageView playbackProMoreIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_more_icon);
        // Name is looked up like any other text field; nothing here sets its text, so the content
        // comes from the layout until a caller changes it.
        TextView playbackProName = ViewBindings.findChildViewById(rootView, R.id.playback_pro_name);
        TextView playbackProNetwork = ViewBindings.findChildViewById(rootView, R.id.playback_pro_network);
        TextView playbackProNext = ViewBindings.findChildViewById(rootView, R.id.playback_pro_next);
        LinearLayout playbackProNextAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_next_action);
        ImageView playbackProNextIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_next_icon);
        TextView playbackProPrevious = ViewBindings.findChildViewById(rootView, R.id.playback_pro_previous);
        LinearLayout playbackProPreviousAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_previous_action);
        ImageView playbackProPreviousIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_previous_icon);
        TextView playbackProQuality = ViewBindings.findChildViewById(rootView, R.id.playback_pro_quality);
        // Quality's companion is fetched as a FrameLayout, so the view with id
        // playback_pro_quality_action must be a FrameLayout or a subclass of it.
        FrameLayout playbackProQualityAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_quality_action);
        TextView playbackProReboot = ViewBindings.findChildViewById(rootView, R.id.playback_pro_reboot);
        LinearLayout playbackProRebootAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_reboot_action);
        ImageView playbackProRebootIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_reboot_icon);
        TextView playbackProScreenshot = ViewBindings.findChildViewById(rootView, R.id.playback_pro_screenshot);
        LinearLayout playbackProScreenshotAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_screenshot_action);
        ImageView playbackProScreenshotIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_screenshot_icon);
        TextView playbackProShake = ViewBindings.findChildViewById(rootView, R.id.playback_pro_shake);
        LinearLayout playbackProShakeAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_shake_action);
        ImageView playbackProShakeIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_shake_icon);
        TextView playbackProUpload = ViewBindings.findChildViewById(rootView, R.id.playback_pro_upload);
        LinearLayout playbackProUploadAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_upload_action);
        ImageView playbackProUploadIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_upload_icon);
        // Volume ids separate words with underscores, volume_down and volume_up, while the fields
        // join them in camel case, VolumeDown and VolumeUp.
        TextView playbackProVolumeDown = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_down);
        LinearLayout playbackProVolumeDownAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_down_action);
        ImageView playbackProVolumeDownIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_down_icon);
        TextView playbackProVolumeUp = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_up);
        LinearLayout playbackProVolumeUpAction = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_up_action);
        ImageView playbackProVolumeUpIcon = ViewBindings.findChildViewById(rootView, R.id.playback_pro_volume_up_icon);

        // Argument order mirrors the constructor exactly: root first, then the fields in
        // alphabetical order of their names. That is the order to keep when inserting a new view.
        return new LayoutPlaybackProHeaderBinding(rootView, playbackProAudio, playbackProAudioAction,
                playbackProAudioIcon, playbackProClipboard, playbackProClipboardAction,
                playbackProClipboardIcon, playbackProDevices, playbackProExit, playbackProExitAction,
                playbackProExitIcon, playbackProFloat, playbackProFloatAction, playbackProFloatIcon,
                playbackProLoss, playbackProMore, playbackProMoreAction, playbackProMoreIcon, playbackProName,
                playbackProNetwork, playbackProNext, playbackProNextAction, playbackProNextIcon,
                playbackProPrevious, playbackProPreviousAction, playbackProPreviousIcon, playbackProQuality,
                playbackProQualityAction, playbackProReboot, playbackProRebootAction, playbackProRebootIcon,
                playbackProScreenshot, playbackProScreenshotAction, playbackProScreenshotIcon, playbackProShake,
                playbackProShakeAction, playbackProShakeIcon, playbackProUpload, playbackProUploadAction,
                playbackProUploadIcon, playbackProVolumeDown, playbackProVolumeDownAction,
                playbackProVolumeDownIcon, playbackProVolumeUp, playbackProVolumeUpAction,
                playbackProVolumeUpIcon);
    }
}
