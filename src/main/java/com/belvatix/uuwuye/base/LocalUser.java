/*
 * Keeps the signed-in staff member's identity and feature permissions in memory, loaded from
 * shared preferences by the Context constructor. Most fields are static, so every LocalUser
 * instance, including one from the empty constructor, sees the values last loaded or set. uid,
 * communityid and staffid belong to each instance and stay null or 0 unless that instance loads or
 * sets them. The permission flags have static getters and setters, and the instance setters for
 * lgcode and uname also write static fields.
 */
package com.belvatix.uuwuye.base;

import android.content.Context;

import com.belvatix.uuwuye.db.SharedPrefsUtil;

import belvatix.tenement.model.Key;

public class LocalUser {

	/**
	 * Instance fields: only the object that loaded or set them holds these values.
	 */
	private String uid;
	private String communityid;
	/**
	 * Static fields: a write through any instance changes them for every instance.
	 */
	public static String uname;
	public static String account;
	public static String lgcode; // 密码
	public int staffid;
	
	/**
	 * Permission flags that LoginActivity's permission parsing saves to preferences and the
	 * Context constructor reads back; each is false when its preference is absent.
	 */
	public static boolean app_advice;
	public static boolean app_advice_check;
	public static boolean app_advice_zhipai;
	
	public static boolean app_repair;
	public static boolean app_repair_check;
	public static boolean app_repair_zhipai;
	
	public static boolean app_visitor;
	public static boolean app_visitor_check;
	
	
	/**
	 * 设置密码
	 * @param pwd
	 */
	public void setLgcode(String pwd) {
		// Instance method writing a static field, so the value is shared across all instances;
		// getLgcode reads it the same way.
		LocalUser.lgcode = pwd;
	}

	/**
	 * 获取密码
	 */
	public String getLgcode() {
		return LocalUser.lgcode;
	}
	
	/**
	 * 设置物业所在小区id
	 * @param communityid
	 */
	public void setCommunityid(String communityid) {
		this.communityid = communityid;
	}

	/**
	 * 获取物业所在小区id
	 */
	public String getCommunityid() {
		return this.communityid;
	}
	
	/**
	 * 设置uid
	 * @param uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 获取uid
	 */
	public String getUid() {
		return this.uid;
	}

	
	/**
	 * 设置名称
	 * @param uname
	 */
	public void setUname(String uname) {
		LocalUser.uname = uname;
	}

	/**
	 * 获取名称
	 */
	public String getUname() {
		return LocalUser.uname;
	}
	
	/**
	 * 设置账号
	 * @param account
	 */
	public static void setAccount(String account) {
		// Static, unlike setUname, so it can be called without an instance.
		LocalUser.account = account;
	}

	/**
	 * 获取账号
	 */
	public static String getAccount() {
		return LocalUser.account;
	}
	
	/**
	 * 设置staffid
	 * @param s
	 */
	public void setStaffid(int s) {
		this.staffid = s;
	}
	
	/**
	 * 获取staffid
	 */
	public int getStaffid() {
		return this.staffid;
	}

	/**
	 * 读取保存好的用户信息
	 * @param context
	 */
	public LocalUser(Context context) {
		// Loads every stored value. Missing flags become false, missing ids, names and account
		// become empty strings, and a missing staffid becomes 0; lgcode defaults to a fixed
		// non-empty literal instead. Each static field is overwritten for all instances.
		setApp_advice(SharedPrefsUtil.getValue(context, Key.app_advice, false));//咨询
		setApp_advice_check(SharedPrefsUtil.getValue(context, Key.app_advice_check, false));//处理
		setApp_advice_zhipai(SharedPrefsUtil.getValue(context, Key.app_advice_zhipai, false));//管理
		setApp_repair(SharedPrefsUtil.getValue(context, Key.app_repair, false));			//维修
		setApp_repair_check(SharedPrefsUtil.getValue(context, Key.app_repair_check, false));//处理
		setApp_repair_zhipai(SharedPrefsUtil.getValue(context, Key.app_repair_zhipai, false));//管理
		setApp_visitor(SharedPrefsUtil.getValue(context, Key.app_visitor, false));//通行
		setApp_visitor_check(SharedPrefsUtil.getValue(context, Key.app_visitor_check,false));//审核
		setLgcode(SharedPrefsUtil.getValue(context, Key.LGCODE, "mima"));
		setCommunityid(SharedPrefsUtil.getValue(context, Key.COMMUNITYID, ""));
		setUid(SharedPrefsUtil.getValue(context, Key.UID, ""));
		setUname(SharedPrefsUtil.getValue(context, Key.OBJECTNAME, ""));
		setStaffid(SharedPrefsUtil.getValue(context, Key.STAFFID, 0));
		setAccount(SharedPrefsUtil.getValue(context, Key.ACCOUNT, ""));
		
		
	}

	/**
	 * Reads nothing: instance fields stay null or 0, and static fields keep whatever was last
	 * assigned.
	 */
	public LocalUser(){

	}

	public static boolean isApp_advice() {
		return app_advice;
	}

	public static void setApp_advice(boolean app_advice) {
		LocalUser.app_advice = app_advice;
	}

	public static boolean isApp_advice_check() {
		return app_advice_check;
	}

	public static void setApp_advice_check(boolean app_advice_check) {
		LocalUser.app_advice_check = app_advice_check;
	}

	public static boolean isApp_advice_zhipai() {
		return app_advice_zhipai;
	}

	public static void setApp_advice_zhipai(boolean app_advice_zhipai) {
		LocalUser.app_advice_zhipai = app_advice_zhipai;
	}

	public static boolean isApp_repair() {
		return app_repair;
	}

	public static void setApp_repair(boolean app_repair) {
		LocalUser.app_repair = app_repair;
	}

	public static boolean isApp_repair_check() {
		return app_repair_check;
	}

	public static void setApp_repair_check(boolean app_repair_check) {
		LocalUser.app_repair_check = app_repair_check;
	}

	public static boolean isApp_repair_zhipai() {
		return app_repair_zhipai;
	}

	public static void setApp_repair_zhipai(boolean app_repair_zhipai) {
		LocalUser.app_repair_zhipai = app_repair_zhipai;
	}

	public static boolean isApp_visitor() {
		return app_visitor;
	}

	public static void setApp_visitor(boolean app_visitor) {
		LocalUser.app_visitor = app_visitor;
	}

	public static boolean isApp_visitor_check() {
		return app_visitor_check;
	}

	public static void setApp_visitor_check(boolean app_visitor_check) {
		LocalUser.app_visitor_check = app_visitor_check;
	}
}
