package com.elrenia.android.appdevmanager;

import android.os.Bundle;

public class StateRestorer
{
	/**
	 * Hook for restoring state from a saved bundle; does nothing by default.
	 */
	public void restoreState(Bundle savedInstanceState)
	{
	}
}
