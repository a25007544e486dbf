/*
 * Holds one user from a server reply. AccountUserHandler fills it with Gson, which matches the
 * JSON keys to these field names.
 */
package com.netease.csn.http.bean;

/**
 * Plain bean for a user as the server sends it. avatar is a built-in name (d_1..d_7) or an image URL.
 */
public class HBUser {
	private int id;
	private String nickName;
	private String avatar;
	private String loginName;
	private String password;
	public int getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getPassword() {
		return password;
	}
}
