package com.syvonia.fenravel.entity.diy;

import java.util.List;

/**
 * 美拍解析接口的应答
 */
public class MeiPaiResponeEntity {
    private String status;
    private List<Video> video;

    public String getStatus() {
        return status;
    }

    public List<Video> getVideo() {
        return video;
    }

    public static class Video {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
