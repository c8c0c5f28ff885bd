/*
 * Base page for the pay and recharge screens that holds up to eight pay-type selection icons and
 * the line id of the selected type. A subclass calls findPayTypeIcons to bind the icon views from
 * its layout by fixed ids, then selectFirstType to mark the first entry of a pay-type list.
 * resetIcons later returns every bound icon to the unselected image. hasFirstIcon decides whether
 * the first icon slot takes part at all.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.utils.PayType;

import java.util.List;

public abstract class AbstractPayAndRechageView extends Page
{

    public AbstractPayAndRechageView(PageNavigator pagenavigator, Context context)
    {
        super(pagenavigator, context);
    }

    /**
     * When false, payTypeIcon1 is neither looked up nor reset, so it stays null unless a subclass
     * sets it.
     */
    protected abstract boolean hasFirstIcon();

    /**
     * Each icon field is assigned only when its id is found, so a layout lacking some ids leaves
     * those fields null, which is why resetIcons checks each one. The findViewById calls between
     * the assignments discard their result.
     */
    protected final void findPayTypeIcons(RelativeLayout relativelayout)
    {
        if(hasFirstIcon())
        {
            View view = relativelayout.findViewById(0x100004);
            if(view != null)
                payTypeIcon1 = (ImageView)view;
            relativelayout.findViewById(0x100019);
        }
        View view1 = relativelayout.findViewById(0x100005);
        if(view1 != null)
            payTypeIcon2 = (ImageView)view1;
        relativelayout.findViewById(0x100020);
        View view2 = relativelayout.findViewById(0x100006);
        if(view2 != null)
            payTypeIcon3 = (ImageView)view2;
        relativelayout.findViewById(0x100021);
        View view3 = relativelayout.findViewById(0x100007);
        if(view3 != null)
            payTypeIcon4 = (ImageView)view3;
        relativelayout.findViewById(0x100022);
        View view4 = relativelayout.findViewById(0x100016);
        if(view4 != null)
            payTypeIcon5 = (ImageView)view4;
        relativelayout.findViewById(0x100023);
        View view5 = relativelayout.findViewById(0x200016);
        if(view5 != null)
            payTypeIcon6 = (ImageView)view5;
        relativelayout.findViewById(0x200023);
        View view6 = relativelayout.findViewById(0x100017);
        if(view6 != null)
            payTypeIcon7 = (ImageView)view6;
        relativelayout.findViewById(0x100024);
        View view7 = relativelayout.findViewById(0x100018);
        if(view7 != null)
            payTypeIcon8 = (ImageView)view7;
        relativelayout.findViewById(0x100025);
    }

    /**
     * A null or empty list leaves lineId and every icon untouched. Otherwise the first entry's
     * getBtnId must name an ImageView inside relativelayout, or the cast or the call on a null
     * result throws.
     */
    protected final void selectFirstType(List list, RelativeLayout relativelayout)
    {
        PayType paytype = null;
        if(list == null || list.isEmpty()) {
        } else {
            paytype = (PayType)list.get(0);
        }
        if(paytype != null)
        {
            lineId = paytype.getLineId();
            ((ImageView)relativelayout.findViewById(paytype.getBtnId())).setImageDrawable(ResourceManager.getInstance(context).getDrawable("zh_pay_type_select.png"));
        }
    }

    // Clears every pay type selection when one of the pay type rows is clicked
    protected final void resetIcons(int i)
    {
        // Any id outside these eight does nothing, leaving lineId and the icons as they were. They
        // are the same ids that findPayTypeIcons looks up without assigning.
        if(i == 0x100019 || i == 0x100020 || i == 0x100021 || i == 0x100022 || i == 0x100024 || i == 0x100025 || i == 0x100023 || i == 0x200023)
        {
            ResourceManager resourcemanager = ResourceManager.getInstance(context);
            // lineId drops to -1 whenever the icons are cleared, matching the state in which none
            // shows the selected image.
            lineId = -1;
            if(hasFirstIcon() && payTypeIcon1 != null)
                payTypeIcon1.setImageDrawable(resourcemanager.getDrawable("zh_pay_type_unselect.png"));
            if(payTypeIcon2 != null)
                payTypeIcon2.setImageDrawable(resourcemanager.getDrawable("zh_pay_type_unselect.png"));
            if(payTypeIcon3 != null)
                payTypeIcon3.setImageDrawable(resourcemanager.getDrawable("zh_pay_type_unselect.png"));
            if(payTypeIcon4 != null)
                payTypeIcon4.setImageDrawable(resourcemanager.getDrawable("zh_pay_type_unselect.png"));
            if(payTypeIcon5 != null)
                payTypeIcon5.setImageDrawable(resourcemanager.getDrawable("zh_pay_type_unselect.png"));
            if(payTypeIcon6 != null)
                payTypeIcon6.setImageDrawable(resourcemanager.getDrawable("zh_pay_type_unselect.png"));
            if(payTypeIcon7 != null)
                payTypeIcon7.setImageDrawable(resourcemanager.getDrawable("zh_pay_type_unselect.png"));
            if(payTypeIcon8 != null)
                payTypeIcon8.setImageDrawable(resourcemanager.getDrawable("zh_pay_type_unselect.png"));
        }
    }

    /**
     * Set from the chosen PayType by selectFirstType and reset to -1 by resetIcons; protected, so
     * subclasses may read and change it directly.
     */
    protected int lineId;
    protected ImageView payTypeIcon1;
    protected ImageView payTypeIcon2;
    protected ImageView payTypeIcon3;
    protected ImageView payTypeIcon4;
    protected ImageView payTypeIcon5;
    protected ImageView payTypeIcon6;
    protected ImageView payTypeIcon7;
    protected ImageView payTypeIcon8;
}
