/*
 * Binds mVistor records to item_vistor rows, showing visitor, resident and time fields and a
 * translated visit state. Views are recycled through a ViewHolder kept in each row's tag. Every
 * field is written on each bind, so a reused row shows no values from its previous record.
 */
package com.belvatix.uuwuye.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatix.uuwuye.R;
import com.belvatix.uuwuye.util.TextUtil;
import com.belvatix.uuwuye.util.Translate;

import java.util.ArrayList;

import belvatix.tenement.model.mVistor;

public class VistorAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<mVistor> lists;
	private LayoutInflater inflater;
	
	public VistorAdapter(Activity activity, ArrayList<mVistor> lists)
	{
		this.activity = activity;
		this.lists = lists;
		inflater = activity.getLayoutInflater();
	}
	
	@Override
	public int getCount() 
	{
		// A null list yields zero rows.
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
		// First use inflates the row and caches all nine TextViews in the tag. Later binds read
		// them back without findViewById.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_vistor, null);
			holder.tv_name 		  	 = (TextView) convertView.findViewById(R.id.vistor_vs_name);
			holder.tv_phone 		 = (TextView) convertView.findViewById(R.id.vistor_vs_phone);
			holder.tv_state 		 = (TextView) convertView.findViewById(R.id.vistor_state);
			holder.tv_userName       = (TextView) convertView.findViewById(R.id.vistor_yz_name);
			holder.tv_userPhone      = (TextView) convertView.findViewById(R.id.vistor_yz_phone);
			holder.tv_userAddress   = (TextView) convertView.findViewById(R.id.vistor_yz_address);
			holder.tv_time           = (TextView) convertView.findViewById(R.id.vistor_time);
			holder.tv_createTime = (TextView) convertView.findViewById(R.id.vistor_createTime);
			holder.tv_visitTime  = (TextView) convertView.findViewById(R.id.vistor_visitTime);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		mVistor vistor = lists.get(position);
		// Nullable text fields go through TextUtil.formatNull. The valid-time field below is set
		// directly.
		holder.tv_name.setText(TextUtil.formatNull(vistor.getName()));
		holder.tv_phone.setText(TextUtil.formatNull(vistor.getPhone()));
		holder.tv_userName.setText(TextUtil.formatNull(vistor.getUserName()));
		holder.tv_userPhone.setText(TextUtil.formatNull(vistor.getUserPhone()));
		holder.tv_userAddress.setText(TextUtil.formatNull(vistor.getUserAddress()));
		String state = vistor.getState();
		// Only raw state "0" gets the warning color. Every other value, including null, gets the
		// normal text color, and setting a color in both branches resets reused rows.
		if("0".equals(state))
			holder.tv_state.setTextColor(activity.getResources().getColor(R.color.warining));
		else
			holder.tv_state.setTextColor(activity.getResources().getColor(R.color.text_content));
		// The raw state string is passed to Translate.StateforVisit, and the text it returns is
		// shown.
		holder.tv_state.setText(Translate.StateforVisit(state));
		holder.tv_time.setText(vistor.getValidTime());
		holder.tv_createTime.setText(TextUtil.formatNull(vistor.getCreateTime()));
		holder.tv_visitTime.setText(TextUtil.formatNull(vistor.getVisitTime()));
		return convertView;
	}

	static class ViewHolder
	{
		TextView tv_name;
		TextView tv_phone;
		TextView tv_state;
		TextView tv_userName;
		TextView tv_userPhone;
		TextView tv_userAddress;
		TextView tv_time;
		TextView tv_createTime;
		TextView tv_visitTime;
	}
}
