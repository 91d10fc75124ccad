/*
 * Linkify transform filter that ignores both the matched text and the URL and always returns the
 * fixed ActionBarSherlock project address on GitHub.
 */
package com.elrenia.android.appdevmanager;

import android.text.util.Linkify;

import java.util.regex.Matcher;

final class ActionBarSherlockLinkFilter implements Linkify.TransformFilter {
  final CreditsAttributionsActivity activity;

  ActionBarSherlockLinkFilter(CreditsAttributionsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final String transformUrl(Matcher matcher,
      String url) {

    return "github.com/JakeWharton/ActionBarSherlock";
  }

}
