// Stand-in for the markupartist android-pulltorefresh library class
// com.markupartist.android.widget.PullToRefreshListView: a ListView with a header that asks for a
// refresh when the list is pulled down at its top or when the header is tapped.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortatro.smsapp.R;

public class PullToRefreshListView extends ListView {

	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private OnRefreshListener mOnRefreshListener;
	private View mRefreshView;
	private ImageView mRefreshViewImage;
	private ProgressBar mRefreshViewProgress;
	private TextView mRefreshViewText;
	private int mRefreshState;
	private float mDownY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mRefreshView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewText = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_text);
		mRefreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickRefresh();
			}
		});
		addHeaderView(mRefreshView);
		// The header stays in view at the start; the library hides it by selecting the first list
		// item once the view is attached.
		resetHeader();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	private void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	/**
	 * Only resets the header; the library's version also scrolls the header out of view when it is
	 * showing.
	 */
	public void onRefreshComplete() {
		resetHeader();
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (position < getHeaderViewsCount()) {
			onClickRefresh();
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mRefreshState != REFRESHING) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = isAtTop() ? event.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY >= 0 && isAtTop()) {
					if (event.getY() - mDownY > mRefreshView.getHeight()) {
						// Only the label changes; the library also flips the arrow image with an
						// animation.
						setState(RELEASE_TO_REFRESH, R.string.pull_to_refresh_release_label);
					} else if (event.getY() > mDownY) {
						setState(PULL_TO_REFRESH, R.string.pull_to_refresh_pull_label);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDownY = -1;
				if (mRefreshState == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
					prepareForRefresh();
					onRefresh();
				} else if (mRefreshState == PULL_TO_REFRESH || mRefreshState == RELEASE_TO_REFRESH) {
					resetHeader();
				}
				break;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void onClickRefresh() {
		if (mRefreshState != REFRESHING) {
			prepareForRefresh();
			onRefresh();
		}
	}

	private void prepareForRefresh() {
		setState(REFRESHING, R.string.pull_to_refresh_refreshing_label);
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewProgress.setVisibility(View.VISIBLE);
	}

	private void resetHeader() {
		setState(TAP_TO_REFRESH, R.string.pull_to_refresh_tap_label);
		mRefreshViewImage.setVisibility(View.VISIBLE);
		mRefreshViewProgress.setVisibility(View.GONE);
	}

	private void setState(int state, int label) {
		mRefreshState = state;
		mRefreshViewText.setText(label);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
