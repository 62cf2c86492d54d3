/*
 * Shows a video inside a FrameLayout: a cover image sits at the bottom, and each play call adds a
 * fresh TextureView above it. When the texture becomes available, its Surface is handed to the
 * VideoPlayer singleton, and play is called on that singleton; both calls carry this view's
 * hashCode. After playback is requested, the TextureView is resized and centered to the video's
 * aspect ratio. The ratio comes either from sizes the caller gives or from metadata read from the
 * video. A listener can be told when the first frame of a play is drawn.
 */
package com.syvonia.fenravel.plugin.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.media.MediaMetadataRetriever;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.danikula.videocache.PreCacheModuleInitialization;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.R;

/**
 * 视频播放View, 包含底部的封面图和用于渲染视频的TextureView。
 */
public class KuVideoView extends FrameLayout {
    /**
     * Wraps the current TextureView's SurfaceTexture. It is replaced each time a new texture
     * becomes available and reused when the size changes.
     */
    private Surface surface;
    /**
     * Holds the last URL given to the player: the proxy URL for playProxyVideo and the URL as
     * passed for playVideo.
     */
    private String videoUrl = "";
    private TextureView textureView;
    private SimpleDraweeView coverImage;

    /**
     * Cleared only by playProxyVideo and set on every texture update, so the frame listener fires
     * once per proxied play.
     */
    private boolean hasRenderedFrame = false;

    /**
     * Null means no first-frame callback is made.
     */
    private OnFrameUpdateListener frameUpdateListener = null;

    /**
     * Every constructor reaches this one, so the cover image is always added at child index 0,
     * before any TextureView.
     */
    public KuVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCoverView();
    }

    public KuVideoView(@NonNull Context context) {
        this(context, null);
    }

    public KuVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化播放器背景图，放在最底层。
     */
    private void initCoverView() {
        this.coverImage = new SimpleDraweeView(getContext());
        coverImage.setContentDescription("播放器背景图.");
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(params);
        // Index 0 puts the cover below every view added later, so the TextureView draws over it
        // once frames arrive.
        addView(this.coverImage, 0);
    }

    /**
     * 创建TextureView, 必须create后才能渲染Surface;
     */
    public void createTextureView() {
        // Any earlier TextureView is removed first, so at most one sits above the cover.
        if (textureView != null) {
            removeView(textureView);
        }

        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Runs once the new view is attached and has a size; only then does a Surface exist.
            // The player therefore receives it after play has already been called in playVideo or
            // playProxyVideo.
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // 初始化surface
                surface = new Surface(surfaceTexture);
                // 设置Surface
                VideoPlayer.getInstance().setSurface(surface, KuVideoView.this.hashCode());
            }

            // After a resize, the same Surface object is sent again with the same hashCode.
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                // 再次设置Surface
                VideoPlayer.getInstance().setSurface(surface, KuVideoView.this.hashCode());
            }

            // While the shared player is paused the view stays visible. Otherwise it is hidden, so
            // the cover shows through until a new TextureView is made.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // 未暂停时隐藏TextureView, 并释放SurfaceTexture
                if (!VideoPlayer.getInstance().isPaused()) {
                    textureView.setVisibility(GONE);
                }
                surfaceTexture.release();
                return true;
            }

            // The listener is called on the first update after the flag was cleared. Later updates
            // only keep the flag true.
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                // 第一次
                if (KuVideoView.this.frameUpdateListener != null && !KuVideoView.this.hasRenderedFrame) {
                    KuVideoView.this.frameUpdateListener.onFrameUpdated();
                }
                KuVideoView.this.hasRenderedFrame = true;
            }
        });

        LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(params);
        addView(textureView);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setFrameUpdateListener(OnFrameUpdateListener listener) {
        this.frameUpdateListener = listener;
    }

    /**
     * 使用代理的方式播放视频
     *
     * @param url         视频URL
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     */
    public void playProxyVideo(String url, int videoWidth, int videoHeight) {
        // The flag is cleared before the new TextureView is made, so that view's first update
        // triggers the frame listener again.
        this.hasRenderedFrame = false;

        createTextureView();

        // The given URL goes through the cache proxy, and the player plays the proxy URL.
        this.videoUrl = PreCacheModuleInitialization.getProxy(AppContext.getContext()).getProxyUrl(url);
        VideoPlayer.getInstance().play(videoUrl, hashCode());

        // Sizing uses the given dimensions and the size this view has right now.
        fitTextureToRatio(videoWidth, videoHeight);

        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 设置播放路径
     *
     * @param url 视频的播放路径
     */
    public void playVideo(String url) {
        // Plays the URL as given and does not clear hasRenderedFrame. Sizing comes from metadata
        // read from the video on the calling thread.
        createTextureView();

        videoUrl = url;
        VideoPlayer.getInstance().play(videoUrl, hashCode());
        fitTextureByMetadata(videoUrl);
    }

    /**
     * 显示封面图
     *
     * @param videoUrl 封面图地址
     */
    public void showCoverImage(String videoUrl, int videoWidth, int videoHeight) {
        // Once the final image is set, the shadow background is replaced with black. On failure
        // the shadow background stays.
        ControllerListener<ImageInfo> coverControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                handleFinalImage(id, imageInfo, animatable);
            }

            public void handleFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                coverImage.setBackgroundColor(Color.parseColor("#000000"));
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }
        };
        AbstractDraweeController coverController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(coverControllerListener)
                .setUri(videoUrl)
                .setAutoPlayAnimations(true)
                .build();
        GenericDraweeHierarchy hierarchy = coverImage.getHierarchy();
        // Zero in either size picks center-crop. A landscape or square video fits the whole cover
        // inside the view, and a portrait video is cropped to fill it.
        if (videoWidth == 0 || videoHeight == 0) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            if (videoWidth >= videoHeight) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            } else {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
        }
        // The shadow drawable shows behind the cover until the image loads and the listener turns
        // the background black.
        coverImage.setBackgroundResource(R.drawable.background_detail_shadow);
        coverImage.setController(coverController);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach restores the shadow background, replacing any black background set earlier
        // by a loaded cover or an empty URL.
        if (coverImage != null) {
            coverImage.setBackgroundResource(R.drawable.background_detail_shadow);
        }
    }

    /**
     * 显示封面或者是黑色背景
     *
     * @param videoUrl 封面图地址, 为空时显示黑色背景
     */
    public void showCoverOrBlank(String videoUrl, int videoWidth, int videoHeight) {
        ControllerListener<ImageInfo> coverControllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                handleFinalImage(id, imageInfo, animatable);
            }

            public void handleFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                coverImage.setBackgroundColor(Color.parseColor("#000000"));
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
            }
        };
        AbstractDraweeController coverController = Fresco.newDraweeControllerBuilder()
                .setControllerListener(coverControllerListener)
                .setUri(videoUrl)
                .setAutoPlayAnimations(true)
                .build();
        GenericDraweeHierarchy hierarchy = coverImage.getHierarchy();
        if (videoWidth == 0 || videoHeight == 0) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            if (videoWidth >= videoHeight) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            } else {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            }
        }
        // An empty or null URL gives a black background at once; the controller is still set with
        // that URL.
        if (TextUtils.isEmpty(videoUrl)) {
            coverImage.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            coverImage.setBackgroundResource(R.drawable.background_detail_shadow);
        }
        coverImage.setController(coverController);
    }

    /**
     * 适配视频的大小
     *
     * @param videoWidth  视频的宽
     * @param videoHeight 视频的高
     */
    private void fitTextureToRatio(int videoWidth, int videoHeight) {
        // Zero in either size falls back to 540 by 960, a portrait ratio of 0.5625.
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = 540;
            videoHeight = 960;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // 视频的宽高比
        float videoRatio = (float) videoWidth / videoHeight;
        // 当前播放器的宽高比
        float viewRatio = (float) viewWidth / viewHeight;
        FrameLayout.LayoutParams layoutParams;

        // Landscape or square videos take the full view width. For example, 1920x1080 in a
        // 1080x1920 view gives a ratio of 1.778, so the texture is 1080 by 607 (1080/1.778).
        if (videoWidth >= videoHeight) {
            // 宽屏视频
            layoutParams = new FrameLayout.LayoutParams(viewWidth, (int) (viewWidth / videoRatio));
        } else {
            // 竖屏视频
            if (videoRatio < viewRatio) {
                layoutParams = new FrameLayout.LayoutParams(viewWidth, (int) (viewWidth / videoRatio));
            } else {
                layoutParams = new FrameLayout.LayoutParams((int) (viewHeight * videoRatio), viewHeight);
            }
        }

        // Centering puts any overflow or gap evenly on both sides.
        layoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(layoutParams);
    }

    /**
     * 使用系统API获取视频的宽、高和旋转角度, 并据此适配TextureView
     *
     * @param videoUrl 视频的播放路径
     */
    private void fitTextureByMetadata(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            // Reads size and rotation synchronously. A missing value makes parseInt throw, and the
            // catch then leaves the new TextureView's layout as it was created.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(videoUrl);
                // 视频的宽度
                int videoWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                // 视频的高度
                int videoHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // 视频的旋转角度
                int videoRotation = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

                int viewWidth = getWidth();
                int viewHeight = getHeight();
                LayoutParams layoutParams;

                // 当前播放器的宽高比
                float viewRatio = (float) viewWidth / viewHeight;

                // For 90 or 270 the sizes below are before rotation. Example: stored 1920x1080
                // with rotation 90 in a 1080x1920 view gives a ratio of 0.5625. 1080 is not at
                // least 1920, and 0.5625 is not less than 0.5625, so the result is 1920 by 1080.
                if (videoRotation == 90 || videoRotation == 270) {
                    // 旋转后视频的宽高比
                    float videoRatio = (float) videoHeight / videoWidth;
                    // Example: stored 1080x1920 with rotation 90 gives a ratio of 1.778. The
                    // height is at least the width, so in a 1080-wide view the texture is 607 by
                    // 1080 before rotation.
                    if (videoHeight >= videoWidth) {
                        layoutParams = new FrameLayout.LayoutParams((int) (viewWidth / videoRatio), viewWidth);
                    } else {
                        if (videoRatio < viewRatio) {
                            layoutParams = new FrameLayout.LayoutParams((int) (viewWidth / videoRatio), viewWidth);
                        } else {
                            layoutParams = new FrameLayout.LayoutParams(viewHeight, (int) (viewHeight * videoRatio));
                        }
                    }
                } else {
                    // 视频的宽高比
                    float videoRatio = (float) videoWidth / videoHeight;
                    if (videoWidth >= videoHeight) {
                        // 宽屏视频
                        layoutParams = new FrameLayout.LayoutParams(viewWidth, (int) (viewWidth / videoRatio));
                    } else {
                        // 竖屏视频
                        if (videoRatio < viewRatio) {
                            layoutParams = new FrameLayout.LayoutParams(viewWidth, (int) (viewWidth / videoRatio));
                        } else {
                            layoutParams = new FrameLayout.LayoutParams((int) (viewHeight * videoRatio), viewHeight);
                        }
                    }
                }

                layoutParams.gravity = Gravity.CENTER;
                textureView.setLayoutParams(layoutParams);
                // The rotation turns the TextureView about its centre, so for 90 and 270 the sizes
                // above appear swapped on screen. For example, 1920 by 1080 shows as 1080 wide and
                // 1920 tall.
                textureView.setRotation(videoRotation);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The retriever is released on every path. Errors from the release are caught
                    // separately, so they do not escape.
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * TextureView首次渲染出画面时的回调接口
     */
    interface OnFrameUpdateListener {
        /**
         * Called from onSurfaceTextureUpdated on the UI thread, at most once after each clearing
         * of hasRenderedFrame.
         */
        void onFrameUpdated();
    }

}
