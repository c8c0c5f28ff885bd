package com.privilin.loginplugin.views.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.bean.MessageInfo;
import com.privilin.loginplugin.resource.ResourceManager;

import java.util.List;

/**
 * Rows of the message centre: one MessageItemView card per MessageInfo. With status 1 (messages
 * already handled) the cards show no action button; otherwise a button tap goes to the listener
 * with its message.
 */
public final class MessageAdapter extends BaseAdapter {

	/** Told when the action button of a message card is tapped. */
	public interface OnMessageClickListener {
		void onMessageClick(MessageInfo message);
	}

	Context context; // 上下文
	ResourceManager resources; // 资源管理器
	List items; // 数据
	int status; // 1: 已处理的消息，不显示按钮
	OnMessageClickListener listener; // 点击监听器

	public MessageAdapter(Context context, List items, int status) {
		this.context = context;
		this.items = items;
		this.status = status;
		this.resources = ResourceManager.getInstance(context);
	}

	/** 设置点击监听器 */
	public final void setListener(OnMessageClickListener listener) {
		this.listener = listener;
	}

	/** 替换所有数据 */
	public final void replaceItems(List items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	/** 增加新的数据 */
	public final void appendItems(List items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewGroup) {
		MessageItemView holder;
		if (view == null) {
			holder = new MessageItemView(this, view);
			view = holder.view;
			view.setTag(holder);
		} else {
			holder = (MessageItemView) view.getTag();
		}
		holder.bind((MessageInfo) this.items.get(i));
		return view;
	}
}
