package com.elrenia.android.appdevmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Package list of both pages; it keeps at most one package's components open.
 */
public class PkgExpandableListView extends ExpandableListView {

	/**
	 * Layout inflation calls this (Context, AttributeSet) constructor. Without it, the XML layouts
	 * cannot create this view.
	 */
	public PkgExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set here so every inflated list gets both listeners.
		setOnGroupExpandListener(new PkgGroupExpandListener(this));
		setOnItemSelectedListener(new PkgItemSelectedListener(this));
	}
}
