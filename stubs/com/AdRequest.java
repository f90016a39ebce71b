// Stand-in for the ad SDK (not served by the registries here): a banner request.
package com;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
