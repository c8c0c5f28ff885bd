/*
 * Lays out a grid of amount check boxes from a Map keyed by Integer position and tracks one
 * selected position in selectedIndex. setData stores the minimum, a screen-type string and the
 * map, then initView builds one padded container per entry, measures them to choose a column
 * count, packs them into rows and checks a starting box. For the two pay types, amounts below
 * minValue are greyed and get no click listener; the two recharge types make every box clickable.
 * getMoney reads the map at selectedIndex, and notifyAllItemView syncs each box's checked state to
 * it.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZHSingleSelectCheckBoxs extends LinearLayout {
    /**
     * Fixed ids reused in every container. Each lookup goes through a single container, so it
     * finds that item's own view.
     */
    private int checkBoxId = 16724787;
    /**
     * Keys must be Integer 0..size-1 and values numeric strings: entries are looked up by position
     * and parsed with Float.parseFloat.
     */
    private Map moneyMap = new HashMap();
    private int containerId = 16777215;
    public SelectionListener onSelectListener;
    /**
     * -1 means nothing selected; setFirstChecked sets it, and notifyAllItemView checks the box
     * whose tag equals it.
     */
    int selectedIndex = -1;

    private Context mContext;
    private LinearLayout parentLayout;
    private int maxItemWidth = 50;
    private List checkBoxViews = new ArrayList();
    private int screenWidth;
    private int columnCount = -1;
    private float minValue;
    private String type;

    public ZHSingleSelectCheckBoxs(Context context) {
        super(context);
        this.mContext = context;
        this.screenWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public ZHSingleSelectCheckBoxs(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.mContext = c;
        this.screenWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Full rows hold columnCount items, each (screenWidth - 8dp) / columnCount wide, followed by
     * one shorter leftover row. With fewer items than columns they split the width evenly instead.
     * Example: 1080 px at density 3 leaves 1056 px, and a widest item of 200 px gives 5 columns,
     * so 7 items make a row of 5 and a row of 2, all 211 px; 3 items make one row at 352 px each.
     */
    private void addItem() {
        int rows = this.checkBoxViews.size() / this.columnCount;
        int remainder = this.checkBoxViews.size() % this.columnCount;
        int width = (this.screenWidth - dip2px(this.mContext, 8)) / this.columnCount;
        LinearLayout row;
        int i;
        int j;
        View view;
        if (rows != 0) {
            for (i = 0; i < rows; i++) {
                row = getNewRow();
                for (j = 0; j < this.columnCount; j++) {
                    view = (View) this.checkBoxViews.get((this.columnCount * i) + j);
                    resetItemWidth(view, width);
                    row.addView(view);
                }
                this.parentLayout.addView(row);
            }
        }
        if (remainder != 0 && rows > 0) {
            row = getNewRow();
            for (i = 0; i < remainder; i++) {
                view = (View) this.checkBoxViews.get((this.columnCount * rows) + i);
                resetItemWidth(view, width);
                row.addView(view);
            }
            this.parentLayout.addView(row);
            return;
        }
        if (rows == 0) {
            row = getNewRow();
            // moneyMap.size() equals checkBoxViews.size() here, since initView builds exactly one
            // view per map entry.
            for (i = 0; i < this.moneyMap.size(); i++) {
                view = (View) this.checkBoxViews.get(i);
                resetItemWidth(view, (this.screenWidth - dip2px(this.mContext, 8)) / this.moneyMap.size());
                row.addView(view);
            }
            this.parentLayout.addView(row);
        }
    }

    /**
     * Wraps one CheckBox in a padded container carrying containerId. The box gets checkBoxId, its
     * amount text and index as its tag, which notifyAllItemView compares with selectedIndex. type
     * must be non-null because equals is called on it; a type matching none of the four strings
     * keeps the background set first and gets no click listener.
     */
    private LinearLayout getCheckBox(Context context, int index) {
        LinearLayout parentView = new LinearLayout(context);
        parentView.setId(this.containerId);
        LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(-1, -2);
        parentView.setPadding(WeixinLogin.dpToPx(8, context), WeixinLogin.dpToPx(8, context), WeixinLogin.dpToPx(8, context), WeixinLogin.dpToPx(8, context));
        parentView.setLayoutParams(parentParam);
        CheckBox checkBox = new CheckBox(context);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(-1, -2);
        checkBox.setButtonDrawable(WeixinLogin.createShapeDrawable(-5263441, Paint.Style.STROKE));
        checkBox.setBackgroundDrawable(WeixinLogin.createStateDrawable(WeixinLogin.createShapeDrawable(-5263441, Paint.Style.STROKE), WeixinLogin.createShapeDrawable(-1507071, Paint.Style.STROKE)));
        checkBox.setGravity(17);
        checkBox.setPadding(WeixinLogin.dpToPx(16, context), WeixinLogin.dpToPx(8, context), WeixinLogin.dpToPx(16, context), WeixinLogin.dpToPx(8, context));
        checkBox.setId(this.checkBoxId);
        checkBox.setText((CharSequence) this.moneyMap.get(Integer.valueOf(index)));
        if (this.type.equals("ZHPayOrientView") || this.type.equals("ZHPayLandView")) {
            // amounts below the minimum are shown greyed out and not selectable
            if (Float.parseFloat((String) this.moneyMap.get(index)) < this.minValue) {
                checkBox.setTextColor(-5263441);
                checkBox.setBackgroundDrawable(WeixinLogin.createShapeDrawable(-5263441, Paint.Style.STROKE));
            } else {
                checkBox.setTextColor(-13421773);
                checkBox.setOnClickListener(new SingleSelectClickListener(this, (byte) 0));
                checkBox.setBackgroundDrawable(WeixinLogin.createStateDrawable(WeixinLogin.createShapeDrawable(-5263441, Paint.Style.STROKE), WeixinLogin.createShapeDrawable(-1507071, Paint.Style.STROKE)));
            }
        } else if (this.type.equals("ZHReChargeView") || this.type.equals("ZHRechargeLandView")) {
            checkBox.setTextColor(-13421773);
            checkBox.setOnClickListener(new SingleSelectClickListener(this, (byte) 0));
            checkBox.setBackgroundDrawable(WeixinLogin.createStateDrawable(WeixinLogin.createShapeDrawable(-5263441, Paint.Style.STROKE), WeixinLogin.createShapeDrawable(-1507071, Paint.Style.STROKE)));
        }
        checkBox.setTag(Integer.valueOf(index));
        checkBox.setLayoutParams(buttonParam);
        parentView.addView(checkBox);
        return parentView;
    }

    private LinearLayout getNewRow() {
        LinearLayout row = new LinearLayout(this.mContext);
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(-1, -2);
        row.setOrientation(0);
        row.setLayoutParams(rowParam);
        return row;
    }

    /**
     * When the map is null or empty only the empty container is added, so no box is checked and
     * selectedIndex stays -1. Otherwise columnCount is (screenWidth - 8dp) / the widest item,
     * raised to 1 when an item is wider than the space.
     */
    private void initView() {
        this.parentLayout = new LinearLayout(this.mContext);
        LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(-1, -2);
        this.parentLayout.setOrientation(1);
        this.parentLayout.setLayoutParams(parentParam);
        addView(this.parentLayout);
        if (this.moneyMap != null && this.moneyMap.size() != 0) {
            for (int i = 0; i < this.moneyMap.size(); i++) {
                View view = getCheckBox(this.mContext, i);
                this.checkBoxViews.add(view);
                measureView(view);
                int itemWidth = view.getMeasuredWidth();
                if (itemWidth > this.maxItemWidth) {
                    this.maxItemWidth = itemWidth;
                }
            }
            this.columnCount = (this.screenWidth - dip2px(this.mContext, 8)) / this.maxItemWidth;
            if (this.columnCount == 0) {
                this.columnCount = 1;
            }
            addItem();
            setFirstChecked();
        }
    }

    /**
     * Measure mode 0 is UNSPECIFIED, so each container reports its natural width.
     */
    public void measureView(View view) {
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        }
    }

    /**
     * Finds the container itself through containerId, gives it the computed width and sets its 8dp
     * padding again.
     */
    private void resetItemWidth(View view, int width) {
        LinearLayout parentLayout = (LinearLayout) view.findViewById(this.containerId);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, -1);
        parentLayout.setPadding(WeixinLogin.dpToPx(8, this.mContext), WeixinLogin.dpToPx(8, this.mContext), WeixinLogin.dpToPx(8, this.mContext), WeixinLogin.dpToPx(8, this.mContext));
        parentLayout.setLayoutParams(layoutParam);
    }

    public int dip2px(Context context, float dpValue) {
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * The fields must be set before initView, which reads all three while building the boxes.
     */
    public void setData(float minValue, String type, Map moneyMap) {
        this.moneyMap = moneyMap;
        this.minValue = minValue;
        this.type = type;
        initView();
    }

    // checks the first amount not below the minimum, else the last one
    private void setFirstChecked() {
        CheckBox checkBox = null;
        // Parses each box's text, so every amount must be numeric, even for the recharge types.
        // Example: minValue 10 with amounts 6, 30, 68 checks index 1; with minValue 100 none
        // qualifies, so index 2, the last, is checked.
        for (int i = 0; i < this.checkBoxViews.size(); i++) {
            checkBox = (CheckBox) ((View) this.checkBoxViews.get(i)).findViewById(this.checkBoxId);
            if (Float.parseFloat(checkBox.getText().toString()) >= this.minValue) {
                checkBox.setChecked(true);
                this.selectedIndex = i;
                break;
            }
        }
        if (this.selectedIndex == -1) {
            this.selectedIndex = this.checkBoxViews.size() - 1;
            checkBox = (CheckBox) ((View) this.checkBoxViews.get(this.selectedIndex)).findViewById(this.checkBoxId);
            checkBox.setChecked(true);
        }
    }

    public void setOnSelectListener(SelectionListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * Returns "0" for a null or empty map, the last amount while nothing is selected, and
     * otherwise the selected amount: with amounts 6, 30, 68 and selectedIndex 1 it returns "30".
     */
    public String getMoney() {
        if (this.moneyMap == null || this.moneyMap.isEmpty()) {
            return "0";
        }
        if (this.selectedIndex == -1 || this.moneyMap.size() <= 0) {
            return (String) this.moneyMap.get(Integer.valueOf(this.moneyMap.size() - 1));
        }
        return (String) this.moneyMap.get(Integer.valueOf(this.selectedIndex));
    }

    /**
     * Reads selectedIndex, not its argument, so the caller must update selectedIndex first.
     * Afterwards the box whose tag equals it, if any, is checked and every other box is cleared.
     */
    final void notifyAllItemView(int i) {
        for (View view : (List<View>) ZHSingleSelectCheckBoxs.this.checkBoxViews) {
            CheckBox cbx = (CheckBox) view.findViewById(ZHSingleSelectCheckBoxs.this.checkBoxId);
            if (((Integer) cbx.getTag()).intValue() != ZHSingleSelectCheckBoxs.this.selectedIndex) {
                cbx.setChecked(false);
            } else {
                cbx.setChecked(true);
            }
        }
    }
}
