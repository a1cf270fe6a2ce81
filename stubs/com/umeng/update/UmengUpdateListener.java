package com.umeng.update;

/** Stand-in for Umeng's update listener (see UmengUpdateAgent). */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
