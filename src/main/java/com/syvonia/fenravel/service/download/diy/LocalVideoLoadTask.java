/*
 * Loads the device's local videos through MediaUtils.loadLocalVideos on the AsyncTask worker
 * thread, then hands the list to the registered LoadCallback on the main thread, if one is set.
 */
package com.syvonia.fenravel.service.download.diy;

import android.os.AsyncTask;

import com.syvonia.fenravel.entity.diy.LocalVideo;
import com.syvonia.fenravel.utils.MediaUtils;

import java.util.List;

/**
 * 从本地磁盘加载所有的视频
 */
public class LocalVideoLoadTask extends AsyncTask<Void, Void, List<LocalVideo>> {

    /**
     * Optional, and read only when the result arrives; set it before execute(), because with a
     * null listener the loaded list is dropped.
     */
    private LoadCallback listener;

    /**
     * 设置加载完毕后回调函数
     *
     * @param listener 回调接口
     */
    public void setOnResultListener(LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * 加载本地视频
     *
     * @param params 参数
     * @return 返回加载的视频资料
     */
    protected List<LocalVideo> loadLocalVideos(Void... params) {
        return MediaUtils.loadLocalVideos();
    }

    /**
     * 视频加载完毕
     *
     * @param list 返回加载的视频资料
     */
    protected void onLocalVideosLoaded(List<LocalVideo> list) {
        super.onPostExecute(list);
        if (listener != null) {
            listener.onLocalVideosLoaded(list);
        }
    }

    @Override
    protected List<LocalVideo> doInBackground(Void... params) {
        // The params are passed along but not used.
        return loadLocalVideos(params);
    }

    @Override

    protected void onPostExecute(List<LocalVideo> list) {
        onLocalVideosLoaded(list);
    }

    /**
     * 视频加载回调接口
     */
    public interface LoadCallback {
        void onLocalVideosLoaded(List<LocalVideo> list);
    }

}
