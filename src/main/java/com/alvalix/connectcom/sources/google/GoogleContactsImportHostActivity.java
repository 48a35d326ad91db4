/*
 * Lets the attached GoogleContactsImportDialog see results of intents it started through this
 * activity. The dialog registers itself in onAttach and unregisters in onDetach. Only one dialog
 * is held, so a later registration replaces the earlier one, and unregistering clears whichever is
 * held.
 */
package com.alvalix.connectcom.sources.google;

import android.content.Intent;

import com.alvalix.connectcom.service.ObservableManager;

/**
 * Abstract base class that enables {@link com.alvalix.connectcom.sources.google.GoogleContactsImportDialog} to work,
 * by connecting the Host interface's {@link #onActivityResult(int, int, android.content.Intent)} to the
 * registered {@link com.alvalix.connectcom.sources.google.GoogleContactsImportDialog}
 */
public abstract class GoogleContactsImportHostActivity extends ObservableManager implements GoogleContactsImportDialog.Host {

    private GoogleContactsImportDialog googleContactsImportDialog;

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Null between detach and the next attach; results then reach only the superclass.
        if (googleContactsImportDialog != null) {
            googleContactsImportDialog.onActivityResult(requestCode, responseCode, intent);
        }
    }

    @Override
    public void registerGoogleContactsImporter(GoogleContactsImportDialog googleContactsImportDialog) {
        this.googleContactsImportDialog = googleContactsImportDialog;
    }

    @Override
    public void unregisterGoogleContactsImporter() {
        this.googleContactsImportDialog = null;
    }
}
