package com.syvonia.fenravel.entity.diy;

import java.util.List;

/**
 * 微视解析接口的应答
 */
public class WeiShiResponeEntity {
    private List<Feed> feeds;

    public List<Feed> getFeeds() {
        return feeds;
    }

    public static class Feed {
        private String video_url;

        public String getVideo_url() {
            return video_url;
        }
    }
}
