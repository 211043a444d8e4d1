// Stand-in for the game server's API: an event about one player.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public abstract class PlayerEvent
{
    private final Player player;

    protected PlayerEvent(Player player)
    {
        this.player = player;
    }

    public Player getPlayer()
    {
        return player;
    }
}
