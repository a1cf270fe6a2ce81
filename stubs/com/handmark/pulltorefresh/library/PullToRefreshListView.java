package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Replacement (see PullToRefreshBase) around a ListView. Like the library's, it adds a header row
 * to the list, so adapter positions in click listeners start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView header;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context);
		LinearLayout holder = new LinearLayout(context);
		header = new TextView(context);
		// A plain fixed label that stays hidden until showHeader, unlike the library's loading
		// layout, whose text and indicator change while the user pulls.
		header.setText("正在刷新...");
		header.setPadding(0, 20, 0, 20);
		header.setVisibility(View.GONE);
		holder.addView(header);
		list.addHeaderView(holder, null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getChildCount();
		return list.getLastVisiblePosition() >= list.getCount() - 1
				&& (count == 0 || list.getChildAt(count - 1).getBottom()
						<= list.getHeight() - list.getPaddingBottom());
	}

	@Override
	protected void showHeader(boolean show) {
		header.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
