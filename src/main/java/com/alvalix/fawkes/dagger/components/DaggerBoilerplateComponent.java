/*
 * Builds and holds the app-wide object graph. The Builder takes a required BoilerplateModule and
 * an optional ApiModule, the constructor runs initialize() once to wire every Provider and
 * MembersInjector field, and the inject methods then copy values from those providers into the
 * fields of activities, fragments, services and receivers. Providers wrapped in ScopedProvider
 * build their object on the first get() and return that same object afterwards, so one component
 * instance shares a single Realm pair, HTTP stack, DataRepository and session manager with
 * everything it injects. The screen components are inner classes that read these outer providers
 * directly and add their own view-model providers, scoped to each component instance the factory
 * methods return. Order matters inside every initialize(), because a provider field is read at the
 * moment it is passed to a factory.
 */
package com.alvalix.fawkes.dagger.components;

import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.alvalix.fawkes.ConnectApplication;
import com.alvalix.fawkes.ConnectApplication_MembersInjector;
import com.alvalix.fawkes.activities.AboutConnectActivity;
import com.alvalix.fawkes.activities.AboutConnectActivity_MembersInjector;
import com.alvalix.fawkes.activities.CaptureActivity;
import com.alvalix.fawkes.activities.CaptureActivity_MembersInjector;
import com.alvalix.fawkes.activities.EditIdeaActivity;
import com.alvalix.fawkes.activities.EditIdeaActivity_MembersInjector;
import com.alvalix.fawkes.activities.EditUserProfileActivity;
import com.alvalix.fawkes.activities.EditUserProfileActivity_MembersInjector;
import com.alvalix.fawkes.activities.EventDetailsActivity;
import com.alvalix.fawkes.activities.EventDetailsActivity_MembersInjector;
import com.alvalix.fawkes.activities.InboxActivity;
import com.alvalix.fawkes.activities.InboxActivity_MembersInjector;
import com.alvalix.fawkes.activities.LoginActivity;
import com.alvalix.fawkes.activities.LoginActivity_MembersInjector;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.activities.MainActivity_MembersInjector;
import com.alvalix.fawkes.activities.OnboardingActivity;
import com.alvalix.fawkes.activities.OnboardingActivity_MembersInjector;
import com.alvalix.fawkes.activities.PastPlansActivity;
import com.alvalix.fawkes.activities.PastPlansActivity_MembersInjector;
import com.alvalix.fawkes.activities.SettingsActivity;
import com.alvalix.fawkes.activities.SettingsActivity_MembersInjector;
import com.alvalix.fawkes.activities.StreamItemActivity;
import com.alvalix.fawkes.activities.StreamItemActivity_MembersInjector;
import com.alvalix.fawkes.activities.UserProfileActivity;
import com.alvalix.fawkes.activities.UserProfileActivity_MembersInjector;
import com.alvalix.fawkes.api.auth.AuthApi;
import com.alvalix.fawkes.api.calendar.CalendarApi;
import com.alvalix.fawkes.api.chat.ChatAPI;
import com.alvalix.fawkes.api.elasticsearch.ElasticSearchAPI;
import com.alvalix.fawkes.api.graph.GraphApi;
import com.alvalix.fawkes.api.images.BingPhotoAPI;
import com.alvalix.fawkes.api.images.GooglePlacesPhotoAPI;
import com.alvalix.fawkes.api.maitre.models.MaitreAPI;
import com.alvalix.fawkes.api.oauth.OAuthApi;
import com.alvalix.fawkes.api.stream.StreamApi;
import com.alvalix.fawkes.api.timezone.TimezoneApi;
import com.alvalix.fawkes.api.unsplash.UnsplashAPI;
import com.alvalix.fawkes.core.AndroidContactsImporter;
import com.alvalix.fawkes.core.BlockedUsersManager;
import com.alvalix.fawkes.core.ClientIdGenerator;
import com.alvalix.fawkes.core.ClientIdGenerator_Factory;
import com.alvalix.fawkes.core.CoachmarkManager;
import com.alvalix.fawkes.core.ConnectModelMapper;
import com.alvalix.fawkes.core.ConnectivityNinja;
import com.alvalix.fawkes.core.ConnectivityNinja$ConnectivityBroadcastReceiver_MembersInjector;
import com.alvalix.fawkes.core.ConnectivityNinja_Factory;
import com.alvalix.fawkes.core.CoreActivity;
import com.alvalix.fawkes.core.CoreActivity_MembersInjector;
import com.alvalix.fawkes.core.CoreFragment;
import com.alvalix.fawkes.core.CoreLocationManager;
import com.alvalix.fawkes.core.DataRepository;
import com.alvalix.fawkes.core.DataSyncer;
import com.alvalix.fawkes.core.DataSyncer_Factory;
import com.alvalix.fawkes.core.DefaultChatGroupNameGenerator;
import com.alvalix.fawkes.core.DefaultChatGroupNameGenerator_Factory;
import com.alvalix.fawkes.core.FacebookTokenRefresher;
import com.alvalix.fawkes.core.FacebookTokenRefresher_Factory;
import com.alvalix.fawkes.core.FusedLocationApiManager;
import com.alvalix.fawkes.core.LeanplumVariables;
import com.alvalix.fawkes.core.LeanplumVariables_Factory;
import com.alvalix.fawkes.core.LocationServiceManager;
import com.alvalix.fawkes.core.OfflineStore;
import com.alvalix.fawkes.core.OfflineStore_Factory;
import com.alvalix.fawkes.core.OnlineStore;
import com.alvalix.fawkes.core.OnlineStore_Factory;
import com.alvalix.fawkes.core.PlansCache;
import com.alvalix.fawkes.core.RealTimeDataGateway;
import com.alvalix.fawkes.core.RealTimeDataGateway_Factory;
import com.alvalix.fawkes.core.RealmManager;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.core.UserSessionManager;
import com.alvalix.fawkes.dagger.modules.AboutConnectModule;
import com.alvalix.fawkes.dagger.modules.AboutConnectModule_ProvideAboutConnectTopLevelViewModelFactory;
import com.alvalix.fawkes.dagger.modules.AboutConnectModule_ProvideAboutConnectViewModelFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideAuthAPIFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideAuthHeadersInterceptorFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideAuthOkHttpClientFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideAuthRetrofitAdapterFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideBingSearchAPIFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideCalendarApiFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideChatAPIFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideChatGsonFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideChatLoggingInterceptorFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideChatOkHttpClientFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideChatRetrofitAdapterBuilderFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideElasticSearchAPIFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideEventApiFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideEventGsonFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideEventLoggingInterceptorFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideEventOkHttpClientFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideEventRetrofitAdapterBuilderFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideGooglePlacesDetailsFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideGraphApiFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideMaitreAPIFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideNotificationAPIFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideOAuthAPIFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideOAuthOkHttpClientFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideOAuthRetrofitAdapterFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvidePersonApiFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvidePersonGsonFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvidePersonLoggingInterceptorFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvidePersonOkHttpClientFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvidePersonRetrofitAdapterBuilderFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideStreamApiFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideTimezoneApiFactory;
import com.alvalix.fawkes.dagger.modules.ApiModule_ProvideUnsplashAPIFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideAmazonS3Factory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideAndroidContactsImporterFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideAppContextFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideAuthHeadersInterceptorFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideAwsCredentialsProviderFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideBlockedUsersManagerFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideCachedRealmManagerFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideCoachMarkManagerFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideConnectModelMapperFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideCountryGuesserFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideDataRepositoryFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideGsonFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideImageUploaderFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideJWTInterceptorFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideLocationManagerFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideLoggingInterceptorFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideModelMapperFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideNotificationManagerFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvidePlansCacheFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvidePushChannelManagerFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvidePusherFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideRealmCacheFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideRealmFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideRealmManagerFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideTransferUtilityFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideUnsplashInterceptorFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideUserDirectoryFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideUserSessionManagerFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvideWhenItemFormatterFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvidesFusedLocationApiManagerFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvidesFusedLocationManagerFactory;
import com.alvalix.fawkes.dagger.modules.BoilerplateModule_ProvidesLocationServiceManagerFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideCaptureModuleSelectWhenSometimeAfterViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideCaptureModuleSelectWhenSometimeBeforeViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideCaptureViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideContactsListViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideEditWhereViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvidePhotoResultListenerFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideSelectWhenPickATimeViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideSelectWhenSometimeBetweenViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideSelectWhenViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideSelectWhereFromIdeasViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideSelectWhereFromNearbyViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideSelectWhereMapViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideSelectWhereViewModelFactory;
import com.alvalix.fawkes.dagger.modules.CaptureModule_ProvideUserPhotoSelectedListenerFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideCaptureModuleSelectWhenSometimeAfterViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideCaptureModuleSelectWhenSometimeBeforeViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideContactsListViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideEditIdeaViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideEditWhereViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvidePhotoResultListenerFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideSelectWhenPickATimeViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideSelectWhenSometimeBetweenViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideSelectWhenViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideSelectWhereFromIdeasViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideSelectWhereFromNearbyViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideSelectWhereMapViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideSelectWhereViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EditIdeaModule_ProvideUserPhotoSelectedListenerFactory;
import com.alvalix.fawkes.dagger.modules.EditUserProfileModule;
import com.alvalix.fawkes.dagger.modules.EditUserProfileModule_ProvidesEditUserProfileViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideContactsListViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideEditWhereViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideEventDetailsSelectPickATimeViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideEventDetailsSelectWhenSometimeAfterViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideEventDetailsSelectWhenSometimeBeforeViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideEventDetailsSelectWhenSometimeBetweenViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideEventDetailsSelectWhenViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideNotificationSettingsViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvidePhotoResultListenerFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideSelectWhereFromIdeasViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideSelectWhereFromNearbyViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideSelectWhereMapViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideSelectWhereViewModelFactory;
import com.alvalix.fawkes.dagger.modules.EventDetailsModule_ProvideUserPhotoSelectedListenerFactory;
import com.alvalix.fawkes.dagger.modules.InboxModule;
import com.alvalix.fawkes.dagger.modules.InboxModule_ProvideInboxViewModelFactory;
import com.alvalix.fawkes.dagger.modules.LoginModule;
import com.alvalix.fawkes.dagger.modules.LoginModule_ProvideLandingPageGateOpenViewModelFactory;
import com.alvalix.fawkes.dagger.modules.LoginModule_ProvideLandingPageViewModelFactory;
import com.alvalix.fawkes.dagger.modules.LoginModule_ProvideLoginViewModelFactory;
import com.alvalix.fawkes.dagger.modules.LoginModule_ProvideUserRegistrationPageViewModelFactory;
import com.alvalix.fawkes.dagger.modules.MainModule;
import com.alvalix.fawkes.dagger.modules.MainModule_ProvideDiscoveryViewModelFactory;
import com.alvalix.fawkes.dagger.modules.MainModule_ProvideEventsHappeningListViewModelFactory;
import com.alvalix.fawkes.dagger.modules.MainModule_ProvideEventsPastListViewModelFactory;
import com.alvalix.fawkes.dagger.modules.MainModule_ProvideEventsPossibleListViewModelFactory;
import com.alvalix.fawkes.dagger.modules.MainModule_ProvideMainViewModelFactory;
import com.alvalix.fawkes.dagger.modules.PastPlansModule;
import com.alvalix.fawkes.dagger.modules.PastPlansModule_ProvideEventsPastPlansViewModelFactory;
import com.alvalix.fawkes.dagger.modules.PastPlansModule_ProvidePastPlansViewModelFactory;
import com.alvalix.fawkes.dagger.modules.SettingsModule;
import com.alvalix.fawkes.dagger.modules.SettingsModule_ProvideCalendarSettingsForSyncedUsersViewModelFactory;
import com.alvalix.fawkes.dagger.modules.SettingsModule_ProvideCalendarSettingsViewModelFactory;
import com.alvalix.fawkes.dagger.modules.SettingsModule_ProvideCalendarSyncingOptionsViewModelFactory;
import com.alvalix.fawkes.dagger.modules.SettingsModule_ProvideLinkMyCalendarViewModelFactory;
import com.alvalix.fawkes.dagger.modules.SettingsModule_ProvideSettingsListViewModelFactory;
import com.alvalix.fawkes.dagger.modules.SettingsModule_ProvideSettingsTopLevelViewModelFactory;
import com.alvalix.fawkes.dagger.modules.StreamItemModule;
import com.alvalix.fawkes.dagger.modules.StreamItemModule_ProvideStreamItemViewModelFactory;
import com.alvalix.fawkes.dagger.modules.UserProfileModule;
import com.alvalix.fawkes.dagger.modules.UserProfileModule_ProvidesThirdPartyUserProfileViewModelFactory;
import com.alvalix.fawkes.dagger.modules.UserProfileModule_ProvidesUserProfileViewModelFactory;
import com.alvalix.fawkes.dialogfragments.ProfileOverflowActionsDialogFragment;
import com.alvalix.fawkes.dialogfragments.ProfileOverflowActionsDialogFragment_MembersInjector;
import com.alvalix.fawkes.fragments.AboutConnectFragment;
import com.alvalix.fawkes.fragments.AboutConnectFragment_MembersInjector;
import com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment;
import com.alvalix.fawkes.fragments.CalendarSettingsForSyncedUsersFragment_MembersInjector;
import com.alvalix.fawkes.fragments.CalendarSettingsFragment;
import com.alvalix.fawkes.fragments.CalendarSettingsFragment_MembersInjector;
import com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment;
import com.alvalix.fawkes.fragments.CalendarSyncingOptionsFragment_MembersInjector;
import com.alvalix.fawkes.fragments.CaptureFragment;
import com.alvalix.fawkes.fragments.CaptureFragment_MembersInjector;
import com.alvalix.fawkes.fragments.ChatFragment;
import com.alvalix.fawkes.fragments.ChatFragment_MembersInjector;
import com.alvalix.fawkes.fragments.ContactsListFragment;
import com.alvalix.fawkes.fragments.ContactsListFragment_MembersInjector;
import com.alvalix.fawkes.fragments.DisplayImageFragment;
import com.alvalix.fawkes.fragments.DisplayImageFragment_MembersInjector;
import com.alvalix.fawkes.fragments.EditIdeaFragment;
import com.alvalix.fawkes.fragments.EditIdeaFragment_MembersInjector;
import com.alvalix.fawkes.fragments.EditUserProfileFragment;
import com.alvalix.fawkes.fragments.EditUserProfileFragment_MembersInjector;
import com.alvalix.fawkes.fragments.EditWhereFragment;
import com.alvalix.fawkes.fragments.EditWhereFragment_MembersInjector;
import com.alvalix.fawkes.fragments.EventDetailsFragment;
import com.alvalix.fawkes.fragments.EventDetailsFragment_MembersInjector;
import com.alvalix.fawkes.fragments.EventPeopleListFragment;
import com.alvalix.fawkes.fragments.EventPeopleListFragment_MembersInjector;
import com.alvalix.fawkes.fragments.EventsHappeningListFragment;
import com.alvalix.fawkes.fragments.EventsHappeningListFragment_MembersInjector;
import com.alvalix.fawkes.fragments.EventsPastListFragment;
import com.alvalix.fawkes.fragments.EventsPastListFragment_MembersInjector;
import com.alvalix.fawkes.fragments.EventsPossibleListFragment;
import com.alvalix.fawkes.fragments.EventsPossibleListFragment$EventsAdapter_MembersInjector;
import com.alvalix.fawkes.fragments.EventsPossibleListFragment_MembersInjector;
import com.alvalix.fawkes.fragments.InboxListFragment;
import com.alvalix.fawkes.fragments.InboxListFragment_MembersInjector;
import com.alvalix.fawkes.fragments.LandingPageFragment;
import com.alvalix.fawkes.fragments.LandingPageFragment_MembersInjector;
import com.alvalix.fawkes.fragments.LandingPageGateOpenFragment;
import com.alvalix.fawkes.fragments.LandingPageGateOpenFragment_MembersInjector;
import com.alvalix.fawkes.fragments.LinkMyCalendarFragment;
import com.alvalix.fawkes.fragments.LinkMyCalendarFragment_MembersInjector;
import com.alvalix.fawkes.fragments.NotificationSettingsFragment;
import com.alvalix.fawkes.fragments.NotificationSettingsFragment_MembersInjector;
import com.alvalix.fawkes.fragments.PhotoSearchFragment;
import com.alvalix.fawkes.fragments.PhotoSearchFragment_MembersInjector;
import com.alvalix.fawkes.fragments.SelectWhenFragment;
import com.alvalix.fawkes.fragments.SelectWhenFragment_MembersInjector;
import com.alvalix.fawkes.fragments.SelectWhenPickATimeFragment;
import com.alvalix.fawkes.fragments.SelectWhenPickATimeFragment_MembersInjector;
import com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment;
import com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment_MembersInjector;
import com.alvalix.fawkes.fragments.SelectWhenSometimeBeforeFragment;
import com.alvalix.fawkes.fragments.SelectWhenSometimeBeforeFragment_MembersInjector;
import com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment;
import com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment_MembersInjector;
import com.alvalix.fawkes.fragments.SelectWhereFragment;
import com.alvalix.fawkes.fragments.SelectWhereFragment_MembersInjector;
import com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment;
import com.alvalix.fawkes.fragments.SelectWhereFromIdeasFragment_MembersInjector;
import com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment;
import com.alvalix.fawkes.fragments.SelectWhereFromNearbyFragment_MembersInjector;
import com.alvalix.fawkes.fragments.SelectWhereMapFragment;
import com.alvalix.fawkes.fragments.SelectWhereMapFragment_MembersInjector;
import com.alvalix.fawkes.fragments.SettingsListFragment;
import com.alvalix.fawkes.fragments.SettingsListFragment_MembersInjector;
import com.alvalix.fawkes.fragments.StreamItemFragment;
import com.alvalix.fawkes.fragments.StreamItemFragment_MembersInjector;
import com.alvalix.fawkes.fragments.StreamListFragment;
import com.alvalix.fawkes.fragments.StreamListFragment$StreamEventsAdapter_MembersInjector;
import com.alvalix.fawkes.fragments.StreamListFragment_MembersInjector;
import com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment;
import com.alvalix.fawkes.fragments.ThirdPartyUserProfileFragment_MembersInjector;
import com.alvalix.fawkes.fragments.UserProfileFragment;
import com.alvalix.fawkes.fragments.UserProfileFragment_MembersInjector;
import com.alvalix.fawkes.fragments.UserRegistrationFragment;
import com.alvalix.fawkes.fragments.UserRegistrationFragment_MembersInjector;
import com.alvalix.fawkes.fragments.WaitlistFragment;
import com.alvalix.fawkes.fragments.WaitlistFragment_MembersInjector;
import com.alvalix.fawkes.gcm.ConnectGcmListenerService;
import com.alvalix.fawkes.gcm.ConnectGcmListenerService_MembersInjector;
import com.alvalix.fawkes.gcm.ConnectNotificationManager;
import com.alvalix.fawkes.gcm.ConnectNotificationManager_Factory;
import com.alvalix.fawkes.gcm.PushChannelManager;
import com.alvalix.fawkes.receivers.NotificationDeletedReceiver;
import com.alvalix.fawkes.receivers.NotificationDeletedReceiver_MembersInjector;
import com.alvalix.fawkes.services.ContactsSyncService;
import com.alvalix.fawkes.services.ContactsSyncService_MembersInjector;
import com.alvalix.fawkes.services.CoreIntentService;
import com.alvalix.fawkes.services.RefreshAccessTokensService;
import com.alvalix.fawkes.services.RefreshAccessTokensService_MembersInjector;
import com.alvalix.fawkes.services.UpdateTimeZoneService;
import com.alvalix.fawkes.services.UpdateTimeZoneService_MembersInjector;
import com.alvalix.fawkes.utils.CountryGuesser;
import com.alvalix.fawkes.utils.ImageUploader;
import com.alvalix.fawkes.utils.WhenItemFormatter;
import com.alvalix.fawkes.viewmodels.AboutConnectViewModel;
import com.alvalix.fawkes.viewmodels.CalendarSettingsForSyncedUsersViewModel;
import com.alvalix.fawkes.viewmodels.CalendarSettingsViewModel;
import com.alvalix.fawkes.viewmodels.CalendarSyncingOptionsViewModel;
import com.alvalix.fawkes.viewmodels.ChatViewModel;
import com.alvalix.fawkes.viewmodels.ChatViewModel_Factory;
import com.alvalix.fawkes.viewmodels.ContactsListViewModel;
import com.alvalix.fawkes.viewmodels.DisplayImageViewModel;
import com.alvalix.fawkes.viewmodels.DisplayImageViewModel_Factory;
import com.alvalix.fawkes.viewmodels.EditUserProfileViewModel;
import com.alvalix.fawkes.viewmodels.EditWhereViewModel;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel;
import com.alvalix.fawkes.viewmodels.EventDetailsViewModel_Factory;
import com.alvalix.fawkes.viewmodels.EventPeopleListViewModel;
import com.alvalix.fawkes.viewmodels.EventPeopleListViewModel_Factory;
import com.alvalix.fawkes.viewmodels.EventsHappeningListViewModel;
import com.alvalix.fawkes.viewmodels.EventsPastListViewModel;
import com.alvalix.fawkes.viewmodels.EventsPossibleListViewModel;
import com.alvalix.fawkes.viewmodels.InboxListViewModel;
import com.alvalix.fawkes.viewmodels.LandingPageGateOpenViewModel;
import com.alvalix.fawkes.viewmodels.LandingPageViewModel;
import com.alvalix.fawkes.viewmodels.LinkMyCalendarViewModel;
import com.alvalix.fawkes.viewmodels.NotificationSettingsViewModel;
import com.alvalix.fawkes.viewmodels.OnboardingViewModel;
import com.alvalix.fawkes.viewmodels.OnboardingViewModel_Factory;
import com.alvalix.fawkes.viewmodels.PastPlansViewModel;
import com.alvalix.fawkes.viewmodels.PhotoSearchViewModel;
import com.alvalix.fawkes.viewmodels.PhotoSearchViewModel_Factory;
import com.alvalix.fawkes.viewmodels.SelectWhenPickATimeViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBeforeViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhenViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhereFromIdeasViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhereFromNearbyViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhereMapViewModel;
import com.alvalix.fawkes.viewmodels.SelectWhereViewModel;
import com.alvalix.fawkes.viewmodels.SettingsListViewModel;
import com.alvalix.fawkes.viewmodels.StreamItemViewModel;
import com.alvalix.fawkes.viewmodels.StreamListViewModel;
import com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel;
import com.alvalix.fawkes.viewmodels.UserProfileViewModel;
import com.alvalix.fawkes.viewmodels.UserRegistrationViewModel;
import com.alvalix.fawkes.viewmodels.WaitlistViewModel;
import com.alvalix.fawkes.viewmodels.WaitlistViewModel_Factory;
import com.alvalix.fawkes.viewmodels.listeners.PhotoSearchListener;
import com.alvalix.fawkes.viewmodels.listeners.UserPhotoSelectedListener;
import com.alvalix.fawkes.viewmodels.toplevel.AboutConnectTopLevelViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.CaptureViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EditIdeaViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.EventDetailsTopLevelViewModel_Factory;
import com.alvalix.fawkes.viewmodels.toplevel.LoginViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.MainViewModel;
import com.alvalix.fawkes.viewmodels.toplevel.SettingsTopLevelViewModel;
import com.google.gson.Gson;
import com.pusher.client.Pusher;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import dagger.internal.ScopedProvider;

import io.realm.Realm;
import io.swagger.client.api.EventApi;
import io.swagger.client.api.NotificationApi;
import io.swagger.client.api.PersonApi;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.modelmapper.ModelMapper;

import retrofit2.Retrofit;

/**
 * Scoped objects live as long as the instance that holds their ScopedProvider. Building a second
 * DaggerBoilerplateComponent therefore yields a second Realm pair, HTTP stack, DataRepository and
 * UserSessionManager that share nothing with the first. Callers that want one session per process
 * have to build this component once and keep it.
 */
public final class DaggerBoilerplateComponent implements BoilerplateComponent {
  /**
   * Wrapped in ScopedProvider, so BoilerplateModule is asked for the Context once per component.
   * The Realm, mapper, PlansCache, notification, location, contacts and S3 transfer providers, and
   * many view models, all read this one Context.
   */
  private Provider<Context> provideAppContextProvider;
  /**
   * Chat stack, built bottom-up: a logging interceptor, an OkHttpClient, a dedicated Gson, then a
   * Retrofit.Builder from which ChatAPI is made. The chat Gson is separate from the shared
   * provideGsonProvider, so serializer changes made for chat do not reach the other APIs.
   */
  private Provider<Interceptor> provideChatLoggingInterceptorProvider;
  private Provider<OkHttpClient> provideChatOkHttpClientProvider;
  private Provider<Gson> provideChatGsonProvider;
  private Provider<Retrofit.Builder> provideChatRetrofitAdapterBuilderProvider;
  private Provider<ChatAPI> provideChatAPIProvider;
  /**
   * Header interceptor from ApiModule. It is handed to the OAuth and auth clients and to the
   * calendar, graph, stream and timezone API factories. provideAuthHeadersInterceptorProvider2 is
   * a different interceptor, taken from BoilerplateModule.
   */
  private Provider<Interceptor> provideAuthHeadersInterceptorProvider;
  /**
   * Two independent Realms, each wrapped by its own RealmManager: provideRealm feeds
   * provideRealmManagerProvider, and provideRealmCache feeds provideCachedRealmManagerProvider.
   * UserSessionManager and OfflineStore receive both managers; ContactsSyncService receives only
   * the first.
   */
  private Provider<Realm> provideRealmProvider;
  private Provider<RealmManager> provideRealmManagerProvider;
  private Provider<Realm> provideRealmCacheProvider;
  private Provider<RealmManager> provideCachedRealmManagerProvider;
  /**
   * Unscoped logging interceptor from BoilerplateModule, used by the OAuth and auth clients. The
   * event, person and chat clients each take their own logging interceptor from ApiModule instead,
   * so changing this one leaves their logging alone.
   */
  private Provider<Interceptor> provideLoggingInterceptorProvider;
  /**
   * OAuth stack. Its client takes the header and logging interceptors but not the JWT one. The JWT
   * interceptor needs UserSessionManager, and UserSessionManager needs OAuthApi, so giving this
   * client the JWT interceptor would make the graph circular.
   */
  private Provider<OkHttpClient> provideOAuthOkHttpClientProvider;
  /**
   * Shared Gson from BoilerplateModule. It is unscoped, so each get() asks the module again. It
   * serves the OAuth and auth Retrofit adapters, the real-time gateway, CoreActivity, every screen
   * activity's injector and three of the services.
   */
  private Provider<Gson> provideGsonProvider;
  private Provider<Retrofit> provideOAuthRetrofitAdapterProvider;
  private Provider<OAuthApi> provideOAuthAPIProvider;
  /**
   * One UserSessionManager per component, built from both RealmManagers and OAuthApi. The JWT
   * interceptor, both stores, the AWS credentials, DataRepository, three services and many view
   * models all read it, so they all see the same session object.
   */
  private Provider<UserSessionManager> provideUserSessionManagerProvider;
  /**
   * JWT interceptor built from the session manager. It is scoped, so the auth, event, person,
   * notification, calendar, graph, stream and timezone APIs share one instance.
   */
  private Provider<Interceptor> provideJWTInterceptorProvider;
  /**
   * Auth stack: client, built Retrofit and AuthApi. Unlike the chat, event and person stacks, it
   * reuses the shared provideGsonProvider rather than a Gson of its own.
   */
  private Provider<OkHttpClient> provideAuthOkHttpClientProvider;
  private Provider<Retrofit> provideAuthRetrofitAdapterProvider;
  private Provider<AuthApi> provideAuthAPIProvider;
  /**
   * The event and person stacks mirror each other. Each has a dedicated logging interceptor, a
   * client carrying the JWT interceptor but not the ApiModule header interceptor, a dedicated
   * Gson, and a Retrofit.Builder from which its API is made.
   */
  private Provider<Interceptor> provideEventLoggingInterceptorProvider;
  private Provider<OkHttpClient> provideEventOkHttpClientProvider;
  private Provider<Gson> provideEventGsonProvider;
  private Provider<Retrofit.Builder> provideEventRetrofitAdapterBuilderProvider;
  private Provider<EventApi> provideEventApiProvider;
  private Provider<Interceptor> providePersonLoggingInterceptorProvider;
  private Provider<OkHttpClient> providePersonOkHttpClientProvider;
  private Provider<Gson> providePersonGsonProvider;
  private Provider<Retrofit.Builder> providePersonRetrofitAdapterBuilderProvider;
  private Provider<PersonApi> providePersonApiProvider;
  /**
   * Second header interceptor, taken from BoilerplateModule rather than ApiModule. In this class
   * only the NotificationApi factory receives it, paired with the JWT interceptor.
   */
  private Provider<Interceptor> provideAuthHeadersInterceptorProvider2;
  /**
   * NotificationApi is built straight from two interceptors. No separate client or Retrofit
   * provider for it appears in this class.
   */
  private Provider<NotificationApi> provideNotificationAPIProvider;
  /**
   * Used only by the UnsplashAPI factory. Neither header interceptor nor the JWT interceptor
   * reaches that API.
   */
  private Provider<Interceptor> provideUnsplashInterceptorProvider;
  private Provider<UnsplashAPI> provideUnsplashAPIProvider;
  /**
   * The Bing, ElasticSearch, Google Places and Maitre APIs are built from ApiModule alone, so none
   * of this class's interceptors reach them.
   */
  private Provider<BingPhotoAPI> provideBingSearchAPIProvider;
  private Provider<ElasticSearchAPI> provideElasticSearchAPIProvider;
  private Provider<GooglePlacesPhotoAPI> provideGooglePlacesDetailsProvider;
  private Provider<CalendarApi> provideCalendarApiProvider;
  private Provider<GraphApi> provideGraphApiProvider;
  private Provider<MaitreAPI> provideMaitreAPIProvider;
  /**
   * ConnectModelMapper combines the ModelMapper, the CountryGuesser and the app Context.
   * OnlineStore, PlansCache, the real-time gateway, the contacts importer, WhenItemFormatter and
   * several where view models share this one scoped instance.
   */
  private Provider<ModelMapper> provideModelMapperProvider;
  private Provider<CountryGuesser> provideCountryGuesserProvider;
  private Provider<ConnectModelMapper> provideConnectModelMapperProvider;
  private Provider<StreamApi> provideStreamApiProvider;
  /**
   * OnlineStore receives fifteen providers: thirteen remote APIs plus the mapper and the session
   * manager. OAuthApi and TimezoneApi are not among them. OAuthApi reaches UserSessionManager and
   * RefreshAccessTokensService, and TimezoneApi reaches only UpdateTimeZoneService.
   */
  private Provider<OnlineStore> onlineStoreProvider;
  /**
   * OfflineStore reads both RealmManagers and the session manager. PlansCache, DataSyncer,
   * DataRepository, CoachmarkManager and UserDirectory all share it.
   */
  private Provider<OfflineStore> offlineStoreProvider;
  /**
   * No dependencies. The scoped instance goes to UpdateTimeZoneService,
   * RefreshAccessTokensService, ConnectivityBroadcastReceiver, DataRepository and many view
   * models, so the receiver and those consumers hold the same object.
   */
  private Provider<ConnectivityNinja> connectivityNinjaProvider;
  /**
   * PlansCache, DataSyncer and ClientIdGenerator are scoped inputs to DataRepository. PlansCache
   * and DataSyncer both hold the same OnlineStore and OfflineStore.
   */
  private Provider<PlansCache> providePlansCacheProvider;
  private Provider<DataSyncer> dataSyncerProvider;
  private Provider<ClientIdGenerator> clientIdGeneratorProvider;
  /**
   * Scoped Pusher client. Its only reader in this class is the real-time gateway.
   */
  private Provider<Pusher> providePusherProvider;
  /**
   * Not scoped, so each get() on this provider builds a new gateway from Pusher, Gson and the
   * mapper.
   */
  private Provider<RealTimeDataGateway> realTimeDataGatewayProvider;
  /**
   * Built from OnlineStore alone and passed to DataRepository.
   */
  private Provider<BlockedUsersManager> provideBlockedUsersManagerProvider;
  /**
   * DataRepository is scoped. FacebookTokenRefresher, UserDirectory, ContactsSyncService and every
   * view model that takes it share one repository per component.
   */
  private Provider<DataRepository> provideDataRepositoryProvider;
  /**
   * Token refresher built from DataRepository and injected only into ConnectApplication.
   */
  private Provider<FacebookTokenRefresher> facebookTokenRefresherProvider;
  /**
   * The NotificationManager comes from the Context and is unscoped. It is wrapped by one scoped
   * ConnectNotificationManager, which in turn feeds PushChannelManager,
   * NotificationDeletedReceiver and MainActivity.
   */
  private Provider<NotificationManager> provideNotificationManagerProvider;
  private Provider<ConnectNotificationManager> connectNotificationManagerProvider;
  /**
   * PushChannelManager goes to ConnectApplication, ConnectGcmListenerService, ContactsSyncService
   * and to the Main, Login, EventDetails and PastPlans screens, all sharing one instance.
   */
  private Provider<PushChannelManager> providePushChannelManagerProvider;
  /**
   * Members injectors hold providers, not values. They call get() on each provider only when
   * injectMembers runs, so a field's object is built no earlier than its first injection.
   */
  private MembersInjector<ConnectApplication> connectApplicationMembersInjector;
  private MembersInjector<CoreActivity> coreActivityMembersInjector;
  /**
   * S3 upload chain: credentials from the session manager, AmazonS3 from the credentials, and
   * TransferUtility from S3 and the Context. ContactsSyncService and ImageUploader share the same
   * S3 client and TransferUtility.
   */
  private Provider<AndroidContactsImporter> provideAndroidContactsImporterProvider;
  private Provider<AWSCredentialsProvider> provideAwsCredentialsProvider;
  private Provider<AmazonS3> provideAmazonS3Provider;
  private Provider<TransferUtility> provideTransferUtilityProvider;
  private MembersInjector<ContactsSyncService> contactsSyncServiceMembersInjector;
  /**
   * TimezoneApi carries the ApiModule header and JWT interceptors, like the calendar and graph
   * APIs. UpdateTimeZoneService is its only consumer here.
   */
  private Provider<TimezoneApi> provideTimezoneApiProvider;
  private MembersInjector<UpdateTimeZoneService> updateTimeZoneServiceMembersInjector;
  private MembersInjector<RefreshAccessTokensService> refreshAccessTokensServiceMembersInjector;
  private MembersInjector<ConnectivityNinja.ConnectivityBroadcastReceiver> connectivityBroadcastReceiverMembersInjector;
  private MembersInjector<ConnectGcmListenerService> connectGcmListenerServiceMembersInjector;
  private MembersInjector<NotificationDeletedReceiver> notificationDeletedReceiverMembersInjector;
  /**
   * CoachmarkManager reads OfflineStore, WhenItemFormatter reads the model mapper, and
   * UserDirectory reads both OfflineStore and DataRepository.
   */
  private Provider<CoachmarkManager> provideCoachMarkManagerProvider;
  private Provider<WhenItemFormatter> provideWhenItemFormatterProvider;
  private Provider<UserDirectory> provideUserDirectoryProvider;
  /**
   * ImageUploader reuses the scoped AmazonS3 and TransferUtility. Uploads made through it by the
   * capture, edit-idea, event details, chat, registration and profile-editing view models
   * therefore share one S3 client.
   */
  private Provider<ImageUploader> provideImageUploaderProvider;
  /**
   * Location chain: a fused location API manager and a LocationServiceManager are combined into
   * one CoreLocationManager. The LocationServiceManager is itself built from an unscoped
   * LocationManager. SelectWhereFromNearbyFragment receives that CoreLocationManager in each
   * screen component that injects it.
   */
  private Provider<FusedLocationApiManager> providesFusedLocationApiManagerProvider;
  private Provider<LocationManager> provideLocationManagerProvider;
  private Provider<LocationServiceManager> providesLocationServiceManagerProvider;
  private Provider<CoreLocationManager> providesFusedLocationManagerProvider;
  /**
   * Chat group name generator, used only by EventDetailsTopLevelViewModel.
   */
  private Provider<DefaultChatGroupNameGenerator> defaultChatGroupNameGeneratorProvider;
  /**
   * Outer variables instance, read by StreamItemComponentImpl. MainComponentImpl declares its own
   * field of the same name, so MainActivity receives a different instance from StreamItemActivity.
   */
  private Provider<LeanplumVariables> leanplumVariablesProvider;

  /**
   * Private, so only Builder.build() creates instances. By then build() has rejected a missing
   * boilerplateModule and filled in apiModule, so initialize() reads two non-null modules.
   */
  private DaggerBoilerplateComponent(Builder builder) {  
    // Evaluated only when the JVM runs with assertions enabled. build() always passes its own
    // Builder, so this never trips on that path.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns an empty Builder. boilerplateModule must be set before build(); apiModule may be left
   * out.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Wires every field once, in dependency order. Each factory keeps the provider object it is
   * handed, so a field must be assigned before a later line passes it on. A field passed while
   * still null would be stored as null and fail only when that object is first requested. No
   * module method runs here, because ScopedProvider and the factories defer construction to get().
   */
  private void initialize(final Builder builder) {  
    // Assigned first because the Realm, mapper, notification, location, contacts and transfer
    // providers below all take it.
    this.provideAppContextProvider = ScopedProvider.create(BoilerplateModule_ProvideAppContextFactory.create(builder.boilerplateModule));
    // Unscoped, so every get() asks ApiModule again. Its one consumer here is the scoped chat
    // client on the next line.
    this.provideChatLoggingInterceptorProvider = ApiModule_ProvideChatLoggingInterceptorFactory.create(builder.apiModule);
    this.provideChatOkHttpClientProvider = ScopedProvider.create(ApiModule_ProvideChatOkHttpClientFactory.create(builder.apiModule, provideChatLoggingInterceptorProvider));
    this.provideChatGsonProvider = ScopedProvider.create(ApiModule_ProvideChatGsonFactory.create(builder.apiModule));
    // The chat Retrofit.Builder pairs the chat client with the chat Gson. ChatAPI, EventApi and
    // PersonApi are made from a builder, while OAuthApi and AuthApi take an already built
    // Retrofit.
    this.provideChatRetrofitAdapterBuilderProvider = ScopedProvider.create(ApiModule_ProvideChatRetrofitAdapterBuilderFactory.create(builder.apiModule, provideChatOkHttpClientProvider, provideChatGsonProvider));
    this.provideChatAPIProvider = ScopedProvider.create(ApiModule_ProvideChatAPIFactory.create(builder.apiModule, provideChatRetrofitAdapterBuilderProvider));
    // Assigned before the OAuth client, which needs it. The OAuth client in turn must exist before
    // the session manager.
    this.provideAuthHeadersInterceptorProvider = ScopedProvider.create(ApiModule_ProvideAuthHeadersInterceptorFactory.create(builder.apiModule));
    // The Realm and its manager come first, then the cache Realm and its manager. Both managers
    // must be in place before UserSessionManager and OfflineStore are wired.
    this.provideRealmProvider = ScopedProvider.create(BoilerplateModule_ProvideRealmFactory.create(builder.boilerplateModule, provideAppContextProvider));
    this.provideRealmManagerProvider = ScopedProvider.create(BoilerplateModule_ProvideRealmManagerFactory.create(builder.boilerplateModule, provideRealmProvider));
    this.provideRealmCacheProvider = ScopedProvider.create(BoilerplateModule_ProvideRealmCacheFactory.create(builder.boilerplateModule, provideAppContextProvider));
    this.provideCachedRealmManagerProvider = ScopedProvider.create(BoilerplateModule_ProvideCachedRealmManagerFactory.create(builder.boilerplateModule, provideRealmCacheProvider));
    // Unscoped logging interceptor. Its two readers here are the scoped OAuth and auth clients.
    this.provideLoggingInterceptorProvider = BoilerplateModule_ProvideLoggingInterceptorFactory.create(builder.boilerplateModule);
    // Built from the header and logging interceptors only. The JWT interceptor cannot appear here:
    // it is wired later from the session manager, which itself waits on OAuthApi.
    this.provideOAuthOkHttpClientProvider = ScopedProvider.create(ApiModule_ProvideOAuthOkHttpClientFactory.create(builder.apiModule, provideAuthHeadersInterceptorProvider, provideLoggingInterceptorProvider));
    // Unscoped Gson. Scoped consumers read it when they are first built, while CoreActivity and
    // the screen activities read it again at each injection.
    this.provideGsonProvider = BoilerplateModule_ProvideGsonFactory.create(builder.boilerplateModule);
    this.provideOAuthRetrofitAdapterProvider = ScopedProvider.create(ApiModule_ProvideOAuthRetrofitAdapterFactory.create(builder.apiModule, provideOAuthOkHttpClientProvider, provideGsonProvider));
    // OAuthApi is the last piece the session manager needs, so it is wired just before it.
    this.provideOAuthAPIProvider = ScopedProvider.create(ApiModule_ProvideOAuthAPIFactory.create(builder.apiModule, provideOAuthRetrofitAdapterProvider));
    // Needs both RealmManagers and OAuthApi, which is why the Realm and OAuth chains come first.
    // The JWT interceptor and every client that carries it are wired after this point.
    this.provideUserSessionManagerProvider = ScopedProvider.create(BoilerplateModule_ProvideUserSessionManagerFactory.create(builder.boilerplateModule, provideRealmManagerProvider, provideCachedRealmManagerProvider, provideOAuthAPIProvider));
    // Scoped. The interceptor, and the session manager behind it, are built on the first get(),
    // not here.
    this.provideJWTInterceptorProvider = ScopedProvider.create(BoilerplateModule_ProvideJWTInterceptorFactory.create(builder.boilerplateModule, provideUserSessionManagerProvider));
    // The only client in this class that is given all three of the ApiModule header interceptor,
    // the JWT interceptor and the logging interceptor.
    this.provideAuthOkHttpClientProvider = ScopedProvider.create(ApiModule_ProvideAuthOkHttpClientFactory.create(builder.apiModule, provideAuthHeadersInterceptorProvider, provideJWTInterceptorProvider, provideLoggingInterceptorProvider));
    this.provideAuthRetrofitAdapterProvider = ScopedProvider.create(ApiModule_ProvideAuthRetrofitAdapterFactory.create(builder.apiModule, provideAuthOkHttpClientProvider, provideGsonProvider));
    this.provideAuthAPIProvider = ScopedProvider.create(ApiModule_ProvideAuthAPIFactory.create(builder.apiModule, provideAuthRetrofitAdapterProvider));
    // Start of the event stack. The logging interceptor is unscoped and read by the scoped event
    // client.
    this.provideEventLoggingInterceptorProvider = ApiModule_ProvideEventLoggingInterceptorFactory.create(builder.apiModule);
    // The event client takes the JWT interceptor and its own logging interceptor, but not the
    // ApiModule header interceptor.
    this.provideEventOkHttpClientProvider = ScopedProvider.create(ApiModule_ProvideEventOkHttpClientFactory.create(builder.apiModule, provideJWTInterceptorProvider, provideEventLoggingInterceptorProvider));
    this.provideEventGsonProvider = ScopedProvider.create(ApiModule_ProvideEventGsonFactory.create(builder.apiModule));
    this.provideEventRetrofitAdapterBuilderProvider = ScopedProvider.create(ApiModule_ProvideEventRetrofitAdapterBuilderFactory.create(builder.apiModule, provideEventOkHttpClientProvider, provideEventGsonProvider));
    this.provideEventApiProvider = ScopedProvider.create(ApiModule_ProvideEventApiFactory.create(builder.apiModule, provideEventRetrofitAdapterBuilderProvider));
    // Person stack, wired the same way as the event stack, with its own interceptor, client, Gson
    // and builder.
    this.providePersonLoggingInterceptorProvider = ApiModule_ProvidePersonLoggingInterceptorFactory.create(builder.apiModule);
    this.providePersonOkHttpClientProvider = ScopedProvider.create(ApiModule_ProvidePersonOkHttpClientFactory.create(builder.apiModule, provideJWTInterceptorProvider, providePersonLoggingInterceptorProvider));
    this.providePersonGsonProvider = ScopedProvider.create(ApiModule_ProvidePersonGsonFactory.create(builder.apiModule));
    this.providePersonRetrofitAdapterBuilderProvider = ScopedProvider.create(ApiModule_ProvidePersonRetrofitAdapterBuilderFactory.create(builder.apiModule, providePersonOkHttpClientProvider, providePersonGsonProvider));
    this.providePersonApiProvider = ScopedProvider.create(ApiModule_ProvidePersonApiFactory.create(builder.apiModule, providePersonRetrofitAdapterBuilderProvider));
    // The BoilerplateModule header interceptor, wired just before its one consumer.
    this.provideAuthHeadersInterceptorProvider2 = ScopedProvider.create(BoilerplateModule_ProvideAuthHeadersInterceptorFactory.create(builder.boilerplateModule));
    // NotificationApi comes straight from the JWT interceptor and the second header interceptor.
    // No client or Retrofit provider sits in between in this class.
    this.provideNotificationAPIProvider = ScopedProvider.create(ApiModule_ProvideNotificationAPIFactory.create(builder.apiModule, provideJWTInterceptorProvider, provideAuthHeadersInterceptorProvider2));
    // Unsplash interceptor from BoilerplateModule; UnsplashAPI from ApiModule is built on it.
    this.provideUnsplashInterceptorProvider = ScopedProvider.create(BoilerplateModule_ProvideUnsplashInterceptorFactory.create(builder.boilerplateModule));
    this.provideUnsplashAPIProvider = ScopedProvider.create(ApiModule_ProvideUnsplashAPIFactory.create(builder.apiModule, provideUnsplashInterceptorProvider));
    // These three APIs take nothing but ApiModule, so their position in the order is free.
    this.provideBingSearchAPIProvider = ScopedProvider.create(ApiModule_ProvideBingSearchAPIFactory.create(builder.apiModule));
    this.provideElasticSearchAPIProvider = ScopedProvider.create(ApiModule_ProvideElasticSearchAPIFactory.create(builder.apiModule));
    this.provideGooglePlacesDetailsProvider = ScopedProvider.create(ApiModule_ProvideGooglePlacesDetailsFactory.create(builder.apiModule));
    // The calendar and graph APIs take the ApiModule header and JWT interceptors, as do the stream
    // and timezone APIs later on.
    this.provideCalendarApiProvider = ScopedProvider.create(ApiModule_ProvideCalendarApiFactory.create(builder.apiModule, provideAuthHeadersInterceptorProvider, provideJWTInterceptorProvider));
    this.provideGraphApiProvider = ScopedProvider.create(ApiModule_ProvideGraphApiFactory.create(builder.apiModule, provideAuthHeadersInterceptorProvider, provideJWTInterceptorProvider));
    // The Maitre API, like the Bing, ElasticSearch and Google Places APIs, has no interceptor
    // dependency.
    this.provideMaitreAPIProvider = ScopedProvider.create(ApiModule_ProvideMaitreAPIFactory.create(builder.apiModule));
    // ModelMapper and CountryGuesser come first because ConnectModelMapper combines them with the
    // Context.
    this.provideModelMapperProvider = ScopedProvider.create(BoilerplateModule_ProvideModelMapperFactory.create(builder.boilerplateModule));
    this.provideCountryGuesserProvider = ScopedProvider.create(BoilerplateModule_ProvideCountryGuesserFactory.create(builder.boilerplateModule));
    this.provideConnectModelMapperProvider = ScopedProvider.create(BoilerplateModule_ProvideConnectModelMapperFactory.create(builder.boilerplateModule, provideModelMapperProvider, provideCountryGuesserProvider, provideAppContextProvider));
    // StreamApi is the last API OnlineStore needs, so it is wired just before the store.
    this.provideStreamApiProvider = ScopedProvider.create(ApiModule_ProvideStreamApiFactory.create(builder.apiModule, provideAuthHeadersInterceptorProvider, provideJWTInterceptorProvider));
    // OnlineStore takes fifteen providers, all of which must be assigned by now. It is scoped, so
    // PlansCache, DataSyncer, BlockedUsersManager and DataRepository all hold the same store.
    this.onlineStoreProvider = ScopedProvider.create(OnlineStore_Factory.create(provideChatAPIProvider, provideAuthAPIProvider, provideEventApiProvider, providePersonApiProvider, provideNotificationAPIProvider, provideUnsplashAPIProvider, provideBingSearchAPIProvider, provideElasticSearchAPIProvider, provideGooglePlacesDetailsProvider, provideCalendarApiProvider, provideGraphApiProvider, provideMaitreAPIProvider, provideConnectModelMapperProvider, provideStreamApiProvider, provideUserSessionManagerProvider));
    // OfflineStore from both RealmManagers and the session manager. Every later consumer shares
    // it.
    this.offlineStoreProvider = ScopedProvider.create(OfflineStore_Factory.create(provideRealmManagerProvider, provideCachedRealmManagerProvider, provideUserSessionManagerProvider));
    // No dependencies. Scoped, so one connectivity object serves the whole component, its receiver
    // and its subcomponents.
    this.connectivityNinjaProvider = ScopedProvider.create(ConnectivityNinja_Factory.create());
    // PlansCache combines the Context, both stores and the mapper. It must come before
    // DataRepository, which takes it.
    this.providePlansCacheProvider = ScopedProvider.create(BoilerplateModule_ProvidePlansCacheFactory.create(builder.boilerplateModule, provideAppContextProvider, onlineStoreProvider, offlineStoreProvider, provideConnectModelMapperProvider));
    // DataSyncer holds both stores and has no other dependency.
    this.dataSyncerProvider = ScopedProvider.create(DataSyncer_Factory.create(offlineStoreProvider, onlineStoreProvider));
    // No dependencies. Scoped, so DataRepository and anything else reading this provider share one
    // generator.
    this.clientIdGeneratorProvider = ScopedProvider.create(ClientIdGenerator_Factory.create());
    // Pusher client from BoilerplateModule, needed only by the gateway on the next line.
    this.providePusherProvider = ScopedProvider.create(BoilerplateModule_ProvidePusherFactory.create(builder.boilerplateModule));
    // The gateway is left unscoped and built anew on each get() from Pusher, Gson and the mapper.
    this.realTimeDataGatewayProvider = RealTimeDataGateway_Factory.create(providePusherProvider, provideGsonProvider, provideConnectModelMapperProvider);
    // BlockedUsersManager is built from OnlineStore and wired before DataRepository, which takes
    // it as its last argument.
    this.provideBlockedUsersManagerProvider = ScopedProvider.create(BoilerplateModule_ProvideBlockedUsersManagerFactory.create(builder.boilerplateModule, onlineStoreProvider));
    // DataRepository takes ten providers: the Context, both stores, connectivity, PlansCache,
    // DataSyncer, ClientIdGenerator, the gateway, the session manager and the blocked users
    // manager. Every provider assigned so far reaches it, directly or through those. The
    // refresher, UserDirectory, ContactsSyncService and many view models depend on it in turn.
    this.provideDataRepositoryProvider = ScopedProvider.create(BoilerplateModule_ProvideDataRepositoryFactory.create(builder.boilerplateModule, provideAppContextProvider, onlineStoreProvider, offlineStoreProvider, connectivityNinjaProvider, providePlansCacheProvider, dataSyncerProvider, clientIdGeneratorProvider, realTimeDataGatewayProvider, provideUserSessionManagerProvider, provideBlockedUsersManagerProvider));
    // The refresher is built from DataRepository, so it must follow it.
    this.facebookTokenRefresherProvider = ScopedProvider.create(FacebookTokenRefresher_Factory.create(provideDataRepositoryProvider));
    // Unscoped, so each get() asks the module again. Its only reader here is the scoped
    // ConnectNotificationManager on the next line.
    this.provideNotificationManagerProvider = BoilerplateModule_ProvideNotificationManagerFactory.create(builder.boilerplateModule, provideAppContextProvider);
    this.connectNotificationManagerProvider = ScopedProvider.create(ConnectNotificationManager_Factory.create(provideNotificationManagerProvider));
    // PushChannelManager takes the Context and ConnectNotificationManager, so both must come
    // before it.
    this.providePushChannelManagerProvider = ScopedProvider.create(BoilerplateModule_ProvidePushChannelManagerFactory.create(builder.boilerplateModule, provideAppContextProvider, connectNotificationManagerProvider));
    // ConnectApplication receives the token refresher and the push channel manager. Both are
    // scoped, so the application and later injection targets see the same two objects.
    this.connectApplicationMembersInjector = ConnectApplication_MembersInjector.create(facebookTokenRefresherProvider, providePushChannelManagerProvider);
    // CoreActivity receives only Gson. Each screen activity's own injector passes Gson again
    // together with that screen's objects.
    this.coreActivityMembersInjector = CoreActivity_MembersInjector.create(provideGsonProvider);
    // Contacts importer built from the Context and the mapper; ContactsSyncService is its only
    // consumer.
    this.provideAndroidContactsImporterProvider = ScopedProvider.create(BoilerplateModule_ProvideAndroidContactsImporterFactory.create(builder.boilerplateModule, provideAppContextProvider, provideConnectModelMapperProvider));
    // The credentials read the session manager, so this chain cannot start before it.
    this.provideAwsCredentialsProvider = ScopedProvider.create(BoilerplateModule_ProvideAwsCredentialsProviderFactory.create(builder.boilerplateModule, provideUserSessionManagerProvider));
    this.provideAmazonS3Provider = ScopedProvider.create(BoilerplateModule_ProvideAmazonS3Factory.create(builder.boilerplateModule, provideAwsCredentialsProvider));
    // TransferUtility needs both the S3 client and the Context.
    this.provideTransferUtilityProvider = ScopedProvider.create(BoilerplateModule_ProvideTransferUtilityFactory.create(builder.boilerplateModule, provideAmazonS3Provider, provideAppContextProvider));
    // ContactsSyncService receives eight providers, among them only the first RealmManager, the S3
    // pair, PushChannelManager and DataRepository.
    this.contactsSyncServiceMembersInjector = ContactsSyncService_MembersInjector.create(provideAndroidContactsImporterProvider, provideRealmManagerProvider, provideAmazonS3Provider, provideTransferUtilityProvider, provideUserSessionManagerProvider, provideGsonProvider, providePushChannelManagerProvider, provideDataRepositoryProvider);
    // Wired next to its one consumer. TimezoneApi is not part of OnlineStore.
    this.provideTimezoneApiProvider = ScopedProvider.create(ApiModule_ProvideTimezoneApiFactory.create(builder.apiModule, provideAuthHeadersInterceptorProvider, provideJWTInterceptorProvider));
    // UpdateTimeZoneService gets the session manager, connectivity, TimezoneApi and Gson.
    this.updateTimeZoneServiceMembersInjector = UpdateTimeZoneService_MembersInjector.create(provideUserSessionManagerProvider, connectivityNinjaProvider, provideTimezoneApiProvider, provideGsonProvider);
    // RefreshAccessTokensService gets OAuthApi directly. It is the same scoped instance that
    // UserSessionManager was built with.
    this.refreshAccessTokensServiceMembersInjector = RefreshAccessTokensService_MembersInjector.create(provideUserSessionManagerProvider, provideOAuthAPIProvider, provideGsonProvider, connectivityNinjaProvider);
    // The broadcast receiver gets the component's single ConnectivityNinja.
    this.connectivityBroadcastReceiverMembersInjector = ConnectivityNinja$ConnectivityBroadcastReceiver_MembersInjector.create(connectivityNinjaProvider);
    // The GCM listener gets only PushChannelManager, and the deleted-notification receiver on the
    // next line gets only ConnectNotificationManager.
    this.connectGcmListenerServiceMembersInjector = ConnectGcmListenerService_MembersInjector.create(providePushChannelManagerProvider);
    this.notificationDeletedReceiverMembersInjector = NotificationDeletedReceiver_MembersInjector.create(connectNotificationManagerProvider);
    // CoachmarkManager reads OfflineStore; the formatter on the next line reads the mapper.
    this.provideCoachMarkManagerProvider = ScopedProvider.create(BoilerplateModule_ProvideCoachMarkManagerFactory.create(builder.boilerplateModule, offlineStoreProvider));
    this.provideWhenItemFormatterProvider = ScopedProvider.create(BoilerplateModule_ProvideWhenItemFormatterFactory.create(builder.boilerplateModule, provideConnectModelMapperProvider));
    // UserDirectory needs both OfflineStore and DataRepository, so it comes after them.
    this.provideUserDirectoryProvider = ScopedProvider.create(BoilerplateModule_ProvideUserDirectoryFactory.create(builder.boilerplateModule, offlineStoreProvider, provideDataRepositoryProvider));
    // ImageUploader reuses the scoped S3 client and TransferUtility wired above.
    this.provideImageUploaderProvider = ScopedProvider.create(BoilerplateModule_ProvideImageUploaderFactory.create(builder.boilerplateModule, provideAmazonS3Provider, provideTransferUtilityProvider));
    // Location chain. The fused API manager and LocationServiceManager come first, because the
    // CoreLocationManager combines them.
    this.providesFusedLocationApiManagerProvider = ScopedProvider.create(BoilerplateModule_ProvidesFusedLocationApiManagerFactory.create(builder.boilerplateModule, provideAppContextProvider));
    // LocationManager is unscoped. Its only reader here is the scoped LocationServiceManager.
    this.provideLocationManagerProvider = BoilerplateModule_ProvideLocationManagerFactory.create(builder.boilerplateModule, provideAppContextProvider);
    this.providesLocationServiceManagerProvider = ScopedProvider.create(BoilerplateModule_ProvidesLocationServiceManagerFactory.create(builder.boilerplateModule, provideAppContextProvider, provideLocationManagerProvider));
    this.providesFusedLocationManagerProvider = ScopedProvider.create(BoilerplateModule_ProvidesFusedLocationManagerFactory.create(builder.boilerplateModule, provideAppContextProvider, providesFusedLocationApiManagerProvider, providesLocationServiceManagerProvider));
    // Both this generator and the variables provider below have no dependencies. The generator
    // serves EventDetailsTopLevelViewModel. The outer variables instance serves
    // StreamItemComponentImpl only, because MainComponentImpl has its own.
    this.defaultChatGroupNameGeneratorProvider = ScopedProvider.create(DefaultChatGroupNameGenerator_Factory.create());
    this.leanplumVariablesProvider = ScopedProvider.create(LeanplumVariables_Factory.create());
  }

  /**
   * Must run before the application reads its injected fields. If nothing has requested them yet,
   * the scoped refresher and push channel manager are built during this call, so any failure in
   * building them surfaces here.
   */
  @Override
  public void inject(ConnectApplication connectApplication) {  
    connectApplicationMembersInjector.injectMembers(connectApplication);
  }

  @Override
  public void inject(CoreActivity coreActivity) {  
    coreActivityMembersInjector.injectMembers(coreActivity);
  }

  /**
   * MembersInjectors.noOp() sets nothing, so a CoreFragment passed here receives no objects from
   * this component.
   */
  @Override
  public void inject(CoreFragment coreFragment) {  
    MembersInjectors.<CoreFragment>noOp().injectMembers(coreFragment);
  }

  /**
   * Same no-op behaviour as for CoreFragment: a CoreIntentService's fields stay untouched.
   */
  @Override
  public void inject(CoreIntentService coreIntentService) {  
    MembersInjectors.<CoreIntentService>noOp().injectMembers(coreIntentService);
  }

  /**
   * On first use this builds the contacts importer, the S3 pair, DataRepository and the service's
   * other dependencies, then sets its fields.
   */
  @Override
  public void inject(ContactsSyncService contactsSyncService) {  
    contactsSyncServiceMembersInjector.injectMembers(contactsSyncService);
  }

  @Override
  public void inject(UpdateTimeZoneService updateTimeZoneService) {  
    updateTimeZoneServiceMembersInjector.injectMembers(updateTimeZoneService);
  }

  /**
   * Passes the same scoped OAuthApi and session manager that the rest of the component uses.
   */
  @Override
  public void inject(RefreshAccessTokensService refreshAccessTokensService) {  
    refreshAccessTokensServiceMembersInjector.injectMembers(refreshAccessTokensService);
  }

  /**
   * The receiver shares its ConnectivityNinja with every view model of this component that takes
   * connectivityNinjaProvider.
   */
  @Override
  public void inject(ConnectivityNinja.ConnectivityBroadcastReceiver connectivityBroadcastReceiver) {  
    connectivityBroadcastReceiverMembersInjector.injectMembers(connectivityBroadcastReceiver);
  }

  @Override
  public void inject(ConnectGcmListenerService connectGcmListenerService) {  
    connectGcmListenerServiceMembersInjector.injectMembers(connectGcmListenerService);
  }

  @Override
  public void inject(NotificationDeletedReceiver notificationDeletedReceiver) {  
    notificationDeletedReceiverMembersInjector.injectMembers(notificationDeletedReceiver);
  }

  /**
   * Each call builds a new MainComponentImpl with fresh scoped view-model providers. Two calls
   * give two MainViewModel instances, while both still share the outer DataRepository, session
   * manager and other outer objects.
   */
  @Override
  public MainComponent mainComponent() {  
    return new MainComponentImpl();
  }

  /**
   * Like each subcomponent factory here, returns a new instance per call. A LoginViewModel is
   * shared only among targets injected from the same LoginComponent.
   */
  @Override
  public LoginComponent loginComponent() {  
    return new LoginComponentImpl();
  }

  /**
   * A new EventDetailsComponentImpl per call, so each one has its own top-level and
   * EventDetailsViewModel.
   */
  @Override
  public EventDetailsComponent eventDetailsComponent() {  
    return new EventDetailsComponentImpl();
  }

  @Override
  public InboxComponent inboxComponent() {  
    return new InboxComponentImpl();
  }

  @Override
  public UserProfileComponent userProfileComponent() {  
    return new UserProfileComponentImpl();
  }

  @Override
  public EditUserProfileComponent editUserProfileComponent() {  
    return new EditUserProfileComponentImpl();
  }

  /**
   * Named with a create prefix, unlike most of these factories, but it behaves the same: one new
   * SettingsComponentImpl per call.
   */
  @Override
  public SettingsComponent createSettingsComponent() {  
    return new SettingsComponentImpl();
  }

  @Override
  public AboutConnectComponent createAboutConnectComponent() {  
    return new AboutConnectComponentImpl();
  }

  /**
   * OnboardingComponentImpl has no module and no scoped view model, so each inject through it
   * builds a fresh OnboardingViewModel.
   */
  @Override
  public OnboardingComponent onboardingComponent() {  
    return new OnboardingComponentImpl();
  }

  @Override
  public PastPlansComponent pastPlansComponent() {  
    // A new PastPlansComponentImpl per call, with view models separate from any
    // MainComponentImpl's.
    return new PastPlansComponentImpl();
  }

  @Override
  public StreamItemComponent streamItemComponent() {  
    return new StreamItemComponentImpl();
  }

  /**
   * Main-screen subcomponent. As an inner class it reads the outer providers directly and adds
   * scoped view models for MainActivity and for the past, happening, possible and stream lists. It
   * also creates the capture and edit-idea components.
   */
  private final class MainComponentImpl implements MainComponent {
    private final MainModule mainModule;
    /**
     * Shadows the outer field of the same name. Within this class, and within the nested
     * components, the name means this component's own scoped instance, so MainActivity's variables
     * object differs from the one StreamItemActivity receives.
     */
    private Provider<LeanplumVariables> leanplumVariablesProvider;
    private Provider<MainViewModel> provideMainViewModelProvider;
    private MembersInjector<MainActivity> mainActivityMembersInjector;
    private Provider<EventsPastListViewModel> provideEventsPastListViewModelProvider;
    private MembersInjector<EventsPastListFragment> eventsPastListFragmentMembersInjector;
    private Provider<EventsHappeningListViewModel> provideEventsHappeningListViewModelProvider;
    private MembersInjector<EventsHappeningListFragment> eventsHappeningListFragmentMembersInjector;
    private Provider<EventsPossibleListViewModel> provideEventsPossibleListViewModelProvider;
    private MembersInjector<EventsPossibleListFragment> eventsPossibleListFragmentMembersInjector;
    private Provider<StreamListViewModel> provideDiscoveryViewModelProvider;
    private MembersInjector<StreamListFragment> streamListFragmentMembersInjector;
    private MembersInjector<EventsPossibleListFragment.EventsAdapter> eventsAdapterMembersInjector;
    private MembersInjector<StreamListFragment.StreamEventsAdapter> streamEventsAdapterMembersInjector;

    /**
     * MainModule is created here through its no-argument constructor and cannot be supplied from
     * outside. The other screen components with a module create theirs the same way.
     */
    private MainComponentImpl() {  
      this.mainModule = new MainModule();
      initialize();
    }

    /**
     * Wires each view model first and then the injectors that consume it. Every view-model
     * provider here is scoped, so fragments and adapters injected from one MainComponentImpl share
     * instances.
     */
    private void initialize() {  
      this.leanplumVariablesProvider = ScopedProvider.create(LeanplumVariables_Factory.create());
      // MainViewModel is built from DataRepository, the Context, the session manager and
      // connectivity, and is scoped per MainComponentImpl.
      this.provideMainViewModelProvider = ScopedProvider.create(MainModule_ProvideMainViewModelFactory.create(mainModule, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      // MainActivity receives six providers, including this component's own variables provider and
      // the outer ConnectNotificationManager and CoachmarkManager.
      this.mainActivityMembersInjector = MainActivity_MembersInjector.create(provideGsonProvider, leanplumVariablesProvider, providePushChannelManagerProvider, provideMainViewModelProvider, connectNotificationManagerProvider, provideCoachMarkManagerProvider);
      // Past-list view model. PastPlansComponentImpl builds a separate one for the same fragment
      // type.
      this.provideEventsPastListViewModelProvider = ScopedProvider.create(MainModule_ProvideEventsPastListViewModelFactory.create(mainModule, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.eventsPastListFragmentMembersInjector = EventsPastListFragment_MembersInjector.create(provideEventsPastListViewModelProvider);
      // The happening, possible and stream fragments also receive the shared WhenItemFormatter;
      // the past-list fragment does not.
      this.provideEventsHappeningListViewModelProvider = ScopedProvider.create(MainModule_ProvideEventsHappeningListViewModelFactory.create(mainModule, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.eventsHappeningListFragmentMembersInjector = EventsHappeningListFragment_MembersInjector.create(provideEventsHappeningListViewModelProvider, provideWhenItemFormatterProvider);
      // The possible and stream view models also take UserDirectory, which the past and happening
      // ones do not.
      this.provideEventsPossibleListViewModelProvider = ScopedProvider.create(MainModule_ProvideEventsPossibleListViewModelFactory.create(mainModule, provideDataRepositoryProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.eventsPossibleListFragmentMembersInjector = EventsPossibleListFragment_MembersInjector.create(provideEventsPossibleListViewModelProvider, provideWhenItemFormatterProvider);
      // provideDiscoveryViewModelProvider yields the StreamListViewModel that both
      // StreamListFragment and StreamEventsAdapter receive.
      this.provideDiscoveryViewModelProvider = ScopedProvider.create(MainModule_ProvideDiscoveryViewModelFactory.create(mainModule, provideDataRepositoryProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.streamListFragmentMembersInjector = StreamListFragment_MembersInjector.create(provideDiscoveryViewModelProvider, provideWhenItemFormatterProvider);
      // The possible-list adapter receives the same scoped provider as EventsPossibleListFragment,
      // so adapter and fragment from one MainComponentImpl hold the same view model. The stream
      // adapter on the next line works the same way.
      this.eventsAdapterMembersInjector = EventsPossibleListFragment$EventsAdapter_MembersInjector.create(provideEventsPossibleListViewModelProvider);
      this.streamEventsAdapterMembersInjector = StreamListFragment$StreamEventsAdapter_MembersInjector.create(provideDiscoveryViewModelProvider);
    }

    @Override
    public void inject(MainActivity mainActivity) {  
      mainActivityMembersInjector.injectMembers(mainActivity);
    }

    @Override
    public void inject(EventsPastListFragment eventsPastListFragment) {  
      eventsPastListFragmentMembersInjector.injectMembers(eventsPastListFragment);
    }

    @Override
    public void inject(EventsHappeningListFragment eventsHappeningListFragment) {  
      eventsHappeningListFragmentMembersInjector.injectMembers(eventsHappeningListFragment);
    }

    @Override
    public void inject(EventsPossibleListFragment eventsPossibleListFragment) {  
      eventsPossibleListFragmentMembersInjector.injectMembers(eventsPossibleListFragment);
    }

    @Override
    public void inject(StreamListFragment discoveryListFragment) {  
      streamListFragmentMembersInjector.injectMembers(discoveryListFragment);
    }

    /**
     * No-op: the past-list adapter gets nothing injected, unlike the possible-list and stream
     * adapters.
     */
    @Override
    public void inject(EventsPastListFragment.EventsAdapter eventsAdapter) {  
      MembersInjectors.<EventsPastListFragment.EventsAdapter>noOp().injectMembers(eventsAdapter);
    }

    /**
     * No-op for the happening-list adapter as well.
     */
    @Override
    public void inject(EventsHappeningListFragment.EventsAdapter eventsAdapter) {  
      MembersInjectors.<EventsHappeningListFragment.EventsAdapter>noOp().injectMembers(eventsAdapter);
    }

    @Override
    public void inject(EventsPossibleListFragment.EventsAdapter eventsAdapter) {  
      eventsAdapterMembersInjector.injectMembers(eventsAdapter);
    }

    @Override
    public void inject(StreamListFragment.StreamEventsAdapter discoveryEventsAdapter) {  
      streamEventsAdapterMembersInjector.injectMembers(discoveryEventsAdapter);
    }

    /**
     * Each call returns a new CaptureComponentImpl. Although it is nested in MainComponentImpl,
     * its wiring reads only outer-component providers, so its objects do not depend on which
     * MainComponentImpl created it.
     */
    @Override
    public CaptureComponent createEventComponent() {  
      return new CaptureComponentImpl();
    }

    /**
     * The same holds for EditIdeaComponentImpl: a new instance per call, wired only from
     * outer-component providers.
     */
    @Override
    public EditIdeaComponent createEditIdeaComponent() {  
      return new EditIdeaComponentImpl();
    }

    /**
     * Capture flow. A scoped CaptureViewModel is the parent here: the where, when and contacts
     * view models and both photo listeners take its provider, so they all reach the single
     * CaptureViewModel of this component instance.
     */
    private final class CaptureComponentImpl implements CaptureComponent {
      private final CaptureModule captureModule;
      private Provider<CaptureViewModel> provideCaptureViewModelProvider;
      private MembersInjector<CaptureActivity> captureActivityMembersInjector;
      private MembersInjector<CaptureFragment> captureFragmentMembersInjector;
      private Provider<SelectWhereFromNearbyViewModel> provideSelectWhereFromNearbyViewModelProvider;
      private MembersInjector<SelectWhereFromNearbyFragment> selectWhereFromNearbyFragmentMembersInjector;
      private Provider<SelectWhereFromIdeasViewModel> provideSelectWhereFromIdeasViewModelProvider;
      private MembersInjector<SelectWhereFromIdeasFragment> selectWhereFromIdeasFragmentMembersInjector;
      private Provider<SelectWhereMapViewModel> provideSelectWhereMapViewModelProvider;
      private MembersInjector<SelectWhereMapFragment> selectWhereMapFragmentMembersInjector;
      private Provider<EditWhereViewModel> provideEditWhereViewModelProvider;
      private MembersInjector<EditWhereFragment> editWhereFragmentMembersInjector;
      private Provider<SelectWhereViewModel> provideSelectWhereViewModelProvider;
      private MembersInjector<SelectWhereFragment> selectWhereFragmentMembersInjector;
      private Provider<ContactsListViewModel> provideContactsListViewModelProvider;
      private MembersInjector<ContactsListFragment> contactsListFragmentMembersInjector;
      private Provider<SelectWhenViewModel> provideSelectWhenViewModelProvider;
      private MembersInjector<SelectWhenFragment> selectWhenFragmentMembersInjector;
      private Provider<SelectWhenSometimeBetweenViewModel> provideSelectWhenSometimeBetweenViewModelProvider;
      private MembersInjector<SelectWhenSometimeBetweenFragment> selectWhenSometimeBetweenFragmentMembersInjector;
      private Provider<SelectWhenPickATimeViewModel> provideSelectWhenPickATimeViewModelProvider;
      private MembersInjector<SelectWhenPickATimeFragment> selectWhenPickATimeFragmentMembersInjector;
      private Provider<SelectWhenSometimeBeforeViewModel> provideCaptureModuleSelectWhenSometimeBeforeViewModelProvider;
      private MembersInjector<SelectWhenSometimeBeforeFragment> selectWhenSometimeBeforeFragmentMembersInjector;
      private Provider<SelectWhenSometimeAfterViewModel> provideCaptureModuleSelectWhenSometimeAfterViewModelProvider;
      private MembersInjector<SelectWhenSometimeAfterFragment> selectWhenSometimeAfterFragmentMembersInjector;
      private Provider<PhotoSearchListener> providePhotoResultListenerProvider;
      private Provider<UserPhotoSelectedListener> provideUserPhotoSelectedListenerProvider;
      private Provider<PhotoSearchViewModel> photoSearchViewModelProvider;
      private MembersInjector<PhotoSearchFragment> photoSearchFragmentMembersInjector;

      private CaptureComponentImpl() {  
        // CaptureModule is created per instance, so nothing can replace it from outside.
        this.captureModule = new CaptureModule();
        initialize();
      }

      private void initialize() {  
        // Besides the usual repository, Context, session and connectivity providers,
        // CaptureViewModel needs ImageUploader and UserDirectory.
        this.provideCaptureViewModelProvider = ScopedProvider.create(CaptureModule_ProvideCaptureViewModelFactory.create(captureModule, provideImageUploaderProvider, provideDataRepositoryProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        // CaptureActivity and CaptureFragment both get this scoped provider, so they share one
        // CaptureViewModel. The fragment also gets the mapper, the coachmark manager and the
        // formatter.
        this.captureActivityMembersInjector = CaptureActivity_MembersInjector.create(provideGsonProvider, provideCaptureViewModelProvider);
        this.captureFragmentMembersInjector = CaptureFragment_MembersInjector.create(provideCaptureViewModelProvider, provideConnectModelMapperProvider, provideCoachMarkManagerProvider, provideWhenItemFormatterProvider);
        // Left unscoped here, while EditIdea and EventDetails scope it. Each
        // SelectWhereFromNearbyFragment injection from this component therefore gets a new view
        // model, but all of them wrap the same CaptureViewModel.
        this.provideSelectWhereFromNearbyViewModelProvider = CaptureModule_ProvideSelectWhereFromNearbyViewModelFactory.create(captureModule, provideCaptureViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        // The fragment also receives the outer scoped CoreLocationManager.
        this.selectWhereFromNearbyFragmentMembersInjector = SelectWhereFromNearbyFragment_MembersInjector.create(provideSelectWhereFromNearbyViewModelProvider, providesFusedLocationManagerProvider);
        // The ideas, map and edit-where view models are scoped, so repeated injections of those
        // fragments from one CaptureComponentImpl reuse the same instance.
        this.provideSelectWhereFromIdeasViewModelProvider = ScopedProvider.create(CaptureModule_ProvideSelectWhereFromIdeasViewModelFactory.create(captureModule, provideCaptureViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        this.selectWhereFromIdeasFragmentMembersInjector = SelectWhereFromIdeasFragment_MembersInjector.create(provideSelectWhereFromIdeasViewModelProvider);
        this.provideSelectWhereMapViewModelProvider = ScopedProvider.create(CaptureModule_ProvideSelectWhereMapViewModelFactory.create(captureModule, provideCaptureViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        this.selectWhereMapFragmentMembersInjector = SelectWhereMapFragment_MembersInjector.create(provideSelectWhereMapViewModelProvider);
        this.provideEditWhereViewModelProvider = ScopedProvider.create(CaptureModule_ProvideEditWhereViewModelFactory.create(captureModule, provideCaptureViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        this.editWhereFragmentMembersInjector = EditWhereFragment_MembersInjector.create(provideEditWhereViewModelProvider);
        // SelectWhereViewModel is unscoped and needs no repository or mapper: only the parent view
        // model, the Context, the session manager and connectivity.
        this.provideSelectWhereViewModelProvider = CaptureModule_ProvideSelectWhereViewModelFactory.create(captureModule, provideCaptureViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.selectWhereFragmentMembersInjector = SelectWhereFragment_MembersInjector.create(provideSelectWhereViewModelProvider);
        // The contacts view model is unscoped. Each ContactsListFragment injection gets a new one
        // over the shared CaptureViewModel and UserDirectory.
        this.provideContactsListViewModelProvider = CaptureModule_ProvideContactsListViewModelFactory.create(captureModule, provideDataRepositoryProvider, provideCaptureViewModelProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.contactsListFragmentMembersInjector = ContactsListFragment_MembersInjector.create(provideContactsListViewModelProvider);
        // SelectWhenViewModel is scoped, and its fragment also receives the WhenItemFormatter.
        this.provideSelectWhenViewModelProvider = ScopedProvider.create(CaptureModule_ProvideSelectWhenViewModelFactory.create(captureModule, provideCaptureViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        this.selectWhenFragmentMembersInjector = SelectWhenFragment_MembersInjector.create(provideSelectWhenViewModelProvider, provideWhenItemFormatterProvider);
        // The between, pick-a-time, before and after view models are unscoped in each component
        // that provides them. Each fragment injection therefore builds a fresh one bound to the
        // shared parent view model.
        this.provideSelectWhenSometimeBetweenViewModelProvider = CaptureModule_ProvideSelectWhenSometimeBetweenViewModelFactory.create(captureModule, provideCaptureViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.selectWhenSometimeBetweenFragmentMembersInjector = SelectWhenSometimeBetweenFragment_MembersInjector.create(provideSelectWhenSometimeBetweenViewModelProvider);
        this.provideSelectWhenPickATimeViewModelProvider = CaptureModule_ProvideSelectWhenPickATimeViewModelFactory.create(captureModule, provideCaptureViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.selectWhenPickATimeFragmentMembersInjector = SelectWhenPickATimeFragment_MembersInjector.create(provideSelectWhenPickATimeViewModelProvider);
        this.provideCaptureModuleSelectWhenSometimeBeforeViewModelProvider = CaptureModule_ProvideCaptureModuleSelectWhenSometimeBeforeViewModelFactory.create(captureModule, provideCaptureViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.selectWhenSometimeBeforeFragmentMembersInjector = SelectWhenSometimeBeforeFragment_MembersInjector.create(provideCaptureModuleSelectWhenSometimeBeforeViewModelProvider);
        this.provideCaptureModuleSelectWhenSometimeAfterViewModelProvider = CaptureModule_ProvideCaptureModuleSelectWhenSometimeAfterViewModelFactory.create(captureModule, provideCaptureViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.selectWhenSometimeAfterFragmentMembersInjector = SelectWhenSometimeAfterFragment_MembersInjector.create(provideCaptureModuleSelectWhenSometimeAfterViewModelProvider);
        // Both listeners are scoped and derived from CaptureViewModel. PhotoSearchViewModel
        // receives these listeners rather than the capture view model itself.
        this.providePhotoResultListenerProvider = ScopedProvider.create(CaptureModule_ProvidePhotoResultListenerFactory.create(captureModule, provideCaptureViewModelProvider));
        this.provideUserPhotoSelectedListenerProvider = ScopedProvider.create(CaptureModule_ProvideUserPhotoSelectedListenerFactory.create(captureModule, provideCaptureViewModelProvider));
        // Built through its constructor factory with a no-op members injector, so nothing is
        // field-injected after construction. It is unscoped, so each PhotoSearchFragment injection
        // gets a new one over the same two listeners.
        this.photoSearchViewModelProvider = PhotoSearchViewModel_Factory.create(MembersInjectors.<PhotoSearchViewModel>noOp(), provideDataRepositoryProvider, providePhotoResultListenerProvider, provideUserPhotoSelectedListenerProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.photoSearchFragmentMembersInjector = PhotoSearchFragment_MembersInjector.create(photoSearchViewModelProvider);
      }

      @Override
      public void inject(CaptureActivity captureActivity) {  
        captureActivityMembersInjector.injectMembers(captureActivity);
      }

      @Override
      public void inject(CaptureFragment captureFragment) {  
        captureFragmentMembersInjector.injectMembers(captureFragment);
      }

      @Override
      public void inject(SelectWhereFromNearbyFragment selectWhereFromNearbyFragment) {  
        selectWhereFromNearbyFragmentMembersInjector.injectMembers(selectWhereFromNearbyFragment);
      }

      /**
       * The nearby, ideas and contacts list adapters get no-op injection in this component.
       */
      @Override
      public void inject(SelectWhereFromNearbyFragment.PlacesAdapter placesAdapter) {  
        MembersInjectors.<SelectWhereFromNearbyFragment.PlacesAdapter>noOp().injectMembers(placesAdapter);
      }

      @Override
      public void inject(SelectWhereFromIdeasFragment selectWhereFromIdeasFragment) {  
        selectWhereFromIdeasFragmentMembersInjector.injectMembers(selectWhereFromIdeasFragment);
      }

      @Override
      public void inject(SelectWhereFromIdeasFragment.PlacesAdapter placesAdapter) {  
        MembersInjectors.<SelectWhereFromIdeasFragment.PlacesAdapter>noOp().injectMembers(placesAdapter);
      }

      @Override
      public void inject(SelectWhereMapFragment selectWhereMapFragment) {  
        selectWhereMapFragmentMembersInjector.injectMembers(selectWhereMapFragment);
      }

      @Override
      public void inject(EditWhereFragment editWhereFragment) {  
        editWhereFragmentMembersInjector.injectMembers(editWhereFragment);
      }

      @Override
      public void inject(SelectWhereFragment selectWhereFragment) {  
        selectWhereFragmentMembersInjector.injectMembers(selectWhereFragment);
      }

      @Override
      public void inject(ContactsListFragment contactsListFragment) {  
        contactsListFragmentMembersInjector.injectMembers(contactsListFragment);
      }

      @Override
      public void inject(ContactsListFragment.ContactsAdapter contactsAdapter) {  
        MembersInjectors.<ContactsListFragment.ContactsAdapter>noOp().injectMembers(contactsAdapter);
      }

      @Override
      public void inject(SelectWhenFragment selectWhenFragment) {  
        selectWhenFragmentMembersInjector.injectMembers(selectWhenFragment);
      }

      @Override
      public void inject(SelectWhenSometimeBetweenFragment selectWhenSometimeBetweenFragment) {  
        selectWhenSometimeBetweenFragmentMembersInjector.injectMembers(selectWhenSometimeBetweenFragment);
      }

      @Override
      public void inject(SelectWhenPickATimeFragment selectWhenPickATimeFragment) {  
        selectWhenPickATimeFragmentMembersInjector.injectMembers(selectWhenPickATimeFragment);
      }

      @Override
      public void inject(SelectWhenSometimeBeforeFragment selectWhenSometimeBeforeFragment) {  
        selectWhenSometimeBeforeFragmentMembersInjector.injectMembers(selectWhenSometimeBeforeFragment);
      }

      @Override
      public void inject(SelectWhenSometimeAfterFragment selectWhenSometimeAfterFragment) {  
        selectWhenSometimeAfterFragmentMembersInjector.injectMembers(selectWhenSometimeAfterFragment);
      }

      @Override
      public void inject(PhotoSearchFragment photoSearchFragment) {  
        photoSearchFragmentMembersInjector.injectMembers(photoSearchFragment);
      }
    }

    /**
     * Edit-idea flow, parallel to capture but rooted in a scoped EditIdeaViewModel. It differs
     * from CaptureComponentImpl in three ways: the nearby view model is scoped, the parent takes
     * no UserDirectory, and EditIdeaFragment gets only the view model and the formatter.
     */
    private final class EditIdeaComponentImpl implements EditIdeaComponent {
      private final EditIdeaModule editIdeaModule;
      private Provider<EditIdeaViewModel> provideEditIdeaViewModelProvider;
      private MembersInjector<EditIdeaActivity> editIdeaActivityMembersInjector;
      private MembersInjector<EditIdeaFragment> editIdeaFragmentMembersInjector;
      private Provider<SelectWhereFromNearbyViewModel> provideSelectWhereFromNearbyViewModelProvider;
      private MembersInjector<SelectWhereFromNearbyFragment> selectWhereFromNearbyFragmentMembersInjector;
      private Provider<SelectWhereMapViewModel> provideSelectWhereMapViewModelProvider;
      private MembersInjector<SelectWhereMapFragment> selectWhereMapFragmentMembersInjector;
      private Provider<EditWhereViewModel> provideEditWhereViewModelProvider;
      private MembersInjector<EditWhereFragment> editWhereFragmentMembersInjector;
      private Provider<SelectWhereViewModel> provideSelectWhereViewModelProvider;
      private MembersInjector<SelectWhereFragment> selectWhereFragmentMembersInjector;
      private Provider<SelectWhereFromIdeasViewModel> provideSelectWhereFromIdeasViewModelProvider;
      private MembersInjector<SelectWhereFromIdeasFragment> selectWhereFromIdeasFragmentMembersInjector;
      private Provider<ContactsListViewModel> provideContactsListViewModelProvider;
      private MembersInjector<ContactsListFragment> contactsListFragmentMembersInjector;
      private Provider<SelectWhenViewModel> provideSelectWhenViewModelProvider;
      private MembersInjector<SelectWhenFragment> selectWhenFragmentMembersInjector;
      private Provider<SelectWhenSometimeBetweenViewModel> provideSelectWhenSometimeBetweenViewModelProvider;
      private MembersInjector<SelectWhenSometimeBetweenFragment> selectWhenSometimeBetweenFragmentMembersInjector;
      private Provider<SelectWhenPickATimeViewModel> provideSelectWhenPickATimeViewModelProvider;
      private MembersInjector<SelectWhenPickATimeFragment> selectWhenPickATimeFragmentMembersInjector;
      private Provider<SelectWhenSometimeBeforeViewModel> provideCaptureModuleSelectWhenSometimeBeforeViewModelProvider;
      private MembersInjector<SelectWhenSometimeBeforeFragment> selectWhenSometimeBeforeFragmentMembersInjector;
      private Provider<SelectWhenSometimeAfterViewModel> provideCaptureModuleSelectWhenSometimeAfterViewModelProvider;
      private MembersInjector<SelectWhenSometimeAfterFragment> selectWhenSometimeAfterFragmentMembersInjector;
      private Provider<PhotoSearchListener> providePhotoResultListenerProvider;
      private Provider<UserPhotoSelectedListener> provideUserPhotoSelectedListenerProvider;
      private Provider<PhotoSearchViewModel> photoSearchViewModelProvider;
      private MembersInjector<PhotoSearchFragment> photoSearchFragmentMembersInjector;

      private EditIdeaComponentImpl() {  
        this.editIdeaModule = new EditIdeaModule();
        initialize();
      }

      private void initialize() {  
        // Parent view model for this component. The where, when, contacts and listener providers
        // below all take it.
        this.provideEditIdeaViewModelProvider = ScopedProvider.create(EditIdeaModule_ProvideEditIdeaViewModelFactory.create(editIdeaModule, provideImageUploaderProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        // The activity and the fragment share the one scoped EditIdeaViewModel.
        this.editIdeaActivityMembersInjector = EditIdeaActivity_MembersInjector.create(provideGsonProvider, provideEditIdeaViewModelProvider);
        this.editIdeaFragmentMembersInjector = EditIdeaFragment_MembersInjector.create(provideEditIdeaViewModelProvider, provideWhenItemFormatterProvider);
        // Scoped here, so repeated SelectWhereFromNearbyFragment injections from one
        // EditIdeaComponentImpl reuse one view model.
        this.provideSelectWhereFromNearbyViewModelProvider = ScopedProvider.create(EditIdeaModule_ProvideSelectWhereFromNearbyViewModelFactory.create(editIdeaModule, provideEditIdeaViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        this.selectWhereFromNearbyFragmentMembersInjector = SelectWhereFromNearbyFragment_MembersInjector.create(provideSelectWhereFromNearbyViewModelProvider, providesFusedLocationManagerProvider);
        this.provideSelectWhereMapViewModelProvider = ScopedProvider.create(EditIdeaModule_ProvideSelectWhereMapViewModelFactory.create(editIdeaModule, provideEditIdeaViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        this.selectWhereMapFragmentMembersInjector = SelectWhereMapFragment_MembersInjector.create(provideSelectWhereMapViewModelProvider);
        this.provideEditWhereViewModelProvider = ScopedProvider.create(EditIdeaModule_ProvideEditWhereViewModelFactory.create(editIdeaModule, provideEditIdeaViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        this.editWhereFragmentMembersInjector = EditWhereFragment_MembersInjector.create(provideEditWhereViewModelProvider);
        // SelectWhereViewModel is unscoped, as are the contacts view model and the four time-range
        // view models below: each injection gets a fresh instance.
        this.provideSelectWhereViewModelProvider = EditIdeaModule_ProvideSelectWhereViewModelFactory.create(editIdeaModule, provideEditIdeaViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.selectWhereFragmentMembersInjector = SelectWhereFragment_MembersInjector.create(provideSelectWhereViewModelProvider);
        this.provideSelectWhereFromIdeasViewModelProvider = ScopedProvider.create(EditIdeaModule_ProvideSelectWhereFromIdeasViewModelFactory.create(editIdeaModule, provideEditIdeaViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        this.selectWhereFromIdeasFragmentMembersInjector = SelectWhereFromIdeasFragment_MembersInjector.create(provideSelectWhereFromIdeasViewModelProvider);
        this.provideContactsListViewModelProvider = EditIdeaModule_ProvideContactsListViewModelFactory.create(editIdeaModule, provideDataRepositoryProvider, provideEditIdeaViewModelProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.contactsListFragmentMembersInjector = ContactsListFragment_MembersInjector.create(provideContactsListViewModelProvider);
        this.provideSelectWhenViewModelProvider = ScopedProvider.create(EditIdeaModule_ProvideSelectWhenViewModelFactory.create(editIdeaModule, provideEditIdeaViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
        this.selectWhenFragmentMembersInjector = SelectWhenFragment_MembersInjector.create(provideSelectWhenViewModelProvider, provideWhenItemFormatterProvider);
        this.provideSelectWhenSometimeBetweenViewModelProvider = EditIdeaModule_ProvideSelectWhenSometimeBetweenViewModelFactory.create(editIdeaModule, provideEditIdeaViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.selectWhenSometimeBetweenFragmentMembersInjector = SelectWhenSometimeBetweenFragment_MembersInjector.create(provideSelectWhenSometimeBetweenViewModelProvider);
        this.provideSelectWhenPickATimeViewModelProvider = EditIdeaModule_ProvideSelectWhenPickATimeViewModelFactory.create(editIdeaModule, provideEditIdeaViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.selectWhenPickATimeFragmentMembersInjector = SelectWhenPickATimeFragment_MembersInjector.create(provideSelectWhenPickATimeViewModelProvider);
        this.provideCaptureModuleSelectWhenSometimeBeforeViewModelProvider = EditIdeaModule_ProvideCaptureModuleSelectWhenSometimeBeforeViewModelFactory.create(editIdeaModule, provideEditIdeaViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.selectWhenSometimeBeforeFragmentMembersInjector = SelectWhenSometimeBeforeFragment_MembersInjector.create(provideCaptureModuleSelectWhenSometimeBeforeViewModelProvider);
        this.provideCaptureModuleSelectWhenSometimeAfterViewModelProvider = EditIdeaModule_ProvideCaptureModuleSelectWhenSometimeAfterViewModelFactory.create(editIdeaModule, provideEditIdeaViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.selectWhenSometimeAfterFragmentMembersInjector = SelectWhenSometimeAfterFragment_MembersInjector.create(provideCaptureModuleSelectWhenSometimeAfterViewModelProvider);
        // Same PhotoSearchViewModel factory as in capture, but here the listeners derive from
        // EditIdeaViewModel. The same fragment type is therefore tied to a different parent
        // depending on which component injects it.
        this.providePhotoResultListenerProvider = ScopedProvider.create(EditIdeaModule_ProvidePhotoResultListenerFactory.create(editIdeaModule, provideEditIdeaViewModelProvider));
        this.provideUserPhotoSelectedListenerProvider = ScopedProvider.create(EditIdeaModule_ProvideUserPhotoSelectedListenerFactory.create(editIdeaModule, provideEditIdeaViewModelProvider));
        this.photoSearchViewModelProvider = PhotoSearchViewModel_Factory.create(MembersInjectors.<PhotoSearchViewModel>noOp(), provideDataRepositoryProvider, providePhotoResultListenerProvider, provideUserPhotoSelectedListenerProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
        this.photoSearchFragmentMembersInjector = PhotoSearchFragment_MembersInjector.create(photoSearchViewModelProvider);
      }

      @Override
      public void inject(EditIdeaActivity editIdeaActivity) {  
        editIdeaActivityMembersInjector.injectMembers(editIdeaActivity);
      }

      @Override
      public void inject(EditIdeaFragment editIdeaFragment) {  
        editIdeaFragmentMembersInjector.injectMembers(editIdeaFragment);
      }

      @Override
      public void inject(SelectWhereFromNearbyFragment selectWhereFromNearbyFragment) {  
        selectWhereFromNearbyFragmentMembersInjector.injectMembers(selectWhereFromNearbyFragment);
      }

      @Override
      public void inject(SelectWhereFromNearbyFragment.PlacesAdapter placesAdapter) {  
        MembersInjectors.<SelectWhereFromNearbyFragment.PlacesAdapter>noOp().injectMembers(placesAdapter);
      }

      @Override
      public void inject(SelectWhereMapFragment selectWhereMapFragment) {  
        selectWhereMapFragmentMembersInjector.injectMembers(selectWhereMapFragment);
      }

      @Override
      public void inject(EditWhereFragment editWhereFragment) {  
        editWhereFragmentMembersInjector.injectMembers(editWhereFragment);
      }

      @Override
      public void inject(SelectWhereFragment selectWhereFragment) {  
        selectWhereFragmentMembersInjector.injectMembers(selectWhereFragment);
      }

      @Override
      public void inject(SelectWhereFromIdeasFragment selectWhereFromIdeasFragment) {  
        selectWhereFromIdeasFragmentMembersInjector.injectMembers(selectWhereFromIdeasFragment);
      }

      @Override
      public void inject(SelectWhereFromIdeasFragment.PlacesAdapter placesAdapter) {  
        MembersInjectors.<SelectWhereFromIdeasFragment.PlacesAdapter>noOp().injectMembers(placesAdapter);
      }

      @Override
      public void inject(ContactsListFragment contactsListFragment) {  
        contactsListFragmentMembersInjector.injectMembers(contactsListFragment);
      }

      @Override
      public void inject(ContactsListFragment.ContactsAdapter contactsAdapter) {  
        MembersInjectors.<ContactsListFragment.ContactsAdapter>noOp().injectMembers(contactsAdapter);
      }

      @Override
      public void inject(SelectWhenFragment selectWhenFragment) {  
        selectWhenFragmentMembersInjector.injectMembers(selectWhenFragment);
      }

      @Override
      public void inject(SelectWhenSometimeBetweenFragment selectWhenSometimeBetweenFragment) {  
        selectWhenSometimeBetweenFragmentMembersInjector.injectMembers(selectWhenSometimeBetweenFragment);
      }

      @Override
      public void inject(SelectWhenPickATimeFragment selectWhenPickATimeFragment) {  
        selectWhenPickATimeFragmentMembersInjector.injectMembers(selectWhenPickATimeFragment);
      }

      @Override
      public void inject(SelectWhenSometimeBeforeFragment selectWhenSometimeBeforeFragment) {  
        selectWhenSometimeBeforeFragmentMembersInjector.injectMembers(selectWhenSometimeBeforeFragment);
      }

      @Override
      public void inject(SelectWhenSometimeAfterFragment selectWhenSometimeAfterFragment) {  
        selectWhenSometimeAfterFragmentMembersInjector.injectMembers(selectWhenSometimeAfterFragment);
      }

      @Override
      public void inject(PhotoSearchFragment photoSearchFragment) {  
        photoSearchFragmentMembersInjector.injectMembers(photoSearchFragment);
      }
    }
  }

  /**
   * Login flow rooted in a scoped LoginViewModel. The landing, gate-open, registration and
   * waitlist view models each take its provider.
   */
  private final class LoginComponentImpl implements LoginComponent {
    private final LoginModule loginModule;
    private Provider<LoginViewModel> provideLoginViewModelProvider;
    private MembersInjector<LoginActivity> loginActivityMembersInjector;
    private Provider<LandingPageViewModel> provideLandingPageViewModelProvider;
    private MembersInjector<LandingPageFragment> landingPageFragmentMembersInjector;
    private Provider<LandingPageGateOpenViewModel> provideLandingPageGateOpenViewModelProvider;
    private MembersInjector<LandingPageGateOpenFragment> landingPageGateOpenFragmentMembersInjector;
    private Provider<UserRegistrationViewModel> provideUserRegistrationPageViewModelProvider;
    private MembersInjector<UserRegistrationFragment> userRegistrationFragmentMembersInjector;
    private Provider<WaitlistViewModel> waitlistViewModelProvider;
    private MembersInjector<WaitlistFragment> waitlistFragmentMembersInjector;

    private LoginComponentImpl() {  
      this.loginModule = new LoginModule();
      initialize();
    }

    private void initialize() {  
      // Besides the Context, session manager and connectivity, LoginViewModel takes the shared
      // Gson. It does not take DataRepository, while each of its child view models does.
      this.provideLoginViewModelProvider = ScopedProvider.create(LoginModule_ProvideLoginViewModelFactory.create(loginModule, provideGsonProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.loginActivityMembersInjector = LoginActivity_MembersInjector.create(provideGsonProvider, provideLoginViewModelProvider);
      this.provideLandingPageViewModelProvider = ScopedProvider.create(LoginModule_ProvideLandingPageViewModelFactory.create(loginModule, provideLoginViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      // Both landing fragments and the waitlist fragment also receive PushChannelManager.
      this.landingPageFragmentMembersInjector = LandingPageFragment_MembersInjector.create(provideLandingPageViewModelProvider, providePushChannelManagerProvider);
      this.provideLandingPageGateOpenViewModelProvider = ScopedProvider.create(LoginModule_ProvideLandingPageGateOpenViewModelFactory.create(loginModule, provideLoginViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.landingPageGateOpenFragmentMembersInjector = LandingPageGateOpenFragment_MembersInjector.create(provideLandingPageGateOpenViewModelProvider, providePushChannelManagerProvider);
      // The registration view model also takes ImageUploader.
      this.provideUserRegistrationPageViewModelProvider = ScopedProvider.create(LoginModule_ProvideUserRegistrationPageViewModelFactory.create(loginModule, provideLoginViewModelProvider, provideDataRepositoryProvider, provideImageUploaderProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.userRegistrationFragmentMembersInjector = UserRegistrationFragment_MembersInjector.create(provideUserRegistrationPageViewModelProvider);
      // The waitlist view model is built through its constructor factory with a no-op members
      // injector and is not scoped, so each WaitlistFragment injection gets a new one.
      this.waitlistViewModelProvider = WaitlistViewModel_Factory.create(MembersInjectors.<WaitlistViewModel>noOp(), provideLoginViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
      this.waitlistFragmentMembersInjector = WaitlistFragment_MembersInjector.create(waitlistViewModelProvider, providePushChannelManagerProvider);
    }

    @Override
    public void inject(LoginActivity loginActivity) {  
      loginActivityMembersInjector.injectMembers(loginActivity);
    }

    @Override
    public void inject(LandingPageFragment landingPageFragment) {  
      landingPageFragmentMembersInjector.injectMembers(landingPageFragment);
    }

    @Override
    public void inject(LandingPageGateOpenFragment landingPageGateOpenFragment) {  
      landingPageGateOpenFragmentMembersInjector.injectMembers(landingPageGateOpenFragment);
    }

    @Override
    public void inject(UserRegistrationFragment userRegistrationFragment) {  
      userRegistrationFragmentMembersInjector.injectMembers(userRegistrationFragment);
    }

    @Override
    public void inject(WaitlistFragment waitlistFragment) {  
      waitlistFragmentMembersInjector.injectMembers(waitlistFragment);
    }
  }

  /**
   * Event-details screen with two tiers. A scoped EventDetailsTopLevelViewModel is shared by the
   * activity and by the event-details, people-list and notification-settings view models. A scoped
   * EventDetailsViewModel is the parent of the where, when, contacts and photo-listener providers.
   * The chat and display-image view models take neither.
   */
  private final class EventDetailsComponentImpl implements EventDetailsComponent {
    private final EventDetailsModule eventDetailsModule;
    private Provider<EventDetailsTopLevelViewModel> eventDetailsTopLevelViewModelProvider;
    private MembersInjector<EventDetailsActivity> eventDetailsActivityMembersInjector;
    private Provider<EventDetailsViewModel> eventDetailsViewModelProvider;
    private MembersInjector<EventDetailsFragment> eventDetailsFragmentMembersInjector;
    private Provider<EventPeopleListViewModel> eventPeopleListViewModelProvider;
    private MembersInjector<EventPeopleListFragment> eventPeopleListFragmentMembersInjector;
    private Provider<SelectWhereFromNearbyViewModel> provideSelectWhereFromNearbyViewModelProvider;
    private MembersInjector<SelectWhereFromNearbyFragment> selectWhereFromNearbyFragmentMembersInjector;
    private Provider<SelectWhereMapViewModel> provideSelectWhereMapViewModelProvider;
    private MembersInjector<SelectWhereMapFragment> selectWhereMapFragmentMembersInjector;
    private Provider<EditWhereViewModel> provideEditWhereViewModelProvider;
    private MembersInjector<EditWhereFragment> editWhereFragmentMembersInjector;
    private Provider<SelectWhereViewModel> provideSelectWhereViewModelProvider;
    private MembersInjector<SelectWhereFragment> selectWhereFragmentMembersInjector;
    private Provider<SelectWhereFromIdeasViewModel> provideSelectWhereFromIdeasViewModelProvider;
    private MembersInjector<SelectWhereFromIdeasFragment> selectWhereFromIdeasFragmentMembersInjector;
    private Provider<SelectWhenViewModel> provideEventDetailsSelectWhenViewModelProvider;
    private MembersInjector<SelectWhenFragment> selectWhenFragmentMembersInjector;
    private Provider<SelectWhenSometimeBetweenViewModel> provideEventDetailsSelectWhenSometimeBetweenViewModelProvider;
    private MembersInjector<SelectWhenSometimeBetweenFragment> selectWhenSometimeBetweenFragmentMembersInjector;
    private Provider<SelectWhenPickATimeViewModel> provideEventDetailsSelectPickATimeViewModelProvider;
    private MembersInjector<SelectWhenPickATimeFragment> selectWhenPickATimeFragmentMembersInjector;
    private Provider<SelectWhenSometimeBeforeViewModel> provideEventDetailsSelectWhenSometimeBeforeViewModelProvider;
    private MembersInjector<SelectWhenSometimeBeforeFragment> selectWhenSometimeBeforeFragmentMembersInjector;
    private Provider<SelectWhenSometimeAfterViewModel> provideEventDetailsSelectWhenSometimeAfterViewModelProvider;
    private MembersInjector<SelectWhenSometimeAfterFragment> selectWhenSometimeAfterFragmentMembersInjector;
    private Provider<ChatViewModel> chatViewModelProvider;
    private MembersInjector<ChatFragment> chatFragmentMembersInjector;
    private Provider<PhotoSearchListener> providePhotoResultListenerProvider;
    private Provider<UserPhotoSelectedListener> provideUserPhotoSelectedListenerProvider;
    private Provider<PhotoSearchViewModel> photoSearchViewModelProvider;
    private MembersInjector<PhotoSearchFragment> photoSearchFragmentMembersInjector;
    private Provider<ContactsListViewModel> provideContactsListViewModelProvider;
    private MembersInjector<ContactsListFragment> contactsListFragmentMembersInjector;
    private Provider<NotificationSettingsViewModel> provideNotificationSettingsViewModelProvider;
    private MembersInjector<NotificationSettingsFragment> notificationSettingsFragmentMembersInjector;
    private Provider<DisplayImageViewModel> displayImageViewModelProvider;
    private MembersInjector<DisplayImageFragment> displayImageFragmentMembersInjector;

    private EventDetailsComponentImpl() {  
      this.eventDetailsModule = new EventDetailsModule();
      initialize();
    }

    private void initialize() {  
      // The top-level view model is built with a no-op members injector. It takes the chat group
      // name generator and ImageUploader in addition to the common providers.
      this.eventDetailsTopLevelViewModelProvider = ScopedProvider.create(EventDetailsTopLevelViewModel_Factory.create(MembersInjectors.<EventDetailsTopLevelViewModel>noOp(), defaultChatGroupNameGeneratorProvider, provideImageUploaderProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      // The activity gets Gson, PushChannelManager and the top-level view model.
      this.eventDetailsActivityMembersInjector = EventDetailsActivity_MembersInjector.create(provideGsonProvider, providePushChannelManagerProvider, eventDetailsTopLevelViewModelProvider);
      // EventDetailsViewModel takes the top-level provider, so it reads the same top-level
      // instance as the activity.
      this.eventDetailsViewModelProvider = ScopedProvider.create(EventDetailsViewModel_Factory.create(MembersInjectors.<EventDetailsViewModel>noOp(), provideDataRepositoryProvider, eventDetailsTopLevelViewModelProvider, provideImageUploaderProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      // The fragment also receives CoachmarkManager and WhenItemFormatter.
      this.eventDetailsFragmentMembersInjector = EventDetailsFragment_MembersInjector.create(eventDetailsViewModelProvider, provideCoachMarkManagerProvider, provideWhenItemFormatterProvider);
      // The people-list view model hangs from the top level, not from EventDetailsViewModel.
      this.eventPeopleListViewModelProvider = ScopedProvider.create(EventPeopleListViewModel_Factory.create(MembersInjectors.<EventPeopleListViewModel>noOp(), provideDataRepositoryProvider, eventDetailsTopLevelViewModelProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.eventPeopleListFragmentMembersInjector = EventPeopleListFragment_MembersInjector.create(eventPeopleListViewModelProvider);
      // From here on, the where and when view models take eventDetailsViewModelProvider. Nearby,
      // map, edit-where, ideas and select-when are scoped; the remaining ones are not.
      this.provideSelectWhereFromNearbyViewModelProvider = ScopedProvider.create(EventDetailsModule_ProvideSelectWhereFromNearbyViewModelFactory.create(eventDetailsModule, eventDetailsViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.selectWhereFromNearbyFragmentMembersInjector = SelectWhereFromNearbyFragment_MembersInjector.create(provideSelectWhereFromNearbyViewModelProvider, providesFusedLocationManagerProvider);
      this.provideSelectWhereMapViewModelProvider = ScopedProvider.create(EventDetailsModule_ProvideSelectWhereMapViewModelFactory.create(eventDetailsModule, eventDetailsViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.selectWhereMapFragmentMembersInjector = SelectWhereMapFragment_MembersInjector.create(provideSelectWhereMapViewModelProvider);
      this.provideEditWhereViewModelProvider = ScopedProvider.create(EventDetailsModule_ProvideEditWhereViewModelFactory.create(eventDetailsModule, eventDetailsViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.editWhereFragmentMembersInjector = EditWhereFragment_MembersInjector.create(provideEditWhereViewModelProvider);
      this.provideSelectWhereViewModelProvider = EventDetailsModule_ProvideSelectWhereViewModelFactory.create(eventDetailsModule, eventDetailsViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
      this.selectWhereFragmentMembersInjector = SelectWhereFragment_MembersInjector.create(provideSelectWhereViewModelProvider);
      this.provideSelectWhereFromIdeasViewModelProvider = ScopedProvider.create(EventDetailsModule_ProvideSelectWhereFromIdeasViewModelFactory.create(eventDetailsModule, eventDetailsViewModelProvider, provideConnectModelMapperProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.selectWhereFromIdeasFragmentMembersInjector = SelectWhereFromIdeasFragment_MembersInjector.create(provideSelectWhereFromIdeasViewModelProvider);
      this.provideEventDetailsSelectWhenViewModelProvider = ScopedProvider.create(EventDetailsModule_ProvideEventDetailsSelectWhenViewModelFactory.create(eventDetailsModule, eventDetailsViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.selectWhenFragmentMembersInjector = SelectWhenFragment_MembersInjector.create(provideEventDetailsSelectWhenViewModelProvider, provideWhenItemFormatterProvider);
      this.provideEventDetailsSelectWhenSometimeBetweenViewModelProvider = EventDetailsModule_ProvideEventDetailsSelectWhenSometimeBetweenViewModelFactory.create(eventDetailsModule, eventDetailsViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
      this.selectWhenSometimeBetweenFragmentMembersInjector = SelectWhenSometimeBetweenFragment_MembersInjector.create(provideEventDetailsSelectWhenSometimeBetweenViewModelProvider);
      this.provideEventDetailsSelectPickATimeViewModelProvider = EventDetailsModule_ProvideEventDetailsSelectPickATimeViewModelFactory.create(eventDetailsModule, eventDetailsViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
      this.selectWhenPickATimeFragmentMembersInjector = SelectWhenPickATimeFragment_MembersInjector.create(provideEventDetailsSelectPickATimeViewModelProvider);
      this.provideEventDetailsSelectWhenSometimeBeforeViewModelProvider = EventDetailsModule_ProvideEventDetailsSelectWhenSometimeBeforeViewModelFactory.create(eventDetailsModule, eventDetailsViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
      this.selectWhenSometimeBeforeFragmentMembersInjector = SelectWhenSometimeBeforeFragment_MembersInjector.create(provideEventDetailsSelectWhenSometimeBeforeViewModelProvider);
      this.provideEventDetailsSelectWhenSometimeAfterViewModelProvider = EventDetailsModule_ProvideEventDetailsSelectWhenSometimeAfterViewModelFactory.create(eventDetailsModule, eventDetailsViewModelProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
      this.selectWhenSometimeAfterFragmentMembersInjector = SelectWhenSometimeAfterFragment_MembersInjector.create(provideEventDetailsSelectWhenSometimeAfterViewModelProvider);
      // ChatViewModel is scoped but linked to neither event view model. It takes UserDirectory and
      // ImageUploader.
      this.chatViewModelProvider = ScopedProvider.create(ChatViewModel_Factory.create(MembersInjectors.<ChatViewModel>noOp(), provideDataRepositoryProvider, provideUserDirectoryProvider, provideImageUploaderProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.chatFragmentMembersInjector = ChatFragment_MembersInjector.create(chatViewModelProvider);
      // Here the photo listeners derive from EventDetailsViewModel.
      this.providePhotoResultListenerProvider = ScopedProvider.create(EventDetailsModule_ProvidePhotoResultListenerFactory.create(eventDetailsModule, eventDetailsViewModelProvider));
      this.provideUserPhotoSelectedListenerProvider = ScopedProvider.create(EventDetailsModule_ProvideUserPhotoSelectedListenerFactory.create(eventDetailsModule, eventDetailsViewModelProvider));
      this.photoSearchViewModelProvider = PhotoSearchViewModel_Factory.create(MembersInjectors.<PhotoSearchViewModel>noOp(), provideDataRepositoryProvider, providePhotoResultListenerProvider, provideUserPhotoSelectedListenerProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
      this.photoSearchFragmentMembersInjector = PhotoSearchFragment_MembersInjector.create(photoSearchViewModelProvider);
      // The contacts view model is unscoped and bound to EventDetailsViewModel.
      this.provideContactsListViewModelProvider = EventDetailsModule_ProvideContactsListViewModelFactory.create(eventDetailsModule, provideDataRepositoryProvider, eventDetailsViewModelProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
      this.contactsListFragmentMembersInjector = ContactsListFragment_MembersInjector.create(provideContactsListViewModelProvider);
      // The notification settings view model is unscoped. Unlike the where and when view models,
      // it takes the top-level view model.
      this.provideNotificationSettingsViewModelProvider = EventDetailsModule_ProvideNotificationSettingsViewModelFactory.create(eventDetailsModule, eventDetailsTopLevelViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
      this.notificationSettingsFragmentMembersInjector = NotificationSettingsFragment_MembersInjector.create(provideNotificationSettingsViewModelProvider);
      // The display-image view model is scoped and takes only the repository and the common three.
      this.displayImageViewModelProvider = ScopedProvider.create(DisplayImageViewModel_Factory.create(MembersInjectors.<DisplayImageViewModel>noOp(), provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.displayImageFragmentMembersInjector = DisplayImageFragment_MembersInjector.create(displayImageViewModelProvider);
    }

    @Override
    public void inject(EventDetailsActivity eventDetailsActivity) {  
      eventDetailsActivityMembersInjector.injectMembers(eventDetailsActivity);
    }

    @Override
    public void inject(EventDetailsFragment eventDetailsFragment) {  
      eventDetailsFragmentMembersInjector.injectMembers(eventDetailsFragment);
    }

    @Override
    public void inject(EventPeopleListFragment eventPeopleListFragment) {  
      eventPeopleListFragmentMembersInjector.injectMembers(eventPeopleListFragment);
    }

    /**
     * The people-list adapter gets nothing injected.
     */
    @Override
    public void inject(EventPeopleListFragment.EventPeopleListAdapter eventPeopleListAdapter) {  
      MembersInjectors.<EventPeopleListFragment.EventPeopleListAdapter>noOp().injectMembers(eventPeopleListAdapter);
    }

    @Override
    public void inject(SelectWhereFromNearbyFragment selectWhereFromNearbyFragment) {  
      selectWhereFromNearbyFragmentMembersInjector.injectMembers(selectWhereFromNearbyFragment);
    }

    @Override
    public void inject(SelectWhereFromNearbyFragment.PlacesAdapter placesAdapter) {  
      MembersInjectors.<SelectWhereFromNearbyFragment.PlacesAdapter>noOp().injectMembers(placesAdapter);
    }

    @Override
    public void inject(SelectWhereFromIdeasFragment.PlacesAdapter placesAdapter) {  
      MembersInjectors.<SelectWhereFromIdeasFragment.PlacesAdapter>noOp().injectMembers(placesAdapter);
    }

    @Override
    public void inject(SelectWhereMapFragment selectWhereMapFragment) {  
      selectWhereMapFragmentMembersInjector.injectMembers(selectWhereMapFragment);
    }

    @Override
    public void inject(SelectWhereFragment selectWhereFragment) {  
      selectWhereFragmentMembersInjector.injectMembers(selectWhereFragment);
    }

    @Override
    public void inject(EditWhereFragment editWhereFragment) {  
      editWhereFragmentMembersInjector.injectMembers(editWhereFragment);
    }

    @Override
    public void inject(SelectWhereFromIdeasFragment selectWhereFromIdeasFragment) {  
      selectWhereFromIdeasFragmentMembersInjector.injectMembers(selectWhereFromIdeasFragment);
    }

    @Override
    public void inject(SelectWhenFragment selectWhenFragment) {  
      selectWhenFragmentMembersInjector.injectMembers(selectWhenFragment);
    }

    @Override
    public void inject(SelectWhenSometimeBetweenFragment selectWhenSometimeBetweenFragment) {  
      selectWhenSometimeBetweenFragmentMembersInjector.injectMembers(selectWhenSometimeBetweenFragment);
    }

    @Override
    public void inject(SelectWhenPickATimeFragment selectWhenPickATimeFragment) {  
      selectWhenPickATimeFragmentMembersInjector.injectMembers(selectWhenPickATimeFragment);
    }

    @Override
    public void inject(SelectWhenSometimeBeforeFragment selectWhenSometimeBeforeFragment) {  
      selectWhenSometimeBeforeFragmentMembersInjector.injectMembers(selectWhenSometimeBeforeFragment);
    }

    @Override
    public void inject(SelectWhenSometimeAfterFragment selectWhenSometimeAfterFragment) {  
      selectWhenSometimeAfterFragmentMembersInjector.injectMembers(selectWhenSometimeAfterFragment);
    }

    @Override
    public void inject(ChatFragment chatFragment) {  
      chatFragmentMembersInjector.injectMembers(chatFragment);
    }

    @Override
    public void inject(PhotoSearchFragment photoSearchFragment) {  
      photoSearchFragmentMembersInjector.injectMembers(photoSearchFragment);
    }

    @Override
    public void inject(ContactsListFragment contactsListFragment) {  
      contactsListFragmentMembersInjector.injectMembers(contactsListFragment);
    }

    @Override
    public void inject(NotificationSettingsFragment notificationSettingsFragment) {  
      notificationSettingsFragmentMembersInjector.injectMembers(notificationSettingsFragment);
    }

    @Override
    public void inject(DisplayImageFragment displayImageFragment) {  
      displayImageFragmentMembersInjector.injectMembers(displayImageFragment);
    }
  }

  /**
   * Inbox subcomponent: one scoped InboxListViewModel, shared by an InboxActivity and an
   * InboxListFragment injected from the same instance.
   */
  private final class InboxComponentImpl implements InboxComponent {
    private final InboxModule inboxModule;
    private Provider<InboxListViewModel> provideInboxViewModelProvider;
    private MembersInjector<InboxActivity> inboxActivityMembersInjector;
    private MembersInjector<InboxListFragment> inboxListFragmentMembersInjector;

    private InboxComponentImpl() {  
      this.inboxModule = new InboxModule();
      initialize();
    }

    private void initialize() {  
      this.provideInboxViewModelProvider = ScopedProvider.create(InboxModule_ProvideInboxViewModelFactory.create(inboxModule, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.inboxActivityMembersInjector = InboxActivity_MembersInjector.create(provideGsonProvider, provideInboxViewModelProvider);
      this.inboxListFragmentMembersInjector = InboxListFragment_MembersInjector.create(provideInboxViewModelProvider);
    }

    @Override
    public void inject(InboxActivity inboxActivity) {  
      inboxActivityMembersInjector.injectMembers(inboxActivity);
    }

    @Override
    public void inject(InboxListFragment inboxListFragment) {  
      inboxListFragmentMembersInjector.injectMembers(inboxListFragment);
    }
  }

  /**
   * Own and third-party profiles use separate scoped view models; the third-party one also takes
   * UserDirectory.
   */
  private final class UserProfileComponentImpl implements UserProfileComponent {
    private final UserProfileModule userProfileModule;
    private Provider<UserProfileViewModel> ProvidesUserProfileViewModelProvider;
    private MembersInjector<UserProfileActivity> userProfileActivityMembersInjector;
    private MembersInjector<UserProfileFragment> userProfileFragmentMembersInjector;
    private Provider<ThirdPartyUserProfileViewModel> ProvidesThirdPartyUserProfileViewModelProvider;
    private MembersInjector<ThirdPartyUserProfileFragment> thirdPartyUserProfileFragmentMembersInjector;
    private MembersInjector<ProfileOverflowActionsDialogFragment> profileOverflowActionsDialogFragmentMembersInjector;

    private UserProfileComponentImpl() {  
      this.userProfileModule = new UserProfileModule();
      initialize();
    }

    private void initialize() {  
      this.ProvidesUserProfileViewModelProvider = ScopedProvider.create(UserProfileModule_ProvidesUserProfileViewModelFactory.create(userProfileModule, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.userProfileActivityMembersInjector = UserProfileActivity_MembersInjector.create(provideGsonProvider, ProvidesUserProfileViewModelProvider);
      this.userProfileFragmentMembersInjector = UserProfileFragment_MembersInjector.create(ProvidesUserProfileViewModelProvider);
      this.ProvidesThirdPartyUserProfileViewModelProvider = ScopedProvider.create(UserProfileModule_ProvidesThirdPartyUserProfileViewModelFactory.create(userProfileModule, provideDataRepositoryProvider, provideUserDirectoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.thirdPartyUserProfileFragmentMembersInjector = ThirdPartyUserProfileFragment_MembersInjector.create(ProvidesThirdPartyUserProfileViewModelProvider);
      // The overflow-actions dialog gets the same scoped provider as
      // ThirdPartyUserProfileFragment. Both therefore hold one view model when injected from the
      // same UserProfileComponentImpl.
      this.profileOverflowActionsDialogFragmentMembersInjector = ProfileOverflowActionsDialogFragment_MembersInjector.create(ProvidesThirdPartyUserProfileViewModelProvider);
    }

    @Override
    public void inject(UserProfileActivity userProfileActivity) {  
      userProfileActivityMembersInjector.injectMembers(userProfileActivity);
    }

    @Override
    public void inject(UserProfileFragment userProfileFragment) {  
      userProfileFragmentMembersInjector.injectMembers(userProfileFragment);
    }

    @Override
    public void inject(ThirdPartyUserProfileFragment thirdPartyUserProfileFragment) {  
      thirdPartyUserProfileFragmentMembersInjector.injectMembers(thirdPartyUserProfileFragment);
    }

    @Override
    public void inject(ProfileOverflowActionsDialogFragment profileOverflowActionsDialogFragment) {  
      profileOverflowActionsDialogFragmentMembersInjector.injectMembers(profileOverflowActionsDialogFragment);
    }
  }

  /**
   * Edit-profile subcomponent: the activity and the fragment share one scoped view model, which
   * also takes ImageUploader.
   */
  private final class EditUserProfileComponentImpl implements EditUserProfileComponent {
    private final EditUserProfileModule editUserProfileModule;
    private Provider<EditUserProfileViewModel> providesEditUserProfileViewModelProvider;
    private MembersInjector<EditUserProfileActivity> editUserProfileActivityMembersInjector;
    private MembersInjector<EditUserProfileFragment> editUserProfileFragmentMembersInjector;

    private EditUserProfileComponentImpl() {  
      this.editUserProfileModule = new EditUserProfileModule();
      initialize();
    }

    private void initialize() {  
      this.providesEditUserProfileViewModelProvider = ScopedProvider.create(EditUserProfileModule_ProvidesEditUserProfileViewModelFactory.create(editUserProfileModule, provideImageUploaderProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.editUserProfileActivityMembersInjector = EditUserProfileActivity_MembersInjector.create(provideGsonProvider, providesEditUserProfileViewModelProvider);
      this.editUserProfileFragmentMembersInjector = EditUserProfileFragment_MembersInjector.create(providesEditUserProfileViewModelProvider);
    }

    @Override
    public void inject(EditUserProfileActivity editUserProfileActivity) {  
      editUserProfileActivityMembersInjector.injectMembers(editUserProfileActivity);
    }

    @Override
    public void inject(EditUserProfileFragment editUserProfileFragment) {  
      editUserProfileFragmentMembersInjector.injectMembers(editUserProfileFragment);
    }
  }

  /**
   * Settings flow rooted in a scoped SettingsTopLevelViewModel. The list view model and the four
   * calendar view models each take its provider and are themselves scoped.
   */
  private final class SettingsComponentImpl implements SettingsComponent {
    private final SettingsModule settingsModule;
    private Provider<SettingsTopLevelViewModel> provideSettingsTopLevelViewModelProvider;
    private MembersInjector<SettingsActivity> settingsActivityMembersInjector;
    private Provider<SettingsListViewModel> provideSettingsListViewModelProvider;
    private MembersInjector<SettingsListFragment> settingsListFragmentMembersInjector;
    private Provider<CalendarSettingsViewModel> provideCalendarSettingsViewModelProvider;
    private MembersInjector<CalendarSettingsFragment> calendarSettingsFragmentMembersInjector;
    private Provider<LinkMyCalendarViewModel> provideLinkMyCalendarViewModelProvider;
    private MembersInjector<LinkMyCalendarFragment> linkMyCalendarFragmentMembersInjector;
    private Provider<CalendarSyncingOptionsViewModel> provideCalendarSyncingOptionsViewModelProvider;
    private MembersInjector<CalendarSyncingOptionsFragment> calendarSyncingOptionsFragmentMembersInjector;
    private Provider<CalendarSettingsForSyncedUsersViewModel> provideCalendarSettingsForSyncedUsersViewModelProvider;
    private MembersInjector<CalendarSettingsForSyncedUsersFragment> calendarSettingsForSyncedUsersFragmentMembersInjector;

    private SettingsComponentImpl() {  
      this.settingsModule = new SettingsModule();
      initialize();
    }

    private void initialize() {  
      this.provideSettingsTopLevelViewModelProvider = ScopedProvider.create(SettingsModule_ProvideSettingsTopLevelViewModelFactory.create(settingsModule, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      // SettingsActivity receives the top-level view model; each fragment below receives only its
      // own child view model.
      this.settingsActivityMembersInjector = SettingsActivity_MembersInjector.create(provideGsonProvider, provideSettingsTopLevelViewModelProvider);
      this.provideSettingsListViewModelProvider = ScopedProvider.create(SettingsModule_ProvideSettingsListViewModelFactory.create(settingsModule, provideSettingsTopLevelViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.settingsListFragmentMembersInjector = SettingsListFragment_MembersInjector.create(provideSettingsListViewModelProvider);
      this.provideCalendarSettingsViewModelProvider = ScopedProvider.create(SettingsModule_ProvideCalendarSettingsViewModelFactory.create(settingsModule, provideSettingsTopLevelViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.calendarSettingsFragmentMembersInjector = CalendarSettingsFragment_MembersInjector.create(provideCalendarSettingsViewModelProvider);
      this.provideLinkMyCalendarViewModelProvider = ScopedProvider.create(SettingsModule_ProvideLinkMyCalendarViewModelFactory.create(settingsModule, provideSettingsTopLevelViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.linkMyCalendarFragmentMembersInjector = LinkMyCalendarFragment_MembersInjector.create(provideLinkMyCalendarViewModelProvider);
      this.provideCalendarSyncingOptionsViewModelProvider = ScopedProvider.create(SettingsModule_ProvideCalendarSyncingOptionsViewModelFactory.create(settingsModule, provideSettingsTopLevelViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.calendarSyncingOptionsFragmentMembersInjector = CalendarSyncingOptionsFragment_MembersInjector.create(provideCalendarSyncingOptionsViewModelProvider);
      this.provideCalendarSettingsForSyncedUsersViewModelProvider = ScopedProvider.create(SettingsModule_ProvideCalendarSettingsForSyncedUsersViewModelFactory.create(settingsModule, provideSettingsTopLevelViewModelProvider, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.calendarSettingsForSyncedUsersFragmentMembersInjector = CalendarSettingsForSyncedUsersFragment_MembersInjector.create(provideCalendarSettingsForSyncedUsersViewModelProvider);
    }

    @Override
    public void inject(SettingsActivity settingsActivity) {  
      settingsActivityMembersInjector.injectMembers(settingsActivity);
    }

    @Override
    public void inject(SettingsListFragment settingsListFragment) {  
      settingsListFragmentMembersInjector.injectMembers(settingsListFragment);
    }

    @Override
    public void inject(CalendarSettingsFragment calendarSettingsFragment) {  
      calendarSettingsFragmentMembersInjector.injectMembers(calendarSettingsFragment);
    }

    @Override
    public void inject(LinkMyCalendarFragment linkMyCalendarFragment) {  
      linkMyCalendarFragmentMembersInjector.injectMembers(linkMyCalendarFragment);
    }

    @Override
    public void inject(CalendarSyncingOptionsFragment calendarSyncingOptionsFragment) {  
      calendarSyncingOptionsFragmentMembersInjector.injectMembers(calendarSyncingOptionsFragment);
    }

    @Override
    public void inject(CalendarSettingsForSyncedUsersFragment calendarSettingsForSyncedUsersFragment) {  
      calendarSettingsForSyncedUsersFragmentMembersInjector.injectMembers(calendarSettingsForSyncedUsersFragment);
    }
  }

  /**
   * Two scoped view models with no link between them: the activity gets the top-level one and the
   * fragment the other. Neither takes DataRepository.
   */
  private final class AboutConnectComponentImpl implements AboutConnectComponent {
    private final AboutConnectModule aboutConnectModule;
    private Provider<AboutConnectTopLevelViewModel> provideAboutConnectTopLevelViewModelProvider;
    private MembersInjector<AboutConnectActivity> aboutConnectActivityMembersInjector;
    private Provider<AboutConnectViewModel> provideAboutConnectViewModelProvider;
    private MembersInjector<AboutConnectFragment> aboutConnectFragmentMembersInjector;

    private AboutConnectComponentImpl() {  
      this.aboutConnectModule = new AboutConnectModule();
      initialize();
    }

    private void initialize() {  
      this.provideAboutConnectTopLevelViewModelProvider = ScopedProvider.create(AboutConnectModule_ProvideAboutConnectTopLevelViewModelFactory.create(aboutConnectModule, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.aboutConnectActivityMembersInjector = AboutConnectActivity_MembersInjector.create(provideGsonProvider, provideAboutConnectTopLevelViewModelProvider);
      this.provideAboutConnectViewModelProvider = ScopedProvider.create(AboutConnectModule_ProvideAboutConnectViewModelFactory.create(aboutConnectModule, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.aboutConnectFragmentMembersInjector = AboutConnectFragment_MembersInjector.create(provideAboutConnectViewModelProvider);
    }

    @Override
    public void inject(AboutConnectActivity aboutConnectActivity) {  
      aboutConnectActivityMembersInjector.injectMembers(aboutConnectActivity);
    }

    @Override
    public void inject(AboutConnectFragment aboutConnectFragment) {  
      aboutConnectFragmentMembersInjector.injectMembers(aboutConnectFragment);
    }
  }

  /**
   * No module. The view model comes unscoped from its constructor factory with a no-op members
   * injector, so each inject call builds a new OnboardingViewModel.
   */
  private final class OnboardingComponentImpl implements OnboardingComponent {
    private Provider<OnboardingViewModel> onboardingViewModelProvider;
    private MembersInjector<OnboardingActivity> onboardingActivityMembersInjector;

    private OnboardingComponentImpl() {  
      initialize();
    }

    private void initialize() {  
      this.onboardingViewModelProvider = OnboardingViewModel_Factory.create(MembersInjectors.<OnboardingViewModel>noOp(), provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider);
      this.onboardingActivityMembersInjector = OnboardingActivity_MembersInjector.create(provideGsonProvider, onboardingViewModelProvider);
    }

    @Override
    public void inject(OnboardingActivity onboardingActivity) {  
      onboardingActivityMembersInjector.injectMembers(onboardingActivity);
    }
  }

  /**
   * Past-plans screen with its own scoped view models. An EventsPastListFragment injected here
   * gets the instance from provideEventsPastPlansViewModelProvider, not the past-list view model
   * of a MainComponentImpl.
   */
  private final class PastPlansComponentImpl implements PastPlansComponent {
    private final PastPlansModule pastPlansModule;
    private Provider<PastPlansViewModel> providePastPlansViewModelProvider;
    private MembersInjector<PastPlansActivity> pastPlansActivityMembersInjector;
    private Provider<EventsPastListViewModel> provideEventsPastPlansViewModelProvider;
    private MembersInjector<EventsPastListFragment> eventsPastListFragmentMembersInjector;

    private PastPlansComponentImpl() {  
      this.pastPlansModule = new PastPlansModule();
      initialize();
    }

    private void initialize() {  
      this.providePastPlansViewModelProvider = ScopedProvider.create(PastPlansModule_ProvidePastPlansViewModelFactory.create(pastPlansModule, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      // PastPlansActivity also receives PushChannelManager.
      this.pastPlansActivityMembersInjector = PastPlansActivity_MembersInjector.create(provideGsonProvider, providePushChannelManagerProvider, providePastPlansViewModelProvider);
      this.provideEventsPastPlansViewModelProvider = ScopedProvider.create(PastPlansModule_ProvideEventsPastPlansViewModelFactory.create(pastPlansModule, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      this.eventsPastListFragmentMembersInjector = EventsPastListFragment_MembersInjector.create(provideEventsPastPlansViewModelProvider);
    }

    @Override
    public void inject(PastPlansActivity pastPlansActivity) {  
      pastPlansActivityMembersInjector.injectMembers(pastPlansActivity);
    }

    @Override
    public void inject(EventsPastListFragment eventsPastListFragment) {  
      eventsPastListFragmentMembersInjector.injectMembers(eventsPastListFragment);
    }
  }

  /**
   * Stream-item subcomponent: the activity and the fragment share one scoped StreamItemViewModel.
   */
  private final class StreamItemComponentImpl implements StreamItemComponent {
    private final StreamItemModule streamItemModule;
    private Provider<StreamItemViewModel> provideStreamItemViewModelProvider;
    private MembersInjector<StreamItemActivity> streamItemActivityMembersInjector;
    private MembersInjector<StreamItemFragment> streamItemFragmentMembersInjector;

    private StreamItemComponentImpl() {  
      this.streamItemModule = new StreamItemModule();
      initialize();
    }

    private void initialize() {  
      this.provideStreamItemViewModelProvider = ScopedProvider.create(StreamItemModule_ProvideStreamItemViewModelFactory.create(streamItemModule, provideDataRepositoryProvider, provideAppContextProvider, provideUserSessionManagerProvider, connectivityNinjaProvider));
      // Reads the outer variables provider, since this class declares none of its own.
      this.streamItemActivityMembersInjector = StreamItemActivity_MembersInjector.create(provideGsonProvider, provideStreamItemViewModelProvider, leanplumVariablesProvider);
      // The fragment also gets WhenItemFormatter and CoachmarkManager.
      this.streamItemFragmentMembersInjector = StreamItemFragment_MembersInjector.create(provideStreamItemViewModelProvider, provideWhenItemFormatterProvider, provideCoachMarkManagerProvider);
    }

    @Override
    public void inject(StreamItemActivity streamItemActivity) {  
      streamItemActivityMembersInjector.injectMembers(streamItemActivity);
    }

    @Override
    public void inject(StreamItemFragment streamItemFragment) {  
      streamItemFragmentMembersInjector.injectMembers(streamItemFragment);
    }
  }

  /**
   * Collects the two modules. The setters reject null at once, and build() checks whatever is
   * still missing.
   */
  public static final class Builder {
    private BoilerplateModule boilerplateModule;
    private ApiModule apiModule;

    /**
     * Private; a Builder is obtained through DaggerBoilerplateComponent.builder().
     */
    private Builder() {  
    }

    /**
     * Validates and constructs. A missing BoilerplateModule is an error because this class never
     * creates one; a missing ApiModule is replaced by a default instance.
     */
    public BoilerplateComponent build() {  
      if (boilerplateModule == null) {
        // The message is the module's canonical class name followed by " must be set".
        throw new IllegalStateException(BoilerplateModule.class.getCanonicalName() + " must be set");
      }
      if (apiModule == null) {
        // Default ApiModule. A caller that needs different API settings must pass its own through
        // apiModule() before build().
        this.apiModule = new ApiModule();
      }
      // Passing this builder lets the constructor read both module fields during initialize().
      return new DaggerBoilerplateComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException at once on null, rather than letting
     * the failure wait until build(). Returns this for chaining.
     */
    public Builder boilerplateModule(BoilerplateModule boilerplateModule) {  
      this.boilerplateModule = Preconditions.checkNotNull(boilerplateModule);
      return this;
    }

    /**
     * Optional, with the same null check and chaining as boilerplateModule(). If it is called
     * twice, the last module passed wins.
     */
    public Builder apiModule(ApiModule apiModule) {  
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
