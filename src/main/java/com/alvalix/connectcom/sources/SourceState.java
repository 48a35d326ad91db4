/*
 * The four states a source can be in, converted to and from the stored linked, active and loading
 * flags.
 */
package com.alvalix.connectcom.sources;

/**
 * Represents the source-specific state. State is derived from the linked,
 * active and loading flags.
 */
public enum SourceState {
    
    UNLINKED,
    LOADING,
    LINKED,
    ACTIVE;

    public static SourceState fromFlags(final boolean sourceLinked, final boolean sourceActive) {
        return !sourceLinked ? UNLINKED : !sourceActive ? LINKED : ACTIVE;
    }

    public static SourceState fromFlags(final boolean sourceLinked, final boolean sourceActive, final boolean sourceLoading) {
        // Loading counts only when the source is not linked. For example, (false, any, true) gives
        // LOADING, and (true, true, true) gives ACTIVE.
        return !sourceLinked ? !sourceLoading ? UNLINKED : LOADING : !sourceActive ? LINKED : ACTIVE;
    }
    
    public boolean isLoading() {
        return this == LOADING;
    }

    public boolean isLinked() {
        // LOADING counts as not linked.
        return this != UNLINKED && this != LOADING;
    }
    
    public boolean isActive() {
        return this == ACTIVE;
    }

}
