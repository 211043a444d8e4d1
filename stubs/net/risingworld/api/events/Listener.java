// Stand-in for the game server's API: a class whose @EventMethod methods receive events.
package net.risingworld.api.events;

public interface Listener
{
}
