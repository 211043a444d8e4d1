// Stand-in for the game server's API: a label keeps its text.
package net.risingworld.api.gui;

public class GuiLabel extends GuiElement
{
    private volatile String text = "";

    public GuiLabel(float x, float y, boolean relativePosition)
    {
    }

    public void setFont(Font font)
    {
    }

    public void setFontSize(int size)
    {
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }
}
