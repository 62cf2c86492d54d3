package com.syvonia.fenravel.entity.diy;

import java.io.Serializable;

/**
 * 生成并上传视频封面的参数
 */
public class VideoCover implements Serializable {
    public String imagePath;
    public String videoPath;
    public String videoUrl;
    public String id;
    public boolean isGrabVideo;
}
