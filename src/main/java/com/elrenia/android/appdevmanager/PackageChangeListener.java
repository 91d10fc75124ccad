package com.elrenia.android.appdevmanager;

import android.os.Bundle;

/**
 * A concrete class with an empty hook, so a subclass overrides only onPackageChanged.
 */
public class PackageChangeListener
{
	/**
	 * Hook for a package that is starred, unstarred or flagged, named under "pkgName"; does nothing
	 * by default.
	 */
	public void onPackageChanged(Bundle data)
	{
	}
}
