package com.syvonia.fenravel.entity.diy;

/**
 * 发布视频时可选的分类（/api/client/topic/selectTopicsByMobil）
 */
public class PublishClassifyInfo {
}
