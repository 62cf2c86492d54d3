/*
 * FrameLayout that previews a video through the shared VideoPlayer and identifies itself by its
 * hashCode in both play and setSurface. Each play call builds a new TextureView, sizes it from
 * metadata to cover the view and starts playback. playWithCache goes through a caching proxy and,
 * when nothing is cached yet, sizes the view once the cache reports data. The texture listener
 * counts frame updates and calls the ready listener after six, and the measure listener receives
 * the video size whenever sizing succeeds.
 */
package com.syvonia.fenravel.plugin.videoplayer;

import android.content.Context;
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

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.PreCacheModuleInitialization;
import com.syvonia.fenravel.AppContext;

import java.io.File;

public class KuPreviewView extends FrameLayout {
    
    private static final String TAG = KuPreviewView.class.getSimpleName();
    private TextureView textureView;
    /**
     * Wraps the current texture; released and cleared when that texture is destroyed.
     */
    private Surface surface;
    
    public KuPreviewView(@NonNull Context context) {
        this(context, null);
    }
    
    public KuPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public KuPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    private void setupTextureView() {
        if (textureView != null) {
            removeView(textureView);
        }
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                surface = new Surface(surfaceTexture);
                frameCountdown = 6;
                // The outer instance's hashCode matches the id passed to play; a plain hashCode()
                // here would be the listener's.
                VideoPlayer.getInstance().setSurface(surface, KuPreviewView.this.hashCode());
            }
        
            // Counts down frame updates; the ready listener fires once it reaches zero
            int frameCountdown = 6;
            
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                // Each size change needs one more frame before ready; one change means seven
                // updates.
                frameCountdown += 1;
            }
            
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (!VideoPlayer.getInstance().isPaused()) {
                    textureView.setVisibility(GONE);
                }
                surfaceTexture.release();
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                frameCountdown = 6;
                return true;
            }
            
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                // The guard keeps the count at -1 instead of letting it drift lower.
                if (frameCountdown >= 0) {
                    frameCountdown--;
                }
                // The listener is read on each update, so one set after the count passes zero is
                // not called until the count is reset.
                if (readyListener != null && frameCountdown == 0) {
                    readyListener.onReady();
                }
            }
        });
        addView(textureView);
    }
    
    public void setOnVideoMeasureListener(OnVideoMeasureListener measureListener) {
        this.measureListener = measureListener;
    }
    
    private OnVideoMeasureListener measureListener;
    
    private OnPreviewReadyListener readyListener = null;
    
    
    public void setOnPreviewReadyListener(OnPreviewReadyListener readyListener) {
        this.readyListener = readyListener;
    }
    
    /**
     * 播放视频
     *
     * @param videoPath 视频地址
     */
    public void play(String videoPath) {
        // 重置TextureView
        setupTextureView();
        
        // Unlike the uncached playWithCache path, layout is computed before play starts.
        adjustLayoutForVideo(videoPath);
        
        VideoPlayer.getInstance().play(videoPath, this.hashCode());
    }
    
    /**
     * 预览视频
     *
     * @param videoPath 视频地址
     */
    public void playWithCache(String videoPath) {
        // 重置TextureView
        setupTextureView();
        String proxUrl = PreCacheModuleInitialization.getProxy(AppContext.getContext()).getProxyUrl(videoPath);
        boolean cached = PreCacheModuleInitialization.getProxy(AppContext.getContext()).isCached(videoPath);
        if (cached) {
            adjustLayoutForVideo(proxUrl.replace("file://", ""));
            VideoPlayer.getInstance().play(proxUrl, this.hashCode());
        } else {
            VideoPlayer.getInstance().play(proxUrl, this.hashCode());
            // Uncached, sizing waits for the first callback above 1 percent and reads metadata
            // from the partly written file. The listener then unregisters itself, so later
            // progress no longer resizes.
            PreCacheModuleInitialization.getProxy(AppContext.getContext()).registerCacheListener(new CacheListener() {
                @Override
                public void onCacheAvailable(File file, String url, int percentsAvailable) {
                    if (percentsAvailable > 1) {
                        adjustLayoutForVideo(file.getAbsolutePath());
                        PreCacheModuleInitialization.getProxy(AppContext.getContext()).unregisterCacheListener(this, videoPath);
                    }
                }
            },videoPath);
        }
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
            int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float scaleW = viewWidth / (float) viewHeight;
            FrameLayout.LayoutParams reLayoutParams;
            if (rotation == 90 || rotation == 270) {
                // 旋转了 90度或者270度,高宽需要置换
                float scaleH = videoH / (float) videoW;
                // For 90 or 270, width and height here are pre-rotation, and setRotation turns the
                // set width into the displayed height. Either way one displayed axis matches the
                // view and the other may exceed it.
                if (scaleH >= scaleW) {
                    reLayoutParams = new FrameLayout.LayoutParams(viewHeight, (int) (viewHeight * scaleH));
                } else {
                    reLayoutParams = new FrameLayout.LayoutParams((int) (viewWidth / scaleH), viewWidth);
                }
            } else {
                //视频没有旋转
                float scaleH = videoW / (float) videoH;
                // The video covers the view: 1920x1080 in a 1080x1920 view has scaleH 1.778 >=
                // scaleW 0.5625, so params are 3413 x 1920, centred and wider than the view.
                if (scaleH >= scaleW) {
                    reLayoutParams = new FrameLayout.LayoutParams((int) (viewHeight * scaleH), viewHeight);
                } else {
                    reLayoutParams = new FrameLayout.LayoutParams(viewWidth, (int) (viewWidth / scaleH));
                }
            }
            reLayoutParams.gravity = Gravity.CENTER;
            textureView.setLayoutParams(reLayoutParams);
            textureView.setRotation(rotation);
            if (measureListener != null) {
                // Reports the size as read from metadata, before any swap for rotation.
                measureListener.onVideoMeasured(videoW, videoH);
            }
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
    
    
    public interface OnVideoMeasureListener {
        void onVideoMeasured(int w, int h);
    }
    
    public interface OnPreviewReadyListener {
        void onReady();
    }
}
