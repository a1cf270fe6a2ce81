/*
 * Fires onRefresh only when the finger lifts after a 50dp drag, with no header following the
 * finger as the library's does.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Small replacement for the pull-to-refresh library (the served 2.1.1 lacks isHeaderShown):
 * wraps a view, and a drag of at least 50dp down while the view is at its start, or up while it
 * is at its end (Mode.BOTH only), fires onRefresh until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/**
		 * Only two of the library's modes; the library also has DISABLED, PULL_FROM_END and
		 * MANUAL_REFRESH_ONLY.
		 */
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean refreshing, headerShown, readyStart, readyEnd;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides what tells the user that a pull from the start is being refreshed. */
	protected abstract void showHeader(boolean show);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final boolean isHeaderShown() {
		return headerShown;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerShown = false;
		showHeader(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			readyStart = isReadyForPullStart();
			readyEnd = mode == Mode.BOTH && isReadyForPullEnd();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing
				&& listener != null) {
			float pull = ev.getY() - downY;
			float distance = 50 * getResources().getDisplayMetrics().density;
			if ((pull >= distance && readyStart) || (-pull >= distance && readyEnd)) {
				refreshing = true;
				headerShown = pull > 0;
				showHeader(headerShown);
				listener.onRefresh(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
