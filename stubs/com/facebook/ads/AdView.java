// Stand-in for the Audience Network banner (its SDK is not served by the registries here).
package com.facebook.ads;

public class AdView {
    public void destroy() {
    }
}
