// Stand-in for the game server's API: the plug-in's base class. The server gives the plug-in its
// folder and delivers each event to the registered listeners' @EventMethod methods.
package net.risingworld.api;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.risingworld.api.database.Database;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;

public abstract class Plugin
{
    private String path;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private Database worldDatabase;

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void registerEventListener(Listener listener)
    {
        listeners.add(listener);
    }

    public Database getSQLiteConnection(String file)
    {
        return new Database(file);
    }

    // The stand-in keeps the world's file in the plug-in's folder.
    public synchronized Database getWorldDatabase()
    {
        if (worldDatabase == null)
            worldDatabase = new Database(path + "/world.db");
        return worldDatabase;
    }

    public void triggerEvent(Object event)
    {
        for (Listener listener : listeners)
            for (Method method : listener.getClass().getDeclaredMethods())
                if (method.isAnnotationPresent(EventMethod.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event))
                {
                    try
                    {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    }
                    catch (ReflectiveOperationException e)
                    {
                        throw new IllegalStateException(e);
                    }
                }
    }
}
