/*
 * Holds direct references to the views of the activity_use_code layout, so callers reach them as
 * typed fields instead of repeating id lookups. An instance comes either from inflate, which
 * builds the layout and hands its root to bind, or from bind applied to a view tree that already
 * exists. The private constructor is reached only from bind. bind resolves sixteen views by id in
 * a fixed order and throws on the first one absent, so every public field of a constructed binding
 * is non-null. The root passed to bind must be a ConstraintLayout, because bind casts it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.galtator.cloudphone.mine.ActivationTabShapeView;

import com.galtator.R;

public final class ActivityUseCodeBinding implements ViewBinding {

    /**
     * Private and handed out through getRoot; it is the very view given to bind, narrowed to
     * ConstraintLayout by the cast there.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout headerContainer;

    @NonNull
    public final ImageView iconBackIcon;

    /**
     * Typed as plain View, so any view class placed at indicator_multi satisfies this binding; the
     * same holds for the two indicator fields below.
     */
    @NonNull
    public final View indicatorMulti;

    @NonNull
    public final View indicatorRenew;

    @NonNull
    public final View indicatorSingle;

    @NonNull
    public final FrameLayout tabContainer;

    @NonNull
    public final FrameLayout tabMulti;

    @NonNull
    public final TextView tabMultiText;

    @NonNull
    public final FrameLayout tabRenew;

    @NonNull
    public final TextView tabRenewText;

    /**
     * Declared as ActivationTabShapeView, so the view at tab_shape must be that class or a
     * subclass; a view of another class makes the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final ActivationTabShapeView tabShape;

    @NonNull
    public final FrameLayout tabSingle;

    @NonNull
    public final TextView tabSingleText;

    @NonNull
    public final FrameLayout titleBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ViewPager2 viewPager;

    private ActivityUseCodeBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout headerContainer, @NonNull ImageView iconBackIcon,
            @NonNull View indicatorMulti, @NonNull View indicatorRenew,
            @NonNull View indicatorSingle, @NonNull FrameLayout tabContainer,
            @NonNull FrameLayout tabMulti, @NonNull TextView tabMultiText,
            @NonNull FrameLayout tabRenew, @NonNull TextView tabRenewText,
            @NonNull ActivationTabShapeView tabShape, @NonNull FrameLayout tabSingle,
            @NonNull TextView tabSingleText, @NonNull FrameLayout titleBar,
            @NonNull TextView titleText, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.headerContainer = headerContainer;
        this.iconBackIcon = iconBackIcon;
        this.indicatorMulti = indicatorMulti;
        this.indicatorRenew = indicatorRenew;
        this.indicatorSingle = indicatorSingle;
        this.tabContainer = tabContainer;
        this.tabMulti = tabMulti;
        this.tabMultiText = tabMultiText;
        this.tabRenew = tabRenew;
        this.tabRenewText = tabRenewText;
        this.tabShape = tabShape;
        this.tabSingle = tabSingle;
        this.tabSingleText = tabSingleText;
        this.titleBar = titleBar;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Same object that bind received, so after inflate(inflater) this is the detached view the
        // caller still has to place on screen.
        return rootView;
    }

    @NonNull
    public static ActivityUseCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater builds no layout params for the root from the XML, so the
        // container that later receives the view supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUseCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, because LayoutInflater would
        // otherwise return the parent rather than the layout's own root; passing parent still lets
        // the root's XML layout params be built for it.
        View root = inflater.inflate(R.layout.activity_use_code, parent, false);
        if (attachToParent) {
            // Reached only with attachToParent true, and calls parent directly, so that case
            // requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUseCodeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // The labelled block lets every failed lookup jump to the single error path below with one
        // break instead of repeating the throw.
        missingId: {
            // id is assigned before each lookup so that, at a break, it already holds the id that
            // was not found; for example, if header_container exists but icon_back_icon does not,
            // id ends as R.id.icon_back_icon.
            id = R.id.header_container;
            LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }

            id = R.id.icon_back_icon;
            ImageView iconBackIcon = ViewBindings.findChildViewById(rootView, id);
            if (iconBackIcon == null) {
                break missingId;
            }

            id = R.id.indicator_multi;
            View indicatorMulti = ViewBindings.findChildViewById(rootView, id);
            if (indicatorMulti == null) {
                break missingId;
            }

            id = R.id.indicator_renew;
            View indicatorRenew = ViewBindings.findChildViewById(rootView, id);
            if (indicatorRenew == null) {
                break missingId;
            }

            id = R.id.indicator_single;
            View indicatorSingle = ViewBindings.findChildViewById(rootView, id);
            if (indicatorSingle == null) {
                break missingId;
            }

            id = R.id.tab_container;
            FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
            if (tabContainer == null) {
                break missingId;
            }

            id = R.id.tab_multi;
            FrameLayout tabMulti = ViewBindings.findChildViewById(rootView, id);
            if (tabMulti == null) {
                break missingId;
            }

            id = R.id.tab_multi_text;
            TextView tabMultiText = ViewBindings.findChildViewById(rootView, id);
            if (tabMultiText == null) {
                break missingId;
            }

            id = R.id.tab_renew;
            FrameLayout tabRenew = ViewBindings.findChildViewById(rootView, id);
            if (tabRenew == null) {
                break missingId;
            }

            id = R.id.tab_renew_text;
            TextView tabRenewText = ViewBindings.findChildViewById(rootView, id);
            if (tabRenewText == null) {
                break missingId;
            }

            id = R.id.tab_shape;
            ActivationTabShapeView tabShape = ViewBindings.findChildViewById(rootView, id);
            if (tabShape == null) {
                break missingId;
            }

            id = R.id.tab_single;
            FrameLayout tabSingle = ViewBindings.findChildViewById(rootView, id);
            if (tabSingle == null) {
                break missingId;
            }

            id = R.id.tab_single_text;
            TextView tabSingleText = ViewBindings.findChildViewById(rootView, id);
            if (tabSingleText == null) {
                break missingId;
            }

            id = R.id.title_bar;
            FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all sixteen lookups found a view; the cast throws
            // ClassCastException if rootView is not a ConstraintLayout.
            return new ActivityUseCodeBinding((ConstraintLayout) rootView, headerContainer,
                    iconBackIcon, indicatorMulti, indicatorRenew, indicatorSingle, tabContainer,
                    tabMulti, tabMultiText, tabRenew, tabRenewText, tabShape, tabSingle,
                    tabSingleText, titleBar, titleText, viewPager);
        }
        // getResourceName turns the numeric id into a package:type/name string for the message; it
        // throws Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means bind never returns a binding with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
