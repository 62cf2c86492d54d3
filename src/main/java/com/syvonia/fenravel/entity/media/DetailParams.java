package com.syvonia.fenravel.entity.media;

/**
 * 详情页分页参数
 */
public class DetailParams {
    public int type;
    public int pageSize;
    public int pageIndex;
    public String videosId;
    public String uMid;
    public String groupId;
}
