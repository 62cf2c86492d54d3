package com.syvonia.uicomponents.call.indicator.buildins;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.syvonia.uicomponents.call.indicator.base.PagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded bar under the selected title: a line in its line colour with a border in the border
 * colour and a dot in the centre colour. The bar follows the pages while scrolling; its left end
 * moves with the start interpolator and its right end with the end interpolator.
 */
public class BorderLineIndicator extends View implements PagerIndicator {

    /** The bar is as wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The bar is as wide as the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The bar is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float yOffset;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int[] borderColors = {0};
    private int[] lineColors = {0};
    private int[] centerColors = {0};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> titleBounds = new ArrayList<>();
    private int position;
    private float positionOffset;

    public BorderLineIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleBounds.isEmpty()) {
            return;
        }
        int current = Math.min(position, titleBounds.size() - 1);
        int next = Math.min(current + 1, titleBounds.size() - 1);
        Rect from = titleBounds.get(current);
        Rect to = titleBounds.get(next);
        float fromLeft = lineLeft(from);
        float fromRight = lineRight(from);
        float toLeft = lineLeft(to);
        float toRight = lineRight(to);
        lineRect.left = fromLeft + (toLeft - fromLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = fromRight + (toRight - fromRight) * endInterpolator.getInterpolation(positionOffset);
        lineRect.bottom = getHeight() - yOffset;
        lineRect.top = lineRect.bottom - lineHeight;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColors[current % lineColors.length]);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
        float border = Math.max(1f, lineHeight / 4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(borderColors[current % borderColors.length]);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(centerColors[current % centerColors.length]);
        canvas.drawCircle(lineRect.centerX(), lineRect.centerY(), lineHeight / 4, paint);
    }

    private float lineLeft(Rect title) {
        switch (mode) {
            case MODE_EXACTLY:
                return title.exactCenterX() - lineWidth / 2;
            case MODE_WRAP_CONTENT:
                return title.left + title.width() / 4f;
            default:
                return title.left;
        }
    }

    private float lineRight(Rect title) {
        switch (mode) {
            case MODE_EXACTLY:
                return title.exactCenterX() + lineWidth / 2;
            case MODE_WRAP_CONTENT:
                return title.right - title.width() / 4f;
            default:
                return title.right;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setBorderColors(int... colors) {
        this.borderColors = colors;
    }

    public void setLineColors(int... colors) {
        this.lineColors = colors;
    }

    public void setCenterColors(int... colors) {
        this.centerColors = colors;
    }
}
