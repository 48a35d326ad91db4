// Stand-in for Google Play services' Api (not served): names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {

    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
