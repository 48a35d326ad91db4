package com.alvalix.connectcom.sources;

import android.widget.Filterable;
import android.widget.ListAdapter;

/**
 * An adapter for rendering a collection of {@link SourceView} objects meant to represent
 * well-known data sources, such as Twitter, Facebook, Google, etc.
 */
interface SourcesAdapter extends Filterable, ListAdapter {

    /**
     * Creates a new {@link SourceView} that the adapter can bind to and display.
     */
    SourceView newSourceView();

}
