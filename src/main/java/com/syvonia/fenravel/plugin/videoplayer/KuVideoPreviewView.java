/*
 * FrameLayout that shows a cover image with video from the shared VideoPreviewPlayer on top. The
 * cover view is created in the constructor, and each playVideo adds a new TextureView after it, so
 * the video draws above the cover. The player gets the texture's Surface once it is available,
 * tagged with this view's hashCode as play is. The public adjust methods size the TextureView from
 * this view's current size, and the cover's scale mode depends on the video size passed to the
 * load methods.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.syvonia.fenravel.R;

public class KuVideoPreviewView extends FrameLayout {
    private TextureView textureView;
    /**
     * Fills the whole view and stays attached while TextureViews come and go above it.
     */
    private SimpleDraweeView imageView;
    
    
    public KuVideoPreviewView(@NonNull Context context) {
        this(context, null);
    }
    
    public KuVideoPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public KuVideoPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageView();
    }
    
    private void initImageView() {
        imageView = new SimpleDraweeView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        addView(imageView);
    }
    
    private void setupTextureView() {
        if (textureView != null) {
            // Only one TextureView is attached at a time; the cover child stays in place.
            removeView(textureView);
        }
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // A new Surface is made for each available texture and passed straight to the
                // player; this class keeps no reference to it.
                Surface surface = new Surface(surfaceTexture);
                VideoPreviewPlayer.getInstance().setSurface(surface,KuVideoPreviewView.this.hashCode());
            }
        
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            
            }
        
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Paused playback keeps the view visible; otherwise it is hidden before the
                // texture is released. Returning true marks the texture as finished.
                if (!VideoPreviewPlayer.getInstance().isPaused()) {
                    textureView.setVisibility(GONE);
                }
                surfaceTexture.release();
                return true;
            }
        
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            
            }
        });
        addView(textureView);
        
    }
    
    /**
     * 播放视频
     *
     * @param videoPath 视频地址
     */
    public void playVideo(String videoPath) {
        // 重置TextureView
        setupTextureView();
        
        // Only starts playback; the TextureView keeps FrameLayout's default match-parent params
        // until an adjust method is called.
        VideoPreviewPlayer.getInstance().play(videoPath, this.hashCode());
        
    }
    
    
    /**
     * 加载封面，需先明确视频宽高
     */
    public void loadCover(String cover, int videoWidth, int videoHeight) {
        // The shadow background set below shows while loading and is replaced by black once the
        // final image is set; on failure the shadow stays.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        imageView.setBackgroundColor(Color.parseColor("#000000"));
                    }
    
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }
                })
                .setUri(cover)
                .setAutoPlayAnimations(true)
                .build();
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        // Known landscape or square videos fit the whole cover in the view, while portrait or
        // unknown sizes (either side 0) crop the cover to fill it. 1280x720 gives FIT_CENTER;
        // 720x1280 or 0x0 gives CENTER_CROP.
        if (videoWidth != 0 && videoHeight != 0 && videoWidth >= videoHeight) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        } else {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        imageView.setBackgroundResource(R.drawable.background_detail_shadow);
        imageView.setController(controller);
    }
    
    /**
     * 加载封面，需先明确视频宽高
     */
    public void loadCoverWithPlaceholder(String cover, int videoWidth, int videoHeight) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        imageView.setBackgroundColor(Color.parseColor("#000000"));
                    }
    
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                    }
                })
                .setUri(cover)
                .setAutoPlayAnimations(true)
                .build();
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        if (videoWidth != 0 && videoHeight != 0 && videoWidth >= videoHeight) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        } else {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        // An empty or null cover starts on plain black rather than the shadow drawable; otherwise
        // this matches loadCover.
        if (TextUtils.isEmpty(cover)) {
            imageView.setBackgroundColor(Color.parseColor("#000000"));
        }else {
            imageView.setBackgroundResource(R.drawable.background_detail_shadow);
        }
        imageView.setController(controller);
    }
    
    // Sizes the TextureView to the video's aspect ratio and rotation
    public void adjustLayoutForVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // parseInt throws on a missing metadata key, and the catch below then leaves the
            // layout unchanged.
            mmr.setDataSource(path);
            int videoW = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoH = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float scaleW = viewWidth / (float) viewHeight;
            LayoutParams reLayoutParams;
            // For 90 or 270 the params use pre-rotation axes, which setRotation turns. Metadata
            // 1920x1080 rotated 90 in a 1080x1920 view gives scaleH 0.5625, equal to scaleW, so
            // params are 1920 x 1080, shown as 1080 by 1920.
            if (rotation == 90 || rotation == 270) {
                // 旋转了 90度或者270度,高宽需要置换
                float scaleH = videoH / (float) videoW;
                if (videoH >= videoW) {
                    reLayoutParams = new LayoutParams((int) (viewWidth / scaleH), viewWidth);
                } else {
                    if (scaleH < scaleW) {
                        reLayoutParams = new LayoutParams((int) (viewWidth / scaleH), viewWidth);
                    } else {
                        reLayoutParams = new LayoutParams(viewHeight, (int) (viewHeight * scaleH));
                    }
                }
            } else {
                //视频没有旋转
                float scaleH = videoW / (float) videoH;
                // Landscape or square fits the view's width, and portrait fits the width only when
                // relatively narrower than the view, else the height. 720x1280 in 1080x1920 gives
                // scaleH 0.5625, not below 0.5625, so params are 1080 x 1920.
                if (videoW >= videoH) {
                    reLayoutParams = new LayoutParams(viewWidth, (int) (viewWidth / scaleH));
                } else {
                    if (scaleH < scaleW) {
                        reLayoutParams = new LayoutParams(viewWidth, (int) (viewWidth / scaleH));
                    } else {
                        reLayoutParams = new LayoutParams((int) (viewHeight * scaleH), viewHeight);
                    }
                }
            }
            reLayoutParams.gravity = Gravity.CENTER;
            // If playVideo has not yet created a TextureView, the exception lands in the catch
            // below and nothing changes.
            textureView.setLayoutParams(reLayoutParams);
            textureView.setRotation(rotation);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever is freed whether or not parsing succeeded;
                // a failing release is only printed.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    // Sizes the TextureView to the given video size without rotation
    public void adjustLayoutForSize(String path, int videoW, int videoH) {
        // path is only checked for emptiness; the size comes from the arguments and rotation is
        // reset to 0.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float scaleW = viewWidth / (float) viewHeight;
            LayoutParams reLayoutParams;
            float scaleH = videoW / (float) videoH;
            // Same fit rules as the unrotated branch of adjustLayoutForVideo: 1280x720 in a
            // 1080-wide view gives 1080 x 607.
            if (videoW >= videoH) {
                reLayoutParams = new LayoutParams(viewWidth, (int) (viewWidth / scaleH));
            } else {
                if (scaleH < scaleW) {
                    reLayoutParams = new LayoutParams(viewWidth, (int) (viewWidth / scaleH));
                } else {
                    reLayoutParams = new LayoutParams((int) (viewHeight * scaleH), viewHeight);
                }
            }
            reLayoutParams.gravity = Gravity.CENTER;
            textureView.setLayoutParams(reLayoutParams);
            textureView.setRotation(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
