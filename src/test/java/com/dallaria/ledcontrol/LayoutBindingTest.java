package com.dallaria.ledcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;

import com.dallaria.ledcontrol.databinding.ActivityAboutAppBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The compiled resources are the ones R.java numbers: a binding inflates its layout and finds its views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutBindingTest {
    @Test
    public void bindingFindsItsViewsByTheirIds() {
        ActivityAboutAppBinding binding = ActivityAboutAppBinding.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()));
        assertSame(binding.versionName, binding.getRoot().findViewById(R.id.version_name));
        assertEquals("com.dallaria.ledcontrol:layout/activity_about_app",
                binding.getRoot().getResources().getResourceName(R.layout.activity_about_app));
    }
}
