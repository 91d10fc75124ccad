/*
 * Starts the credits and attributions screen when the watched view is clicked.
 */
package com.elrenia.android.appdevmanager;

import android.content.Intent;
import android.view.View;

/**
 * Button click listener to launch the attributions page.
 */
final class AboutCreditsClickListener implements View.OnClickListener
{
	final AboutActivity aboutActivity;
	
	AboutCreditsClickListener(AboutActivity aboutActivity)
	{
		this.aboutActivity = aboutActivity;
	}
	
	@Override
	public void onClick(View v)
	{
		// The stored about activity serves as both the intent's context and the launcher.
		Intent loadCredits = new Intent(aboutActivity,
				CreditsAttributionsActivity.class);
		aboutActivity.startActivity(loadCredits);
	}
}
