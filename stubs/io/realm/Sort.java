// Stand-in for Realm 2.x's Sort (not served).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
