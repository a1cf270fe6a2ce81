/*
 * Lists staff names, each with a checkbox whose state comes from a position-keyed map. The map
 * comes from the caller, who updates it. Rows are recycled through a ViewHolder.
 */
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
	 * Keyed by row position. A non-null value marks that row as selected. The constructor keeps
	 * the caller's reference.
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
	public Object getItem(int position)
	{
		if(lists == null || lists.size() == 0)
			return null;
		else
			return lists.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_staff, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_staff_tv);
			holder.cb_Id = (CheckBox) convertView.findViewById(R.id.item_staff_cb);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		mStaff mStaff = lists.get(position);
		holder.tv_name.setText(mStaff.getStaffName());
		// The checkbox is set from the map on every bind, so a recycled row shows the map's
		// selection, not the last row's. Example: map {2: "x"} checks only row 2.
		holder.cb_Id.setChecked(map.get(position) == null ? false : true);
		
		return convertView;
	}

	static class ViewHolder
	{
		TextView tv_name;
		CheckBox cb_Id;
	}
}
