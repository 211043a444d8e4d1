// Stand-in for the game server's API: a player enters a part of the world.
package net.risingworld.api.events.player;

public class PlayerEnterWorldpartEvent
{
}
