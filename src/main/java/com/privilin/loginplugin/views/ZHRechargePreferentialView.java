/*
 * Builds a grid of recharge amount tiles plus one trailing custom-amount input tile once setData
 * is called. Each data entry becomes a tile whose label and subtitle come from a String array. All
 * tiles are measured at natural size, and the widest decides how many columns fit across
 * screenWidth; addItem then packs the tiles into fixed-height rows of equal-width tiles.
 * itemViewList holds the tiles in order with the input tile last, and subtitleViews holds the
 * subtitle labels in data order for refreshData. setDefault runs after layout to show the
 * selection icon on the first tile.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.payPlugin.utils.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class ZHRechargePreferentialView extends LinearLayout {
    /**
     * Each element is cast to String[]: index 0 is the tile label and index 1 the subtitle text.
     * setData replaces the whole list.
     */
    private ArrayList rechargeData = new ArrayList();
    /**
     * Subtitle views in data order, one per normal tile; refreshData matches its comma-separated
     * values to these by position.
     */
    private ArrayList subtitleViews;
    private boolean showPreText;
    private Context context;
    /**
     * Starts at 50 px as a floor and is raised in initView to the widest measured tile, so
     * columnCount is at most (screenWidth - 2dp) / 50.
     */
    private int maxItemWidth = 50;
    private List itemViewList = new ArrayList();
    private int screenWidth;
    /**
     * -1 until initView computes it; addItem divides by it, so it is only valid once initView has
     * set it to at least 1.
     */
    private int columnCount = -1;
    /**
     * Type code resetItemWidth expects for normal tiles; the input tile is passed 0 instead.
     */
    private int separatorFlag = 1;
    private EditText editText;
    private ResourceManager resourceHelper;
    private TextView ipreText;

    /**
     * screenWidth comes from the caller rather than the display, and showPreText picks the input
     * tile's layout; no child views exist until setData.
     */
    public ZHRechargePreferentialView(Context context, int screenWidth, boolean showPreText) {
        super(context);
        this.context = context;
        this.screenWidth = screenWidth;
        this.showPreText = showPreText;
        this.resourceHelper = ResourceManager.getInstance(context);
        this.subtitleViews = new ArrayList();
    }

    /**
     * Uses the full display width and leaves showPreText false, so the input tile gets its plain
     * layout and ipreText is invisible.
     */
    public ZHRechargePreferentialView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        this.resourceHelper = ResourceManager.getInstance(c);
        this.subtitleViews = new ArrayList();
    }

    /**
     * Puts itemViewList into rows of columnCount tiles, each (screenWidth - 2dp) / columnCount
     * wide; the last tile, the input, is passed type 0 and every other tile separatorFlag.
     * Example: 5 tiles with columnCount 3 give rows 1 and remainder 2, so one full row of indexes
     * 0-2, then a row of 3-4. An exact multiple builds only full rows.
     */
    private void addItem(LinearLayout parent) {
        int rows = this.itemViewList.size() / this.columnCount;
        int remainder = this.itemViewList.size() % this.columnCount;
        int width = (this.screenWidth - dip2px(this.context, 2)) / this.columnCount;
        LinearLayout row;
        int i;
        int j;
        View itemView;
        if (rows != 0) {
            for (i = 0; i < rows; i++) {
                row = getNewRow();
                row.setBackgroundColor(-1);
                for (j = 0; j < this.columnCount; j++) {
                    itemView = (View) this.itemViewList.get((this.columnCount * i) + j);
                    // the last item is the custom amount input
                    if ((this.columnCount * i) + (j + 1) == this.itemViewList.size()) {
                        resetItemWidth(itemView, width, 0);
                    } else {
                        resetItemWidth(itemView, width, separatorFlag);
                    }
                    row.addView(itemView);
                }
                parent.addView(row);
            }
        }
        // Leftover tiles form one shorter row. They keep the full column width, so the row ends in
        // empty space instead of stretching them.
        if (remainder != 0 && rows > 0) {
            row = getNewRow();
            for (i = 0; i < remainder; i++) {
                itemView = (View) this.itemViewList.get((this.columnCount * rows) + i);
                if ((this.columnCount * rows) + i + 1 == this.itemViewList.size()) {
                    resetItemWidth(itemView, width, 0);
                } else {
                    resetItemWidth(itemView, width, separatorFlag);
                }
                row.addView(itemView);
            }
            parent.addView(row);
            return;
        }
        // Fewer tiles than columns: all share one row at the same column width. Here columnCount *
        // rows is 0, so the last-tile test reduces to i + 1 == size.
        if (rows == 0) {
            row = getNewRow();
            for (i = 0; i < this.itemViewList.size(); i++) {
                itemView = (View) this.itemViewList.get(i);
                if ((this.columnCount * rows) + i + 1 == this.itemViewList.size()) {
                    resetItemWidth(itemView, width, 0);
                } else {
                    resetItemWidth(itemView, width, separatorFlag);
                }
                row.addView(itemView);
            }
            parent.addView(row);
        }
    }

    /**
     * Container that addItem stacks the rows into; initView adds it to this view before any tile
     * exists.
     */
    private LinearLayout createParentView() {
        LinearLayout parentView = new LinearLayout(this.context);
        LayoutParams parentParam = new LayoutParams(-1, -2);
        parentView.setOrientation(1);
        parentView.setLayoutParams(parentParam);
        return parentView;
    }

    /**
     * Builds the tile for rechargeData[index]: a bordered label, a subtitle anchored to the label
     * and a hidden selection icon. Later lookups find these through the ViewIds constants within
     * this one tile. The tag records index so a tile can be mapped back to its entry. Because the
     * subtitle is also appended to subtitleViews, calling this in data order keeps both lists
     * aligned.
     */
    private View createNormalView(int index) {
        RelativeLayout.LayoutParams buttonParam;
        RelativeLayout rl = new RelativeLayout(this.context);
        rl.setBackgroundColor(-1);
        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(-2, -1);
        rl.setGravity(17);
        rl.setLayoutParams(rlParam);
        rl.setTag(index);
        rl.setId(ViewIds.normalItemId);

        TextView button = new TextView(this.context);
        buttonParam = new RelativeLayout.LayoutParams(WeixinLogin.dpToPx(100, this.context), WeixinLogin.dpToPx(43, this.context));
        buttonParam.setMargins(WeixinLogin.dpToPx(0, this.context),
                WeixinLogin.dpToPx(0, this.context), WeixinLogin.dpToPx(0, this.context),
                WeixinLogin.dpToPx(6, this.context));
        // showPreText switches the label to a different alignment rule, gravity and padding from
        // the plain layout.
        if (this.showPreText) {
            buttonParam.addRule(5);
            button.setGravity(80);
            button.setPadding(WeixinLogin.dpToPx(5, this.context),
                    WeixinLogin.dpToPx(10, this.context),
                    WeixinLogin.dpToPx(10, this.context),
                    WeixinLogin.dpToPx(5, this.context));
        } else {
            buttonParam.addRule(13);
            button.setGravity(17);
        }
        button.setLayoutParams(buttonParam);
        button.setId(ViewIds.normalButtonId);
        button.setBackgroundDrawable(WeixinLogin.createBorderDrawable(
                WeixinLogin.dpToPx(1, this.context),
                -5263441, -1, WeixinLogin.dpToPx(5, this.context)));
        button.setTextSize((float) WeixinLogin.scaleTextSize(10, this.context));
        button.setTextColor(-10855846);
        button.setText(((String[]) this.rechargeData.get(index))[0]);
        rl.addView(button);

        TextView subtitle = new TextView(this.context);
        buttonParam = new RelativeLayout.LayoutParams(-2, -2);
        buttonParam.addRule(7, ViewIds.normalButtonId);
        buttonParam.setMargins(WeixinLogin.dpToPx(0, this.context), WeixinLogin.dpToPx(0, this.context), WeixinLogin.dpToPx(0, this.context), WeixinLogin.dpToPx(0, this.context));
        subtitle.setLayoutParams(buttonParam);
        subtitle.setPadding(WeixinLogin.dpToPx(15, this.context), WeixinLogin.dpToPx(2, this.context),
                WeixinLogin.dpToPx(15, this.context), WeixinLogin.dpToPx(2, this.context));
        subtitle.setTextSize((float) WeixinLogin.scaleTextSize(8, this.context));
        subtitle.setTextColor(-94464);
        subtitle.setBackgroundDrawable(WeixinLogin.createBadgeDrawable(WeixinLogin.dpToPx(1, this.context), WeixinLogin.dpToPx(5, this.context)));
        subtitle.setLines(1);
        subtitle.setId(ViewIds.normalSubtitleId);
        subtitle.setGravity(17);
        subtitle.setMaxWidth(WeixinLogin.dpToPx(90, this.context));
        subtitle.setText(((String[]) this.rechargeData.get(index))[1]);
        // A null, empty or matching literal subtitle is made INVISIBLE, not GONE, so it still
        // takes layout space; refreshData can later show it with new text.
        if (isEmptyReturnMoney(((String[]) this.rechargeData.get(index))[1])) {
            subtitle.setVisibility(View.INVISIBLE);
        }
        // Added even when invisible, so subtitleViews has one entry per data element, which
        // refreshData's count check depends on.
        this.subtitleViews.add(subtitle);
        rl.addView(subtitle);

        ImageView selected = new ImageView(this.context);
        buttonParam = new RelativeLayout.LayoutParams(WeixinLogin.dpToPx(25, this.context), WeixinLogin.dpToPx(25, this.context));
        buttonParam.addRule(8, ViewIds.normalButtonId);
        buttonParam.addRule(7, ViewIds.normalButtonId);
        buttonParam.rightMargin = WeixinLogin.dpToPx(-2, this.context);
        buttonParam.bottomMargin = WeixinLogin.dpToPx(-5, this.context);
        selected.setLayoutParams(buttonParam);
        selected.setId(ViewIds.normalSelectId);
        selected.setImageDrawable(this.resourceHelper.getDrawable("zh_pay_select.png"));
        // Starts hidden on every tile; setDefault reveals only the first tile's icon.
        selected.setVisibility(View.INVISIBLE);
        rl.addView(selected);
        return rl;
    }

    /**
     * Builds the trailing custom-amount tile and stores its EditText and caption in editText and
     * ipreText, replacing any earlier references. Its tag is rechargeData.size() + 1, one more
     * than its index in itemViewList: with 4 entries it sits at index 4 but is tagged 5.
     */
    private View createInputView() {
        RelativeLayout.LayoutParams buttonParam;
        RelativeLayout rl = new RelativeLayout(this.context);
        rl.setBackgroundColor(-1);
        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(-2, -1);
        rl.setGravity(17);
        rl.setLayoutParams(rlParam);
        rl.setId(ViewIds.inputItemId);
        rl.setTag(this.rechargeData.size() + 1);

        this.editText = new EditText(this.context);
        // The length filter caps the typed amount at five characters, whatever the key listener
        // set below accepts.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        this.editText.setGravity(80);
        buttonParam = new RelativeLayout.LayoutParams(WeixinLogin.dpToPx(100, this.context), WeixinLogin.dpToPx(43, this.context));
        buttonParam.setMargins(WeixinLogin.dpToPx(0, this.context),
                WeixinLogin.dpToPx(0, this.context), WeixinLogin.dpToPx(0, this.context),
                WeixinLogin.dpToPx(6, this.context));
        // With showPreText the edit box gets a fresh params object, 26dp tall instead of 43dp and
        // with a 10dp bottom margin, replacing the params built just above.
        if (this.showPreText) {
            buttonParam = new RelativeLayout.LayoutParams(WeixinLogin.dpToPx(100, this.context), WeixinLogin.dpToPx(26, this.context));
            buttonParam.addRule(5);
            buttonParam.addRule(12);
            this.editText.setPadding(WeixinLogin.dpToPx(5, this.context),
                    WeixinLogin.dpToPx(5, this.context),
                    WeixinLogin.dpToPx(5, this.context),
                    WeixinLogin.dpToPx(5, this.context));
            buttonParam.setMargins(WeixinLogin.dpToPx(0, this.context),
                    WeixinLogin.dpToPx(0, this.context),
                    WeixinLogin.dpToPx(0, this.context),
                    WeixinLogin.dpToPx(10, this.context));
        } else {
            buttonParam.addRule(13);
            this.editText.setGravity(17);
            this.editText.setPadding(WeixinLogin.dpToPx(5, this.context),
                    WeixinLogin.dpToPx(5, this.context),
                    WeixinLogin.dpToPx(5, this.context),
                    WeixinLogin.dpToPx(5, this.context));
        }
        this.editText.setLayoutParams(buttonParam);
        this.editText.setKeyListener(new AmountKeyListener());
        this.editText.setId(ViewIds.inputEditId);
        this.editText.setHint(WeixinLogin.getString(this.context, "zh_custom_edit_hint"));
        this.editText.setBackgroundDrawable(WeixinLogin.createBorderDrawable(WeixinLogin.dpToPx(1, this.context), -5263441, -1, WeixinLogin.dpToPx(5, this.context)));
        this.editText.setTextSize((float) WeixinLogin.scaleTextSize(10, this.context));
        this.editText.setTextColor(-10855846);
        rl.addView(this.editText);

        // Caption anchored to the edit box. It is created in both modes but visible only with
        // showPreText; otherwise it is INVISIBLE, so it still takes space.
        this.ipreText = new TextView(this.context);
        buttonParam = new RelativeLayout.LayoutParams(-2, -2);
        buttonParam.setMargins(WeixinLogin.dpToPx(0, this.context), WeixinLogin.dpToPx(0, this.context), WeixinLogin.dpToPx(0, this.context), WeixinLogin.dpToPx(0, this.context));
        buttonParam.addRule(7, ViewIds.inputEditId);
        buttonParam.addRule(6);
        this.ipreText.setLayoutParams(buttonParam);
        this.ipreText.setPadding(WeixinLogin.dpToPx(10, this.context),
                WeixinLogin.dpToPx(0, this.context),
                WeixinLogin.dpToPx(10, this.context),
                WeixinLogin.dpToPx(0, this.context));
        this.ipreText.setTextSize((float) WeixinLogin.scaleTextSize(8, this.context));
        this.ipreText.setTextColor(-10855846);
        this.ipreText.setId(ViewIds.inputPreTextId);
        this.ipreText.setMaxWidth(WeixinLogin.dpToPx(110, this.context));
        this.ipreText.setBackgroundDrawable(WeixinLogin.createBadgeDrawable(WeixinLogin.dpToPx(1, this.context), WeixinLogin.dpToPx(5, this.context)));
        this.ipreText.setGravity(17);
        this.ipreText.setText(WeixinLogin.getString(this.context, "zh_other_pay_pre"));
        this.ipreText.setTextColor(-94464);
        this.ipreText.setId(ViewIds.inputPreTextId);
        if (this.showPreText) {
            this.ipreText.setVisibility(View.VISIBLE);
        } else {
            this.ipreText.setVisibility(View.INVISIBLE);
        }
        rl.addView(this.ipreText);

        ImageView selected = new ImageView(this.context);
        // This selection icon is 20dp, against 25dp on normal tiles, and also starts hidden.
        buttonParam = new RelativeLayout.LayoutParams(WeixinLogin.dpToPx(20, this.context), WeixinLogin.dpToPx(20, this.context));
        buttonParam.addRule(8, ViewIds.inputEditId);
        buttonParam.addRule(7, ViewIds.inputEditId);
        buttonParam.rightMargin = WeixinLogin.dpToPx(-2, this.context);
        buttonParam.bottomMargin = WeixinLogin.dpToPx(-5, this.context);
        selected.setLayoutParams(buttonParam);
        selected.setId(ViewIds.inputSelectId);
        selected.setImageDrawable(this.resourceHelper.getDrawable("zh_pay_select.png"));
        selected.setVisibility(View.INVISIBLE);
        rl.addView(selected);
        return rl;
    }

    /**
     * Each row has a fixed 60dp height whatever the tiles contain.
     */
    private LinearLayout getNewRow() {
        LinearLayout row = new LinearLayout(this.context);
        LayoutParams rowParam = new LayoutParams(-1, WeixinLogin.dpToPx(60, this.context));
        row.setOrientation(0);
        row.setLayoutParams(rowParam);
        return row;
    }

    /**
     * Builds one normal tile per entry, then the input tile, so the loop runs size() + 1 times and
     * tracks the widest measured tile. Example: screenWidth 1080 at density 3 makes 2dp = 6 px,
     * and a widest tile of 300 px gives columnCount 1074 / 300 = 3. A tile wider than the space
     * gives 0, raised to 1 so addItem never divides by zero. With null data only the empty
     * container is added.
     */
    private void initView() {
        LinearLayout parentView = createParentView();
        addView(parentView);
        if (this.rechargeData != null) {
            for (int i = 0; i < this.rechargeData.size() + 1; i++) {
                if (i < this.rechargeData.size()) {
                    View v = createNormalView(i);
                    this.itemViewList.add(v);
                    measureView(v);
                    int itemWidth = v.getMeasuredWidth();
                    if (itemWidth > this.maxItemWidth) {
                        this.maxItemWidth = itemWidth;
                    }
                } else {
                    View view = createInputView();
                    this.itemViewList.add(view);
                    measureView(view);
                    int itemWidth = view.getMeasuredWidth();
                    if (itemWidth > this.maxItemWidth) {
                        this.maxItemWidth = itemWidth;
                    }
                }
            }
            this.columnCount = (this.screenWidth - dip2px(this.context, 2)) / this.maxItemWidth;
            if (this.columnCount == 0) {
                this.columnCount = 1;
            }
            addItem(parentView);
        }
    }


    /**
     * Measure mode 0 is UNSPECIFIED, so each tile reports its natural width before it is placed in
     * any row.
     */
    private void measureView(View view) {
        if (view != null) {
            view.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
        }
    }

    // type 0 marks the input item, separatorFlag a normal item
    private void resetItemWidth(View view, int width, int type) {
        RelativeLayout button = null;
        // findViewById also matches the view itself, so this finds the tile's own root by its id.
        // A type matching neither code, or an id not on this tile, leaves button null and the tile
        // unchanged; otherwise the tile gets the given width and 2dp margins on every side.
        LayoutParams layoutParam = new LayoutParams(width, -1);
        if (type == separatorFlag) {
            button = (RelativeLayout) view.findViewById(ViewIds.normalItemId);
        } else if (type == 0) {
            button = (RelativeLayout) view.findViewById(ViewIds.inputItemId);
        }
        if (button != null) {
            layoutParam.setMargins(WeixinLogin.dpToPx(2, this.context),
                    WeixinLogin.dpToPx(2, this.context), WeixinLogin.dpToPx(2, this.context),
                    WeixinLogin.dpToPx(2, this.context));
            button.setLayoutParams(layoutParam);
        }
    }

    private int dip2px(Context context, float dpValue) {
        // Adds 0.5 before the int cast to round positive values to nearest: 2dp at density 2.75 is
        // 5.5 + 0.5 = 6 px.
        return (int) ((dpValue * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Shows only the first tile's selection icon. With more than one tile the first is a normal
     * tile; with exactly one, the data was empty and the only tile is the input tile, so its icon
     * id is used instead.
     */
    private void setDefault() {
        RelativeLayout rl = (RelativeLayout) this.itemViewList.get(0);
        if (this.itemViewList.size() != 1) {
            rl.findViewById(ViewIds.normalSelectId).setVisibility(View.VISIBLE);
        } else {
            rl.findViewById(ViewIds.inputSelectId).setVisibility(View.VISIBLE);
        }
    }

    private boolean isEmptyReturnMoney(String money) {
        // equals is called on the literals, so a null money does not throw.
        return money == null || "".equals(money) || "送0元".equals(money);
    }

    /**
     * Null until setData has built the input tile.
     */
    public EditText getEditText() {
        return this.editText;
    }

    /**
     * Replaces the reference only; the EditText already inside the input tile stays in the layout.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public TextView getIpreText() {
        return this.ipreText;
    }

    /**
     * Replaces the reference only; the caption already in the input tile is unaffected.
     */
    public void setIpreText(TextView ipreText) {
        this.ipreText = ipreText;
    }

    public List getItemViewList() {
        return this.itemViewList;
    }

    /**
     * Rows already built keep their tiles; only later reads of itemViewList see the new list.
     */
    public void setItemViewList(List itemViewList) {
        this.itemViewList = itemViewList;
    }

    /**
     * Order matters: initView must build itemViewList before setDefault reads its first tile.
     */
    public void setData(ArrayList data) {
        this.rechargeData = data;
        initView();
        setDefault();
    }

    /**
     * Expects one comma-separated value per subtitle in data order. Nothing is updated unless the
     * counts match, because the length test is part of the loop condition. A value of "0" hides
     * that subtitle with GONE; any other value is shown between the two string resources. Example:
     * "5,0,12" with three subtitles shows the first and third and removes the second from layout.
     */
    public void refreshData(String data) {
        String[] moneyData = data.split(",");
        for (int i = 0; i < this.subtitleViews.size() && moneyData.length == this.subtitleViews.size(); i++) {
            if (moneyData[i].equals("0")) {
                ((TextView) this.subtitleViews.get(i)).setVisibility(View.GONE);
            } else {
                ((TextView) this.subtitleViews.get(i)).setVisibility(View.VISIBLE);
                ((TextView) this.subtitleViews.get(i)).setText(WeixinLogin.getString(this.context, "zh_fan") + moneyData[i] + WeixinLogin.getString(this.context, "zh_yuan"));
            }
        }
    }
}
