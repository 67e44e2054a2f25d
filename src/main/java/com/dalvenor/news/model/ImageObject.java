/*
 * Serializable holder for one image entry of a news item, together with display state for it.
 * Descriptive values, width and height included, are kept as strings exactly as given. The mark
 * strings and the eleven ViewH integers are per-item state that callers set and read through plain
 * accessors, with no checks and no links between fields. toString reports only the descriptive
 * fields.
 */
package com.dalvenor.news.model;

import java.io.Serializable;

/**
 * Java serialization of this object also writes adObject, the only field that is neither String
 * nor int, so that class must be serializable too or writeObject throws NotSerializableException.
 */
public class ImageObject implements Serializable {
	private String n_id;
	private String title;
	private String content;
	private String w;
	private String h;
	private String url;
	private String id;
	private String type;
	
	/**
	 * The marks start as "0" rather than null, so reads before any set return a non-null string;
	 * any other value is whatever callers store.
	 */
	private String adMark="0";
	private ADObject adObject;
	private String headMark="0";
	private String loadMark="0";
	private String loadCompleteMark="0";
	
	//GIF
	private String GifLoadIngMark="0";
	
	/**
	 * Eleven independent int slots, each 0 until set; nothing here ties them to w or h.
	 */
	private int ViewH1=0;
	private int ViewH2=0;
	private int ViewH3=0;
	private int ViewH4=0;
	private int ViewH5=0;
	private int ViewH6=0;
	private int ViewH7=0;
	private int ViewH8=0;
	private int ViewH9=0;
	private int ViewH10=0;
	private int ViewH11=0;
	
	public String getAdMark() {
		return adMark;
	}
	public void setAdMark(String adMark) {
		this.adMark = adMark;
	}
	public ADObject getAdObject() {
		return adObject;
	}
	public void setAdObject(ADObject adObject) {
		this.adObject = adObject;
	}

	public String getLoadCompleteMark() {
		return loadCompleteMark;
	}
	public int getViewH1() {
		return ViewH1;
	}
	
	public int getViewH2() {
		return ViewH2;
	}
	public int getViewH3() {
		return ViewH3;
	}
	public int getViewH4() {
		return ViewH4;
	}
	public int getViewH5() {
		return ViewH5;
	}
	public int getViewH6() {
		return ViewH6;
	}
	public int getViewH7() {
		return ViewH7;
	}
	public int getViewH8() {
		return ViewH8;
	}
	public int getViewH9() {
		return ViewH9;
	}
	public int getViewH10() {
		return ViewH10;
	}
	public int getViewH11() {
		return ViewH11;
	}
	public void setViewH1(int viewH1) {
		ViewH1 = viewH1;
	}
	public void setViewH2(int viewH2) {
		ViewH2 = viewH2;
	}
	public void setViewH3(int viewH3) {
		ViewH3 = viewH3;
	}
	public void setViewH4(int viewH4) {
		ViewH4 = viewH4;
	}
	public void setViewH5(int viewH5) {
		ViewH5 = viewH5;
	}
	public void setViewH6(int viewH6) {
		ViewH6 = viewH6;
	}
	public void setViewH7(int viewH7) {
		ViewH7 = viewH7;
	}
	public void setViewH8(int viewH8) {
		ViewH8 = viewH8;
	}
	public void setViewH9(int viewH9) {
		ViewH9 = viewH9;
	}
	public void setViewH10(int viewH10) {
		ViewH10 = viewH10;
	}
	public void setViewH11(int viewH11) {
		ViewH11 = viewH11;
	}
	public void setLoadCompleteMark(String string) {
		this.loadCompleteMark=string;
		
	}
	public String getGifLoadIngMark() {
		return GifLoadIngMark;
	}
	public void setGifLoadIngMark(String gifLoadIngMark) {
		GifLoadIngMark = gifLoadIngMark;
	}
	public String getLoadMark() {
		return loadMark;
	}
	public void setLoadMark(String loadMark) {
		this.loadMark = loadMark;
	}
	public String getHeadMark() {
		return headMark;
	}
	public void setHeadMark(String headMark) {
		this.headMark = headMark;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getN_id() {
		return n_id;
	}
	public void setN_id(String n_id) {
		this.n_id = n_id;
	}
	public String getW() {
		return w;
	}
	public void setW(String w) {
		this.w = w;
	}
	public String getH() {
		return h;
	}
	public void setH(String h) {
		this.h = h;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	/**
	 * The parameter des is stored in content and read back through getContent.
	 */
	public void setContent(String des) {
		this.content = des;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String toString() {
		// Leaves out the marks, adObject and the ViewH values, so two objects can print the same
		// while differing in display state.
		return "ImageObject [title=" + title + ", content=" + content
				+ ", url=" + url + ", id=" + id + ", n_id=" + n_id + ", w="
				+ w + ", type=" + type + ", h=" + h + "]";
	}
	
	
}
