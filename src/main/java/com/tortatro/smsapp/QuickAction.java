/*
 * A popup window whose content is inflated once in the constructor. Each addActionItem stores the
 * item and adds its row to the tracks container, so rows appear in the order added and a row's
 * position matches the item's index. show() drops the window below an anchor view. A tap on a row
 * calls the listener, if one is set, with that position and the item's id, then dismisses the
 * popup. The listener is read at tap time, so it can be set before or after items are added.
 */
package com.tortatro.smsapp;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup listing action items under an anchor view. Tapping an item tells the listener, then the
 * popup closes.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private LayoutInflater inflater;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.quickaction, null);
		mTrack = (LinearLayout) root.findViewById(R.id.tracks);

		mWindow = new PopupWindow(context);
		mWindow.setContentView(root);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// a background lets a touch outside close the popup
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setTouchable(true);
		// Focusable lets the popup take key events such as back, which closes it.
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);

		View container = inflater.inflate(R.layout.action_item, mTrack, false);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);
		img.setImageDrawable(action.getIcon());
		text.setText(action.getTitle());

		// Captured when the item is added, so the third item added always reports pos 2.
		final int pos = actionItems.size() - 1;
		final int actionId = action.getActionId();
		container.setClickable(true);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				// Dismisses even when no listener is set, so any tap on a row closes the popup.
				mWindow.dismiss();
			}
		});
		mTrack.addView(container);
	}

	public ActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}
}
