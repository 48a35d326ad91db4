package com.alvalix.fawkes.core

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmObject
import io.realm.RealmQuery

import rx.Observable

import timber.log.Timber

/**
 * Reads and writes one Realm (the main one or the "realmCache" one, picked by its configuration).
 *
 * The Realm given here is the long-lived instance of the thread that built the graph: queries whose
 * results stay managed ([where], [findAllByClass], [findAllByClassAsync], [findById]) and [delete]
 * use it. Writes and detached reads open a local instance of the same configuration on the calling
 * thread and close it when done, so they can run from any thread.
 */
class RealmManager(private val realm: Realm) {

    private val configuration: RealmConfiguration = realm.configuration

    /**
     * Opens an instance of this Realm for the calling thread, runs [execute] with it and closes it.
     * Whatever [execute] returns must not be a managed object, since the instance is closed after.
     */
    fun <T> executeWithLocalRealm(execute: (Realm) -> T): T {
        val localRealm = Realm.getInstance(configuration)
        try {
            return execute(localRealm)
        } finally {
            localRealm.close()
        }
    }

    /**
     * Same as [executeWithLocalRealm], with [execute] run inside one write transaction.
     */
    fun executeWithLocalRealmTransaction(execute: (Realm) -> Unit) {
        executeWithLocalRealm { localRealm ->
            localRealm.executeTransaction { execute(it) }
        }
    }

    /**
     * Runs [transaction] in a write transaction when subscribed. Emits true once it has been
     * committed, or false when it failed (it is then cancelled), and completes either way.
     */
    fun executeTransactionAsync(transaction: (Realm) -> Unit): Observable<Boolean> {
        return Observable.fromCallable {
            try {
                executeWithLocalRealmTransaction(transaction)
                true
            } catch (t: Throwable) {
                Timber.e(t, "[REALM] A transaction failed")
                false
            }
        }
    }

    fun <T : RealmObject> where(clazz: Class<T>): RealmQuery<T> = realm.where(clazz)

    fun save(realmObject: RealmObject) {
        save(listOf(realmObject))
    }

    /**
     * Inserts new objects; an object whose primary key is already stored makes the write fail.
     */
    fun save(realmObjects: List<RealmObject>) {
        executeWithLocalRealmTransaction { it.copyToRealm(realmObjects) }
    }

    fun saveOrUpdate(realmObject: RealmObject) {
        saveOrUpdate(listOf(realmObject))
    }

    /**
     * Inserts new objects and replaces the stored ones with the same primary key.
     */
    fun saveOrUpdate(realmObjects: List<RealmObject>) {
        executeWithLocalRealmTransaction { it.copyToRealmOrUpdate(realmObjects) }
    }

    /**
     * [saveOrUpdate] run on subscription: emits true when written, false when the write failed.
     */
    fun saveOrUpdateAsync(realmObjects: List<RealmObject>): Observable<Boolean> {
        return executeTransactionAsync { it.copyToRealmOrUpdate(realmObjects) }
    }

    /**
     * Managed objects of the class, read from the long-lived instance.
     */
    fun <T : RealmObject> findAllByClass(clazz: Class<T>): List<T> = realm.where(clazz).findAll()

    /**
     * Emits the managed objects of the class that the query keeps (all when it is null) once, on
     * subscription, then completes.
     */
    fun <T : RealmObject> findAllByClassAsync(clazz: Class<T>,
                                              realmQuery: (RealmQuery<T>.() -> RealmQuery<T>)? = null): Observable<List<T>> {
        return Observable.defer {
            Observable.just<List<T>>(query(realm, clazz, realmQuery).findAll())
        }
    }

    /**
     * Unmanaged copies of the objects the query keeps (all when it is null).
     */
    fun <T : RealmObject> findAllByClassDetached(clazz: Class<T>,
                                                 realmQuery: (RealmQuery<T>.() -> RealmQuery<T>)? = null): List<T> {
        return executeWithLocalRealm { localRealm ->
            localRealm.copyFromRealm(query(localRealm, clazz, realmQuery).findAll())
        }
    }

    /**
     * [findAllByClassDetached] run on subscription; emits the copies once, then completes.
     */
    fun <T : RealmObject> findAllByClassAsyncDetached(clazz: Class<T>,
                                                      realmQuery: (RealmQuery<T>.() -> RealmQuery<T>)? = null): Observable<List<T>> {
        return Observable.fromCallable { findAllByClassDetached(clazz, realmQuery) }
    }

    /**
     * The managed object whose [fieldName] equals [id], or null.
     */
    fun <T : RealmObject> findById(clazz: Class<T>, fieldName: String, id: Int): T? =
            realm.where(clazz).equalTo(fieldName, id).findFirst()

    /**
     * Deletes a managed object of the long-lived instance; an unmanaged copy cannot be deleted.
     */
    fun delete(realmObject: RealmObject) {
        if (!realmObject.isManaged) {
            Timber.w("[REALM] Tried to delete an object that is not stored: $realmObject")
            return
        }
        realm.executeTransaction { realmObject.deleteFromRealm() }
    }

    fun deleteAll() {
        executeWithLocalRealmTransaction { it.deleteAll() }
    }

    private fun <T : RealmObject> query(realm: Realm, clazz: Class<T>,
                                        realmQuery: (RealmQuery<T>.() -> RealmQuery<T>)?): RealmQuery<T> {
        val query = realm.where(clazz)
        return if (realmQuery != null) query.realmQuery() else query
    }
}
