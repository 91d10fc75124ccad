/*
 * Linkify transform filter that ignores both the matched text and the URL and always returns the
 * fixed Android-ViewPagerIndicator project address on GitHub.
 */
package com.elrenia.android.appdevmanager;

import android.text.util.Linkify;

import java.util.regex.Matcher;

final class ViewPagerIndicatorLinkFilter implements Linkify.TransformFilter {
  final CreditsAttributionsActivity activity;

  ViewPagerIndicatorLinkFilter(CreditsAttributionsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final String transformUrl(Matcher matcher,
      String url) {

    return "github.com/JakeWharton/Android-ViewPagerIndicator";
  }

}
