package com.solvalin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.solvalin.R;

/**
 * The Position Indicator is a horizontal View showing markers indicating the currently selected position
 * from a spectrum of available options.
 */
public class PositionIndicator extends View {
    private Drawable selected;
    private Drawable empty;

    // size of position item
    private int itemSize;

    // gap size between item elements
    private int gapItemSize;

    // true if the markers are drawn horizontally centered
    private boolean centered;

    // where available marks are located.
    private Rect itemRect;

    // maximum number of position markers supported
    private int max = 5;

    // currently selected position
    private int position = 0;

    public PositionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attrsArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PositionIndicator, 0, 0);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int defSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
        int defGap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);

        try {
            // Missing sizes fall back to 10dp items and 2dp gaps.
            itemSize = attrsArray.getDimensionPixelSize(R.styleable.PositionIndicator_itemSize, defSize);
            gapItemSize = attrsArray.getDimensionPixelSize(R.styleable.PositionIndicator_gapSize, defGap);
            centered = attrsArray.getBoolean(R.styleable.PositionIndicator_centered, false);

            selected = attrsArray.getDrawable(R.styleable.PositionIndicator_selectedDrawable);
            empty = attrsArray.getDrawable(R.styleable.PositionIndicator_emptyDrawable);
        } finally {
            attrsArray.recycle();
        }

        // default to colours if no drawables provided
        if (empty == null) empty = new ColorDrawable(Color.WHITE);
        // Bounds start at the attribute size and the origin; onMeasure resizes them to fit the
        // view. onDraw places each item by translating the canvas.
        if (selected == null) selected = new ColorDrawable(Color.RED);

        empty.setBounds(0, 0, itemSize, itemSize);
        selected.setBounds(0, 0, itemSize, itemSize);
        itemRect = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Total width of items + gaps
        int gapTotal = (max > 0) ? gapItemSize * (max - 1) : 0;
        // With 5 items of 10px, 2px gaps and no padding, the minimum width is 5*10 + 4*2 = 58px.
        // When max is 0, no gaps are counted.
        int minw = getPaddingLeft() + getPaddingRight() + itemSize * max + gapTotal;
        int w = resolveSize(minw, widthMeasureSpec);

        // Minimum height fits one item plus padding.
        int minh = itemSize + getPaddingBottom() + getPaddingTop();
        int h = resolveSize(minh, heightMeasureSpec);

        setMeasuredDimension(w, h);

        // Determine item size to fit view.
        itemSize = h - getPaddingBottom() - getPaddingTop();
        itemRect.set(0, getPaddingTop(), itemSize, itemSize);
        empty.setBounds(0, 0, itemSize, itemSize);
        selected.setBounds(0, 0, itemSize, itemSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Translate canvas into correct position to draw first item
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (centered) {
            int width = itemSize * max + gapItemSize * (max - 1); // Total width of group
            width = width + getPaddingRight() + getPaddingLeft();
            // Shifts the group by half the leftover width. For example, a 100px view with a 58px
            // group starts at 21px.
            canvas.translate((getWidth() - width) / 2, 0);
        }

        // Draw each item, then move past it and the gap
        for (int i = 0; i < max; i++) {
            // Only the item at the current position uses the selected drawable. A position outside
            // 0..max-1 leaves all items empty.
            Drawable item = (position == i) ? selected : empty;
            item.draw(canvas);
            canvas.translate(itemSize + gapItemSize, 0);
        }
        canvas.restoreToCount(saveCount);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        // The width depends on the count of markers.
        requestLayout();
        invalidate();
    }

    public int getCurrentPosition() {
        return position;
    }

    public void setCurrentPosition(int position) {
        this.position = position;
        invalidate();
    }
}
