/*
 * Serializable bag of user account and device data: login type, location, nickname, contact
 * details, device identifiers, passwords and tokens, exposed through getters and setters that only
 * store and return values.
 */
package com.dalvenor.news.model;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * These fields have no access modifier, so classes in this package can read and write them
	 * without the accessors; both ints default to 0.
	 */
	int loginType;
	int sexInt;
	/**
	 * No field is transient, so serializing a UserInfo writes password, password_old and the
	 * tokens along with everything else.
	 */
	String city,province,nickname,token_sina,sex,deviceid,microid,guid,imei,iccid,password,password_old,photourl,email,phone,token,yellowdia;
	
	public String getCity() {
		return city;
	}
	public String getDeviceid() {
		return deviceid;
	}
	public String getEmail() {
		return email;
	}
	public String getGuid() {
		return guid;
	}
	public String getIccid() {
		return iccid;
	}
	public String getImei() {
		return imei;
	}
	public int getLoginType() {
		return loginType;
	}
	public String getMicroid() {
		return microid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPassword() {
		return password;
	}
	public String getPassword_old() {
		return password_old;
	}
	public String getPhone() {
		return phone;
	}
	public String getPhotourl() {
		return photourl;
	}
	public String getProvince() {
		return province;
	}
	public String getSex() {
		return sex;
	}
	public int getSexInt() {
		return sexInt;
	}
	public String getToken() {
		return token;
	}
	public String getToken_sina() {
		return token_sina;
	}
	public String getYellowdia() {
		return yellowdia;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setIccid(String iccid) {
		this.iccid = iccid;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public void setMicroid(String microid) {
		this.microid = microid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPassword_old(String password_old) {
		this.password_old = password_old;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	/**
	 * Sets only the string form; sexInt is a separate field that this does not update.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * Likewise independent: setting sexInt leaves the sex string unchanged.
	 */
	public void setSexInt(int sexInt) {
		this.sexInt = sexInt;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setToken_sina(String token_sina) {
		this.token_sina = token_sina;
	}
	public void setYellowdia(String yellowdia) {
		this.yellowdia = yellowdia;
	}
	
}
