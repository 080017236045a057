/*
 * Declares injectProgramFragment, which takes the ProgramFragment instance to be injected.
 */
package com.dallaria.ledcontrol.fragment;

public interface ProgramFragment_GeneratedInjector {
  void injectProgramFragment(ProgramFragment programFragment);
}
