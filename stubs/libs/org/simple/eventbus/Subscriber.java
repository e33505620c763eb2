package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for AndroidEventBus (org.simple:androideventbus, not served): marks a one-parameter
 * method that receives every posted event assignable to its parameter type, on the main thread.
 * MVPArt's EventBusManager (stubs) does the delivery.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
}
