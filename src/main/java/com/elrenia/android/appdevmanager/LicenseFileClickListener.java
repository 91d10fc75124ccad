/*
 * Click listener on the credits screen that opens LicenseFileViewActivity, passing the project
 * code fixed at construction as the int extra "projectCode".
 */
package com.elrenia.android.appdevmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class LicenseFileClickListener
  implements View.OnClickListener {
  final CreditsAttributionsActivity activity;
  private int projectCode;

  public LicenseFileClickListener(CreditsAttributionsActivity activity,
    int projectCode) {
    this.activity = activity;
    this.projectCode = projectCode;
  }

  @Override
  public final void onClick(View v) {
    // Each click builds a fresh Intent and Bundle, so repeated clicks start separate activity
    // launches with the same code.
    Intent i = new Intent(activity,
             LicenseFileViewActivity.class);

    Bundle b = new Bundle();
    b.putInt("projectCode", projectCode);
    i.putExtras(b);

    activity.startActivity(i);
  }
}
