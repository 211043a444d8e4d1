// Stand-in for the game server's API: the fonts the plug-in uses.
package net.risingworld.api.gui;

public enum Font
{
    DefaultMono_Bold
}
