// Stand-in for the game server's API: a panel keeps its width and its children.
package net.risingworld.api.gui;

public class GuiPanel extends GuiElement
{
    private final float width;

    public GuiPanel(float x, float y, boolean relativePosition, float width, float height, boolean relativeSize)
    {
        this.width = width;
    }

    public float getWidth()
    {
        return width;
    }

    public void setColor(int color)
    {
    }

    public void setBorderColor(int color)
    {
    }

    public void setBorderThickness(float thickness, boolean relativeSize)
    {
    }

    public void addChild(GuiElement child)
    {
        child.parent = this;
    }
}
