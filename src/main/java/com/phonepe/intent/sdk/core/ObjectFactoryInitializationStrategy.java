package com.phonepe.intent.sdk.core;

import events.EmptyParcelable;
import events.ValueMap;

/**
 * Implemented by the classes that the object factory builds: {@link #init} runs right after
 * the instance is made, and {@link #isSingleton} tells the factory whether to keep that one instance.
 */
public interface ObjectFactoryInitializationStrategy {
    /**
     * This is asked after init. False makes the factory build a new instance on every get.
     */
    boolean isSingleton();

    void init(EmptyParcelable factory, ValueMap initData);
}
