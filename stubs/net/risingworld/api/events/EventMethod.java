// Stand-in for the game server's API: marks a listener's method that takes an event.
package net.risingworld.api.events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventMethod
{
}
