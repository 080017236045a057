package com.dallaria.ledcontrol.fragment;

import com.dallaria.ledcontrol.base.BaseFragment;

/**
 * Parent of the program configuration pages (the web page editor): it keeps the BaseFragment
 * element editing and canvas behaviour unchanged.
 */
public class BaseProgramConfigFragment extends BaseFragment {
}
