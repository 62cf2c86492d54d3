/*
 * Describes one image load: which view to fill, where the image comes from (a URL, a resource id
 * or a drawable), and how to show and cache it. Callers start from loadUrl or loadResource, chain
 * setters on ImageRequestBuilder2, call build, then call submit, which passes the request to the
 * ImageLoader singleton. The constructor copies every builder field, and the class exposes no
 * setters, so settings are fixed once built.
 */
package com.fenravel.commonmodule.image.request;

import android.graphics.drawable.Drawable;
import android.support.annotation.Dimension;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;

public class ImageRequest2 {

    private boolean fadeEnabled = false; // 是否渐进显示
    /**
     * The constructor always overwrites this initializer with the builder's value, which defaults
     * to false. A request is therefore memory cached only if setMemoryCacheEnabled(true) was
     * called.
     */
    private boolean memoryCacheEnabled = true; // 是否启用内存缓存
    private boolean diskCacheEnabled = false; // 是否启用磁盘
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
    /**
     * Stays null unless the builder's setSize was called.
     */
    private ImageSize size;

    private String url;
    /**
     * Holds -1 when the request was not built from a resource id, because the builder starts it at
     * -1.
     */
    private int resId;
    private Drawable drawableSource;

    private int placeholderResId;
    private Drawable placeholder;
    private Drawable errorDrawable;

    private boolean circleCrop = false;
    private View target;
    private LoadCallback callback;
    private int retryCount;
    /**
     * In pixels; the builder converts dp input before storing it.
     */
    private int cornerRadius = 0;
    private boolean centerCrop = false;
    private boolean progressive = false;
    private ProgressListener levelListener;


    /**
     * Copies the builder field by field. A builder field added without a matching line here leaves
     * this class's own default in place.
     */
    private ImageRequest2(ImageRequestBuilder2 builder) {
        this.fadeEnabled = builder.fadeEnabled;
        this.placeholderResId = builder.placeholderResId;
        this.errorDrawable = builder.errorDrawable;
        this.placeholder = builder.placeholder;
        this.size = builder.size;
        this.memoryCacheEnabled = builder.memoryCacheEnabled;
        this.diskCacheEnabled = builder.diskCacheEnabled;
        this.diskCacheStrategy = builder.diskCacheStrategy;

        this.url = builder.url;
        this.resId = builder.resId;
        this.drawableSource = builder.drawableSource;
        this.target = builder.target;
        this.circleCrop = builder.circleCrop;
        this.callback = builder.callback;
        this.centerCrop = builder.centerCrop;
        this.retryCount = builder.retryCount;
        this.cornerRadius = builder.cornerRadius;
        this.progressive = builder.progressive;


        this.levelListener = builder.levelListener;
    }


    public LoadCallback getCallback() {
        return this.callback;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean hasCornerRadius() {
        // A zero or negative radius counts as no rounding.
        return cornerRadius > 0;
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public int getResId() {
        return resId;
    }

    public Drawable getDrawableSource() {
        return drawableSource;
    }

    public boolean isCircleCrop() {
        return this.circleCrop;
    }

    public View getTarget() {
        return this.target;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isCenterCrop() {
        return this.centerCrop;
    }

    public Drawable getPlaceholder() {
        return this.placeholder;
    }

    public ProgressListener getLevelListener() {
        return levelListener;
    }

    public ImageSize getSize() {
        return size;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public boolean isFadeEnabled() {
        return fadeEnabled;
    }

    public boolean isMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }

    public boolean isDiskCacheEnabled() {
        return diskCacheEnabled;
    }

    public boolean isProgressive() {
        return progressive;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /**
     * Starts a builder for a network image; the URL is stored as given.
     */
    public static ImageRequestBuilder2 loadUrl(@NonNull View target, @NonNull String url) {
        return new ImageRequestBuilder2(target, url);
    }

    /**
     * Starts a builder for a drawable resource. The builder's Drawable constructor has no static
     * counterpart and must be called directly.
     */
    public static ImageRequestBuilder2 loadResource(@NonNull View target, @NonNull int resId) {
        return new ImageRequestBuilder2(target, resId);
    }


    /**
     * 把当前的ImageRequest对象交给ImageLoader加载
     *
     * 谨慎添加此public方法 ... PLZ
     *
     * 禁止使用反射调用此方法
     */
    public void submit() {
        // Hands this built request to the shared ImageLoader instance. The request carries its own
        // target and callback, so nothing is returned here.
        ImageLoader.getInstance().loadRequest(this);
    }


    /**
     * The wanted display size; the constructor takes width first, then height.
     */
    public static final class ImageSize {

        private int height = 0;
        private int width = 0;

        public ImageSize(int width, int height) {
            this.height = height;
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

    }

    /**
     * Collects request settings, and each setter returns the same builder so calls can chain.
     * build may be called more than once, and each call gives a new request from the current
     * values.
     */
    public static final class ImageRequestBuilder2 {

        // 是否有渐进加载动效
        private boolean fadeEnabled = false;
        // 占位图片的ID
        private int placeholderResId = -1;
        // 加载失败的占位符
        private Drawable errorDrawable;
        // 占位图片
        private Drawable placeholder = null;
        // 希望显示的大小
        private ImageSize size;


        // 该请求task是否需要内存缓存
        private boolean memoryCacheEnabled = false;
        // 是否需要磁盘缓存
        private boolean diskCacheEnabled = false;

        // 资源ID
        private int resId = -1;
        // 网络图片的url
        private String url;

        // drawable的data
        private Drawable drawableSource;

        /**
         * Set only by a constructor. setPlaceholderRes and both corner radius setters read
         * resources through its context, so it must not be null.
         */
        private View target;
        // 是否支持圆角裁剪
        private boolean circleCrop = false;
        // 磁盘缓存策略
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;

        private LoadCallback callback;

        private int retryCount = 15;
        // 圆角半径
        private int cornerRadius = 0;
        // 中心裁剪
        private boolean centerCrop = false;

        private boolean progressive = false;

        private ProgressListener levelListener;

        /**
         * Each constructor fills one source field. Unused sources stay at -1 for resId and null
         * for url and drawableSource.
         */
        public ImageRequestBuilder2(@NonNull View target, @NonNull int resId) {
            this.resId = resId;
            this.target = target;
        }

        public ImageRequestBuilder2(@NonNull View target, @NonNull Drawable drawable) {
            this.drawableSource = drawable;
            this.target = target;
        }

        public ImageRequestBuilder2(@NonNull View target, @NonNull String url) {
            this.url = url;
            this.target = target;
        }

        public ImageRequestBuilder2 setPlaceholderRes(@DrawableRes int placeHolderRes) {
            // Resolves the drawable at once from the application's resources and stores it as
            // placeholder. placeholderResId is left untouched, unlike with setPlaceholderResId.
            Drawable drawable = target.getContext().getApplicationContext().getResources().getDrawable(placeHolderRes);
            this.placeholder = drawable;
            return this;
        }

        public ImageRequestBuilder2 setPlaceholder(Drawable placeHolder) {
            this.placeholder = placeHolder;
            return this;
        }

        public ImageRequestBuilder2 setMemoryCacheEnabled(boolean memoryCacheEnabled) {
            this.memoryCacheEnabled = memoryCacheEnabled;
            return this;
        }

        public ImageRequestBuilder2 setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        /**
         * 中心裁剪
         */
        public ImageRequestBuilder2 setCenterCrop() {
            // Once set on a builder, center crop cannot be turned off again.
            this.centerCrop = true;
            return this;
        }

        /**
         * 定义图片的半径
         */
        public ImageRequestBuilder2 setCornerRadiusDp(@Dimension(unit = Dimension.DP) int cornerRadius) {
            // Converts dp to pixels using the display density, so 8 dp at a density of 2.0 gives
            // 16 px. The float result is truncated, so 1 dp at density 1.5 becomes 1.
            this.cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, target.getContext().getApplicationContext().getResources().getDisplayMetrics());
            return this;
        }

        /**
         * 定义图片的半径
         */
        public ImageRequestBuilder2 setCornerRadiusPx(@Dimension(unit = Dimension.PX) int cornerRadius) {
            // COMPLEX_UNIT_PX returns the value unchanged, so this stores the pixel count as
            // given.
            this.cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, cornerRadius, target.getContext().getApplicationContext().getResources().getDisplayMetrics());
            return this;
        }

        /**
         * 重试次数，默认15次
         */
        public ImageRequestBuilder2 setRetryCount(@IntRange(from = 0) int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public ImageRequestBuilder2 setDiskCacheEnabled(boolean diskCacheEnabled) {
            this.diskCacheEnabled = diskCacheEnabled;
            return this;
        }

        public ImageRequestBuilder2 setSize(int width, int height) {
            // Each call replaces the previous size with a new ImageSize.
            this.size = new ImageSize(width, height);
            return this;
        }

        public ImageRequestBuilder2 setFadeEnabled(boolean fadeEnabled) {
            this.fadeEnabled = fadeEnabled;
            return this;
        }

        public ImageRequestBuilder2 setPlaceholderResId(@DrawableRes int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public ImageRequestBuilder2 setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public ImageRequestBuilder2 setCallback(LoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public ImageRequestBuilder2 setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public ImageRequestBuilder2 setProgressive(boolean progressive) {
            this.progressive = progressive;
            return this;
        }

        public ImageRequest2 build() {
            // No check runs here, so any combination of settings yields a request, even one with
            // nothing set besides the source.
            return new ImageRequest2(this);
        }

        public ImageRequestBuilder2 setLevelListener(ProgressListener levelListener) {
            this.levelListener = levelListener;
            return this;
        }
    }

    public enum DiskCacheStrategy {
        All,  // 缓存结果，并缓存源文件
        NONE, // 任何图片都不缓存
        SOURCE,  // 仅缓存源文件
        RESULT,  // 仅缓存最终显示的结果
        DEFAULT  // 默认行为
    }

}
