// Stand-in for Play services' Api (com.google.android.gms.common.api.Api): names an API that a
// GoogleApiClient is built with (here only Plus.API).
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
