/*
 * Adds a swipe switch to ViewPager: both touch methods pass events on to ViewPager only while the
 * direction is all.
 */
package at.apa.pdfwlclient.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The onboarding's pager: a ViewPager whose swiping can be switched off (OnboardingActivity locks
 * it while a page's request runs); the buttons still turn the pages.
 */
public class OnboardingViewPager extends ViewPager {

    public enum SwipeDirection { all, none }

    private SwipeDirection allowedSwipeDirection = SwipeDirection.all;

    public OnboardingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        allowedSwipeDirection = direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With none, false is returned without calling super, so touches go to the page's children
        // and the pager never starts a drag.
        return allowedSwipeDirection == SwipeDirection.all && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here leaves the event unconsumed. setCurrentItem still changes pages,
        // because it does not go through touch handling.
        return allowedSwipeDirection == SwipeDirection.all && super.onTouchEvent(event);
    }
}
