/*
 * Declares the Dagger component tree for the application, with a singleton root and nested
 * subcomponents for retained activity, activity, fragment, view, view-with-fragment, view-model
 * and service scopes. A parent gains a child by installing a module that lists the child as a
 * subcomponent and binds the child's Builder to Hilt's matching builder interface, so code that
 * holds only that interface can still create the child. The injector interfaces each component
 * implements give it an inject method for each listed application, activity or fragment class.
 * Dagger's annotation processor turns these abstract declarations into the working implementation.
 */
package com.dallaria.ledcontrol.app;

import com.dallaria.ledcontrol.activity.DeviceSetupActivity_GeneratedInjector;
import com.dallaria.ledcontrol.activity.MainActivity_GeneratedInjector;
import com.dallaria.ledcontrol.activity.OnOffTimeActivity_GeneratedInjector;
import com.dallaria.ledcontrol.activity.RemoteControlActivity_GeneratedInjector;
import com.dallaria.ledcontrol.activity.SplashActivity_GeneratedInjector;
import com.dallaria.ledcontrol.activity.SwitchProgramActivity_GeneratedInjector;
import com.dallaria.ledcontrol.activity.setup.BrightnessActivity_GeneratedInjector;
import com.dallaria.ledcontrol.activity.setup.ServerInfoSetupActivity_GeneratedInjector;
import com.dallaria.ledcontrol.activity.setup.TimeActivity_GeneratedInjector;
import com.dallaria.ledcontrol.activity.setup.WifiActivity_GeneratedInjector;
import com.dallaria.ledcontrol.base.BaseFragment_GeneratedInjector;
import com.dallaria.ledcontrol.di.RoomModule;
import com.dallaria.ledcontrol.fragment.DateFragment_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.ProgramFragment_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.WeatherFragment_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.WebPageFragment_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.ActDevDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.AddProgramDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.AlertDialogFragment_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.BatchDevDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.ChangeScreenDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.ChooseLocationDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.InputBottomDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.LoadDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.MutableSwitchIpDialogFragment_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.NewProgramDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.QuickDisplayDialogFragment_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.SelectIpDialogFragment_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.SelectResolutionDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.SetNameDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.SetVolumeDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.StyleChoiceDialog_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.SwitchIpDialog1Fragment_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.SwitchIpDialogFragment_GeneratedInjector;
import com.dallaria.ledcontrol.fragment.dialog.WifiBandDialogFragment_GeneratedInjector;
import com.dallaria.ledcontrol.viewmodels.DateViewModel_HiltModules;
import com.dallaria.ledcontrol.viewmodels.MainViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class ZC_Application_HiltComponents {
  /**
   * Private, so this class only groups the nested declarations and is never instantiated.
   */
  private ZC_Application_HiltComponents() {
  }

  /**
   * Has no modules or injectors of its own, so it can only supply what its ancestors bind;
   * FragmentC creates it through ViewWithFragmentCBuilderModule.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Extending Hilt's builder interface supplies the build methods that Dagger implements for
     * this subcomponent.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Listing the subcomponent makes it a child of whichever component installs this module, here
   * FragmentC.
   */
  @Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    /**
     * A binds method has no body; it lets anyone asking for the Hilt builder type receive this
     * subcomponent's builder without creating another object.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Injects the base fragment and each listed fragment and dialog class; the entry points let Hilt
   * fetch default view-model factories and the view-with-fragment builder from a fragment's
   * component.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements BaseFragment_GeneratedInjector,
      DateFragment_GeneratedInjector,
      ProgramFragment_GeneratedInjector,
      WeatherFragment_GeneratedInjector,
      WebPageFragment_GeneratedInjector,
      ActDevDialog_GeneratedInjector,
      AddProgramDialog_GeneratedInjector,
      AlertDialogFragment_GeneratedInjector,
      BatchDevDialog_GeneratedInjector,
      ChangeScreenDialog_GeneratedInjector,
      ChooseLocationDialog_GeneratedInjector,
      InputBottomDialog_GeneratedInjector,
      LoadDialog_GeneratedInjector,
      MutableSwitchIpDialogFragment_GeneratedInjector,
      NewProgramDialog_GeneratedInjector,
      QuickDisplayDialogFragment_GeneratedInjector,
      SelectIpDialogFragment_GeneratedInjector,
      SelectResolutionDialog_GeneratedInjector,
      SetNameDialog_GeneratedInjector,
      SetVolumeDialog_GeneratedInjector,
      StyleChoiceDialog_GeneratedInjector,
      SwitchIpDialog1Fragment_GeneratedInjector,
      SwitchIpDialogFragment_GeneratedInjector,
      WifiBandDialogFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Installed by ActivityC, which makes FragmentC a child of the activity component and so gives
   * fragments access to activity bindings.
   */
  @Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, placing ViewC directly under the activity component, beside FragmentC.
   */
  @Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Like ViewWithFragmentC, this has no modules, so views see only bindings from the activity
   * component and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Installed by ActivityRetainedC, so view models are built under the retained component rather
   * than under a single activity.
   */
  @Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * The BindsModule classes of DateViewModel and MainViewModel bind those view models here, and
   * the factory entry point lets Hilt's view-model factory reach these bindings.
   */
  @Subcomponent(
      modules = {
          DateViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          MainViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Installed by ActivityRetainedC, which makes each activity component a child of the retained
   * component.
   */
  @Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installs the fragment and view builder modules, making FragmentC and ViewC its children, and
   * implements one injector for each listed activity.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements DeviceSetupActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      OnOffTimeActivity_GeneratedInjector,
      RemoteControlActivity_GeneratedInjector,
      SplashActivity_GeneratedInjector,
      SwitchProgramActivity_GeneratedInjector,
      BrightnessActivity_GeneratedInjector,
      ServerInfoSetupActivity_GeneratedInjector,
      TimeActivity_GeneratedInjector,
      WifiActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * The view-model KeyModule classes here pair with the BindsModule classes in ViewModelC; this
   * component also installs the builder modules for ActivityC and ViewModelC, and the
   * saved-state-handle module.
   */
  @Subcomponent(
      modules = {
          DateViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Installed by SingletonC, so services are injected directly beneath the application component.
   */
  @Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Has no modules or injectors, so services can only get bindings from the singleton component.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Installed by SingletonC, making the retained component the link between the application scope
   * and activity scopes.
   */
  @Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Root of the tree; ApplicationContextModule supplies the application context, RoomModule adds
   * the app's own bindings, and the builder modules attach the retained and service subcomponents.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          RoomModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements ZC_Application_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
