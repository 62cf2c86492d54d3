package com.syvonia.fenravel.entity.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地媒体（视频、音频、封面），存于 all_media_table
 */
public class MultimediaInfo implements Parcelable {
    private String multimediaId;
    private String songName;
    private String singer;
    private String videoName;
    private String videoPath;
    private String videoUrl;
    private String audioName;
    private String audioPath;
    private String audioUrl;
    private String pictureName;
    private String picturePath;
    private String pictureUrl;
    private String cloudServerId;
    private String callName;
    private String userNickname;
    private int videoWide;
    private int videoHigh;
    private int createTime;
    private int downStatus;
    private int type;
    private long totalSize;
    private long downSize;
    private boolean exclusive;

    public MultimediaInfo() {
    }

    public String getMultimediaId() {
        return multimediaId;
    }

    public void setMultimediaId(String multimediaId) {
        this.multimediaId = multimediaId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getCloudServerId() {
        return cloudServerId;
    }

    public void setCloudServerId(String cloudServerId) {
        this.cloudServerId = cloudServerId;
    }

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public int getVideoWide() {
        return videoWide;
    }

    public void setVideoWide(int videoWide) {
        this.videoWide = videoWide;
    }

    public int getVideoHigh() {
        return videoHigh;
    }

    public void setVideoHigh(int videoHigh) {
        this.videoHigh = videoHigh;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownSize() {
        return downSize;
    }

    public void setDownSize(long downSize) {
        this.downSize = downSize;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    protected MultimediaInfo(Parcel in) {
        multimediaId = in.readString();
        songName = in.readString();
        singer = in.readString();
        videoName = in.readString();
        videoPath = in.readString();
        videoUrl = in.readString();
        audioName = in.readString();
        audioPath = in.readString();
        audioUrl = in.readString();
        pictureName = in.readString();
        picturePath = in.readString();
        pictureUrl = in.readString();
        cloudServerId = in.readString();
        callName = in.readString();
        userNickname = in.readString();
        videoWide = in.readInt();
        videoHigh = in.readInt();
        createTime = in.readInt();
        downStatus = in.readInt();
        type = in.readInt();
        totalSize = in.readLong();
        downSize = in.readLong();
        exclusive = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(multimediaId);
        dest.writeString(songName);
        dest.writeString(singer);
        dest.writeString(videoName);
        dest.writeString(videoPath);
        dest.writeString(videoUrl);
        dest.writeString(audioName);
        dest.writeString(audioPath);
        dest.writeString(audioUrl);
        dest.writeString(pictureName);
        dest.writeString(picturePath);
        dest.writeString(pictureUrl);
        dest.writeString(cloudServerId);
        dest.writeString(callName);
        dest.writeString(userNickname);
        dest.writeInt(videoWide);
        dest.writeInt(videoHigh);
        dest.writeInt(createTime);
        dest.writeInt(downStatus);
        dest.writeInt(type);
        dest.writeLong(totalSize);
        dest.writeLong(downSize);
        dest.writeByte((byte) (exclusive ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MultimediaInfo> CREATOR = new Creator<MultimediaInfo>() {
        @Override
        public MultimediaInfo createFromParcel(Parcel in) {
            return new MultimediaInfo(in);
        }

        @Override
        public MultimediaInfo[] newArray(int size) {
            return new MultimediaInfo[size];
        }
    };
}
