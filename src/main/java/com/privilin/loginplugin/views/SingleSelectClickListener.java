/*
 * Handles a click on one check box of a ZHSingleSelectCheckBoxs group by storing its index as
 * selectedIndex, refreshing all items and notifying the selection listener.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.CheckBox;

final class SingleSelectClickListener
  implements View.OnClickListener
{
  private ZHSingleSelectCheckBoxs owner;

  private SingleSelectClickListener(ZHSingleSelectCheckBoxs paramZHSingleSelectCheckBoxs)
  {
    this.owner = paramZHSingleSelectCheckBoxs;
  }

  SingleSelectClickListener(ZHSingleSelectCheckBoxs paramZHSingleSelectCheckBoxs, byte paramByte)
  {
    this(paramZHSingleSelectCheckBoxs);
  }

  public final void onClick(View paramView)
  {
    CheckBox localCheckBox = (CheckBox)paramView;
    // The box's tag must be an Integer index; any other tag throws ClassCastException, and a
    // missing tag throws NullPointerException.
    this.owner.selectedIndex = ((Integer)localCheckBox.getTag()).intValue();
    this.owner.notifyAllItemView(this.owner.selectedIndex);
    // onSelectListener must be non-null, or the call below throws.
    SelectionListener localSelectionListener = this.owner.onSelectListener;
    int i = this.owner.selectedIndex;
    localSelectionListener.onItemSelected();
  }
}
