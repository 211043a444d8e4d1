// Stand-in for the game server's API: runs the task once, initialDelay seconds after start(), on a
// daemon thread (the plug-in asks for no repetitions).
package net.risingworld.api;

public class Timer
{
    private final float initialDelay;
    private final Runnable task;

    public Timer(float interval, float initialDelay, int repetitions, Runnable task)
    {
        this.initialDelay = initialDelay;
        this.task = task;
    }

    public void start()
    {
        Thread thread = new Thread(() ->
        {
            try
            {
                Thread.sleep((long) (initialDelay * 1000));
                task.run();
            }
            catch (InterruptedException e)
            {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
