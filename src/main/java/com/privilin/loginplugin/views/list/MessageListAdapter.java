/*
 * Feeds a list view from a list: getCount and getItem read that list, and getView binds each item,
 * cast to PropsInfo, into a PropsViewHolder stored as the row view's tag. The constructor keeps
 * the caller's list object, so replaceItems and appendItems change that list and then notify
 * observers.
 */
package com.privilin.loginplugin.views.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.List;

public final class MessageListAdapter extends BaseAdapter {

	Context context; // 上下文
	ResourceManager resources; // 资源管理器
	List items; // 数据
	MessageSelectListener listener; // 点击监听器

	int checked; // 选择项序号
	View recycledView; // 回收的视图

	public MessageListAdapter(Context context, List items) {
		this.context = context; // 上下文
		this.items = items; // 数据
		this.resources = ResourceManager.getInstance(context);
	}

	/** 设置点击监听器 */
	public final void setListener(MessageSelectListener listener) {
		this.listener = listener;
	}

	/** 替换所有数据 */
	public final void replaceItems(List items) {
		// If the argument is this same list, clearing first leaves nothing to add, and the adapter
		// ends up empty.
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	/** 增加新的数据 */
	public final void appendItems(List items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	/** 获取大小 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/** 获取对象 */
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/** 获取ID */
	@Override
	public final long getItemId(int position) {
		// Ids are positions, not stable per item.
		return position;
	}
	@Override
	public final View getView(int i, View view, ViewGroup viewGroup) {
		// 重置回收视图
		if (recycledView != null) {
			recycledView = null;
		}
		// 创建视图
		PropsViewHolder holder; // 视图缓存器
		if (view == null) {
			holder = new PropsViewHolder(this);
			view = holder.view;
			view.setTag(holder);
		} else {
			// A reused view must have been created by this method, because its tag is cast to
			// PropsViewHolder.
			holder = (PropsViewHolder) view.getTag();
		}
		holder.bind((PropsInfo) this.items.get(i), i);
		return view;
	}
}
