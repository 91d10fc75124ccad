/*
 * Checks the About, Credits and licence screens in Robolectric. The link words in the about text
 * and the library names in the credits text must carry the expected URLSpans. The Credits button
 * and each licence button must start the right activity with the right code. The licence viewer
 * must show the project name chosen by its code, above the Apache License 2.0 text.
 */
package com.elrenia.android.appdevmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

	/**
	 * Collects the URL of every URLSpan in the view's text. The cast to Spanned holds because
	 * Linkify stores linked text as a spannable.
	 */
	private static List<String> links(Activity activity, int textViewId) {
		CharSequence text = ((TextView) activity.findViewById(textViewId)).getText();
		List<String> urls = new ArrayList<String>();
		for (URLSpan span : ((Spanned) text).getSpans(0, text.length(), URLSpan.class)) {
			urls.add(span.getURL());
		}
		return urls;
	}

	@Test
	public void aboutFromTheActionModeLinksItsPagesAndOpensCredits() throws Exception {
		AppStart.installStandInApps(RuntimeEnvironment.getApplication());
		WidgetConfigurationActivity configuration = AppStart.placeWidget(RuntimeEnvironment.getApplication());
		// Item 5 of the action mode's menu opens About. The shadow records the started intent
		// instead of launching it, so the next step builds a real activity from that intent.
		configuration.actionMode.getMenu().performIdentifierAction(5, 0);
		Intent aboutIntent = shadowOf(configuration).getNextStartedActivity();

		// Built from the recorded intent, so About opens exactly as it would from the
		// configuration screen.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
		List<String> urls = links(about, R.id.aboutTextView);
		assertTrue(urls.toString(), urls.contains("http://www.example-studio.example"));
		assertTrue(urls.toString(), urls.contains("http://www.twitter.com/example_studio"));
		assertTrue(urls.toString(), urls.contains("http://www.soundcloud.com/example_artist"));

		about.findViewById(R.id.creditsButton).performClick();
		assertEquals(CreditsAttributionsActivity.class.getName(),
				shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void creditsLinkEachLibraryAndOpenItsLicence() {
		CreditsAttributionsActivity credits = Robolectric.setupActivity(CreditsAttributionsActivity.class);
		List<String> urls = links(credits, R.id.creditsTextView);
		assertTrue(urls.toString(), urls.contains("https://github.com/JakeWharton/ActionBarSherlock"));
		assertTrue(urls.toString(), urls.contains("https://github.com/JakeWharton/Android-ViewPagerIndicator"));
		assertTrue(urls.toString(), urls.contains("https://github.com/keyboardsurfer/Crouton"));

		int[] buttons = { R.id.actionBarSherlockLicenseButton, R.id.viewPagerIndicatorLicenseButton,
				R.id.croutonLicenseButton };
		// The loop index doubles as the expected code, because the buttons are listed in the order
		// that CreditsAttributionsActivity gives them codes 0, 1 and 2. Each click's intent is
		// taken from the shadow before the next click.
		for (int code = 0; code < buttons.length; code++) {
			credits.findViewById(buttons[code]).performClick();
			Intent licence = shadowOf(credits).getNextStartedActivity();
			assertEquals(LicenseFileViewActivity.class.getName(), licence.getComponent().getClassName());
			assertEquals(code, licence.getIntExtra("projectCode", -1));
		}
	}

	@Test
	public void licenceViewerShowsTheLicenceOfTheGivenProject() {
		// Code 2 indexes the third entry of license_project_names, which the first assertion
		// expects to read Crouton.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LicenseFileViewActivity.class)
				.putExtra("projectCode", 2);
		LicenseFileViewActivity viewer = Robolectric.buildActivity(LicenseFileViewActivity.class, intent)
				.setup().get();

		assertEquals("Crouton", ((TextView) viewer.findViewById(R.id.licenseProjectTextView)).getText().toString());
		String licence = ((TextView) viewer.findViewById(R.id.licenseTextView)).getText().toString();
		assertTrue(licence.contains("Apache License"));
		assertTrue(licence.contains("Version 2.0"));
	}
}
