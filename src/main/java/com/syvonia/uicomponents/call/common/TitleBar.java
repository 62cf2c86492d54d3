/*
 * Builds a bar in code with a left icon, a centred single-line title and a right-aligned icon,
 * styled from XML attributes when an inflating constructor is used. Attributes are read into
 * fields first, and then initViews creates the three children from those fields, so that order
 * must hold. Setters change the text, icons and background afterwards. Click listeners are wrapped
 * so that each icon click reports the icon view back to the caller.
 */
package com.syvonia.uicomponents.call.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvonia.uicomponents.R;
import com.syvonia.uicomponents.call.drawing.DensityUtil;

public class TitleBar extends RelativeLayout {

    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView centerView;

    private String centerText;
    private int centerTextColor;
    private int centerTextSize;
    private int leftDrawableRes;
    private int rightDrawableRes;
    private int barColor;

    private LeftClickListener leftListener;
    private RightClickListener rightListener;

    public TitleBar(Context context) {
        // Without attributes the style fields keep their zero defaults: text size 0, transparent
        // text and bar colors, and no icons.
        super(context);
        this.initViews(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs);
        this.initViews(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(context, attrs);
        this.initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        // The TypedArray must be recycled once all values are read, as done below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        this.centerText = typedArray.getString(R.styleable.TitleBar_centerText);
        // Text size defaults to 19, and TextView.setTextSize treats the value as scaled pixels
        // (sp).
        this.centerTextSize = typedArray.getInteger(R.styleable.TitleBar_centerTextSize, 19);
        // The color is read as a plain integer, not through getColor, and falls back to white.
        this.centerTextColor = typedArray.getInteger(R.styleable.TitleBar_centerTextColor, Color.parseColor("#FFFFFF"));
        this.barColor = typedArray.getColor(R.styleable.TitleBar_backgroundColor, Color.parseColor("#41D3BD"));
        this.leftDrawableRes = typedArray.getResourceId(R.styleable.TitleBar_leftDrawable, R.drawable.title_bar_back);
        // A zero resource id means no right icon, and initViews checks for that.
        this.rightDrawableRes = typedArray.getResourceId(R.styleable.TitleBar_rightDrawable, 0);
        typedArray.recycle();
    }

    /**
     * initiate views.
     */
    private void initViews(Context context){
        leftIcon = new ImageView(context);
        // MATCH_PARENT height with only horizontal padding makes the full bar height around the
        // icon part of its clickable area.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.leftMargin = DensityUtil.dp2px(getContext(), 8f);
        leftIcon.setPadding(DensityUtil.dp2px(getContext(), 10f), 0, DensityUtil.dp2px(getContext(), 10f), 0);
        leftIcon.setLayoutParams(leftParams);
        if(leftDrawableRes != 0)
            leftIcon.setImageResource(leftDrawableRes);

        centerView = new TextView(context);
        centerView.setTextSize(this.centerTextSize);
        centerView.setTextColor(this.centerTextColor);
        centerView.setLines(1);
        // The title is kept to one line capped at 10 ems wide, which bounds how far a long title
        // spreads toward the icons.
        centerView.setMaxEms(10);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerView.setLayoutParams(centerParams);
        centerView.setText(this.centerText);

        rightIcon = new ImageView(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.rightMargin = DensityUtil.dp2px(getContext(), 8f);
        rightIcon.setPadding(DensityUtil.dp2px(getContext(), 10f), 0, DensityUtil.dp2px(getContext(), 10f), 0);
        rightIcon.setLayoutParams(rightParams);
        if(rightDrawableRes != 0)
            rightIcon.setImageResource(rightDrawableRes);

        // Children are added left, centre, right, so later ones draw over earlier ones where they
        // overlap.
        addView(leftIcon);
        addView(centerView);
        addView(rightIcon);


        this.setBackgroundColor(barColor);
    }

    public void setCenterText(String text){
        // Null or empty text is ignored, so this cannot clear the title; getCenter gives direct
        // access for that.
        if(centerView != null && !TextUtils.isEmpty(text))
            centerView.setText(text);
    }

    public void setLeftDrawable(int id){
        if(leftIcon != null)
            leftIcon.setImageResource(id);
    }

    public void setRightDrawable(int id){
        if(rightIcon != null)
            rightIcon.setImageResource(id);
    }

    public TextView getCenter(){
        return this.centerView;
    }

    /**
     * set bar background color.
     */
    public void setBackground(int color){
        // Overloads View.setBackground(Drawable) with a color int and simply sets the background
        // color.
        this.setBackgroundColor(color);
    }

    /**
     * set listener to left icon.
     */
    public void setLeftOnClickListener(LeftClickListener listener){
        this.leftListener = listener;
        if(leftIcon != null && listener != null){
            leftIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wrapper reads the leftListener field at click time and passes leftIcon
                    // rather than the clicked View argument.
                    leftListener.onClick2(leftIcon);
                }
            });
        }
    }

    /**
     * set listener to right icon.
     */
    public void setRightOnClickListener(RightClickListener listener){
        this.rightListener = listener;
        if(rightIcon != null && listener != null){
            rightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes rightIcon, typed as ImageView, to the caller's listener.
                    rightListener.onClick(rightIcon);
                }
            });
        }
    }

    /**
     * Implemented by callers to react to left icon clicks; it receives that icon.
     */
    public interface LeftClickListener{
        void onClick2(ImageView view);
    }

    public interface RightClickListener{
        void onClick(ImageView view);
    }
}
