/*
 * Supplies three fixed tiles for the main menu, each a label, icon and background color. The tiles
 * come from three static arrays indexed by position.
 */
package com.belvatix.uuwuye.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatix.uuwuye.R;

public class MainAdapter extends BaseAdapter {

	/**
	 * names, images and colors are parallel arrays, and entry i of each belongs to tile i.
	 * getCount uses names.length, so the other two must be at least as long.
	 */
	static String[] names = {"物业报修", "投诉建议", "访客记录"};
	static int[] images = {R.drawable.repair, R.drawable.suggestion, R.drawable.visitor};
	static int[] colors = {R.color.main_repair, R.color.main_suggestion, R.color.main_visitor};
	
	private Activity activity;
	private LayoutInflater inflater;
	
	public MainAdapter(Activity activity)
	{
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}
	
	@Override
	public int getCount() 
	{
		return names.length;
	}

	@Override
	public Object getItem(int position) 
	{
		// No item objects are exposed; callers work from the position alone.
		return null;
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
			convertView = inflater.inflate(R.layout.item_main, null);
			holder.text = (TextView) convertView.findViewById(R.id.main_text);
			holder.image = (ImageView) convertView.findViewById(R.id.main_image);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.main_bg);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		// Position indexes all three arrays, for example position 1 gives "投诉建议",
		// R.drawable.suggestion and R.color.main_suggestion.
		holder.text.setText(names[position]);
		holder.image.setBackgroundDrawable(activity.getResources().getDrawable(images[position]));
		holder.layout.setBackgroundDrawable(activity.getResources().getDrawable(colors[position]));
		
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView text;
		ImageView image;
		LinearLayout layout;
	}
}
