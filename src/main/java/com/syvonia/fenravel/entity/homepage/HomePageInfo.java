package com.syvonia.fenravel.entity.homepage;

/**
 * 用户主页统计（/api/client/user/queryUserHomepage），数值为十进制字符串
 */
public class HomePageInfo {
    private String uisVtCountLike;
    private String uisVtCountCall;
    private String uisVtCountWorks;

    public String getUisVtCountLike() {
        return uisVtCountLike;
    }

    public String getUisVtCountCall() {
        return uisVtCountCall;
    }

    public String getUisVtCountWorks() {
        return uisVtCountWorks;
    }
}
