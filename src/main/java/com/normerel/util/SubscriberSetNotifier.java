/*
 * Base for notifiers that keep subscribed listeners in a set, which subclasses read through the
 * protected field.
 */
package com.normerel.util;

import com.normerel.collections.HashSet;
import com.normerel.collections.Set;

public abstract class SubscriberSetNotifier<LISTENER_TYPE> {
    protected final Set<LISTENER_TYPE> set = new HashSet<>();

    public final void subscribe(LISTENER_TYPE listener) {
        set.add(listener);
    }
}
