/*
 * Black FrameLayout that shows video from the shared CallVideoPlayer. Each playVideo replaces the
 * TextureView child with a new one, starts playback, then sizes and rotates it from the file's
 * metadata. The new texture's Surface reaches the player only in the availability callback. A
 * size-change listener is told after every size change of this view.
 */
package com.syvonia.fenravel.plugin.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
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

public class KuCallVideoView extends FrameLayout {
    /**
     * Recreated on each playVideo; the player draws into it through mSurface.
     */
    private TextureView mTextureView;
    private Surface mSurface;
    /**
     * Called after each onSizeChanged, with no sizes passed.
     */
    private OnSizeChangedListener sizeChangedListener;
    
    public KuCallVideoView(@NonNull Context context) {
        this(context, null);
    }
    
    public KuCallVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public KuCallVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor("#000000"));
    }
    
    public void setOnSizeChangedListener(OnSizeChangedListener mSizeChangedListener) {
        this.sizeChangedListener = mSizeChangedListener;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged2();
        }
    }
    
    private void setupTextureView() {
        // Removes the previous TextureView so only one is attached at a time.
        if (mTextureView != null) {
            removeView(mTextureView);
        }
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                mSurface = new Surface(surfaceTexture);
                // The player gets the surface only once the new texture is ready, which comes
                // after play has already been called.
                CallVideoPlayer.getInstance().setSurface(mSurface);
            }
            
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            }
            
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // While the player is paused the view stays visible; otherwise it is hidden.
                // Returning true tells TextureView the texture is finished with.
                if (!CallVideoPlayer.getInstance().isPaused()) {
                    mTextureView.setVisibility(GONE);
                }
                surfaceTexture.release();
                return true;
            }
            
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        addView(mTextureView);
    }
    
    /**
     * 播放视频
     *
     * @param videoPath 视频地址
     */
    public void playVideo(String videoPath, int type) {
        // 重置TextureView
        setupTextureView();
        
        CallVideoPlayer.getInstance().play(videoPath, type);
        
        // Layout runs after play and reads this view's current width and height, so it needs the
        // view to be laid out already.
        adjustLayoutForVideo(videoPath);
    }
    
    // Sizes the TextureView to the video's aspect ratio and rotation
    private void adjustLayoutForVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            int videoW = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoH = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // parseInt throws on a missing key, and the catch below then leaves the layout
            // unchanged.
            int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float scaleW = viewWidth / (float) viewHeight;
            FrameLayout.LayoutParams reLayoutParams;
            // For 90 or 270 the params use pre-rotation axes, and setRotation turns the set width
            // into the displayed height. Metadata 1920x1080 rotated 90 in a 1080x1920 view gives
            // scaleH 0.5625, which is not below scaleW 0.5625, so params are 1920 x 1080, shown as
            // 1080 wide by 1920 tall.
            if (rotation == 90 || rotation == 270) {
                // 旋转了 90度或者270度,高宽需要置换
                float scaleH = videoH / (float) videoW;
                if (videoH >= videoW) {
                    reLayoutParams = new FrameLayout.LayoutParams((int) (viewWidth / scaleH), viewWidth);
                } else {
                    if (scaleH < scaleW) {
                        reLayoutParams = new FrameLayout.LayoutParams((int) (viewWidth / scaleH), viewWidth);
                    } else {
                        reLayoutParams = new FrameLayout.LayoutParams(viewHeight, (int) (viewHeight * scaleH));
                    }
                }
            } else {
                //视频没有旋转
                float scaleH = videoW / (float) videoH;
                // Landscape or square video fits the view's width: 1920x1080 in a 1080-wide view
                // gives 1080 x 607. Portrait video fits the width when it is relatively narrower
                // than the view, and otherwise the height.
                if (videoW >= videoH) {
                    reLayoutParams = new FrameLayout.LayoutParams(viewWidth, (int) (viewWidth / scaleH));
                } else {
                    if (scaleH < scaleW) {
                        reLayoutParams = new FrameLayout.LayoutParams(viewWidth, (int) (viewWidth / scaleH));
                    } else {
                        reLayoutParams = new FrameLayout.LayoutParams((int) (viewHeight * scaleH), viewHeight);
                    }
                }
            }
            reLayoutParams.gravity = Gravity.CENTER;
            mTextureView.setLayoutParams(reLayoutParams);
            // The rotation pivots on the view's centre, which CENTER gravity keeps in the middle
            // of the frame.
            mTextureView.setRotation(rotation);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Callback when the size of the view changes
     */
    public interface OnSizeChangedListener {
        void onSizeChanged2();
    }
}
