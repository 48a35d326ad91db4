/*
 * Wires the eight dependencies of a ContactsSyncService into its fields using Dagger's
 * MembersInjector contract. The injector is built once, through the constructor or create, with
 * one Provider per field. Nothing is resolved at that point. Each later call to injectMembers
 * pulls one value from every provider and writes it straight into the matching field of the
 * service passed in. The service must already exist, because this class only fills in fields and
 * never constructs the object.
 */
package com.alvalix.fawkes.services;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.alvalix.fawkes.core.AndroidContactsImporter;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.RealmManager;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.gcm.PushChannelManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsSyncService_MembersInjector implements MembersInjector<ContactsSyncService> {
  /**
   * Each provider maps to exactly one field of the service. A provider is held for the injector's
   * whole lifetime and its get() is called only inside injectMembers, once per injection.
   */
  private final Provider<AndroidContactsImporter> androidContactsImporterProvider;
  private final Provider<RealmManager> realmManagerProvider;
  private final Provider<AmazonS3> s3clientProvider;
  private final Provider<TransferUtility> transferUtilityProvider;
  private final Provider<UserSessionManager> userSessionManagerProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<PushChannelManager> pushChannelManagerProvider;
  private final Provider<DataRepository> dataRepositoryProvider;

  public ContactsSyncService_MembersInjector(
      Provider<AndroidContactsImporter> androidContactsImporterProvider,
      Provider<RealmManager> realmManagerProvider,
      Provider<AmazonS3> s3clientProvider,
      Provider<TransferUtility> transferUtilityProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<PushChannelManager> pushChannelManagerProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored silently and the failure moves to injectMembers, where its get() call throws
    // NullPointerException.
    assert androidContactsImporterProvider != null;
    this.androidContactsImporterProvider = androidContactsImporterProvider;
    assert realmManagerProvider != null;
    this.realmManagerProvider = realmManagerProvider;
    assert s3clientProvider != null;
    this.s3clientProvider = s3clientProvider;
    assert transferUtilityProvider != null;
    this.transferUtilityProvider = transferUtilityProvider;
    assert userSessionManagerProvider != null;
    this.userSessionManagerProvider = userSessionManagerProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert pushChannelManagerProvider != null;
    this.pushChannelManagerProvider = pushChannelManagerProvider;
    assert dataRepositoryProvider != null;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  /**
   * Static form of the constructor. It takes the same arguments in the same order and exposes the
   * result only through the MembersInjector interface.
   */
  public static MembersInjector<ContactsSyncService> create(
      Provider<AndroidContactsImporter> androidContactsImporterProvider,
      Provider<RealmManager> realmManagerProvider,
      Provider<AmazonS3> s3clientProvider,
      Provider<TransferUtility> transferUtilityProvider,
      Provider<UserSessionManager> userSessionManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<PushChannelManager> pushChannelManagerProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    return new ContactsSyncService_MembersInjector(
        androidContactsImporterProvider,
        realmManagerProvider,
        s3clientProvider,
        transferUtilityProvider,
        userSessionManagerProvider,
        gsonProvider,
        pushChannelManagerProvider,
        dataRepositoryProvider);
  }

  @Override
  public void injectMembers(ContactsSyncService instance) {
    // The null check runs before any provider is touched, so no dependency is resolved for a
    // target that cannot receive it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in this fixed order, one get() each. If a provider throws partway, the
    // fields above stay assigned and the ones below keep their earlier values. Injecting the same
    // instance again overwrites every field with whatever the providers return at that moment.
    instance.androidContactsImporter = androidContactsImporterProvider.get();
    instance.realmManager = realmManagerProvider.get();
    instance.s3client = s3clientProvider.get();
    instance.transferUtility = transferUtilityProvider.get();
    instance.userSessionManager = userSessionManagerProvider.get();
    instance.gson = gsonProvider.get();
    instance.pushChannelManager = pushChannelManagerProvider.get();
    instance.dataRepository = dataRepositoryProvider.get();
  }
}
