// Stand-in for expandable-layout's ExpandableRelativeLayout: a RelativeLayout that is expanded while visible (start state from android:visibility) and gone while collapsed.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout implements ExpandableLayout {

    private ExpandableLayoutListenerAdapter listener;
    private TimeInterpolator interpolator;

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        setExpanded(!isExpanded());
    }

    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    public void setExpanded(boolean expanded) {
        if (listener != null && expanded != isExpanded()) {
            if (expanded) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        // Collapses and expands at once by visibility; the library animates the height change with
        // the interpolator, which is only stored here.
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }
}
