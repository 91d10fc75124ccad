package com.elrenia.android.appdevmanager;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Scanner;

/**
 * Shows the licence of the project whose code comes in the "projectCode" extra. The credited
 * projects are all under the Apache License 2.0, so one text serves all.
 */
public class LicenseFileViewActivity extends SherlockActivity
{
	LinearLayout licenseInfoLayout;
	LinearLayout licenseLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
		licenseInfoLayout = (LinearLayout) findViewById(R.id.contentLinearLayout);

		// A missing extra falls back to 0, the first project name. A code past the end of the
		// array throws ArrayIndexOutOfBoundsException.
		int projectCode = getIntent().getIntExtra("projectCode", 0);
		((TextView) findViewById(R.id.licenseProjectTextView)).setText(
				getResources().getStringArray(R.array.license_project_names)[projectCode]);
		// With "\\A" (start of input) as the delimiter, next() returns the whole resource as one
		// token. An empty resource makes next() throw NoSuchElementException.
		Scanner scanner = new Scanner(getResources().openRawResource(R.raw.apache_license_2_0), "UTF-8");
		((TextView) findViewById(R.id.licenseTextView)).setText(scanner.useDelimiter("\\A").next());
		scanner.close();

		// Posted so it runs after onCreate returns.
		licenseInfoLayout.post(new LicenseLayoutCenterRunnable(this));
	}
}
