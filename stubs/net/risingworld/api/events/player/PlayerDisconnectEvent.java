// Stand-in for the game server's API: a player leaves the server.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerDisconnectEvent extends PlayerEvent
{
    public PlayerDisconnectEvent(Player player)
    {
        super(player);
    }
}
