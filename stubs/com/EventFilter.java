// Stand-in for the ad SDK (not served by the registries here): within one lifecycle dispatch, approves
// each call once per type, so that no method is called twice for the same event.
package com;

import java.util.HashMap;
import java.util.Map;

public final class EventFilter {
    private final Map<String, Integer> calledTypes = new HashMap<>();

    public boolean approveCall(String name, int type) {
        int called = calledTypes.getOrDefault(name, 0);
        calledTypes.put(name, called | type);
        return (called & type) == 0;
    }
}
