/*
 * Turns JSON text or objects from the server into mRepair records, and reads a response's status
 * flag. The list builders parse a JSON array and map each element's keys onto mRepair setters. The
 * single-object builders apply the same mapping to one JSONObject. Repair records read Describes
 * and TypeID plus the check fields. Advice records read Content and AdviceTypeID and leave the
 * check fields unset. Parse errors are printed and swallowed, so callers get a list or object back
 * rather than a JSONException.
 */
package com.belvatix.uuwuye.util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import belvatix.tenement.model.mRepair;

public class Anlyzing {

	/**
	 * Every key is read with getString, which throws when the key is absent; the catch then ends
	 * the loop, so the returned list holds only the elements parsed before the failing one. For
	 * example, if the third of five elements lacks CheckTime, two records come back. Time and
	 * RecordTime both come from RecordTime, and WarnName comes from the same StaffName key as
	 * Staff.
	 */
	public static ArrayList<mRepair> mRepairs(String resdata) {
		ArrayList<mRepair> mLists = new ArrayList<mRepair>();
		JSONArray array;
		try {
			array = new JSONArray(resdata);
			for (int i = 0; i < array.length(); i++) {
				// Each element is cast to JSONObject; an element of another type throws
				// ClassCastException, which this catch does not handle.
				JSONObject object = (JSONObject) array.get(i);
				mRepair mRepairs = new mRepair();
				mRepairs.setId(object.getString("ID"));
				mRepairs.setState(object.getString("State"));
				mRepairs.setMatter(object.getString("Describes"));
				mRepairs.setType(object.getString("TypeID"));
				mRepairs.setTime(object.getString("RecordTime"));
				mRepairs.setAddress(object.getString("roominfo"));
				mRepairs.setRecordName(object.getString("RecordName"));
				mRepairs.setUserPhone(object.getString("UserMobile"));
				mRepairs.setImage(object.getString("Pic"));
				mRepairs.setStaff(object.getString("StaffName"));
				mRepairs.setUserName(object.getString("UserName"));
				mRepairs.setRecordTime(object.getString("RecordTime"));
				mRepairs.setCheckName(TextUtil.formatNull(object
						.getString("CheckName")));
				mRepairs.setCheckTime(TextUtil.formatNull(object
						.getString("CheckTime")));
				mRepairs.setWarnName(object.getString("StaffName"));
				mRepairs.setWarnTime(TextUtil.formatNull(object
						.getString("WarnTime")));
				mRepairs.setFinishName(TextUtil.formatNull(object
						.getString("FinishName")));
				mRepairs.setFinishTime(TextUtil.formatNull(object
						.getString("FinishTime")));
				mLists.add(mRepairs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mLists;
	}

	/**
	 * Same key mapping as the list version, for one object. A missing key stops the mapping there,
	 * and the returned mRepair keeps only the fields set before it.
	 */
	public static mRepair mRepairs(JSONObject object) {
		mRepair mRepairs = new mRepair();
		try {
			mRepairs.setId(object.getString("ID"));
			mRepairs.setState(object.getString("State"));
			mRepairs.setMatter(object.getString("Describes"));
			mRepairs.setType(object.getString("TypeID"));
			mRepairs.setTime(object.getString("RecordTime"));
			mRepairs.setAddress(object.getString("roominfo"));
			mRepairs.setRecordName(object.getString("RecordName"));
			mRepairs.setUserPhone(object.getString("UserMobile"));
			mRepairs.setImage(object.getString("Pic"));
			mRepairs.setStaff(object.getString("StaffName"));
			mRepairs.setUserName(object.getString("UserName"));
			mRepairs.setRecordTime(object.getString("RecordTime"));
			mRepairs.setCheckName(TextUtil.formatNull(object
					.getString("CheckName")));
			mRepairs.setCheckTime(TextUtil.formatNull(object
					.getString("CheckTime")));
			mRepairs.setWarnName(object.getString("StaffName"));
			mRepairs.setWarnTime(TextUtil.formatNull(object
					.getString("WarnTime")));
			mRepairs.setFinishName(TextUtil.formatNull(object
					.getString("FinishName")));
			mRepairs.setFinishTime(TextUtil.formatNull(object
					.getString("FinishTime")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRepairs;
	}

	/**
	 * Advice entries reuse mRepair: Matter is filled from Content and Type from AdviceTypeID, and
	 * no CheckName or CheckTime is read. As with repairs, a missing key ends parsing and returns
	 * the records built so far.
	 */
	public static ArrayList<mRepair> mAdvices(String resdata) {
		ArrayList<mRepair> mLists = new ArrayList<mRepair>();
		JSONArray array;
		try {
			array = new JSONArray(resdata);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				mRepair mRepairs = new mRepair();
				mRepairs.setId(object.getString("ID"));
				mRepairs.setState(object.getString("State"));
				mRepairs.setMatter(object.getString("Content"));
				mRepairs.setType(object.getString("AdviceTypeID"));
				mRepairs.setTime(object.getString("RecordTime"));
				mRepairs.setAddress(object.getString("roominfo"));
				mRepairs.setRecordName(object.getString("RecordName"));
				mRepairs.setUserPhone(object.getString("UserMobile"));
				mRepairs.setImage(object.getString("Pic"));
				mRepairs.setStaff(object.getString("StaffName"));
				mRepairs.setUserName(object.getString("UserName"));
				mRepairs.setRecordTime(object.getString("RecordTime"));
				mRepairs.setWarnName(object.getString("StaffName"));
				mRepairs.setWarnTime(TextUtil.formatNull(object
						.getString("WarnTime")));
				mRepairs.setFinishName(TextUtil.formatNull(object
						.getString("FinishName")));
				mRepairs.setFinishTime(TextUtil.formatNull(object
						.getString("FinishTime")));
				mLists.add(mRepairs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mLists;
	}

	/**
	 * Single-object form of mAdvices with the same keys; a missing key leaves the later fields
	 * unset.
	 */
	public static mRepair mAdvices(JSONObject object) {
		mRepair mRepairs = new mRepair();
		try {
			mRepairs.setId(object.getString("ID"));
			mRepairs.setState(object.getString("State"));
			mRepairs.setMatter(object.getString("Content"));
			mRepairs.setType(object.getString("AdviceTypeID"));
			mRepairs.setTime(object.getString("RecordTime"));
			mRepairs.setAddress(object.getString("roominfo"));
			mRepairs.setRecordName(object.getString("RecordName"));
			mRepairs.setUserPhone(object.getString("UserMobile"));
			mRepairs.setImage(object.getString("Pic"));
			mRepairs.setStaff(object.getString("StaffName"));
			mRepairs.setUserName(object.getString("UserName"));
			mRepairs.setRecordTime(object.getString("RecordTime"));
			mRepairs.setWarnName(object.getString("StaffName"));
			mRepairs.setWarnTime(TextUtil.formatNull(object
					.getString("WarnTime")));
			mRepairs.setFinishName(TextUtil.formatNull(object
					.getString("FinishName")));
			mRepairs.setFinishTime(TextUtil.formatNull(object
					.getString("FinishTime")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRepairs;
	}

	/**
	 * Returns true only when the status key reads as the integer 0. Any other number gives false,
	 * and a missing or unreadable status is printed and also gives false.
	 */
	public static boolean status(JSONObject object) {
		try {
			int code = object.getInt("status");
			if (code == 0) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
