// Stand-in for the game server's API: the pivots the plug-in uses.
package net.risingworld.api.gui;

public enum PivotPosition
{
    BottomLeft, TopLeft, Center
}
