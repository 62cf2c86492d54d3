package com.syvonia.accessibility.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.DrawableRes;
import android.view.View;

/**
 * The guide overlay: dims the screen except a band (the settings row to tap), draws the guide
 * picture under the band and a countdown beside it. An outside touch makes the band blink once.
 */
public class HighLightGuideView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float bandTop;
    private float bandBottom;
    private Bitmap guideImage;
    private int countDown = -1;
    private boolean blink;

    public HighLightGuideView(Context context) {
        super(context);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * {top, bottom} of the band in screen pixels.
     */
    public void setLocation(float[] location) {
        bandTop = location[0];
        bandBottom = location[1];
        invalidate();
    }

    public void setGuideImage(@DrawableRes int imageRes) {
        guideImage = BitmapFactory.decodeResource(getResources(), imageRes);
        invalidate();
    }

    public void setCountDownText(int seconds) {
        countDown = seconds;
        invalidate();
    }

    public void handleOutsideTouch() {
        blink = true;
        invalidate();
        postDelayed(() -> {
            blink = false;
            invalidate();
        }, 300);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRect(0, 0, width, bandTop, paint);
        canvas.drawRect(0, bandBottom, width, getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(blink ? Color.WHITE : Color.parseColor("#1FC1A8"));
        canvas.drawRect(2, bandTop, width - 2, bandBottom, paint);
        if (guideImage != null) {
            canvas.drawBitmap(guideImage, (width - guideImage.getWidth()) / 2f, bandBottom, null);
        }
        if (countDown >= 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawText(countDown + "s", width - paint.measureText(countDown + "s") - 20, bandTop - 20, paint);
        }
    }
}
