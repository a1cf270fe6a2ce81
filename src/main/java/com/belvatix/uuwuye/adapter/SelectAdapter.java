package com.belvatix.uuwuye.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvatix.uuwuye.R;

import java.util.ArrayList;
import java.util.HashMap;

import belvatix.tenement.model.mStaff;

public class SelectAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<mStaff> lists;
	private LayoutInflater inflater;
	/**
	 * Keys are row positions, and a non-null value marks the row as checked. The caller owns this
	 * map and updates it.
	 */
	private HashMap<Integer, String> map;
	
	public SelectAdapter(Activity activity, ArrayList<mStaff> lists, HashMap<Integer, String> map)
	{
		this.activity = activity;
		this.lists = lists;
		this.map = map;
		inflater = activity.getLayoutInflater();
	}
	
	@Override
	public int getCount() 
	{
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		if(lists == null || lists.size() == 0)
			return null;
		else
			return lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) 
	{
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) 
	{
		ViewHolder holder;
		if(arg1 == null)
		{
			holder = new ViewHolder();
			arg1 = inflater.inflate(R.layout.item_staff, null);
			holder.tv_name = (TextView) arg1.findViewById(R.id.item_staff_tv);
			holder.cb_Id = (CheckBox) arg1.findViewById(R.id.item_staff_cb);
			arg1.setTag(holder);
		}
		else
			holder = (ViewHolder) arg1.getTag();
		
		mStaff mStaff = lists.get(arg0);
		holder.tv_name.setText(mStaff.getStaffName());
		// The checkbox is set from the map on every bind. Otherwise a recycled row would show the
		// previous row's check state.
		holder.cb_Id.setChecked(map.get(arg0) == null ? false : true);
		
		return arg1;
	}

	static class ViewHolder
	{
		TextView tv_name;
		CheckBox cb_Id;
	}
}
