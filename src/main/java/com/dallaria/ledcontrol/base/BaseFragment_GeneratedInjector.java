/*
 * Hilt injector interface through which a component injects BaseFragment.
 */
package com.dallaria.ledcontrol.base;

public interface BaseFragment_GeneratedInjector {
    void injectBaseFragment(BaseFragment baseFragment);
}
