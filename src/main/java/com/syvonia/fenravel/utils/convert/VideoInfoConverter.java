package com.syvonia.fenravel.utils.convert;

import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanComposedVideoInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 把酷圈接口的列表项转成 VideoInfo 列表（没有视频的项跳过）
 */
public class VideoInfoConverter {

    public static List<VideoInfo> convertExtVideos(List<KuquanExtVideoInfo> list) {
        List<VideoInfo> videos = new ArrayList<>();
        if (list != null) {
            for (KuquanExtVideoInfo item : list) {
                if (item != null && item.getVideo() != null) {
                    videos.add(item.getVideo());
                }
            }
        }
        return videos;
    }

    public static List<VideoInfo> convert(List<KuquanExtVideoInfo> list) {
        return convertExtVideos(list);
    }

    public static List<VideoInfo> fromExtVideos(List<KuquanExtVideoInfo> list) {
        return convertExtVideos(list);
    }

    public static List<VideoInfo> convertComposedVideos(List<KuquanComposedVideoInfo> list) {
        List<VideoInfo> videos = new ArrayList<>();
        if (list != null) {
            for (KuquanComposedVideoInfo item : list) {
                if (item != null && item.getVideo() != null) {
                    videos.add(item.getVideo());
                }
            }
        }
        return videos;
    }

    public static List<VideoInfo> toVideoInfoList(List<KuquanComposedVideoInfo> list) {
        return convertComposedVideos(list);
    }

    public static List<VideoInfo> fromComposedVideos(List<KuquanComposedVideoInfo> list) {
        return convertComposedVideos(list);
    }
}
