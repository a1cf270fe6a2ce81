/*
 * Builds a fixed list of three mRepair objects, each given an empty address and no other fields.
 */
package com.belvatix.uuwuye.util;

import java.util.ArrayList;

import belvatix.tenement.model.mRepair;

public class Content {

	public static ArrayList<mRepair> mRepairs() {
		ArrayList<mRepair> mRepairs_temp = new ArrayList<mRepair>();
		for (int i = 0; i < 3; i++) {
			mRepair mRepair = new mRepair();
			mRepair.setAddress("");
			mRepairs_temp.add(mRepair);
		}
		return mRepairs_temp;
	}
}
