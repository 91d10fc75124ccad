/*
 * Interface with no methods; the indicator stores one and checks it for null when a tab is clicked
 * again.
 */
package com.elrenia.android.appdevmanager.views;

public abstract interface OnTabReselectedListener {
}
