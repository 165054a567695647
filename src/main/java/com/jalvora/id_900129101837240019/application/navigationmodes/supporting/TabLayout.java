package com.jalvora.id_900129101837240019.application.navigationmodes.supporting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.jalvora.id_900129101837240019.font.CustomTextView;

/**
 * Design TabLayout whose tabs show their titles in the app's menu font.
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    private Context context;
    private SwipeTabPagerAdapter adapter;
    private String fontName;
    private int fontSize;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the font of the tabs added from now on, e.g. by setupWithViewPager.
     */
    public void setTabFont(Context context, SwipeTabPagerAdapter adapter, String fontName, int fontSize) {
        this.context = context;
        this.adapter = adapter;
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        if (adapter != null) {
            // The id text1 makes the tab keep this view's text; its colours follow the selection.
            CustomTextView title = new CustomTextView(context);
            title.setId(android.R.id.text1);
            title.setGravity(Gravity.CENTER);
            title.setFontStyle(fontName);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            title.setTextColor(getTabTextColors());
            title.setText(adapter.getPageTitle(position));
            tab.setCustomView(title);
        }
        super.addTab(tab, position, setSelected);
    }
}
