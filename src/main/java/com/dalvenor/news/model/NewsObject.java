/*
 * Serializable model for one news list item. It holds text metadata as strings, four image URL
 * slots with parallel pt and loadMark strings, ad and focus flags, and a list of ImageObject
 * entries. Most fields are private behind getters and setters, but flag, praise, num, sourceurl,
 * source and imtp are also public, so they can be written directly. The accessors only store and
 * return values; nothing validates the fields or keeps them consistent. toString prints a subset
 * that includes the nested images, each through its own toString.
 */
package com.dalvenor.news.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsObject implements Serializable {
	/**
	 * These have no initializer, so they read back as null until a setter runs.
	 */
	private String id, title, type, time, read, browse, review, des,
			seetype, duration;
	/**
	 * Public as well as behind getFlag and setFlag; a direct write bypasses the setter.
	 */
	public String flag;
	/**
	 * The four load marks start at "0", unlike adMark, which stays null until it is set.
	 */
	private String loadMark1="0";
	private String loadMark2="0";
	private String loadMark3="0";
	private String loadMark4="0";
	
	//GIF
	private String GifLoadIngMark="0";
	
	private String adMark;
	private boolean isLoad;
	private boolean isTuijian=false;
	/**
	 * Public fields; like flag, they can be read and written without the accessors.
	 */
	public String praise,num,sourceurl,source,imtp;
	private String photourl,nickname,news_type;
	private String auto,tags,tagid,channel,chid,recommend;
	/**
	 * currentImage and lastObject both default to 0.
	 */
	private int currentImage = 0, lastObject = 0;
	/**
	 * Each url_n defaults to the empty string and each pt_n to "0", but reletime, declared in the
	 * same statement without an initializer, stays null.
	 */
	private String url_1 = "", url_2 = "", url_3 = "", url_4 = "", pt_1 = "0",
			pt_2 = "0", pt_3 = "0", pt_4 = "0",reletime;
	private String adUrl="",adid="";
	private boolean ADShow=false;
	private boolean showFocusNews=false;
	/**
	 * Starts as an empty list, so getImagesNews returns null only after setImagesNews has been
	 * passed null.
	 */
	private ArrayList<ImageObject> imagesNews = new ArrayList<ImageObject>();

	/**
	 * Clears the list in place, so any caller still holding the list from getImagesNews sees it
	 * emptied; after setImagesNews(null) this throws NullPointerException.
	 */
	public void clearImagesNews() {
		imagesNews.clear();
	}

	public String getAdMark() {
		return adMark;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getAdid() {
		return adid;
	}

	public String getAuto() {
		return auto;
	}

	public String getBrowse() {
		return browse;
	}

	public String getChannel() {
		return channel;
	}

	public String getChid() {
		return chid;
	}

	public int getCurrentImage() {
		return currentImage;
	}

	public String getDes() {
		return des;
	}

	public String getDuration() {
		return duration;
	}

	public String getFlag() {
		return flag;
	}

	public String getGifLoadIngMark() {
		return GifLoadIngMark;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the live list rather than a copy, so adding to it changes this object.
	 */
	public ArrayList<ImageObject> getImagesNews() {
		return imagesNews;
	}

	public String getImtp() {
		return imtp;
	}

	public int getLastObject() {
		return lastObject;
	}

	public String getLoadMark1() {
		return loadMark1;
	}

	public String getLoadMark2() {
		return loadMark2;
	}

	public String getLoadMark3() {
		return loadMark3;
	}

	public String getLoadMark4() {
		return loadMark4;
	}

	public String getNews_type() {
		return news_type;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNum() {
		return num;
	}

	public String getPhotourl() {
		return photourl;
	}

	public String getPraise() {
		return praise;
	}

	public String getPt_1() {
		return pt_1;
	}

	public String getPt_2() {
		return pt_2;
	}

	public String getPt_3() {
		return pt_3;
	}

	public String getPt_4() {
		return pt_4;
	}

	public String getRead() {
		return read;
	}

	public String getRecommend() {
		return recommend;
	}

	public String getReletime() {
		return reletime;
	}

	public String getReview() {
		return review;
	}

	public String getSeetype() {
		return seetype;
	}

	public String getSource() {
		return source;
	}

	public String getSourceurl() {
		return sourceurl;
	}

	public String getTagid() {
		return tagid;
	}

	public String getTags() {
		return tags;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl_1() {
		return url_1;
	}

	public String getUrl_2() {
		return url_2;
	}

	public String getUrl_3() {
		return url_3;
	}

	public String getUrl_4() {
		return url_4;
	}

	public boolean isADShow() {
		return ADShow;
	}

	public boolean isLoad() {
		return isLoad;
	}

	public boolean isShowFocusNews() {
		return showFocusNews;
	}

	public boolean isTuijian() {
		return isTuijian;
	}

	public void setADShow(boolean aDShow) {
		ADShow = aDShow;
	}

	public void setAdMark(String adMark) {
		this.adMark = adMark;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	public void setBrowse(String browse) {
		this.browse = browse;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setChid(String chid) {
		this.chid = chid;
	}

	public void setCurrentImage(int currentImage) {
		this.currentImage = currentImage;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setGifLoadIngMark(String gifLoadIngMark) {
		GifLoadIngMark = gifLoadIngMark;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Stores the caller's reference, so the caller's later edits show up here, and the previous
	 * list is no longer reached by clearImagesNews.
	 */
	public void setImagesNews(ArrayList<ImageObject> imagesNews) {
		this.imagesNews = imagesNews;
	}

	public void setImtp(String imtp) {
		this.imtp = imtp;
	}

	public void setLastObject(int lastObject) {
		this.lastObject = lastObject;
	}

	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}

	public void setLoadMark1(String loadMark1) {
		this.loadMark1 = loadMark1;
	}

	public void setLoadMark2(String loadMark2) {
		this.loadMark2 = loadMark2;
	}

	public void setLoadMark3(String loadMark3) {
		this.loadMark3 = loadMark3;
	}

	public void setLoadMark4(String loadMark4) {
		this.loadMark4 = loadMark4;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public void setPt_1(String pt_1) {
		this.pt_1 = pt_1;
	}

	public void setPt_2(String pt_2) {
		this.pt_2 = pt_2;
	}

	public void setPt_3(String pt_3) {
		this.pt_3 = pt_3;
	}

	public void setPt_4(String pt_4) {
		this.pt_4 = pt_4;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public void setReletime(String reletime) {
		this.reletime = reletime;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public void setSeetype(String seetype) {
		this.seetype = seetype;
	}

	public void setShowFocusNews(boolean showFocusNews) {
		this.showFocusNews = showFocusNews;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSourceurl(String sourceurl) {
		this.sourceurl = sourceurl;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTuijian(boolean isTuijian) {
		this.isTuijian = isTuijian;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl_1(String url_1) {
		this.url_1 = url_1;
	}

	public void setUrl_2(String url_2) {
		this.url_2 = url_2;
	}

	public void setUrl_3(String url_3) {
		this.url_3 = url_3;
	}

	public void setUrl_4(String url_4) {
		this.url_4 = url_4;
	}

	@Override
	public String toString() {
		// Labels pt_4 as "pt4" and leaves out photourl, nickname, news_type, auto, recommend,
		// sourceurl, reletime, the marks, the ad fields and the boolean flags; imagesNews prints
		// through ArrayList's toString, which calls toString on each ImageObject.
		return "NewsObject [id=" + id + ", title=" + title + ", source="
				+ source + ", type=" + type + ", time=" + time + ", read="
				+ read + ", browse=" + browse + ", review=" + review + ", des="
				+ des + ", seetype=" + seetype + ", duration=" + duration
				+ ", num=" + num + ", flag=" + flag + ", praise=" + praise
				+ ", imtp=" + imtp + ", currentImage=" + currentImage
				+ ", channel=" + channel + ", chid=" + chid + ", lastObject="
				+ lastObject + ", url_1=" + url_1 + ", url_2=" + url_2
				+ ", url_3=" + url_3 + ", url_4=" + url_4 + ", pt_1=" + pt_1
				+ ", pt_2=" + pt_2 + ", pt_3=" + pt_3 + ", pt4=" + pt_4
				+ ", tags=" + tags + ", tagid=" + tagid + ", imagesNews="
				+ imagesNews + "]";
	}


}
