/*
 * Handles a tap on a props row. Only a prop whose state is "1" reacts: its cell is painted as
 * selected, its position becomes the adapter's checked index, and the adapter is refreshed. The
 * prop is then passed to the adapter's listener if one is set.
 */
package com.privilin.loginplugin.views.list;

import android.view.View;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

final class PropsClickListener implements View.OnClickListener{

	private PropsInfo propsInfo;
	private PropsViewHolder holder;
	private int position;
	
	public PropsClickListener(PropsViewHolder holder,PropsInfo propsInfo,int position) {
		
		this.holder = holder;
		this.propsInfo = propsInfo;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		
		// only props in state "1" can be selected
		if("1".equals(propsInfo.getState())){
			
			holder.cellLayout.setBackgroundDrawable(holder.adapter.resources.getDrawable("ZHSelectCell.png"));
			holder.adapter.checked = position;
			holder.adapter.notifyDataSetChanged();
			if (holder.adapter.listener != null) {
				
				holder.adapter.listener.onPropsSelected(propsInfo);
			}
		}
	}
}
