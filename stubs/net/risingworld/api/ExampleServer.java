// Stand-in for the game server: loads the plug-in from the folder given as argument, reads players'
// joins and commands from standard input, and prints after each line what that player sees.
package net.risingworld.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import lanvimex.LanviMex;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.objects.Player;

public class ExampleServer
{
    // Lines: "join NAME GROUP SECONDS [admin]" or "NAME /command words...".
    public static void main(String[] args) throws Exception
    {
        new File(args[0]).mkdirs();
        LanviMex plugin = new LanviMex();
        plugin.setPath(args[0]);
        plugin.onEnable();
        Map<String, Player> players = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
        {
            String[] words = line.split(" ");
            Player player;
            if (words[0].equals("join"))
            {
                player = new Player(words[1], words[2], Long.parseLong(words[3]), words.length > 4 && words[4].equals("admin"));
                players.put(words[1], player);
                plugin.triggerEvent(new PlayerConnectEvent(player));
                plugin.triggerEvent(new PlayerSpawnEvent(player));
                Thread.sleep(1000); // lets the spawn task's first run add the bar
            }
            else
            {
                player = players.get(words[0]);
                plugin.triggerEvent(new PlayerCommandEvent(player, line.substring(line.indexOf('/'))));
            }
            System.out.println(player.getName() + " (group " + player.getPermissionGroup() + ") sees:");
            for (GuiElement element : player.getGuiElements())
                if (element.isVisible())
                    System.out.println(element instanceof GuiLabel label ? "  label:\n" + label.getText()
                            : "  panel, width " + ((GuiPanel) element).getWidth());
        }
        plugin.onDisable();
        System.exit(0); // the plug-in's spawn tasks run on non-daemon threads
    }
}
