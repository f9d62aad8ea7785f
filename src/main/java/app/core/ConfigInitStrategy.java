package app.core;

import com.phonepe.intent.sdk.core.ObjectFactoryInitializationStrategy;

import events.EmptyParcelable;
import events.ValueMap;

import services.ServiceLocator;

public final class ConfigInitStrategy implements ObjectFactoryInitializationStrategy {

    /**
     * Null until b runs; set from the service locator of the context passed to b.
     */
    public ServiceLocator config;

    @Override
    public final boolean a() {
        // Always true, so this strategy is always applied.
        return true;
    }

    @Override
    public final void b(EmptyParcelable context, ValueMap init) {
        config = (ServiceLocator) context.get(ServiceLocator.class);
    }
}
