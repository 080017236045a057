/*
 * Captures a MixtureFragment, a list, a Context and ten further flags, numbers and strings, so
 * that one call to MixtureFragment.handleMixtureTask can be made later. run passes every field
 * back in the constructor's order. The list reference is stored as given, so the caller and the
 * task share the same list.
 */
package com.dallaria.ledcontrol.fragment;

import android.content.Context;

import java.util.List;

public final class MixtureFragmentRunnable implements Runnable {
  public final MixtureFragment fragment;
  public final List items;
  public final Context context;
  public final boolean firstFlag;
  public final int firstInt;
  public final boolean secondFlag;
  public final String firstText;
  public final long firstLong;
  public final long secondLong;
  public final boolean thirdFlag;
  public final String secondText;
  public final long thirdLong;
  public final int secondInt;

  /**
   * Arguments are stored as given, with no checks, so null values are kept.
   */
  public MixtureFragmentRunnable(MixtureFragment fragment, List items, Context context, boolean firstFlag, int firstInt, boolean secondFlag, String firstText, long firstLong, long secondLong, boolean thirdFlag, String secondText, long thirdLong, int secondInt) {
    this.fragment = fragment;
    this.items = items;
    this.context = context;
    this.firstFlag = firstFlag;
    this.firstInt = firstInt;
    this.secondFlag = secondFlag;
    this.firstText = firstText;
    this.firstLong = firstLong;
    this.secondLong = secondLong;
    this.thirdFlag = thirdFlag;
    this.secondText = secondText;
    this.thirdLong = thirdLong;
    this.secondInt = secondInt;
  }

  @Override
  public final void run() {
    // Runs on whichever thread calls run; the static method receives the fragment explicitly.
    MixtureFragment.handleMixtureTask(fragment, items, context, firstFlag, firstInt, secondFlag, firstText, firstLong, secondLong, thirdFlag, secondText, thirdLong, secondInt);
  }
}
