/*
 * Represents one page of live rooms: a list of AnchorInfo entries plus NextNumber, the sequence
 * number for the following page. Both the outer list and each entry travel through an Android
 * Parcel. The outer writeToParcel hands the list to writeTypedList, which calls each AnchorInfo's
 * own writeToParcel. The Parcel constructor rebuilds the list with AnchorInfo.CREATOR and then
 * reads NextNumber, so the list must stay first on both sides. AnchorInfo defines equality on only
 * three fields, the anchor id, name and play type, and hashCode is derived from the same three.
 */
package com.ksyun.livesdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 房间列表.
 */
public class LiveRoomList implements Parcelable {
    /**
     * May be null. After a Parcel round trip it is an ArrayList, whatever list type was stored
     * before.
     */
    public List<AnchorInfo> RecommendList;
    //后续列表序号
    public int NextNumber;

    public List<AnchorInfo> getRecommendList() {
        return RecommendList;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here.
     */
    public void setRecommendList(List<AnchorInfo> data) {
        this.RecommendList = data;
    }

    public int getNextNumber() {
        return NextNumber;
    }

    public void setNextNumber(int nextNumber) {
        NextNumber = nextNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length and then each element through AnchorInfo.writeToParcel. A
        // null list is written as a marker that reads back as null.
        dest.writeTypedList(this.RecommendList);
        dest.writeInt(this.NextNumber);
    }

    public LiveRoomList() {
    }

    protected LiveRoomList(Parcel in) {
        // Must run before readInt, because the list was written first. It uses the nested CREATOR
        // to build each element.
        this.RecommendList = in.createTypedArrayList(AnchorInfo.CREATOR);
        this.NextNumber = in.readInt();
    }

    public static final Creator<LiveRoomList> CREATOR = new Creator<LiveRoomList>() {
        @Override
        public LiveRoomList createFromParcel(Parcel source) {
            return new LiveRoomList(source);
        }

        @Override
        public LiveRoomList[] newArray(int size) {
            return new LiveRoomList[size];
        }
    };


    /**
     * One room entry in the list. Its fields are private and reached through getters and setters,
     * and it carries its own Parcelable support so the outer class can write it as a typed list.
     */
    public static class AnchorInfo implements  Parcelable{
        //房间RoomId
        private int RoomId;
        //主播id
        private int AnchorOpenId;
        //主播头像
        private String AnchorUrl;
        //房间人数
        private int RoomUserNumber;
        //房间位置
        private String AnchorPos;
        //房间名称
        private String AnchorName;
        //房间简介
        private String AnchorInfo;
        //房间缩略图
        private String Thumbnail;
        //房间详情页播放地址
        private String PullStreamUrl;
        //房间发布的地理位置
        private String Location;
        //房间标题
        private String AnchorTitle;
        //主播等级
        private int AnchorLevel;
        //主播性别
        private int AnchorSex;
        //HLS播放地址
        private String HlsPlayUrl;
        //播放类型
        private int PlayType;
        //直播id
        private int LiveId;
        //话题ID
        private int TopicId;
        //话题名称
        private String TopicName;
        //日魅力排行
        private int CharmDayRank;

        public int getRoomId() {
            return RoomId;
        }

        public void setRoomId(int roomId) {
            RoomId = roomId;
        }

        public int getAnchorOpenId() {
            return AnchorOpenId;
        }

        /**
         * AnchorOpenId, AnchorName and PlayType feed equals and hashCode. Changing any of them
         * while the object sits in a hash-based collection makes later lookups miss it.
         */
        public void setAnchorOpenId(int anchorOpenId) {
            AnchorOpenId = anchorOpenId;
        }

        public String getAnchorUrl() {
            return AnchorUrl;
        }

        public void setAnchorUrl(String anchorUrl) {
            AnchorUrl = anchorUrl;
        }

        public int getRoomUserNumber() {
            return RoomUserNumber;
        }

        public void setRoomUserNumber(int roomUserNumber) {
            RoomUserNumber = roomUserNumber;
        }

        public String getAnchorPos() {
            return AnchorPos;
        }

        public void setAnchorPos(String anchorPos) {
            AnchorPos = anchorPos;
        }

        public String getAnchorName() {
            return AnchorName;
        }

        public void setAnchorName(String anchorName) {
            AnchorName = anchorName;
        }

        public String getAnchorInfo() {
            return AnchorInfo;
        }

        public void setAnchorInfo(String anchorInfo) {
            AnchorInfo = anchorInfo;
        }

        public String getThumbnail() {
            return Thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            Thumbnail = thumbnail;
        }

        public String getPullStreamUrl() {
            return PullStreamUrl;
        }

        public void setPullStreamUrl(String pullStreamUrl) {
            PullStreamUrl = pullStreamUrl;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String location) {
            Location = location;
        }

        public String getAnchorTitle() {
            return AnchorTitle;
        }

        public void setAnchorTitle(String anchorTitle) {
            AnchorTitle = anchorTitle;
        }

        public int getAnchorLevel() {
            return AnchorLevel;
        }

        public void setAnchorLevel(int anchorLevel) {
            AnchorLevel = anchorLevel;
        }

        public int getAnchorSex() {
            return AnchorSex;
        }

        public void setAnchorSex(int anchorSex) {
            AnchorSex = anchorSex;
        }

        public int getPlayType() {
            return PlayType;
        }

        public void setPlayType(int playType) {
            PlayType = playType;
        }

        public String getHlsPlayUrl() {
            return HlsPlayUrl;
        }

        public void setHlsPlayUrl(String hlsPlayUrl) {
            HlsPlayUrl = hlsPlayUrl;
        }

        public int getLiveId() {
            return LiveId;
        }

        public void setLiveId(int liveId) {
            LiveId = liveId;
        }

        public int getTopicId() {
            return TopicId;
        }

        public void setTopicId(int topicId) {
            TopicId = topicId;
        }

        public String getTopicName() {
            return TopicName;
        }

        public void setTopicName(String topicName) {
            TopicName = topicName;
        }

        public int getCharmDayRank() {
            return CharmDayRank;
        }

        public void setCharmDayRank(int charmDayRank) {
            CharmDayRank = charmDayRank;
        }

        @Override
        public boolean equals(Object obj) {
            // Also rejects null, because instanceof is false for null.
            if(!(obj instanceof AnchorInfo)){
                return false;
            }
            // Only AnchorOpenId, AnchorName and PlayType are compared. Entries that differ in
            // RoomId, LiveId, viewer count or any URL still count as equal.
            AnchorInfo i=(AnchorInfo)obj;
            // This branch avoids calling equals on a null name: a null name matches only another
            // null name.
            if(AnchorName==null){
                return i.AnchorName==null
                        && this.AnchorOpenId==i.AnchorOpenId
                        && this.PlayType==i.PlayType;
            }
            // If this name is non-null and the other's is null, String.equals returns false.
            return this.AnchorOpenId==i.AnchorOpenId
                    && AnchorName.equals(i.getAnchorName())
                    && this.PlayType==i.PlayType;
        }

        @Override
        public int hashCode() {
            // int + String + int is string concatenation, not arithmetic. For example,
            // AnchorOpenId 12, AnchorName "ab" and PlayType 3 give "12ab3", and a null name gives
            // "12null3". Equal objects always build the same string, so the hash stays consistent
            // with equals.
            return (AnchorOpenId+AnchorName+PlayType).hashCode();
        }

        /**
         * All ints start at 0 and all strings at null, which equals and hashCode handle.
         */
        public AnchorInfo(){

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order here defines the wire layout that the Parcel constructor below reads
            // back field by field.
            dest.writeInt(this.RoomId);
            dest.writeInt(this.AnchorOpenId);
            dest.writeString(this.AnchorUrl);
            dest.writeInt(this.RoomUserNumber);
            dest.writeString(this.AnchorPos);
            dest.writeString(this.AnchorName);
            dest.writeString(this.AnchorInfo);
            dest.writeString(this.Thumbnail);
            dest.writeString(this.PullStreamUrl);
            dest.writeString(this.Location);
            dest.writeString(this.AnchorTitle);
            dest.writeInt(this.AnchorLevel);
            dest.writeInt(this.AnchorSex);
            dest.writeString(this.HlsPlayUrl);
            dest.writeInt(this.PlayType);
            dest.writeInt(this.LiveId);
            dest.writeInt(this.TopicId);
            dest.writeString(this.TopicName);
            dest.writeInt(this.CharmDayRank);
        }

        /**
         * Mirrors writeToParcel position by position. HlsPlayUrl is read between AnchorSex and
         * PlayType because it was written there.
         */
        protected AnchorInfo(Parcel in) {
            this.RoomId = in.readInt();
            this.AnchorOpenId = in.readInt();
            this.AnchorUrl = in.readString();
            this.RoomUserNumber = in.readInt();
            this.AnchorPos = in.readString();
            this.AnchorName = in.readString();
            this.AnchorInfo = in.readString();
            this.Thumbnail = in.readString();
            this.PullStreamUrl = in.readString();
            this.Location = in.readString();
            this.AnchorTitle = in.readString();
            this.AnchorLevel = in.readInt();
            this.AnchorSex = in.readInt();
            this.HlsPlayUrl = in.readString();
            this.PlayType = in.readInt();
            this.LiveId = in.readInt();
            this.TopicId = in.readInt();
            this.TopicName = in.readString();
            this.CharmDayRank = in.readInt();
        }

        /**
         * Passed to createTypedArrayList by the outer Parcel constructor to build each list
         * element.
         */
        public static final Creator<AnchorInfo> CREATOR = new Creator<AnchorInfo>() {
            @Override
            public AnchorInfo createFromParcel(Parcel source) {
                return new AnchorInfo(source);
            }

            @Override
            public AnchorInfo[] newArray(int size) {
                return new AnchorInfo[size];
            }
        };
    }
}
