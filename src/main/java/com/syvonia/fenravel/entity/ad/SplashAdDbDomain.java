package com.syvonia.fenravel.entity.ad;

/**
 * 缓存在本地的开屏广告（由运营位 obContent/obData/obName 生成，Gson 存取）
 */
public class SplashAdDbDomain {
    private String thumbUri;
    private String dataUri;
    private String title;

    public SplashAdDbDomain(String obContent, String obData, String obName) {
        this.thumbUri = obContent;
        this.dataUri = obData;
        this.title = obName;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public String getDataUri() {
        return dataUri;
    }

    public String getTitle() {
        return title;
    }
}
