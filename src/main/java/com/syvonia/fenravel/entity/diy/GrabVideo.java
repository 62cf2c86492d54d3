/*
 * A BaseVideo that carries extra data for a grabbed video: a numeric type, a drawable id, the
 * vgMid, channel and group identifiers, an analysis URL and a publish state. It only holds values
 * through getters and setters. Its toString lists only these fields and none of BaseVideo's.
 */
package com.syvonia.fenravel.entity.diy;

/**
 * 抓取视频
 */
public class GrabVideo extends BaseVideo{
    private int type;//视频类型
    private int drawableId;
    private String vgMid;
    private String analysisUrl;
    private String channelID;
    private String groupId;//组id
    /**
     * Stays null until setState is called, and toString then prints "null".
     */
    private PublishSetState state;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getVgMid() {
        return vgMid;
    }

    public void setVgMid(String vgMid) {
        this.vgMid = vgMid;
    }

    public String getAnalysisUrl() {
        return analysisUrl;
    }

    public void setAnalysisUrl(String analysisUrl) {
        this.analysisUrl = analysisUrl;
    }

    public PublishSetState getState() {
        return state;
    }

    public void setState(PublishSetState state) {
        this.state = state;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        // Lists only this class's fields; values inherited from BaseVideo do not appear.
        return "GrabVideo{" +
                "type=" + type +
                ", drawableId=" + drawableId +
                ", vgMid='" + vgMid + '\'' +
                ", analysisUrl='" + analysisUrl + '\'' +
                ", state=" + state +
                ", channelID='" + channelID + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
