/*
 * Static helpers that build GradientDrawable backgrounds: a solid rounded shape with a border, a
 * rounded gradient with a border, and a plain gradient with neither.
 */
package com.syvonia.uicomponents.call.drawing;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;

public class ShapeFactory {

    /**
     * Corner radius and stroke width are in pixels, and the same radius rounds all four corners.
     */
    public static GradientDrawable createSolid(float cornerRadius, int strokeWidth,
                                               int strokeColor, int solidColor){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setColor(solidColor);
        return gradientDrawable;
    }

    public static GradientDrawable createGradientRoundRect(GradientDrawable.Orientation orientation, @ColorInt int[] colors,
                                                           float cornerRadius, int strokeWidth, int strokeColor){
        // Colors run in array order along the given orientation; for example, TOP_BOTTOM puts the
        // first color at the top.
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public static GradientDrawable createGradient(GradientDrawable.Orientation orientation, @ColorInt int[] colors){
        return new GradientDrawable(orientation, colors);
    }

}
