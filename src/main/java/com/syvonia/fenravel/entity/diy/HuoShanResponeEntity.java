package com.syvonia.fenravel.entity.diy;

import java.util.List;

/**
 * 火山视频解析接口的应答
 */
public class HuoShanResponeEntity {
    private Video video;

    public Video getVideo() {
        return video;
    }

    public static class Video {
        private List<String> url_list;

        public List<String> getUrl_list() {
            return url_list;
        }
    }
}
