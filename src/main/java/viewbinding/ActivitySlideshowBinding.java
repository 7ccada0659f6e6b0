/*
 * Gives the slideshow screen typed access to its views. inflate builds the layout and passes the
 * root to bind, which finds each required child by id and throws at the first one missing, so any
 * binding that exists holds all six. Every field is final and set only by the private constructor,
 * which only bind calls.
 */
package viewbinding;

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
import androidx.viewpager2.widget.ViewPager2;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout activity_slideshow.
 */
public final class ActivitySlideshowBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final LinearLayout controlsLayout;

    @NonNull
    public final TextView counterView;

    @NonNull
    public final LinearLayout textLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Stores the views as given; bind has already checked each of them for null.
     */
    private ActivitySlideshowBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton, @NonNull LinearLayout controlsLayout, @NonNull TextView counterView, @NonNull LinearLayout textLayout, @NonNull TextView titleView, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.controlsLayout = controlsLayout;
        this.counterView = counterView;
        this.textLayout = textLayout;
        this.titleView = titleView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySlideshowBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout's root gets no parent-derived layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySlideshowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false always returns the layout's own root, which bind
        // needs; the root is attached by hand afterwards.
        View root = inflater.inflate(R.layout.activity_slideshow, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, or this line throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySlideshowBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a break it names the view
        // that was missing.
        int id;
        // Any failed lookup breaks out of this labeled block, skipping the return and reaching the
        // throw below.
        missingId: {
            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.controls_layout;
            LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlsLayout == null) {
                break missingId;
            }
            id = R.id.counter_view;
            TextView counterView = ViewBindings.findChildViewById(rootView, id);
            if (counterView == null) {
                break missingId;
            }
            id = R.id.text_layout;
            LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
            if (textLayout == null) {
                break missingId;
            }
            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.slideshow_view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            // The root is cast to FrameLayout, so a root of any other type throws
            // ClassCastException here.
            return new ActivitySlideshowBinding((FrameLayout) rootView, closeButton, controlsLayout, counterView, textLayout, titleView, viewPager);
        }
        // If, for example, counter_view is absent, id still holds R.id.counter_view and the
        // message carries that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
