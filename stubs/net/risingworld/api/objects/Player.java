// Stand-in for the game server's API: a player keeps its group, attributes and the GUI elements it
// is shown; chat lines are printed with its name.
package net.risingworld.api.objects;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.risingworld.api.gui.GuiElement;

public class Player
{
    private final String name;
    private volatile String permissionGroup;
    private final long playedBefore;
    private final long joined = System.currentTimeMillis();
    private final boolean admin;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private final List<GuiElement> guiElements = new CopyOnWriteArrayList<>();

    public Player(String name, String permissionGroup, long playedBefore, boolean admin)
    {
        this.name = name;
        this.permissionGroup = permissionGroup;
        this.playedBefore = playedBefore;
        this.admin = admin;
    }

    public String getName()
    {
        return name;
    }

    public boolean isAdmin()
    {
        return admin;
    }

    public String getPermissionGroup()
    {
        return permissionGroup;
    }

    public void setPermissionGroup(String permissionGroup)
    {
        this.permissionGroup = permissionGroup;
    }

    // Seconds played before joining, plus those since.
    public long getTotalPlayTime()
    {
        return playedBefore + (System.currentTimeMillis() - joined) / 1000;
    }

    public Object getAttribute(String key)
    {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value)
    {
        attributes.put(key, value);
    }

    public void addGuiElement(GuiElement element)
    {
        guiElements.add(element);
    }

    public void removeGuiElement(GuiElement element)
    {
        guiElements.remove(element);
    }

    public List<GuiElement> getGuiElements()
    {
        return guiElements;
    }

    /**
     * This stub prints the line to standard output with the player's name, whereas the game server
     * shows it in that player's chat.
     */
    public void sendTextMessage(String text)
    {
        System.out.println("[to " + name + "] " + text);
    }
}
