/*
 * Binds a list of mRepair records to item_listview rows. The flag chosen at construction selects
 * the state wording: repair wording when true, complaint wording plus a type column when false.
 * Row views are recycled through a ViewHolder stored in the view's tag.
 */
package com.belvatix.uuwuye.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.util.Translate;

import java.util.ArrayList;

import belvatix.tenement.model.mRepair;

public class ListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<mRepair> lists;
	private LayoutInflater inflater; 
	/**
	 * True for repair lists, false for complaint lists.
	 */
	private boolean flag;
	
	public ListAdapter(Activity activity, ArrayList<mRepair> lists, boolean flag)
	{
		this.activity = activity;
		this.lists = lists;
		this.flag = flag;
		inflater = activity.getLayoutInflater();
	}
	
	@Override
	public int getCount() 
	{
		// A null list shows as zero rows rather than throwing.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null for a null or empty list. Otherwise position must be a valid index.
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
		// A new row inflates the layout and caches its six TextViews in the tag. A recycled row
		// reuses the cached holder.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_listview, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_list_Pname);
			holder.tv_address = (TextView) convertView.findViewById(R.id.item_list_Paddress);
			holder.tv_matter = (TextView) convertView.findViewById(R.id.item_list_matter);
			holder.tv_state = (TextView) convertView.findViewById(R.id.item_list_state);
			holder.tv_type = (TextView) convertView.findViewById(R.id.item_list_type);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_list_time);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// Assumes lists is non-null here, which holds whenever getCount reported rows.
		mRepair repairs = lists.get(position);
		holder.tv_name.setText(repairs.getUserName());
		holder.tv_address.setText(repairs.getAddress());
		holder.tv_matter.setText(repairs.getMatter());
		String _state = repairs.getState();
		String state;
		if(flag)
			state = Translate.StateforRepairs(_state);
		else
			state = Translate.StateforComplaint(_state);
		holder.tv_state.setText(state);
		// Both branches set a color, so a recycled row that once showed state "0" in the warning
		// color is reset. Only the raw value "0" gets the warning color, whatever text Translate
		// returns.
		if("0".equals(_state))
			holder.tv_state.setTextColor(activity.getResources().getColor(R.color.warining));
		else
			holder.tv_state.setTextColor(activity.getResources().getColor(R.color.text_content));
		// tv_type is written only for complaint lists; repair rows leave it as the layout or a
		// previous bind set it.
		if(!flag)
			holder.tv_type.setText(Translate.TypeforAdvice(repairs.getType()));
		holder.tv_time.setText(repairs.getTime());
		return convertView;
	}

	static class ViewHolder
	{
		TextView tv_name;
		TextView tv_address;
		TextView tv_matter;
		TextView tv_state;
		TextView tv_type;
		TextView tv_time;
	}
}
