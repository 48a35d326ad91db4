package com.alvalix.connectcom.sources;

/**
 * Interface for implementing a view for connecting to a source.
 */
public interface SourceView {

    /**
     * Interface definition for a source view's data model.
     */
    public interface Info {

        /**
         * Gets the AuthSource associated with the item for
         * unique identification.
         */
        AuthSource getAuthSource();

        /**
         * Gets the source icon resource ID associated with the item.
         */
        public int getImageDrawable();

        /**
         * Gets the source name resource ID associated with the item.
         */
        public int getNameResource();

        /**
         * Gets the background resource ID associated with the item.
         */
        public int getBackgroundResource();
        
        /**
         * Gets the source-specific tag associated with the item.
         */
        public String getTag();

    }

    /**
     * Interface definition for communicating interaction events to the
     * containing view or fragment.
     */
    public interface InteractionListener {

        /**
         * Called when the user taps to "add" a source which is not yet linked.
         */
        public void onAddSource(Info info);

        /**
         * Called when the user toggles a source's active state.
         */
        public void onToggleActive(Info info, boolean active);

    }

    /**
     * Configures the view with the given {@link com.alvalix.connectcom.sources.SourceState} state
     * and associates the give interaction listener.
     */
    public void configure(Info info, SourceState state, InteractionListener interactionListener);

}
