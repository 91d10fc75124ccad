/*
 * Single tab made of two stacked text lines styled from indicator attributes. It carries its page
 * index for click handling and a width cap applied during measurement.
 */
package com.elrenia.android.appdevmanager.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrenia.android.appdevmanager.R;

public class DualLineCustomStyledTabView extends LinearLayout {
	/**
	 * Page index that TabClickListener reads to choose the pager page.
	 */
	private int tabIndex;
	/**
	 * Zero or negative means uncapped; the indicator passes -1 for that.
	 */
	private int maxTabWidth;
	private TextView topText;
	private TextView bottomText;

	public DualLineCustomStyledTabView(Context context) {
		super(context, null);
		
		topText = new TextView(context, null, R.attr.vpiTabPageIndicatorStyle);
		topText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
		bottomText = new TextView(context, null, R.attr.vpiTabPageIndicatorBottomTextStyle);
		bottomText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
		setBackgroundResource(R.drawable.vpi__tab_indicator);
		setOrientation(VERTICAL);
		addView(topText);
		addView(bottomText);
	}

	public final int getTabIndex() {
		return tabIndex;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measures naturally first, then measures again at exactly the cap only when wider. For
		// example, a natural 520 px with a 400 cap becomes 400 px, while a natural 300 px stays
		// 300.
		if ((maxTabWidth > 0) && (getMeasuredWidth() > maxTabWidth)) {
			super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	public void setBottomText(CharSequence text) {
		bottomText.setText(text);
	}

	public void setMaxTabWidth(int maxTabWidth) {
		this.maxTabWidth = maxTabWidth;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public void setTopText(CharSequence text) {
		topText.setText(text);
	}
}
