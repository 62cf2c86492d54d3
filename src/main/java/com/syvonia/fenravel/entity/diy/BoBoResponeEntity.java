package com.syvonia.fenravel.entity.diy;

import java.util.List;

/**
 * 波波视频解析接口的应答
 */
public class BoBoResponeEntity {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String videourl;

        public String getVideourl() {
            return videourl;
        }
    }
}
