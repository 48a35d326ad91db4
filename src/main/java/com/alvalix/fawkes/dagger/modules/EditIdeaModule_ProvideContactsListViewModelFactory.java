/*
 * Creates a ContactsListViewModel whenever get() is called, by feeding six provider-supplied
 * values to EditIdeaModule.provideContactsListViewModel. The constructor and create only record
 * the module and the providers. get() resolves each provider in the module method's parameter
 * order, with the data repository first and the edit-idea view model second, then checks that the
 * module's result is not null. The factory holds no instance of its own, so each get() calls the
 * module again.
 */
package com.alvalix.fawkes.dagger.modules;

import android.content.Context;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.viewmodels.ContactsListViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EditIdeaModule_ProvideContactsListViewModelFactory implements Factory<ContactsListViewModel> {
  /**
   * Module whose provideContactsListViewModel method builds the result; this class only collects
   * its arguments.
   */
  private final EditIdeaModule module;

  private final Provider<DataRepository> provideDataRepositoryProvider;

  /**
   * Supplies the EditIdeaViewModel that becomes the second argument, after the data repository.
   */
  private final Provider<EditIdeaViewModel> provideEditIdeaViewModelProvider;

  /**
   * Supplies the UserDirectory passed as the third argument.
   */
  private final Provider<UserDirectory> provideUserDirectoryProvider;

  private final Provider<Context> provideAppContextProvider;

  private final Provider<UserSessionManager> provideUserSessionManagerProvider;

  private final Provider<ConnectivityNinja> connectivityNinjaProvider;

  /**
   * Records the references without calling any provider. The asserts are checked only when
   * assertions are enabled in the JVM. With them off, a null provider is kept and raises a
   * NullPointerException when get() first uses it.
   */
  public EditIdeaModule_ProvideContactsListViewModelFactory(EditIdeaModule module, Provider<DataRepository> provideDataRepositoryProvider, Provider<EditIdeaViewModel> provideEditIdeaViewModelProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    assert module != null;
    this.module = module;
    assert provideDataRepositoryProvider != null;
    this.provideDataRepositoryProvider = provideDataRepositoryProvider;
    assert provideEditIdeaViewModelProvider != null;
    this.provideEditIdeaViewModelProvider = provideEditIdeaViewModelProvider;
    assert provideUserDirectoryProvider != null;
    this.provideUserDirectoryProvider = provideUserDirectoryProvider;
    assert provideAppContextProvider != null;
    this.provideAppContextProvider = provideAppContextProvider;
    assert provideUserSessionManagerProvider != null;
    this.provideUserSessionManagerProvider = provideUserSessionManagerProvider;
    assert connectivityNinjaProvider != null;
    this.connectivityNinjaProvider = connectivityNinjaProvider;
  }

  @Override
  public ContactsListViewModel get() {
    // Arguments are evaluated left to right, so the data repository is requested before the
    // edit-idea view model and the connectivity value comes last. A provider that throws prevents
    // the later calls and the module call. A null from the module is turned into a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideContactsListViewModel(provideDataRepositoryProvider.get(), provideEditIdeaViewModelProvider.get(), provideUserDirectoryProvider.get(), provideAppContextProvider.get(), provideUserSessionManagerProvider.get(), connectivityNinjaProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory method equivalent to calling the constructor, typed as the Factory interface.
   */
  public static Factory<ContactsListViewModel> create(EditIdeaModule module, Provider<DataRepository> provideDataRepositoryProvider, Provider<EditIdeaViewModel> provideEditIdeaViewModelProvider, Provider<UserDirectory> provideUserDirectoryProvider, Provider<Context> provideAppContextProvider, Provider<UserSessionManager> provideUserSessionManagerProvider, Provider<ConnectivityNinja> connectivityNinjaProvider) {
    return new EditIdeaModule_ProvideContactsListViewModelFactory(module, provideDataRepositoryProvider, provideEditIdeaViewModelProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
  }
}
