package com.syvonia.fenravel.entity.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvonia.fenravel.entity.home.model.CallModel;

/**
 * 视频（后台 JSON 的字段名即 getter 名）
 */
public class VideoInfo implements Parcelable {
    private String vtMid;
    private String vtTitle;
    private String vtSongName;
    private String vtSongArtist;
    private int vtStatus;
    private Integer vtWidth;
    private Integer vtHeight;
    private String vtOssKeyCover;
    private String vtOssKeyVideo;
    private String vtOssKeyAudio;
    private int vtCountLike;
    private int vtCountShare;
    private int vtCountPlay;
    private int vtCountDownload;
    private String uAvatar;
    private String uNikeName;
    private String uMid;
    private CallModel callModel;
    private boolean call;
    private int pickNum;
    /** 视频用的音乐 id */
    private String mtMid;

    public VideoInfo() {
    }

    public String getVtMid() {
        return vtMid;
    }

    public void setVtMid(String vtMid) {
        this.vtMid = vtMid;
    }

    public String getVtTitle() {
        return vtTitle;
    }

    public void setVtTitle(String vtTitle) {
        this.vtTitle = vtTitle;
    }

    public String getVtSongName() {
        return vtSongName;
    }

    public void setVtSongName(String vtSongName) {
        this.vtSongName = vtSongName;
    }

    public String getVtSongArtist() {
        return vtSongArtist;
    }

    public void setVtSongArtist(String vtSongArtist) {
        this.vtSongArtist = vtSongArtist;
    }

    public int getVtStatus() {
        return vtStatus;
    }

    public void setVtStatus(int vtStatus) {
        this.vtStatus = vtStatus;
    }

    public Integer getVtWidth() {
        return vtWidth;
    }

    public void setVtWidth(Integer vtWidth) {
        this.vtWidth = vtWidth;
    }

    public Integer getVtHeight() {
        return vtHeight;
    }

    public void setVtHeight(Integer vtHeight) {
        this.vtHeight = vtHeight;
    }

    public String getVtOssKeyCover() {
        return vtOssKeyCover;
    }

    public void setVtOssKeyCover(String vtOssKeyCover) {
        this.vtOssKeyCover = vtOssKeyCover;
    }

    public String getVtOssKeyVideo() {
        return vtOssKeyVideo;
    }

    public void setVtOssKeyVideo(String vtOssKeyVideo) {
        this.vtOssKeyVideo = vtOssKeyVideo;
    }

    public String getVtOssKeyAudio() {
        return vtOssKeyAudio;
    }

    public void setVtOssKeyAudio(String vtOssKeyAudio) {
        this.vtOssKeyAudio = vtOssKeyAudio;
    }

    public int getVtCountLike() {
        return vtCountLike;
    }

    public void setVtCountLike(int vtCountLike) {
        this.vtCountLike = vtCountLike;
    }

    public int getVtCountShare() {
        return vtCountShare;
    }

    public void setVtCountShare(int vtCountShare) {
        this.vtCountShare = vtCountShare;
    }

    public int getVtCountPlay() {
        return vtCountPlay;
    }

    public void setVtCountPlay(int vtCountPlay) {
        this.vtCountPlay = vtCountPlay;
    }

    public int getVtCountDownload() {
        return vtCountDownload;
    }

    public void setVtCountDownload(int vtCountDownload) {
        this.vtCountDownload = vtCountDownload;
    }

    public String getuAvatar() {
        return uAvatar;
    }

    public void setuAvatar(String uAvatar) {
        this.uAvatar = uAvatar;
    }

    public String getuNikeName() {
        return uNikeName;
    }

    public void setuNikeName(String uNikeName) {
        this.uNikeName = uNikeName;
    }

    public String getuMid() {
        return uMid;
    }

    public void setuMid(String uMid) {
        this.uMid = uMid;
    }

    public CallModel getCallModel() {
        return callModel;
    }

    public void setCallModel(CallModel callModel) {
        this.callModel = callModel;
    }

    public boolean isCall() {
        return call;
    }

    public void setCall(boolean call) {
        this.call = call;
    }

    public int getPickNum() {
        return pickNum;
    }

    public String getMtMid() {
        return mtMid;
    }

    public void setPickNum(int pickNum) {
        this.pickNum = pickNum;
    }

    protected VideoInfo(Parcel in) {
        vtMid = in.readString();
        vtTitle = in.readString();
        vtSongName = in.readString();
        vtSongArtist = in.readString();
        vtStatus = in.readInt();
        vtWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        vtHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        vtOssKeyCover = in.readString();
        vtOssKeyVideo = in.readString();
        vtOssKeyAudio = in.readString();
        vtCountLike = in.readInt();
        vtCountShare = in.readInt();
        vtCountPlay = in.readInt();
        vtCountDownload = in.readInt();
        uAvatar = in.readString();
        uNikeName = in.readString();
        uMid = in.readString();
        callModel = in.readByte() != 0 ? new CallModel(in.readString()) : null;
        call = in.readByte() != 0;
        pickNum = in.readInt();
        mtMid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vtMid);
        dest.writeString(vtTitle);
        dest.writeString(vtSongName);
        dest.writeString(vtSongArtist);
        dest.writeInt(vtStatus);
        dest.writeValue(vtWidth);
        dest.writeValue(vtHeight);
        dest.writeString(vtOssKeyCover);
        dest.writeString(vtOssKeyVideo);
        dest.writeString(vtOssKeyAudio);
        dest.writeInt(vtCountLike);
        dest.writeInt(vtCountShare);
        dest.writeInt(vtCountPlay);
        dest.writeInt(vtCountDownload);
        dest.writeString(uAvatar);
        dest.writeString(uNikeName);
        dest.writeString(uMid);
        dest.writeByte((byte) (callModel != null ? 1 : 0));
        if (callModel != null) {
            dest.writeString(callModel.getVideoDate());
        }
        dest.writeByte((byte) (call ? 1 : 0));
        dest.writeInt(pickNum);
        dest.writeString(mtMid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
