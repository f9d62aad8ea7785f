package app.core;

import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy;

import events.EmptyParcelable;
import events.ValueMap;

import services.ServiceLocator;

public final class ConfigInitStrategy implements ObjectFactoryInitializationStrategy {

    /**
     * Null until init runs; set from the service locator of the factory passed to init.
     */
    public ServiceLocator config;

    @Override
    public final boolean isSingleton() {
        // Always true, so this strategy is always applied.
        return true;
    }

    @Override
    public final void init(EmptyParcelable context, ValueMap init) {
        config = (ServiceLocator) context.get(ServiceLocator.class);
    }
}
