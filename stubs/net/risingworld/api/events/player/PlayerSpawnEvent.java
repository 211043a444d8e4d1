// Stand-in for the game server's API: a player spawns in the world.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerSpawnEvent extends PlayerEvent
{
    public PlayerSpawnEvent(Player player)
    {
        super(player);
    }
}
