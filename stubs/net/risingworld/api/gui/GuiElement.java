// Stand-in for the game server's API: a GUI element keeps whether it is shown; nothing is drawn, so
// position, pivot, colours and fonts are not kept.
package net.risingworld.api.gui;

public abstract class GuiElement
{
    private volatile boolean visible = true;
    GuiElement parent;

    public void setPivot(PivotPosition pivot)
    {
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    // Shown when it and every panel that holds it are visible.
    public boolean isVisible()
    {
        return visible && (parent == null || parent.isVisible());
    }
}
