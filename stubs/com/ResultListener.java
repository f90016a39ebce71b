// Stand-in for the ad SDK (not served by the registries here): the screen that AdsManager reports to.
package com;

public interface ResultListener {
}
