/*
 * Routes schema and object operations for 46 model classes to per-class proxy classes in the
 * io.realm package. For each class it compares the requested Class object against each model class
 * in turn. MODEL_CLASSES is filled once in a static block and is the set this mediator reports.
 * Each dispatching method repeats the same if/else chain and either calls the matching proxy or
 * throws the exception built by getMissingProxyClassException. Table, schema, validation, name and
 * JSON methods take the class as an argument, while copy and insert methods derive it from the
 * object, stepping up to the superclass when the object is already a RealmObjectProxy. newInstance
 * is the one method that touches shared state: it fills BaseRealm's object context before building
 * a proxy and clears it afterwards.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries the RealmModule annotation and extends RealmProxyMediator, answering each inherited
 * question about a model class by delegating to that class's proxy. Every chain lists the 46
 * classes in the same order as the add calls in the static block. A class added to MODEL_CLASSES
 * therefore needs a branch in every chain as well. Without one, the class is reported by
 * getModelClasses but falls through to the throwing else in any chain that lacks it.
 */
@io.realm.annotations.RealmModule
class DefaultRealmModuleMediator extends io.realm.internal.RealmProxyMediator {

    /**
     * Fixed set of model classes returned by getModelClasses. It is final and assigned exactly
     * once, at the end of the static block, so every call sees the same complete set.
     */
    private static final java.util.Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Filled in a mutable local HashSet and only assigned to MODEL_CLASSES after all adds, so
        // no partly built set is ever published. HashSet ignores a repeated add, so listing a
        // class twice would not change the result. Its iteration order is not the order of the add
        // calls below.
        java.util.Set<Class<? extends RealmModel>> modelClasses = new java.util.HashSet<Class<? extends RealmModel>>();
        // Each entry added here must be matched by a branch in every dispatch chain below. Those
        // chains use equals on Class objects, so the exact class listed here is what callers must
        // pass, not a subclass or a proxy class.
        modelClasses.add(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class);
        // The set holds Class objects rather than names, so classes that share a simple name but
        // live in different packages would be kept as separate entries.
        modelClasses.add(com.alvalix.fawkes.models.RealmPerson.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmMessage.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class);
        // GeoPoint here and RealmGeoPoint further down are distinct classes with distinct proxies
        // (GeoPointRealmProxy and RealmGeoPointRealmProxy). Every chain keeps them in separate
        // branches.
        modelClasses.add(com.alvalix.fawkes.api.stream.models.GeoPoint.class);
        modelClasses.add(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.RealmString.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmCoachMarkState.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmInboxResponseData.class);
        modelClasses.add(com.alvalix.fawkes.core.LoggedInUser.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmPlansSavedCount.class);
        modelClasses.add(com.alvalix.fawkes.api.graph.models.Relates.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmNotification.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmWhenItem.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmWhatItem.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.LocationProviderId.class);
        modelClasses.add(com.alvalix.fawkes.models.TimeCoachMarkStatus.class);
        modelClasses.add(com.alvalix.fawkes.models.LocationCoachMarkStatus.class);
        // WhereItem and the later RealmWhereItem are separate model classes. Each chain sends them
        // to WhereItemRealmProxy and RealmWhereItemRealmProxy respectively, so they must not be
        // merged.
        modelClasses.add(com.alvalix.fawkes.api.stream.models.WhereItem.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmEvent.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class);
        modelClasses.add(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmGroup.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmGeoPoint.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmMutedNotification.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmInvite.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmBlockee.class);
        // This entry comes from a package that none of the other entries share. Membership and
        // routing depend only on the Class object, so the package makes no difference to how it is
        // handled.
        modelClasses.add(io.swagger.client.model.TimelineToastWasShown.class);
        modelClasses.add(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.ConnectItem.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmPhoneNumber.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmUserLocation.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.DiditItem.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmWhereItem.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmGroupsUser.class);
        // DisplayModel is matched by exact equals, so it does not also catch DisplayModelGeoPoint,
        // DisplayModelPhoto or the other DisplayModel-prefixed classes. Each of those has its own
        // entry and branch.
        modelClasses.add(com.alvalix.fawkes.api.stream.models.DisplayModel.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmGeoPoly.class);
        modelClasses.add(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class);
        modelClasses.add(com.alvalix.fawkes.models.RealmInbox.class);
        modelClasses.add(com.alvalix.fawkes.api.stream.models.StreamDocument.class);
        // unmodifiableSet makes add, remove and clear on the published set throw
        // UnsupportedOperationException. Callers of getModelClasses therefore cannot change which
        // classes this mediator claims.
        MODEL_CLASSES = java.util.Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Creates the backing table for one model class by calling initTable on its proxy with the
     * given SharedRealm, and returns that Table. checkClass runs first. After it, the first branch
     * whose class equals clazz is used, and any class outside the 46 reaches the final else and
     * throws. For example, RealmGroup.class fails the first 26 comparisons, matches the 27th and
     * calls RealmGroupRealmProxy.initTable(sharedRealm).
     */
    @Override
    public Table createTable(Class<? extends RealmModel> clazz, io.realm.internal.SharedRealm sharedRealm) {
        // The inherited checkClass runs before any comparison, so an argument it rejects never
        // reaches a proxy's initTable.
        checkClass(clazz);

        // Declared without a value: every branch either assigns it or throws. By Java's
        // definite-assignment rule it is always set when the return runs.
        Table table;
        // equals on Class objects, not instanceof, so a subclass of PhotoCoachMarkStatus, or its
        // proxy class passed as clazz, does not match here. Such a class falls through every
        // branch to the throwing else.
        if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            table = io.realm.PhotoCoachMarkStatusRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            table = io.realm.RealmPersonRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            table = io.realm.GetStreamResponseRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            table = io.realm.RealmMessageRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            table = io.realm.DisplayModelGeoPointRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            table = io.realm.GeoPointRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            table = io.realm.SaveSplashScreenSeenStatusRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            table = io.realm.RealmStringRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            table = io.realm.RealmUserBlockedSupressedWarningRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            table = io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            table = io.realm.RealmCoachMarkStateRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            table = io.realm.RealmInboxResponseDataRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            table = io.realm.LoggedInUserRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            table = io.realm.RealmPlansSavedCountRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            table = io.realm.RelatesRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            table = io.realm.RealmNotificationRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            table = io.realm.RealmWhenItemRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            table = io.realm.RealmWhatItemRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            table = io.realm.LocationProviderIdRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            table = io.realm.TimeCoachMarkStatusRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            table = io.realm.LocationCoachMarkStatusRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            table = io.realm.WhereItemRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            table = io.realm.RealmEventRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            table = io.realm.DisplayModelGeoViewportRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            table = io.realm.SaveWhatElseCoachMarkStatusRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            table = io.realm.DisplayWhenModelRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            table = io.realm.RealmGroupRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            table = io.realm.DisplayModelAttributionRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            table = io.realm.RealmGeoPointRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            table = io.realm.RealmMutedNotificationRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            table = io.realm.DisplayModelPhotoRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            table = io.realm.RealmInviteRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            table = io.realm.RealmBlockeeRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            table = io.realm.TimelineToastWasShownRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            table = io.realm.PeopleCoachMarkStatusRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            table = io.realm.ConnectItemRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            table = io.realm.RealmPhoneNumberRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            table = io.realm.RealmUserLocationRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            table = io.realm.DiditItemRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            table = io.realm.RealmWhereItemRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            table = io.realm.RealmGroupsUserRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            table = io.realm.DisplayModelRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            table = io.realm.RealmGeoPolyRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            table = io.realm.SaveAnytimeCoachMarkStatusRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            table = io.realm.RealmInboxRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // StreamDocument is the last listed class, so reaching it takes 46 equals comparisons.
            // Because the classes are all distinct, the order of branches decides only how many
            // tests run, never which branch is chosen.
            table = io.realm.StreamDocumentRealmProxy.initTable(sharedRealm);
        } else {
            // Reached by any class that satisfies the generic bound but is not one of the 46.
            // Throwing here means the method never returns a null Table.
            throw getMissingProxyClassException(clazz);
        }
        return table;
    }

    /**
     * Builds the RealmObjectSchema for one model class inside the given RealmSchema by calling the
     * proxy's static createRealmObjectSchema. It uses the same checkClass call, branch order and
     * throwing fallback as createTable. The returned schema comes straight from the proxy; this
     * method neither alters nor caches it.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, io.realm.RealmSchema realmSchema) {
        // As in createTable, checking first keeps an unaccepted class away from every proxy's
        // schema builder.
        checkClass(clazz);

        // Assigned on exactly one path or never, because the else throws. The return therefore
        // always sees a value produced by a proxy.
        RealmObjectSchema realmObjectSchema;
        // Exact Class equality again. Passing PhotoCoachMarkStatusRealmProxy.class instead of the
        // model class would miss this branch and end in the exception.
        if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            realmObjectSchema = io.realm.PhotoCoachMarkStatusRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            realmObjectSchema = io.realm.RealmPersonRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            realmObjectSchema = io.realm.GetStreamResponseRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            realmObjectSchema = io.realm.RealmMessageRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            realmObjectSchema = io.realm.DisplayModelGeoPointRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            realmObjectSchema = io.realm.GeoPointRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            realmObjectSchema = io.realm.SaveSplashScreenSeenStatusRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            realmObjectSchema = io.realm.RealmStringRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            realmObjectSchema = io.realm.RealmUserBlockedSupressedWarningRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            realmObjectSchema = io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            realmObjectSchema = io.realm.RealmCoachMarkStateRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            realmObjectSchema = io.realm.RealmInboxResponseDataRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            realmObjectSchema = io.realm.LoggedInUserRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            realmObjectSchema = io.realm.RealmPlansSavedCountRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            realmObjectSchema = io.realm.RelatesRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            realmObjectSchema = io.realm.RealmNotificationRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            realmObjectSchema = io.realm.RealmWhenItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            realmObjectSchema = io.realm.RealmWhatItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            realmObjectSchema = io.realm.LocationProviderIdRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            realmObjectSchema = io.realm.TimeCoachMarkStatusRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            realmObjectSchema = io.realm.LocationCoachMarkStatusRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            realmObjectSchema = io.realm.WhereItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            realmObjectSchema = io.realm.RealmEventRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            realmObjectSchema = io.realm.DisplayModelGeoViewportRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            realmObjectSchema = io.realm.SaveWhatElseCoachMarkStatusRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            realmObjectSchema = io.realm.DisplayWhenModelRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            // Example of routing: RealmGroup.class reaches this branch after 26 failed tests and
            // gets its schema from RealmGroupRealmProxy, which receives the same realmSchema
            // object passed in.
            realmObjectSchema = io.realm.RealmGroupRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            realmObjectSchema = io.realm.DisplayModelAttributionRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            realmObjectSchema = io.realm.RealmGeoPointRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            realmObjectSchema = io.realm.RealmMutedNotificationRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            realmObjectSchema = io.realm.DisplayModelPhotoRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            realmObjectSchema = io.realm.RealmInviteRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            realmObjectSchema = io.realm.RealmBlockeeRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            realmObjectSchema = io.realm.TimelineToastWasShownRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            realmObjectSchema = io.realm.PeopleCoachMarkStatusRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            realmObjectSchema = io.realm.ConnectItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            realmObjectSchema = io.realm.RealmPhoneNumberRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            realmObjectSchema = io.realm.RealmUserLocationRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            realmObjectSchema = io.realm.DiditItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            realmObjectSchema = io.realm.RealmWhereItemRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            realmObjectSchema = io.realm.RealmGroupsUserRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            realmObjectSchema = io.realm.DisplayModelRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            realmObjectSchema = io.realm.RealmGeoPolyRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            realmObjectSchema = io.realm.SaveAnytimeCoachMarkStatusRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            realmObjectSchema = io.realm.RealmInboxRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // Last branch of the schema chain; a class not matched here or earlier has no schema
            // builder in this mediator.
            realmObjectSchema = io.realm.StreamDocumentRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            // Throwing rather than returning null means a missing class is reported at schema
            // creation instead of surfacing later as an absent schema.
            throw getMissingProxyClassException(clazz);
        }
        return realmObjectSchema;
    }

    /**
     * Returns the ColumnInfo produced by the matching proxy's validateTable, passing sharedRealm
     * and allowExtraColumns through unchanged. What counts as a mismatch, and whether extra
     * columns are tolerated, is decided entirely inside the proxy. Example: for RealmInbox.class
     * with allowExtraColumns true, the chain fails 44 tests, takes the RealmInbox branch and
     * returns RealmInboxRealmProxy.validateTable(sharedRealm, true).
     */
    @Override
    public io.realm.internal.ColumnInfo validateTable(Class<? extends RealmModel> clazz, io.realm.internal.SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Checked before validation so that a rejected class never triggers a table lookup inside
        // a proxy.
        checkClass(clazz);

        // Holds whatever the proxy's validation returns. This method adds no column data of its
        // own and does not inspect the result.
        io.realm.internal.ColumnInfo columnInfo;
        // Only the class decides the branch; sharedRealm and allowExtraColumns play no part in
        // routing.
        if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            columnInfo = io.realm.PhotoCoachMarkStatusRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            columnInfo = io.realm.RealmPersonRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            columnInfo = io.realm.GetStreamResponseRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            columnInfo = io.realm.RealmMessageRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            columnInfo = io.realm.DisplayModelGeoPointRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            columnInfo = io.realm.GeoPointRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            columnInfo = io.realm.SaveSplashScreenSeenStatusRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            columnInfo = io.realm.RealmStringRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            columnInfo = io.realm.RealmUserBlockedSupressedWarningRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            columnInfo = io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            columnInfo = io.realm.RealmCoachMarkStateRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            columnInfo = io.realm.RealmInboxResponseDataRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            columnInfo = io.realm.LoggedInUserRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            columnInfo = io.realm.RealmPlansSavedCountRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            columnInfo = io.realm.RelatesRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            columnInfo = io.realm.RealmNotificationRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            columnInfo = io.realm.RealmWhenItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            columnInfo = io.realm.RealmWhatItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            columnInfo = io.realm.LocationProviderIdRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            columnInfo = io.realm.TimeCoachMarkStatusRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            columnInfo = io.realm.LocationCoachMarkStatusRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            columnInfo = io.realm.WhereItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            columnInfo = io.realm.RealmEventRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            columnInfo = io.realm.DisplayModelGeoViewportRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            columnInfo = io.realm.SaveWhatElseCoachMarkStatusRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            columnInfo = io.realm.DisplayWhenModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            columnInfo = io.realm.RealmGroupRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            columnInfo = io.realm.DisplayModelAttributionRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            columnInfo = io.realm.RealmGeoPointRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            columnInfo = io.realm.RealmMutedNotificationRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            columnInfo = io.realm.DisplayModelPhotoRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            columnInfo = io.realm.RealmInviteRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            columnInfo = io.realm.RealmBlockeeRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            columnInfo = io.realm.TimelineToastWasShownRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            columnInfo = io.realm.PeopleCoachMarkStatusRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            columnInfo = io.realm.ConnectItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            columnInfo = io.realm.RealmPhoneNumberRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            columnInfo = io.realm.RealmUserLocationRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            columnInfo = io.realm.DiditItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            columnInfo = io.realm.RealmWhereItemRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            columnInfo = io.realm.RealmGroupsUserRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            columnInfo = io.realm.DisplayModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            columnInfo = io.realm.RealmGeoPolyRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            columnInfo = io.realm.SaveAnytimeCoachMarkStatusRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            columnInfo = io.realm.RealmInboxRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // Reaching StreamDocument costs every earlier comparison, so the number of tests grows
            // linearly with position in the list, from 1 for PhotoCoachMarkStatus to 46 here.
            columnInfo = io.realm.StreamDocumentRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            // A validation request for an unknown class ends here instead of returning an empty or
            // null ColumnInfo.
            throw getMissingProxyClassException(clazz);
        }
        return columnInfo;
    }

    /**
     * Returns the field-name list held by the matching proxy's static getFieldNames. The list
     * object is returned as the proxy gives it; this method does not copy, wrap or filter it.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        // Same guard as the other class-keyed methods, run before any proxy is consulted.
        checkClass(clazz);

        // Assigned in exactly one branch; the else throws, so null is never returned from this
        // method itself.
        List<String> fieldNames;
        // Routing is identical to createTable, so a class that can have its table created here can
        // also have its field names listed, and vice versa.
        if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            fieldNames = io.realm.PhotoCoachMarkStatusRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            fieldNames = io.realm.RealmPersonRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            fieldNames = io.realm.GetStreamResponseRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            fieldNames = io.realm.RealmMessageRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            fieldNames = io.realm.DisplayModelGeoPointRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            fieldNames = io.realm.GeoPointRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            fieldNames = io.realm.SaveSplashScreenSeenStatusRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            fieldNames = io.realm.RealmStringRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            fieldNames = io.realm.RealmUserBlockedSupressedWarningRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            fieldNames = io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            fieldNames = io.realm.RealmCoachMarkStateRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            fieldNames = io.realm.RealmInboxResponseDataRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            fieldNames = io.realm.LoggedInUserRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            fieldNames = io.realm.RealmPlansSavedCountRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            fieldNames = io.realm.RelatesRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            fieldNames = io.realm.RealmNotificationRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            fieldNames = io.realm.RealmWhenItemRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            fieldNames = io.realm.RealmWhatItemRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            fieldNames = io.realm.LocationProviderIdRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            fieldNames = io.realm.TimeCoachMarkStatusRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            fieldNames = io.realm.LocationCoachMarkStatusRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            fieldNames = io.realm.WhereItemRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            fieldNames = io.realm.RealmEventRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            fieldNames = io.realm.DisplayModelGeoViewportRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            fieldNames = io.realm.SaveWhatElseCoachMarkStatusRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            fieldNames = io.realm.DisplayWhenModelRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            fieldNames = io.realm.RealmGroupRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            fieldNames = io.realm.DisplayModelAttributionRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            fieldNames = io.realm.RealmGeoPointRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            fieldNames = io.realm.RealmMutedNotificationRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            fieldNames = io.realm.DisplayModelPhotoRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            fieldNames = io.realm.RealmInviteRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            fieldNames = io.realm.RealmBlockeeRealmProxy.getFieldNames();
        } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            fieldNames = io.realm.TimelineToastWasShownRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            fieldNames = io.realm.PeopleCoachMarkStatusRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            fieldNames = io.realm.ConnectItemRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            fieldNames = io.realm.RealmPhoneNumberRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            fieldNames = io.realm.RealmUserLocationRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            fieldNames = io.realm.DiditItemRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            fieldNames = io.realm.RealmWhereItemRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            fieldNames = io.realm.RealmGroupsUserRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            fieldNames = io.realm.DisplayModelRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            fieldNames = io.realm.RealmGeoPolyRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            fieldNames = io.realm.SaveAnytimeCoachMarkStatusRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            fieldNames = io.realm.RealmInboxRealmProxy.getFieldNames();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // Last field-name branch; as in every chain, anything not matched by this point goes
            // to the exception below.
            fieldNames = io.realm.StreamDocumentRealmProxy.getFieldNames();
        } else {
            // A class missing from this chain throws here even if other chains accept it, so all
            // chains must list the same classes.
            throw getMissingProxyClassException(clazz);
        }
        return fieldNames;
    }

    /**
     * Maps a model class to the name of its backing table only through the proxy's static
     * getTableName. Nothing here derives the name from clazz itself.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        // Checked first, as in the other class-keyed methods.
        checkClass(clazz);

        // Receives the proxy's name string unchanged; the method adds no prefix or suffix.
        String tableName;
        // Exact equality: the table name for a proxy class passed directly as clazz is not looked
        // up and ends in the exception.
        if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            tableName = io.realm.PhotoCoachMarkStatusRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            tableName = io.realm.RealmPersonRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            tableName = io.realm.GetStreamResponseRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            tableName = io.realm.RealmMessageRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            tableName = io.realm.DisplayModelGeoPointRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            tableName = io.realm.GeoPointRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            tableName = io.realm.SaveSplashScreenSeenStatusRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            tableName = io.realm.RealmStringRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            tableName = io.realm.RealmUserBlockedSupressedWarningRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            tableName = io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            tableName = io.realm.RealmCoachMarkStateRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            tableName = io.realm.RealmInboxResponseDataRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            tableName = io.realm.LoggedInUserRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            tableName = io.realm.RealmPlansSavedCountRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            tableName = io.realm.RelatesRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            tableName = io.realm.RealmNotificationRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            tableName = io.realm.RealmWhenItemRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            tableName = io.realm.RealmWhatItemRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            tableName = io.realm.LocationProviderIdRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            tableName = io.realm.TimeCoachMarkStatusRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            tableName = io.realm.LocationCoachMarkStatusRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            tableName = io.realm.WhereItemRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            tableName = io.realm.RealmEventRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            tableName = io.realm.DisplayModelGeoViewportRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            tableName = io.realm.SaveWhatElseCoachMarkStatusRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            tableName = io.realm.DisplayWhenModelRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            tableName = io.realm.RealmGroupRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            tableName = io.realm.DisplayModelAttributionRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            tableName = io.realm.RealmGeoPointRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            tableName = io.realm.RealmMutedNotificationRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            tableName = io.realm.DisplayModelPhotoRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            tableName = io.realm.RealmInviteRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            tableName = io.realm.RealmBlockeeRealmProxy.getTableName();
        } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            tableName = io.realm.TimelineToastWasShownRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            tableName = io.realm.PeopleCoachMarkStatusRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            tableName = io.realm.ConnectItemRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            tableName = io.realm.RealmPhoneNumberRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            tableName = io.realm.RealmUserLocationRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            tableName = io.realm.DiditItemRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            tableName = io.realm.RealmWhereItemRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            tableName = io.realm.RealmGroupsUserRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            tableName = io.realm.DisplayModelRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            tableName = io.realm.RealmGeoPolyRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            tableName = io.realm.SaveAnytimeCoachMarkStatusRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            tableName = io.realm.RealmInboxRealmProxy.getTableName();
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // Final table-name branch; StreamDocumentRealmProxy supplies the name for
            // StreamDocument.
            tableName = io.realm.StreamDocumentRealmProxy.getTableName();
        } else {
            // An unknown class yields an exception, never a made-up table name.
            throw getMissingProxyClassException(clazz);
        }
        return tableName;
    }

    /**
     * Wraps an existing Row in a new proxy object of the requested model class. The proxies are
     * built with no-argument constructors, so baseRealm, row, columnInfo, acceptDefaultValue and
     * excludeFields leave this method only through the object context set first. That context is
     * cleared in finally, whether a proxy is returned or an exception is thrown.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched once and held in a final local, so set and clear act on the same context object.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Must run before the constructor call below, because it is the only place the
            // arguments are handed on. baseRealm arrives typed as Object and is cast to BaseRealm
            // here. A value of another type throws ClassCastException, and since this call is
            // already inside try, the finally still runs clear.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Unlike the other methods, checkClass runs after the context is filled. That is
            // harmless: if it throws, the finally clears what was just set.
            checkClass(clazz);

            // clazz.cast checks at run time that the new proxy is assignable to E before it is
            // returned. The method relies on each proxy being a subclass of its model class;
            // otherwise this cast would throw ClassCastException.
            if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
                return clazz.cast(new io.realm.PhotoCoachMarkStatusRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
                return clazz.cast(new io.realm.RealmPersonRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
                return clazz.cast(new io.realm.GetStreamResponseRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
                return clazz.cast(new io.realm.RealmMessageRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
                return clazz.cast(new io.realm.DisplayModelGeoPointRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
                return clazz.cast(new io.realm.GeoPointRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
                return clazz.cast(new io.realm.SaveSplashScreenSeenStatusRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
                return clazz.cast(new io.realm.RealmStringRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
                return clazz.cast(new io.realm.RealmUserBlockedSupressedWarningRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
                return clazz.cast(new io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
                return clazz.cast(new io.realm.RealmCoachMarkStateRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
                return clazz.cast(new io.realm.RealmInboxResponseDataRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
                // Example: newInstance(LoggedInUser.class, ...) fails 12 tests, constructs a
                // LoggedInUserRealmProxy, returns it typed as LoggedInUser, and then the finally
                // clears the context.
                return clazz.cast(new io.realm.LoggedInUserRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
                return clazz.cast(new io.realm.RealmPlansSavedCountRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
                return clazz.cast(new io.realm.RelatesRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
                return clazz.cast(new io.realm.RealmNotificationRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
                return clazz.cast(new io.realm.RealmWhenItemRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
                return clazz.cast(new io.realm.RealmWhatItemRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
                return clazz.cast(new io.realm.LocationProviderIdRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
                return clazz.cast(new io.realm.TimeCoachMarkStatusRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
                return clazz.cast(new io.realm.LocationCoachMarkStatusRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
                return clazz.cast(new io.realm.WhereItemRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
                return clazz.cast(new io.realm.RealmEventRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
                return clazz.cast(new io.realm.DisplayModelGeoViewportRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
                return clazz.cast(new io.realm.SaveWhatElseCoachMarkStatusRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
                return clazz.cast(new io.realm.DisplayWhenModelRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
                return clazz.cast(new io.realm.RealmGroupRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
                return clazz.cast(new io.realm.DisplayModelAttributionRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
                return clazz.cast(new io.realm.RealmGeoPointRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
                return clazz.cast(new io.realm.RealmMutedNotificationRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
                return clazz.cast(new io.realm.DisplayModelPhotoRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
                return clazz.cast(new io.realm.RealmInviteRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
                return clazz.cast(new io.realm.RealmBlockeeRealmProxy());
            } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
                return clazz.cast(new io.realm.TimelineToastWasShownRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
                return clazz.cast(new io.realm.PeopleCoachMarkStatusRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
                return clazz.cast(new io.realm.ConnectItemRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
                return clazz.cast(new io.realm.RealmPhoneNumberRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
                return clazz.cast(new io.realm.RealmUserLocationRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
                return clazz.cast(new io.realm.DiditItemRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
                return clazz.cast(new io.realm.RealmWhereItemRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
                return clazz.cast(new io.realm.RealmGroupsUserRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
                return clazz.cast(new io.realm.DisplayModelRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
                return clazz.cast(new io.realm.RealmGeoPolyRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
                return clazz.cast(new io.realm.SaveAnytimeCoachMarkStatusRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
                return clazz.cast(new io.realm.RealmInboxRealmProxy());
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
                // Last construction branch; each branch returns from inside the try, and every
                // such return still passes through the finally.
                return clazz.cast(new io.realm.StreamDocumentRealmProxy());
            } else {
                // Throwing from inside the try still runs the finally, so a rejected class does
                // not leave this call's realm, row and column info in the context.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every exit path, so the values set above never outlive this call in the
            // context object.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable set on every call. It is built once when the class is
     * initialised, so repeated calls allocate nothing and always report the same 46 classes.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Routes a model object to its proxy's copyOrUpdate, passing realm, the update flag and the
     * caller's cache through, and returns the proxy's result cast to the caller's type. The class
     * comes from the object itself and checkClass is not called. A RealmEventRealmProxy instance
     * resolves to its superclass RealmEvent, while a plain new RealmEvent resolves to RealmEvent
     * directly; both take the same branch.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(io.realm.Realm realm, E obj, boolean update, java.util.Map<RealmModel, RealmObjectProxy> cache) {
        // A null obj fails here with NullPointerException: instanceof is false for null, so
        // obj.getClass() is then called on null. The unchecked cast assumes a proxy's superclass
        // is its model class. An object whose class merely extends a model class without being a
        // proxy yields that subclass, which matches no branch and throws.
        Class<E> realmTypedClass = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());
        // final and assigned on exactly one path. By the definite-assignment rule it is always set
        // when the return line runs, because the else branch throws.
        final RealmModel realmObject;
        if (realmTypedClass.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            // obj is cast to the model type so that the proxy's typed method is called. The cache
            // map is passed by reference and never reset here, so anything the proxy stores in it
            // stays visible to the caller and to later calls that reuse the map.
            realmObject = realmTypedClass.cast(io.realm.PhotoCoachMarkStatusRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.PhotoCoachMarkStatus) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmPersonRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmPerson) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            realmObject = realmTypedClass.cast(io.realm.GetStreamResponseRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.GetStreamResponse) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmMessageRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmMessage) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            realmObject = realmTypedClass.cast(io.realm.DisplayModelGeoPointRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            realmObject = realmTypedClass.cast(io.realm.GeoPointRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.GeoPoint) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            realmObject = realmTypedClass.cast(io.realm.SaveSplashScreenSeenStatusRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.SaveSplashScreenSeenStatus) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmStringRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.RealmString) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmUserBlockedSupressedWarningRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmCoachMarkStateRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmCoachMarkState) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmInboxResponseDataRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmInboxResponseData) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            // Example: a plain LoggedInUser and a managed LoggedInUserRealmProxy both resolve to
            // LoggedInUser.class and both go to LoggedInUserRealmProxy.copyOrUpdate with the same
            // realm, update flag and cache.
            realmObject = realmTypedClass.cast(io.realm.LoggedInUserRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.core.LoggedInUser) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmPlansSavedCountRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmPlansSavedCount) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            realmObject = realmTypedClass.cast(io.realm.RelatesRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.graph.models.Relates) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmNotificationRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmNotification) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmWhenItemRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmWhenItem) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmWhatItemRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmWhatItem) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            realmObject = realmTypedClass.cast(io.realm.LocationProviderIdRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.LocationProviderId) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            realmObject = realmTypedClass.cast(io.realm.TimeCoachMarkStatusRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.TimeCoachMarkStatus) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            realmObject = realmTypedClass.cast(io.realm.LocationCoachMarkStatusRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.LocationCoachMarkStatus) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            realmObject = realmTypedClass.cast(io.realm.WhereItemRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.WhereItem) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmEventRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmEvent) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            realmObject = realmTypedClass.cast(io.realm.DisplayModelGeoViewportRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            realmObject = realmTypedClass.cast(io.realm.SaveWhatElseCoachMarkStatusRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            realmObject = realmTypedClass.cast(io.realm.DisplayWhenModelRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayWhenModel) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmGroupRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmGroup) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            realmObject = realmTypedClass.cast(io.realm.DisplayModelAttributionRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelAttribution) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmGeoPointRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmGeoPoint) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmMutedNotificationRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmMutedNotification) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            realmObject = realmTypedClass.cast(io.realm.DisplayModelPhotoRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelPhoto) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmInviteRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmInvite) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmBlockeeRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmBlockee) obj, update, cache));
        } else if (realmTypedClass.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            realmObject = realmTypedClass.cast(io.realm.TimelineToastWasShownRealmProxy.copyOrUpdate(realm, (io.swagger.client.model.TimelineToastWasShown) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            realmObject = realmTypedClass.cast(io.realm.PeopleCoachMarkStatusRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.PeopleCoachMarkStatus) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            realmObject = realmTypedClass.cast(io.realm.ConnectItemRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.ConnectItem) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmPhoneNumberRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmPhoneNumber) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmUserLocationRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmUserLocation) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            realmObject = realmTypedClass.cast(io.realm.DiditItemRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DiditItem) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmWhereItemRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmWhereItem) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmGroupsUserRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmGroupsUser) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            realmObject = realmTypedClass.cast(io.realm.DisplayModelRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModel) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmGeoPolyRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmGeoPoly) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            realmObject = realmTypedClass.cast(io.realm.SaveAnytimeCoachMarkStatusRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            realmObject = realmTypedClass.cast(io.realm.RealmInboxRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.models.RealmInbox) obj, update, cache));
        } else if (realmTypedClass.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // Last copy branch; an object whose resolved class is not listed here or above goes to
            // the exception.
            realmObject = realmTypedClass.cast(io.realm.StreamDocumentRealmProxy.copyOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.StreamDocument) obj, update, cache));
        } else {
            // The exception is built from realmTypedClass, the resolved model class, not
            // necessarily obj.getClass(). For a proxy instance, the message concerns the
            // superclass.
            throw getMissingProxyClassException(realmTypedClass);
        }
        // realmObject was already cast in its branch; this second cast narrows the
        // RealmModel-typed local back to E for the declared return type.
        return realmTypedClass.cast(realmObject);
    }

    /**
     * Inserts one object through its proxy's insert. The cache maps model objects to Long values,
     * is owned by the caller and is passed straight through. As in copyOrUpdate, the class is
     * taken from the superclass when the object is already a proxy, and checkClass is not called,
     * so an unknown class is reported only by the final else.
     */
    @Override
    public void insert(Realm realm, RealmModel object, java.util.Map<RealmModel, Long> cache) {
        // Same resolution as copyOrUpdate: a null object throws NullPointerException at
        // getClass(), and a proxy instance is routed by its superclass.
        Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // The unchecked cast of object to the model type in each branch cannot fail once clazz has
        // matched, since clazz is either the object's own class or the superclass of a proxy.
        if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            io.realm.PhotoCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.PhotoCoachMarkStatus) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            io.realm.RealmPersonRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmPerson) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            io.realm.GetStreamResponseRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.GetStreamResponse) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            io.realm.RealmMessageRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmMessage) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            io.realm.DisplayModelGeoPointRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            io.realm.GeoPointRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.GeoPoint) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            io.realm.SaveSplashScreenSeenStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.SaveSplashScreenSeenStatus) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            io.realm.RealmStringRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.RealmString) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            io.realm.RealmUserBlockedSupressedWarningRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            io.realm.RealmCoachMarkStateRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmCoachMarkState) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            io.realm.RealmInboxResponseDataRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmInboxResponseData) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            io.realm.LoggedInUserRealmProxy.insert(realm, (com.alvalix.fawkes.core.LoggedInUser) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            io.realm.RealmPlansSavedCountRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmPlansSavedCount) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            io.realm.RelatesRealmProxy.insert(realm, (com.alvalix.fawkes.api.graph.models.Relates) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            io.realm.RealmNotificationRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmNotification) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            io.realm.RealmWhenItemRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmWhenItem) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            io.realm.RealmWhatItemRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmWhatItem) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            io.realm.LocationProviderIdRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.LocationProviderId) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            io.realm.TimeCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.TimeCoachMarkStatus) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            io.realm.LocationCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.LocationCoachMarkStatus) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            io.realm.WhereItemRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.WhereItem) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            // Example: inserting a RealmEvent, managed or not, reaches this branch after 22 failed
            // comparisons and calls RealmEventRealmProxy.insert with the caller's cache unchanged.
            io.realm.RealmEventRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmEvent) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            io.realm.DisplayModelGeoViewportRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            io.realm.SaveWhatElseCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            io.realm.DisplayWhenModelRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayWhenModel) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            io.realm.RealmGroupRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmGroup) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            io.realm.DisplayModelAttributionRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelAttribution) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            io.realm.RealmGeoPointRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmGeoPoint) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            io.realm.RealmMutedNotificationRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmMutedNotification) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            io.realm.DisplayModelPhotoRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelPhoto) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            io.realm.RealmInviteRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmInvite) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            io.realm.RealmBlockeeRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmBlockee) object, cache);
        } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            io.realm.TimelineToastWasShownRealmProxy.insert(realm, (io.swagger.client.model.TimelineToastWasShown) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            io.realm.PeopleCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.PeopleCoachMarkStatus) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            io.realm.ConnectItemRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.ConnectItem) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            io.realm.RealmPhoneNumberRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmPhoneNumber) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            io.realm.RealmUserLocationRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmUserLocation) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            io.realm.DiditItemRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DiditItem) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            io.realm.RealmWhereItemRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmWhereItem) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            io.realm.RealmGroupsUserRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmGroupsUser) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            io.realm.DisplayModelRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayModel) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            io.realm.RealmGeoPolyRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmGeoPoly) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            io.realm.SaveAnytimeCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            io.realm.RealmInboxRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmInbox) object, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // Final single-insert branch; the order of the chain here matches the static block, so
            // StreamDocument is always tested last.
            io.realm.StreamDocumentRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.StreamDocument) object, cache);
        } else {
            // An object of an unlisted class throws before any proxy insert runs, so nothing is
            // written for it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection through the proxy chosen by its first element. The first element
     * goes through the single-object proxy insert. If more remain, the same iterator, already
     * advanced past the first, goes to the proxy's iterator-based insert, and both calls share one
     * cache. An empty collection returns without inserting. Every element after the first is
     * handed to the first element's proxy, so the collection is expected to hold a single model
     * class.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator serves both the single call and the bulk call. A fresh iterator for the
        // second call would start again at the first element and present it twice.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Starts as null and is only read after next() has assigned it inside the if below.
        RealmModel object = null;
        // Initial capacity equals the collection size: for 3 objects the map starts with capacity
        // 3. The same map is shared by the first insert and the remaining ones, so entries written
        // while inserting the first element are present when the rest are inserted.
        java.util.Map<RealmModel, Long> cache = new java.util.HashMap<RealmModel, Long>(objects.size());
        // With zero elements this test fails and the method ends with no proxy call and no
        // exception, even though no class could be determined. The cache allocated above is then
        // simply discarded.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // This one class fixes routing for the whole collection. For [RealmPerson,
            // RealmMessage], the RealmPerson branch runs for the first item, and the iterator
            // still holding the RealmMessage is then handed to RealmPersonRealmProxy.
            if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
                io.realm.PhotoCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.PhotoCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
                io.realm.RealmPersonRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmPerson) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
                io.realm.GetStreamResponseRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.GetStreamResponse) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
                io.realm.RealmMessageRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmMessage) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
                io.realm.DisplayModelGeoPointRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
                io.realm.GeoPointRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.GeoPoint) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
                io.realm.SaveSplashScreenSeenStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.SaveSplashScreenSeenStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
                io.realm.RealmStringRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.RealmString) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
                io.realm.RealmUserBlockedSupressedWarningRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
                io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
                io.realm.RealmCoachMarkStateRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmCoachMarkState) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
                io.realm.RealmInboxResponseDataRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmInboxResponseData) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
                io.realm.LoggedInUserRealmProxy.insert(realm, (com.alvalix.fawkes.core.LoggedInUser) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
                io.realm.RealmPlansSavedCountRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmPlansSavedCount) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
                io.realm.RelatesRealmProxy.insert(realm, (com.alvalix.fawkes.api.graph.models.Relates) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
                io.realm.RealmNotificationRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmNotification) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
                io.realm.RealmWhenItemRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmWhenItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
                io.realm.RealmWhatItemRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmWhatItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
                io.realm.LocationProviderIdRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.LocationProviderId) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
                io.realm.TimeCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.TimeCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
                io.realm.LocationCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.LocationCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
                io.realm.WhereItemRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.WhereItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
                io.realm.RealmEventRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmEvent) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
                io.realm.DisplayModelGeoViewportRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
                io.realm.SaveWhatElseCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
                io.realm.DisplayWhenModelRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayWhenModel) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
                io.realm.RealmGroupRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmGroup) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
                io.realm.DisplayModelAttributionRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelAttribution) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
                io.realm.RealmGeoPointRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmGeoPoint) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
                io.realm.RealmMutedNotificationRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmMutedNotification) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
                io.realm.DisplayModelPhotoRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelPhoto) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
                io.realm.RealmInviteRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmInvite) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
                io.realm.RealmBlockeeRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmBlockee) object, cache);
            } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
                io.realm.TimelineToastWasShownRealmProxy.insert(realm, (io.swagger.client.model.TimelineToastWasShown) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
                io.realm.PeopleCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.PeopleCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
                io.realm.ConnectItemRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.ConnectItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
                io.realm.RealmPhoneNumberRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmPhoneNumber) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
                io.realm.RealmUserLocationRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmUserLocation) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
                io.realm.DiditItemRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DiditItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
                io.realm.RealmWhereItemRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmWhereItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
                io.realm.RealmGroupsUserRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmGroupsUser) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
                io.realm.DisplayModelRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.DisplayModel) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
                io.realm.RealmGeoPolyRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmGeoPoly) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
                io.realm.SaveAnytimeCoachMarkStatusRealmProxy.insert(realm, (com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
                io.realm.RealmInboxRealmProxy.insert(realm, (com.alvalix.fawkes.models.RealmInbox) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
                io.realm.StreamDocumentRealmProxy.insert(realm, (com.alvalix.fawkes.api.stream.models.StreamDocument) object, cache);
            } else {
                // A first element of an unlisted class throws before anything is inserted, and
                // before the iterator moves past that element.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a one-element collection, so a single item takes only the single-object
            // path. For three items, next() above consumed the first, and the iterator passed here
            // still yields the second and third.
            if (iterator.hasNext()) {
                // This second chain repeats the same comparisons on the same clazz and has to stay
                // in step with the first. A class present in the first but not here would have its
                // first element inserted and then throw for the rest.
                if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
                    io.realm.PhotoCoachMarkStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
                    io.realm.RealmPersonRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
                    io.realm.GetStreamResponseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
                    io.realm.RealmMessageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
                    io.realm.DisplayModelGeoPointRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
                    io.realm.GeoPointRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
                    io.realm.SaveSplashScreenSeenStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
                    io.realm.RealmStringRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
                    io.realm.RealmUserBlockedSupressedWarningRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
                    io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
                    io.realm.RealmCoachMarkStateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
                    io.realm.RealmInboxResponseDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
                    io.realm.LoggedInUserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
                    io.realm.RealmPlansSavedCountRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
                    io.realm.RelatesRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
                    io.realm.RealmNotificationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
                    io.realm.RealmWhenItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
                    io.realm.RealmWhatItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
                    io.realm.LocationProviderIdRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
                    io.realm.TimeCoachMarkStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
                    io.realm.LocationCoachMarkStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
                    io.realm.WhereItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
                    io.realm.RealmEventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
                    io.realm.DisplayModelGeoViewportRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
                    io.realm.SaveWhatElseCoachMarkStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
                    io.realm.DisplayWhenModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
                    io.realm.RealmGroupRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
                    io.realm.DisplayModelAttributionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
                    io.realm.RealmGeoPointRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
                    io.realm.RealmMutedNotificationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
                    io.realm.DisplayModelPhotoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
                    io.realm.RealmInviteRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
                    io.realm.RealmBlockeeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
                    io.realm.TimelineToastWasShownRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
                    io.realm.PeopleCoachMarkStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
                    io.realm.ConnectItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
                    io.realm.RealmPhoneNumberRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
                    io.realm.RealmUserLocationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
                    io.realm.DiditItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
                    io.realm.RealmWhereItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
                    io.realm.RealmGroupsUserRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
                    io.realm.DisplayModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
                    io.realm.RealmGeoPolyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
                    io.realm.SaveAnytimeCoachMarkStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
                    io.realm.RealmInboxRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
                    // Last bulk branch: StreamDocumentRealmProxy receives the iterator and the
                    // cache that already holds the entry for the first StreamDocument.
                    io.realm.StreamDocumentRealmProxy.insert(realm, iterator, cache);
                } else {
                    // While both chains list the same classes, a clazz that matched in the first
                    // chain also matches here, so this exception is only reached if the two chains
                    // differ.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but each branch calls the proxy's insertOrUpdate.
     * The cache has the same Long-valued type and is passed through unchanged. Whether an existing
     * row is replaced is decided in the proxy, not here.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, java.util.Map<RealmModel, Long> cache) {
        // Class resolution mirrors insert: getSuperclass for a RealmObjectProxy, getClass
        // otherwise. A null obj throws NullPointerException at this line.
        Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // No checkClass call precedes this chain; the final else is the only rejection path for an
        // unlisted class.
        if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            io.realm.PhotoCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.PhotoCoachMarkStatus) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            io.realm.RealmPersonRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmPerson) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            io.realm.GetStreamResponseRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.GetStreamResponse) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            io.realm.RealmMessageRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmMessage) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            io.realm.DisplayModelGeoPointRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            io.realm.GeoPointRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.GeoPoint) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            io.realm.SaveSplashScreenSeenStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.SaveSplashScreenSeenStatus) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            io.realm.RealmStringRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.RealmString) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            io.realm.RealmUserBlockedSupressedWarningRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            io.realm.RealmCoachMarkStateRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmCoachMarkState) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            io.realm.RealmInboxResponseDataRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmInboxResponseData) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            io.realm.LoggedInUserRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.core.LoggedInUser) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            io.realm.RealmPlansSavedCountRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmPlansSavedCount) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            io.realm.RelatesRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.graph.models.Relates) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            io.realm.RealmNotificationRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmNotification) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            io.realm.RealmWhenItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmWhenItem) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            io.realm.RealmWhatItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmWhatItem) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            io.realm.LocationProviderIdRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.LocationProviderId) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            io.realm.TimeCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.TimeCoachMarkStatus) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            io.realm.LocationCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.LocationCoachMarkStatus) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            io.realm.WhereItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.WhereItem) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            // Example: a RealmEvent passes through 22 failed tests and goes to
            // RealmEventRealmProxy.insertOrUpdate with the caller's own cache map.
            io.realm.RealmEventRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmEvent) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            io.realm.DisplayModelGeoViewportRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            io.realm.SaveWhatElseCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            io.realm.DisplayWhenModelRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayWhenModel) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            io.realm.RealmGroupRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmGroup) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            io.realm.DisplayModelAttributionRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelAttribution) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            io.realm.RealmGeoPointRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmGeoPoint) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            io.realm.RealmMutedNotificationRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmMutedNotification) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            io.realm.DisplayModelPhotoRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelPhoto) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            io.realm.RealmInviteRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmInvite) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            io.realm.RealmBlockeeRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmBlockee) obj, cache);
        } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            io.realm.TimelineToastWasShownRealmProxy.insertOrUpdate(realm, (io.swagger.client.model.TimelineToastWasShown) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            io.realm.PeopleCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.PeopleCoachMarkStatus) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            io.realm.ConnectItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.ConnectItem) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            io.realm.RealmPhoneNumberRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmPhoneNumber) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            io.realm.RealmUserLocationRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmUserLocation) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            io.realm.DiditItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DiditItem) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            io.realm.RealmWhereItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmWhereItem) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            io.realm.RealmGroupsUserRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmGroupsUser) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            io.realm.DisplayModelRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModel) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            io.realm.RealmGeoPolyRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmGeoPoly) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            io.realm.SaveAnytimeCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            io.realm.RealmInboxRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmInbox) obj, cache);
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // Last insert-or-update branch for single objects.
            io.realm.StreamDocumentRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.StreamDocument) obj, cache);
        } else {
            // Throws for an unlisted class before any write is attempted.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Mirrors the bulk insert, calling insertOrUpdate on each proxy. The first element decides the
     * proxy and is handled alone, then the rest of the same iterator follows with the same cache.
     * An empty collection returns without calling any proxy, and later elements are sent to the
     * first element's proxy whatever their own class.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // Shared between the single call and the bulk call, so the first element is visited only
        // once.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Only read after next() assigns it, inside the if below.
        RealmModel object = null;
        // Sized to objects.size(), so a collection of 5 starts with a map of capacity 5. One map
        // serves the whole operation, letting the bulk call see what the first call recorded.
        java.util.Map<RealmModel, Long> cache = new java.util.HashMap<RealmModel, Long>(objects.size());
        // False for an empty collection, which ends the method with no proxy call and no
        // exception.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Routing of every element is fixed by this first class; the remaining elements are
            // not re-examined here.
            if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
                io.realm.PhotoCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.PhotoCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
                io.realm.RealmPersonRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmPerson) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
                io.realm.GetStreamResponseRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.GetStreamResponse) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
                io.realm.RealmMessageRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmMessage) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
                io.realm.DisplayModelGeoPointRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
                io.realm.GeoPointRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.GeoPoint) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
                io.realm.SaveSplashScreenSeenStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.SaveSplashScreenSeenStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
                io.realm.RealmStringRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.RealmString) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
                io.realm.RealmUserBlockedSupressedWarningRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
                io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
                io.realm.RealmCoachMarkStateRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmCoachMarkState) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
                io.realm.RealmInboxResponseDataRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmInboxResponseData) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
                io.realm.LoggedInUserRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.core.LoggedInUser) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
                io.realm.RealmPlansSavedCountRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmPlansSavedCount) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
                io.realm.RelatesRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.graph.models.Relates) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
                io.realm.RealmNotificationRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmNotification) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
                io.realm.RealmWhenItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmWhenItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
                io.realm.RealmWhatItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmWhatItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
                io.realm.LocationProviderIdRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.LocationProviderId) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
                io.realm.TimeCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.TimeCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
                io.realm.LocationCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.LocationCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
                io.realm.WhereItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.WhereItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
                io.realm.RealmEventRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmEvent) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
                io.realm.DisplayModelGeoViewportRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
                io.realm.SaveWhatElseCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
                io.realm.DisplayWhenModelRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayWhenModel) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
                io.realm.RealmGroupRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmGroup) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
                io.realm.DisplayModelAttributionRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelAttribution) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
                io.realm.RealmGeoPointRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmGeoPoint) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
                io.realm.RealmMutedNotificationRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmMutedNotification) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
                io.realm.DisplayModelPhotoRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModelPhoto) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
                io.realm.RealmInviteRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmInvite) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
                io.realm.RealmBlockeeRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmBlockee) object, cache);
            } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
                io.realm.TimelineToastWasShownRealmProxy.insertOrUpdate(realm, (io.swagger.client.model.TimelineToastWasShown) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
                io.realm.PeopleCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.PeopleCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
                io.realm.ConnectItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.ConnectItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
                io.realm.RealmPhoneNumberRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmPhoneNumber) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
                io.realm.RealmUserLocationRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmUserLocation) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
                io.realm.DiditItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DiditItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
                io.realm.RealmWhereItemRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmWhereItem) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
                io.realm.RealmGroupsUserRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmGroupsUser) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
                io.realm.DisplayModelRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.DisplayModel) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
                io.realm.RealmGeoPolyRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmGeoPoly) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
                io.realm.SaveAnytimeCoachMarkStatusRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
                io.realm.RealmInboxRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.models.RealmInbox) object, cache);
            } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
                io.realm.StreamDocumentRealmProxy.insertOrUpdate(realm, (com.alvalix.fawkes.api.stream.models.StreamDocument) object, cache);
            } else {
                // Thrown before anything is written if the first element's class is unlisted.
                throw getMissingProxyClassException(clazz);
            }
            // Only true for two or more elements; a one-element collection is fully handled by the
            // single call above.
            if (iterator.hasNext()) {
                // Must list the same classes as the chain above, or a class accepted there would
                // write its first element and then throw here.
                if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
                    io.realm.PhotoCoachMarkStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
                    io.realm.RealmPersonRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
                    io.realm.GetStreamResponseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
                    io.realm.RealmMessageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
                    io.realm.DisplayModelGeoPointRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
                    io.realm.GeoPointRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
                    io.realm.SaveSplashScreenSeenStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
                    io.realm.RealmStringRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
                    io.realm.RealmUserBlockedSupressedWarningRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
                    io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
                    io.realm.RealmCoachMarkStateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
                    io.realm.RealmInboxResponseDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
                    io.realm.LoggedInUserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
                    io.realm.RealmPlansSavedCountRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
                    io.realm.RelatesRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
                    io.realm.RealmNotificationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
                    io.realm.RealmWhenItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
                    io.realm.RealmWhatItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
                    io.realm.LocationProviderIdRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
                    io.realm.TimeCoachMarkStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
                    io.realm.LocationCoachMarkStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
                    io.realm.WhereItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
                    io.realm.RealmEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
                    io.realm.DisplayModelGeoViewportRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
                    io.realm.SaveWhatElseCoachMarkStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
                    io.realm.DisplayWhenModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
                    io.realm.RealmGroupRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
                    io.realm.DisplayModelAttributionRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
                    io.realm.RealmGeoPointRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
                    io.realm.RealmMutedNotificationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
                    io.realm.DisplayModelPhotoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
                    io.realm.RealmInviteRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
                    io.realm.RealmBlockeeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
                    io.realm.TimelineToastWasShownRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
                    io.realm.PeopleCoachMarkStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
                    io.realm.ConnectItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
                    io.realm.RealmPhoneNumberRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
                    io.realm.RealmUserLocationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
                    io.realm.DiditItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
                    io.realm.RealmWhereItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
                    io.realm.RealmGroupsUserRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
                    io.realm.DisplayModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
                    io.realm.RealmGeoPolyRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
                    io.realm.SaveAnytimeCoachMarkStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
                    io.realm.RealmInboxRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
                    io.realm.StreamDocumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    // Not reached for a clazz that matched in the first chain, as long as both
                    // chains list the same classes.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates an object of clazz from a JSONObject by passing realm, json and update to
     * the proxy's static method. A JSONException raised inside the proxy reaches the caller
     * unchanged, because this method declares it and catches nothing.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Validated first, so a rejected class never causes any JSON field to be read.
        checkClass(clazz);

        // final and set on exactly one path; the else throws, so the return below always has a
        // value.
        final RealmModel realmObject;
        // The proxy's result is cast to clazz immediately, so a proxy returning an incompatible
        // type fails here with ClassCastException rather than at the caller.
        if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.PhotoCoachMarkStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            realmObject = clazz.cast(io.realm.RealmPersonRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            realmObject = clazz.cast(io.realm.GetStreamResponseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            realmObject = clazz.cast(io.realm.RealmMessageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            realmObject = clazz.cast(io.realm.DisplayModelGeoPointRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            realmObject = clazz.cast(io.realm.GeoPointRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            realmObject = clazz.cast(io.realm.SaveSplashScreenSeenStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            realmObject = clazz.cast(io.realm.RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            realmObject = clazz.cast(io.realm.RealmUserBlockedSupressedWarningRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            realmObject = clazz.cast(io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            realmObject = clazz.cast(io.realm.RealmCoachMarkStateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            realmObject = clazz.cast(io.realm.RealmInboxResponseDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            // Example: createOrUpdateUsingJsonObject(LoggedInUser.class, realm, json, false) takes
            // this branch after 12 failed tests and returns LoggedInUserRealmProxy's result with
            // update false.
            realmObject = clazz.cast(io.realm.LoggedInUserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            realmObject = clazz.cast(io.realm.RealmPlansSavedCountRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            realmObject = clazz.cast(io.realm.RelatesRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            realmObject = clazz.cast(io.realm.RealmNotificationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            realmObject = clazz.cast(io.realm.RealmWhenItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            realmObject = clazz.cast(io.realm.RealmWhatItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            realmObject = clazz.cast(io.realm.LocationProviderIdRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.TimeCoachMarkStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.LocationCoachMarkStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            realmObject = clazz.cast(io.realm.WhereItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            realmObject = clazz.cast(io.realm.RealmEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            realmObject = clazz.cast(io.realm.DisplayModelGeoViewportRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.SaveWhatElseCoachMarkStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            realmObject = clazz.cast(io.realm.DisplayWhenModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            realmObject = clazz.cast(io.realm.RealmGroupRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            realmObject = clazz.cast(io.realm.DisplayModelAttributionRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            realmObject = clazz.cast(io.realm.RealmGeoPointRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            realmObject = clazz.cast(io.realm.RealmMutedNotificationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            realmObject = clazz.cast(io.realm.DisplayModelPhotoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            realmObject = clazz.cast(io.realm.RealmInviteRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            realmObject = clazz.cast(io.realm.RealmBlockeeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            realmObject = clazz.cast(io.realm.TimelineToastWasShownRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.PeopleCoachMarkStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            realmObject = clazz.cast(io.realm.ConnectItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            realmObject = clazz.cast(io.realm.RealmPhoneNumberRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            realmObject = clazz.cast(io.realm.RealmUserLocationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            realmObject = clazz.cast(io.realm.DiditItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            realmObject = clazz.cast(io.realm.RealmWhereItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            realmObject = clazz.cast(io.realm.RealmGroupsUserRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            realmObject = clazz.cast(io.realm.DisplayModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            realmObject = clazz.cast(io.realm.RealmGeoPolyRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.SaveAnytimeCoachMarkStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            realmObject = clazz.cast(io.realm.RealmInboxRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // Last JSON-object branch; classes not matched by now go to the exception.
            realmObject = clazz.cast(io.realm.StreamDocumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // No JSON is parsed for an unlisted class; the exception is thrown before any proxy
            // sees json.
            throw getMissingProxyClassException(clazz);
        }
        // A second cast, from the RealmModel-typed local back to E, so the declared return type is
        // met.
        return clazz.cast(realmObject);
    }

    /**
     * Reads one object of clazz from an android.util.JsonReader through the proxy; this path has
     * no update flag. IOException from the proxy propagates unchanged. The reader is neither
     * advanced nor closed here, so its position after the call is whatever the proxy leaves.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Checked before the reader is touched, so a rejected class leaves the stream position
        // unchanged.
        checkClass(clazz);

        // Assigned once by the matching branch; the throwing else ensures it is never read
        // unassigned.
        final RealmModel realmObject;
        // Routing depends only on clazz; nothing is peeked from the reader to choose a branch, so
        // the caller must know the type of the next JSON value.
        if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.PhotoCoachMarkStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            realmObject = clazz.cast(io.realm.RealmPersonRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            realmObject = clazz.cast(io.realm.GetStreamResponseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            realmObject = clazz.cast(io.realm.RealmMessageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            realmObject = clazz.cast(io.realm.DisplayModelGeoPointRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            realmObject = clazz.cast(io.realm.GeoPointRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            realmObject = clazz.cast(io.realm.SaveSplashScreenSeenStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            realmObject = clazz.cast(io.realm.RealmStringRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            realmObject = clazz.cast(io.realm.RealmUserBlockedSupressedWarningRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            realmObject = clazz.cast(io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            realmObject = clazz.cast(io.realm.RealmCoachMarkStateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            realmObject = clazz.cast(io.realm.RealmInboxResponseDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            realmObject = clazz.cast(io.realm.LoggedInUserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            realmObject = clazz.cast(io.realm.RealmPlansSavedCountRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            realmObject = clazz.cast(io.realm.RelatesRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            realmObject = clazz.cast(io.realm.RealmNotificationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            realmObject = clazz.cast(io.realm.RealmWhenItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            realmObject = clazz.cast(io.realm.RealmWhatItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            realmObject = clazz.cast(io.realm.LocationProviderIdRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.TimeCoachMarkStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.LocationCoachMarkStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            realmObject = clazz.cast(io.realm.WhereItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            realmObject = clazz.cast(io.realm.RealmEventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            realmObject = clazz.cast(io.realm.DisplayModelGeoViewportRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.SaveWhatElseCoachMarkStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            realmObject = clazz.cast(io.realm.DisplayWhenModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            // Example: RealmGroup.class reaches this branch after 26 comparisons, and
            // RealmGroupRealmProxy reads from the same reader the caller passed in.
            realmObject = clazz.cast(io.realm.RealmGroupRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            realmObject = clazz.cast(io.realm.DisplayModelAttributionRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            realmObject = clazz.cast(io.realm.RealmGeoPointRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            realmObject = clazz.cast(io.realm.RealmMutedNotificationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            realmObject = clazz.cast(io.realm.DisplayModelPhotoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            realmObject = clazz.cast(io.realm.RealmInviteRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            realmObject = clazz.cast(io.realm.RealmBlockeeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            realmObject = clazz.cast(io.realm.TimelineToastWasShownRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.PeopleCoachMarkStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            realmObject = clazz.cast(io.realm.ConnectItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            realmObject = clazz.cast(io.realm.RealmPhoneNumberRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            realmObject = clazz.cast(io.realm.RealmUserLocationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            realmObject = clazz.cast(io.realm.DiditItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            realmObject = clazz.cast(io.realm.RealmWhereItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            realmObject = clazz.cast(io.realm.RealmGroupsUserRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            realmObject = clazz.cast(io.realm.DisplayModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            realmObject = clazz.cast(io.realm.RealmGeoPolyRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            realmObject = clazz.cast(io.realm.SaveAnytimeCoachMarkStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            realmObject = clazz.cast(io.realm.RealmInboxRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // Final stream branch; StreamDocumentRealmProxy does the reading for StreamDocument.
            realmObject = clazz.cast(io.realm.StreamDocumentRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // Throws before reading, so the stream is still positioned at the value the caller
            // intended for this class.
            throw getMissingProxyClassException(clazz);
        }
        // Narrows the RealmModel local back to E for the return, after the branch already cast it
        // to clazz.
        return clazz.cast(realmObject);
    }

    /**
     * Produces a detached copy of an object through the proxy's createDetachedCopy, passing a
     * literal 0 ahead of maxDepth together with the caller's cache. The class is always taken from
     * the superclass, with no instanceof test, so the argument is expected to be a proxy instance.
     * For a RealmInviteRealmProxy the superclass is RealmInvite and the RealmInvite branch runs;
     * for a plain new RealmInvite its own superclass is used, and that would have to be one of the
     * 46 classes for any branch to match.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // No checkClass here, and a null realmObject already fails with NullPointerException at
        // getClass() above. Each branch returns directly, so no result variable is needed.
        if (clazz.equals(com.alvalix.fawkes.models.PhotoCoachMarkStatus.class)) {
            // The int 0 is passed first and maxDepth second; the cache of CacheData entries is the
            // caller's map and is not reset here. Entries left from an earlier call that used the
            // same map are still present when the proxy runs.
            return (E) clazz.cast(io.realm.PhotoCoachMarkStatusRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.PhotoCoachMarkStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPerson.class)) {
            return (E) clazz.cast(io.realm.RealmPersonRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmPerson) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GetStreamResponse.class)) {
            return (E) clazz.cast(io.realm.GetStreamResponseRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.GetStreamResponse) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMessage.class)) {
            return (E) clazz.cast(io.realm.RealmMessageRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmMessage) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint.class)) {
            return (E) clazz.cast(io.realm.DisplayModelGeoPointRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.DisplayModelGeoPoint) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.GeoPoint.class)) {
            return (E) clazz.cast(io.realm.GeoPointRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.GeoPoint) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveSplashScreenSeenStatus.class)) {
            return (E) clazz.cast(io.realm.SaveSplashScreenSeenStatusRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.SaveSplashScreenSeenStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.RealmString.class)) {
            return (E) clazz.cast(io.realm.RealmStringRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.RealmString) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning.class)) {
            return (E) clazz.cast(io.realm.RealmUserBlockedSupressedWarningRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmUserBlockedSupressedWarning) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain.class)) {
            return (E) clazz.cast(io.realm.RealmShouldNeverShowCoachmarksAgainRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmShouldNeverShowCoachmarksAgain) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmCoachMarkState.class)) {
            return (E) clazz.cast(io.realm.RealmCoachMarkStateRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmCoachMarkState) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInboxResponseData.class)) {
            return (E) clazz.cast(io.realm.RealmInboxResponseDataRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmInboxResponseData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.core.LoggedInUser.class)) {
            return (E) clazz.cast(io.realm.LoggedInUserRealmProxy.createDetachedCopy((com.alvalix.fawkes.core.LoggedInUser) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPlansSavedCount.class)) {
            return (E) clazz.cast(io.realm.RealmPlansSavedCountRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmPlansSavedCount) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.graph.models.Relates.class)) {
            return (E) clazz.cast(io.realm.RelatesRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.graph.models.Relates) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmNotification.class)) {
            return (E) clazz.cast(io.realm.RealmNotificationRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmNotification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhenItem.class)) {
            return (E) clazz.cast(io.realm.RealmWhenItemRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmWhenItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhatItem.class)) {
            return (E) clazz.cast(io.realm.RealmWhatItemRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmWhatItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.LocationProviderId.class)) {
            return (E) clazz.cast(io.realm.LocationProviderIdRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.LocationProviderId) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.TimeCoachMarkStatus.class)) {
            return (E) clazz.cast(io.realm.TimeCoachMarkStatusRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.TimeCoachMarkStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.LocationCoachMarkStatus.class)) {
            return (E) clazz.cast(io.realm.LocationCoachMarkStatusRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.LocationCoachMarkStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.WhereItem.class)) {
            return (E) clazz.cast(io.realm.WhereItemRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.WhereItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmEvent.class)) {
            return (E) clazz.cast(io.realm.RealmEventRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport.class)) {
            return (E) clazz.cast(io.realm.DisplayModelGeoViewportRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.DisplayModelGeoViewport) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus.class)) {
            return (E) clazz.cast(io.realm.SaveWhatElseCoachMarkStatusRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.SaveWhatElseCoachMarkStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayWhenModel.class)) {
            return (E) clazz.cast(io.realm.DisplayWhenModelRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.DisplayWhenModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroup.class)) {
            return (E) clazz.cast(io.realm.RealmGroupRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmGroup) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelAttribution.class)) {
            return (E) clazz.cast(io.realm.DisplayModelAttributionRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.DisplayModelAttribution) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoint.class)) {
            return (E) clazz.cast(io.realm.RealmGeoPointRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmGeoPoint) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmMutedNotification.class)) {
            return (E) clazz.cast(io.realm.RealmMutedNotificationRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmMutedNotification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModelPhoto.class)) {
            return (E) clazz.cast(io.realm.DisplayModelPhotoRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.DisplayModelPhoto) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInvite.class)) {
            // Example: a managed RealmInvite, whose class is RealmInviteRealmProxy, resolves to
            // RealmInvite through getSuperclass, passes 31 failed tests and is copied by
            // RealmInviteRealmProxy with depth arguments 0 and maxDepth.
            return (E) clazz.cast(io.realm.RealmInviteRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmInvite) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmBlockee.class)) {
            return (E) clazz.cast(io.realm.RealmBlockeeRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmBlockee) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(io.swagger.client.model.TimelineToastWasShown.class)) {
            return (E) clazz.cast(io.realm.TimelineToastWasShownRealmProxy.createDetachedCopy((io.swagger.client.model.TimelineToastWasShown) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.PeopleCoachMarkStatus.class)) {
            return (E) clazz.cast(io.realm.PeopleCoachMarkStatusRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.PeopleCoachMarkStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.ConnectItem.class)) {
            return (E) clazz.cast(io.realm.ConnectItemRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.ConnectItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmPhoneNumber.class)) {
            return (E) clazz.cast(io.realm.RealmPhoneNumberRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmPhoneNumber) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmUserLocation.class)) {
            return (E) clazz.cast(io.realm.RealmUserLocationRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmUserLocation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DiditItem.class)) {
            return (E) clazz.cast(io.realm.DiditItemRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.DiditItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmWhereItem.class)) {
            return (E) clazz.cast(io.realm.RealmWhereItemRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmWhereItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGroupsUser.class)) {
            return (E) clazz.cast(io.realm.RealmGroupsUserRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmGroupsUser) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.DisplayModel.class)) {
            return (E) clazz.cast(io.realm.DisplayModelRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.DisplayModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmGeoPoly.class)) {
            return (E) clazz.cast(io.realm.RealmGeoPolyRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmGeoPoly) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus.class)) {
            return (E) clazz.cast(io.realm.SaveAnytimeCoachMarkStatusRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.SaveAnytimeCoachMarkStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.models.RealmInbox.class)) {
            return (E) clazz.cast(io.realm.RealmInboxRealmProxy.createDetachedCopy((com.alvalix.fawkes.models.RealmInbox) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.alvalix.fawkes.api.stream.models.StreamDocument.class)) {
            // Last detached-copy branch; every branch returns, so only an unmatched class reaches
            // the else.
            return (E) clazz.cast(io.realm.StreamDocumentRealmProxy.createDetachedCopy((com.alvalix.fawkes.api.stream.models.StreamDocument) realmObject, 0, maxDepth, cache));
        } else {
            // Thrown for any resolved superclass outside the list, including the superclass of an
            // object that is not a proxy at all.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports a constant true through the inherited mediator API. Nothing in this class reads the
     * value or varies it.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
