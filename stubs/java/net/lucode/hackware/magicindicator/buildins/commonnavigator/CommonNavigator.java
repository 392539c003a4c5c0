/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves in the
 * form the app uses; written from the app's callers (MainActivity).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A row of titles sharing the width, one per adapter position; the title of the current page is
 * selected. No indicator line is drawn.
 */
public class CommonNavigator extends LinearLayout {

    private boolean skimOver;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * When true, the selection follows the page under the finger while dragging, not only the
     * settled page.
     */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView((View) adapter.getTitleView(getContext(), i),
                    new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (skimOver) {
            select(positionOffset < 0.5f ? position : position + 1);
        }
    }

    public void onPageSelected(int position) {
        select(position);
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            IPagerTitleView titleView = (IPagerTitleView) getChildAt(i);
            if (i == index) {
                titleView.onSelected();
            } else {
                titleView.onDeselected();
            }
        }
    }
}
