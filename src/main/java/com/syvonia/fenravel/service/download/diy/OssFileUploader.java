/*
 * Uploads a cover image and then a video to Alibaba Cloud OSS, reporting each stage through
 * UploadCallback. start() fetches temporary STS credentials through PublishApi, builds the shared
 * OSS client and starts a worker thread that runs checkCover. The cover goes to VIDEO_BUCKET under
 * coverKey, and the video to OBJECT_BUCKET under "RawVideo/" plus videoName; each upload is
 * skipped when an object already exists at its key. The video step only follows a successful cover
 * step, and a failure calls the matching failed callback and ends the chain.
 */
package com.syvonia.fenravel.service.download.diy;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.diy.OssAccessKeyInfo;
import com.syvonia.fenravel.network.api2.PublishApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;

/**
 * 阿里云对象存储上传器
 * 1.上传视频的封面图像
 * 2.上传视频
 */
public class OssFileUploader {

    private boolean coverFlag = true;
    private boolean videoFlag = true;

    /**
     * Last progress fraction reported for each upload, used to throttle progress callbacks;
     * neither value is ever reset.
     */
    private float coverProgress = 0f;
    private float videoProgress = 0f;

    private String videoPath;
    private String coverPath;
    private String videoName;
    private String coverKey;

    /**
     * Created in start()'s success callback; checkCover and both upload methods need it, so they
     * cannot run before credentials arrive.
     */
    private OSS ossClient;

    private UploadCallback callback;

    /**
     * 构造函数
     */
    public OssFileUploader(String videoPath, String coverPath, String videoName, String coverKey, UploadCallback callback) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.videoName = videoName;
        this.coverKey = coverKey;
        this.callback = callback;
    }

    /**
     * 发起阿里云上传服务
     */
    public void start() {

        PublishApi.getInstance().getOssAccessKey(new NetworkCallback<OssAccessKeyInfo>() {
            @Override
            public void onSuccess(BaseResponse<OssAccessKeyInfo> response, String failedVdata) {
                // onCredentialsReady is reported before the client is built from the returned key
                // id, secret and security token.
                callback.onCredentialsReady();
                OssAccessKeyInfo info = response.vdata;
                OSSStsTokenCredentialProvider credentialProvider =
                        new OSSStsTokenCredentialProvider(info.accessKeyId, info.accessKeySecret, info.securityToken);
                ossClient = new OSSClient(AppContext.getContext(), AppConfig.OSS_ENDPOINT, credentialProvider);
                // The video is only tried after the cover exists on OSS or has just been uploaded.
                // The checks block on the network, so they run on a worker thread.
                new Thread(() -> checkCover()).start();
            }

            @Override
            public void onError(Throwable e) {
                callback.onCredentialsFailed();
            }

        });

    }

    /**
     * 先检查OSS上面是否已经存在封面图像，存在则不重复上传
     */
    private void checkCover() {
        boolean exist = false;
        try {
            // This is a blocking network call, made on the worker thread start() opens.
            exist = ossClient.doesObjectExist(AppConfig.VIDEO_BUCKET, coverKey);
            if (exist) {
                // An existing cover counts as fully uploaded, so progress 1.0 is reported before
                // moving on to the video.
                callback.onCoverProgress(1.0f);
                callback.onCoverUploaded();
                checkVideo();
            } else {
                uploadCover();
            }
        } catch (ClientException e) {
            // A failed existence check ends the chain, and the video is never tried.
            callback.onCoverFailed();
            e.printStackTrace();
        } catch (ServiceException e) {
            callback.onCoverFailed();
            e.printStackTrace();
        }
    }

    /**
     * 上传【封面图像】
     */
    private void uploadCover() {

        PutObjectRequest imageRequest = new PutObjectRequest(AppConfig.VIDEO_BUCKET, coverKey, coverPath);
        imageRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Reports only when progress has risen more than 0.01 above the last reported
                // value, or has reached exactly 1; e.g. after 0.30, a value of 0.305 is dropped
                // and 0.312 is reported.
                float progress = currentSize * 1.0f / totalSize;
                if ((progress > 0 && progress <= 1f && progress > coverProgress + 0.01f) || progress == 1f) {
                    callback.onCoverProgress(progress);
                    coverProgress = progress;
                }
            }
        });
        // Asynchronous: completion arrives through the OSS SDK callback, not on the checkCover
        // thread.
        ossClient.asyncPutObject(imageRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure(request, clientException, serviceException);
            }

            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onCoverUploaded();
                // checkVideo's blocking existence check runs on whichever thread delivers this
                // success callback.
                checkVideo();
            }

            // Either exception may be null, so each one is checked before printing.
            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onCoverFailed();
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
            }

        });

    }

    /**
     * 先检查OSS上面是否已经存在视频，存在则不重复上传
     */
    private void checkVideo() {
        boolean exist = false;
        try {
            // Videos live under the RawVideo/ prefix; e.g. videoName abc.mp4 gives the key
            // RawVideo/abc.mp4.
            exist = ossClient.doesObjectExist(AppConfig.OBJECT_BUCKET, "RawVideo/" + videoName);
            if (exist) {
                // An existing video is reported as uploaded without any progress callback.
                callback.onVideoUploaded();
            } else {
                uploadVideo();
            }
        } catch (ClientException e) {
            callback.onVideoFailed();
            e.printStackTrace();
        } catch (ServiceException e) {
            callback.onVideoFailed();
            e.printStackTrace();
        }
    }

    /**
     * 上传【视频】
     */
    private void uploadVideo() {

        PutObjectRequest videoRequest = new PutObjectRequest(AppConfig.OBJECT_BUCKET,
                "RawVideo/" + videoName, videoPath);
        videoRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                float progress = currentSize * 1.0f / totalSize;
                // Same throttle as for the cover, tracked in videoProgress.
                if ((progress > 0 && progress <= 1f && progress > videoProgress + 0.01f) || progress == 1f) {
                    callback.onVideoProgress(progress);
                    videoProgress = progress;
                }
            }

        });
        ossClient.asyncPutObject(videoRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure(request, clientException, serviceException);
            }

            // This ends the chain; no further OSS step follows.
            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onVideoUploaded();
            }

            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onVideoFailed();
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
            }

        });

    }

    /**
     * OSS上传视频或者图像的回调函数
     */
    public interface UploadCallback {
        /**
         * Apart from the two credential calls, these arrive on the checkCover worker thread or on
         * OSS SDK callback threads.
         */
        void onCredentialsReady();
        void onCredentialsFailed();

        void onCoverProgress(float percent);
        void onVideoProgress(float percent);

        void onCoverUploaded();
        void onCoverFailed();

        void onVideoUploaded();
        void onVideoFailed();

    }

}
