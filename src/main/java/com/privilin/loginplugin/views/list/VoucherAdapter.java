/*
 * List adapter for vouchers. It keeps the item list, the checked index, the selectable flag and an
 * optional SelectionListener. getView reuses or creates a VoucherViewHolder and binds it to the
 * VoucherBean at each position. The holder and the click listeners read and write these
 * package-private fields directly, so selection state is shared through the adapter.
 */
package com.privilin.loginplugin.views.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.TextDialog;

import java.util.List;

public final class VoucherAdapter extends BaseAdapter {

    private List items;
    Context context;
    boolean selectable;
    /**
     * checked starts at 0, so when selectable is true the first row shows as selected before any
     * tap.
     */
    int checked;
    SelectionListener listener;

    ResourceManager resources;

    TextDialog tipDialog;

    public VoucherAdapter(Context paramContext, List items, boolean selectable) {
        this.context =  paramContext;
        // The caller's list is stored by reference, not copied. replaceItems and appendItems
        // therefore change the caller's list too, and that list must support clear and addAll.
        this.items =  items;
        this.selectable = selectable;
        this.resources =  ResourceManager.getInstance(this.context);
    }

    public final void setListener(SelectionListener paramVoucherSelectionListener) {
        this.listener = paramVoucherSelectionListener;
    }

    /**
     * Passing the adapter's own list empties it, because clear() runs before addAll. checked is
     * reset to 0, the same as for a new adapter.
     */
    public final void replaceItems(List paramList) {
        this.checked = 0;
        this.items.clear();
        this.items.addAll(paramList);
        super.notifyDataSetChanged();
    }

    public final void appendItems(List paramList) {
        this.items.addAll(paramList);
        super.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        VoucherViewHolder localVoucherViewHolder;
        if (paramView == null) {
            localVoucherViewHolder = new VoucherViewHolder(this);
            paramView = localVoucherViewHolder.rootLayout;
            // The holder is stored as the view's tag so that a recycled convertView leads back to
            // its holder. The cast in bind requires every item to be a VoucherBean.
            paramView.setTag(localVoucherViewHolder);
        } else {
            localVoucherViewHolder = (VoucherViewHolder)paramView.getTag();
        }
        localVoucherViewHolder.bind((VoucherBean)this.items.get(paramInt), paramInt);
        return paramView;
    }
}
