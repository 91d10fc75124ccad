/*
 * Horizontally scrolling tab strip bound to a ViewPager. Each tab shows a top line and a bottom
 * line, with an optional highlighted count parsed from the page title. setViewPager registers the
 * strip as the pager's page listener and builds the tabs, and populateTabs rebuilds them from the
 * adapter whenever titles change. Page events are mirrored into tab selection and passed on to an
 * optional outer listener. Selecting a tab posts a runnable that scrolls it into view, and
 * measurement derives a per-tab width cap from the strip width.
 */
package com.elrenia.android.appdevmanager.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elrenia.android.appdevmanager.R;
import com.viewpagerindicator.IcsLinearLayout;

public class DualLineCustomStyledTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	
	/**
	 * Placeholder for a null title and for absent bottom or count text; the String casts below
	 * need it to be a String.
	 */
	private static final CharSequence SPACE = " ";
	private final IcsLinearLayout tabContainer;
	/**
	 * Latest pending scroll-to-tab task, kept so it can be cancelled before a replacement is
	 * posted and re-posted or removed on window attach and detach.
	 */
	Runnable scrollRunnable;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Package-private because TabClickListener reads and changes the pager's current item.
	 */
	ViewPager viewPager;
	private int selectedIndex;
	private final OnClickListener tabClickListener = new TabClickListener(this);
	OnTabReselectedListener tabReselectedListener;
	/**
	 * A value of -1 means no cap. It is copied into tabs only when populateTabs creates them, so
	 * existing tabs keep the value from their creation.
	 */
	private int maxTabWidth;
	
	public DualLineCustomStyledTabPageIndicator(Context context) {
		this(context, null);
	}

	public DualLineCustomStyledTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);

		tabContainer = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public final void populateTabs() {
		// Rebuilds every tab from scratch, so repeated calls never accumulate views; viewPager
		// must already be bound.
		tabContainer.removeAllViews();
		
		PagerAdapter adapter = viewPager.getAdapter();
		
		final int count = adapter.getCount();

		for (int i = 0; i < count; i++) {
			// Titles must be Strings, because the split casts the CharSequence and a spannable
			// title throws ClassCastException.
			CharSequence fullTitle = adapter.getPageTitle(i);
			if(fullTitle == null) {
				fullTitle = SPACE;
			}
			
			// Titles are "top~bottom~count"; the count is appended in brackets unless it is "0"
			String[] splits = TextUtils.split((String)fullTitle, "~");
			String topText = splits[0];
			String bottomText = (String)SPACE;
			String countText = (String)SPACE;
			
			// For example, "Apps~12~3" gives top "Apps" and bottom "12 [3]", and "Apps~12~0" gives
			// bottom "12". A title with no "~" leaves both bottom and count as spaces, producing
			// bottom "  [ ]". A title with exactly two parts throws at splits[2].
			if(splits.length>1) {
				bottomText = splits[1];
				countText = splits[2];
			}
			
			DualLineCustomStyledTabView tabView = new DualLineCustomStyledTabView(getContext());
			tabView.setTabIndex(i);
			tabView.setMaxTabWidth(maxTabWidth);
			tabView.setFocusable(true);
			tabView.setOnClickListener(tabClickListener);
			tabView.setTopText(topText);
			SpannableStringBuilder countBuilder = new SpannableStringBuilder(countText);
			// The span colors only the count, which is appended inside brackets below.
			countBuilder.setSpan(new ForegroundColorSpan(0xffffd300), 0, countBuilder.length(), 0);
			SpannableStringBuilder bottomTextBuilder = new SpannableStringBuilder(bottomText);
			if(!countText.equals("0")) {
				bottomTextBuilder.append(" [");
				bottomTextBuilder.append(countBuilder);
				bottomTextBuilder.append("]");
			}
			tabView.setBottomText(bottomTextBuilder);

			// Zero width with weight 1 splits the strip evenly among tabs when fillViewport
			// stretches the container.
			tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		
		// Clamps the selection when the page count shrank. With zero pages this gives -1, so no
		// tab is marked selected.
		if (selectedIndex >= count) {
			selectedIndex = (count - 1);
		}
		// Reapplies the selection to the new tab views and schedules a scroll to the selected one.
		setCurrentItem(selectedIndex);
		
		requestLayout();
	}

	@Override
	public final void onPageSelected(int position) {
		// Tab selection is updated first and then forwarded; this is how PkgPageChangeListener
		// learns of page changes.
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll posted while detached is posted again once the view is attached to a window.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels any pending scroll so it does not run against a detached view.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// When the parent fixes the width, the strip fills the viewport, so weighted tabs stretch
		// across it.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = tabContainer.getChildCount();
		// For example, at 1000 px under EXACTLY or AT_MOST, two tabs cap at 500 and three or more
		// at 400. A single tab or an UNSPECIFIED width gives -1.
		if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			
			if (childCount > 2) {
				maxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4F);
			} else {
				maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			maxTabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		// If a fixed-width strip changed size, reselecting schedules a new scroll for the new
		// layout.
		if (lockedExpanded && oldWidth != newWidth) {
			setCurrentItem(selectedIndex);
		}
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedIndex = item;
		viewPager.setCurrentItem(item);

		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = tabContainer.getChildAt(i);
			// Only the tab at selectedIndex is marked selected.
			final boolean isSelected = i == selectedIndex;
			child.setSelected(isSelected);
			if (isSelected) {
				final View tabView = tabContainer.getChildAt(item);
				// The scroll task is replaced rather than queued, so only the latest selection
				// scrolls.
				if (scrollRunnable != null) {
					removeCallbacks(scrollRunnable);
				}
				scrollRunnable = new TabScrollRunnable(this, tabView);
				post(scrollRunnable);
			}
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		tabReselectedListener = listener;
	}

	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing. A different pager has the old one's listener
		// cleared first, and the new pager must already have an adapter.
		if (viewPager != view) {
			if (viewPager != null) {
				viewPager.setOnPageChangeListener(null);
			}
			final PagerAdapter adapter = view.getAdapter();
			if (adapter == null) {
				throw new IllegalStateException("ViewPager does not have adapter instance.");
			}

			viewPager = view;
			view.setOnPageChangeListener(this);
			populateTabs();
		}
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		// Binding builds the tabs first, then the given position overrides the current selection.
		setViewPager(view);
		setCurrentItem(initialPosition);
	}
}
