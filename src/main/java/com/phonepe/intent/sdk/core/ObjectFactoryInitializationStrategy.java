package com.phonepe.intent.sdk.core;

import events.EmptyParcelable;
import events.ValueMap;

/**
 * Implemented by the classes that the object factory builds: {@link #b} runs right after the
 * instance is made, and {@link #a} tells the factory whether to keep that one instance.
 */
public interface ObjectFactoryInitializationStrategy {
    boolean a();

    void b(EmptyParcelable factory, ValueMap initData);
}
