/*
 * Callback contract taking untyped arguments, which each implementer casts by position.
 */
package com.elrenia.android.appdevmanager.callbacks;

public abstract interface PackageListHost {
	public abstract void invoke(Object...objects);
}
