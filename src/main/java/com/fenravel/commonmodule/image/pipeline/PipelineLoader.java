package com.fenravel.commonmodule.image.pipeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fenravel.commonmodule.image.request.ImageLoaderConfig;
import com.fenravel.commonmodule.image.request.ImageLoaderStrategy;
import com.fenravel.commonmodule.image.request.ImageRequest2;
import com.fenravel.commonmodule.image.request.LoadCallback;

/**
 * The Fresco engine. A Drawee view gets placeholder, failure image, rounding, scale type, fade and
 * progress through its hierarchy; a plain ImageView gets the decoded bitmap.
 */
public class PipelineLoader implements ImageLoaderStrategy {

    private static final int FADE_DURATION = 300;

    public PipelineLoader() {
    }

    @Override
    public void init(Context context, ImageLoaderConfig config) {
        Fresco.initialize(context, FrescoConfigFactory.getOrCreateConfig(context, config));
    }

    @Override
    public void loadRequest(ImageRequest2 request) {
        View target = request.getTarget();
        if (request.getDrawableSource() != null && target instanceof ImageView) {
            ((ImageView) target).setImageDrawable(request.getDrawableSource());
            return;
        }
        ImageRequest imageRequest = buildImageRequest(request);
        if (imageRequest == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure();
            }
            return;
        }
        if (target instanceof DraweeView) {
            loadIntoDrawee(request, imageRequest, (DraweeView<GenericDraweeHierarchy>) target);
        } else if (target instanceof ImageView) {
            loadIntoImageView(request, imageRequest, (ImageView) target);
        }
    }

    private ImageRequest buildImageRequest(ImageRequest2 request) {
        Uri uri;
        if (!TextUtils.isEmpty(request.getUrl())) {
            uri = Uri.parse(request.getUrl());
        } else if (request.getResId() > 0) {
            uri = UriUtil.getUriForResourceId(request.getResId());
        } else {
            return null;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(request.isProgressive());
        ImageRequest2.ImageSize size = request.getSize();
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            builder.setResizeOptions(new ResizeOptions(size.getWidth(), size.getHeight()));
        }
        if (!request.isMemoryCacheEnabled()) {
            builder.disableMemoryCache();
        }
        if (request.getDiskCacheStrategy() == ImageRequest2.DiskCacheStrategy.NONE) {
            builder.disableDiskCache();
        }
        return builder.build();
    }

    private void loadIntoDrawee(ImageRequest2 request, ImageRequest imageRequest,
                                DraweeView<GenericDraweeHierarchy> view) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (request.getPlaceholder() != null) {
            hierarchy.setPlaceholderImage(request.getPlaceholder());
        } else if (request.getPlaceholderResId() > 0) {
            hierarchy.setPlaceholderImage(request.getPlaceholderResId());
        }
        if (request.getErrorDrawable() != null) {
            hierarchy.setFailureImage(request.getErrorDrawable());
        }
        if (request.isCircleCrop()) {
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        } else if (request.hasCornerRadius()) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(request.getCornerRadius()));
        }
        if (request.isCenterCrop()) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }
        hierarchy.setFadeDuration(request.isFadeEnabled() ? FADE_DURATION : 0);
        if (request.getLevelListener() != null) {
            hierarchy.setProgressBarImage(new ProgressDrawable(request.getLevelListener()));
        }

        final LoadCallback callback = request.getCallback();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(view.getController())
                .setTapToRetryEnabled(request.getRetryCount() > 0)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                })
                .build();
        view.setController(controller);
    }

    private void loadIntoImageView(final ImageRequest2 request, ImageRequest imageRequest, final ImageView view) {
        if (request.getPlaceholder() != null) {
            view.setImageDrawable(request.getPlaceholder());
        } else if (request.getPlaceholderResId() > 0) {
            view.setImageResource(request.getPlaceholderResId());
        }
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(imageRequest, view);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // The pipeline recycles its bitmap once the data source closes, so the view keeps a copy.
                view.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                if (request.getCallback() != null) {
                    request.getCallback().onSuccess();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (request.getErrorDrawable() != null) {
                    view.setImageDrawable(request.getErrorDrawable());
                }
                if (request.getCallback() != null) {
                    request.getCallback().onFailure();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
