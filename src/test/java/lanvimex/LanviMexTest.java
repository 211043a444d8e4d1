/*
 * Tests the LanviMex plug-in against the stub server API: each test enables a fresh plug-in on a
 * temporary folder with an admin and a guest already connected. It then fires connect, command,
 * spawn and disconnect events and checks chat lines, the players' GUI attributes and the rows of
 * the Levels table in database.db. Spawn work runs on an executor kept as the player's
 * "barexecutor" attribute, so tests poll with short sleeps or wait for that executor to terminate
 * before checking its results.
 */
package lanvimex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerDisconnectEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.objects.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanviMexTest
{
    /**
     * Records each message the plug-in sends instead of printing it, so tests can compare the
     * exact chat lines in order.
     */
    static class ChatPlayer extends Player
    {
        final List<String> chat = new ArrayList<>();

        ChatPlayer(String name, String group, long played, boolean admin)
        {
            super(name, group, played, admin);
        }

        @Override
        public synchronized void sendTextMessage(String text)
        {
            chat.add(text);
        }
    }

    @TempDir
    Path dir;
    /**
     * JUnit builds a new instance for every test, so each test starts with its own plug-in and
     * players.
     */
    LanviMex plugin = new LanviMex();
    ChatPlayer admin = new ChatPlayer("ann", "Admin", 0, true);
    ChatPlayer guest = new ChatPlayer("bob", "Guest", 0, false);

    @BeforeEach
    void load()
    {
        // The path must be set before onEnable, which creates database.db with an empty Levels
        // table in that folder.
        plugin.setPath(dir.toString());
        plugin.onEnable();
        // Connecting gives each player the hidden list panel and its label.
        plugin.triggerEvent(new PlayerConnectEvent(admin));
        plugin.triggerEvent(new PlayerConnectEvent(guest));
    }

    void command(Player player, String command)
    {
        plugin.triggerEvent(new PlayerCommandEvent(player, command));
    }

    /**
     * Reads every Levels row through a second connection as "ID LevelName TimeStart TimeEnd;", for
     * example "1 Settler 0 3600;", and gives "" for an empty table.
     */
    String groups() throws Exception
    {
        String rows = "";
        try (ResultSet result = plugin.getSQLiteConnection(dir + "/database.db").executeQuery("SELECT * FROM Levels"))
        {
            while (result.next())
                rows += result.getInt("ID") + " " + result.getString("LevelName") + " " + result.getLong("TimeStart") + " " + result.getLong("TimeEnd") + ";";
        }
        return rows;
    }

    static String text(Player player)
    {
        return ((GuiLabel) player.getAttribute("ALText")).getText();
    }

    static boolean panelShown(Player player)
    {
        // The label counts as shown only while both it and the panel holding it are visible.
        return ((GuiPanel) player.getAttribute("ALSwitch")).isVisible() && ((GuiLabel) player.getAttribute("ALVisible")).isVisible();
    }

    @Test
    void loadCreatesTheLevelsTable() throws Exception
    {
        assertEquals("", groups());
    }

    @Test
    void connectGivesAHiddenPanelWithItsLabel()
    {
        // ALText and ALVisible name the same label object.
        assertSame(admin.getAttribute("ALText"), admin.getAttribute("ALVisible"));
        assertFalse(panelShown(admin));
        assertEquals(2, admin.getGuiElements().size());
    }

    @Test
    void groupHelpSendsTheHelp()
    {
        command(guest, "/grouphelp");
        assertEquals(9, guest.chat.size());
        assertEquals("use /addgroup [groupname] [starttime] [endtime]", guest.chat.get(1));
    }

    @Test
    void adminAddsAGroupAndSeesTheList() throws Exception
    {
        command(admin, "/addgroup Settler 0 3600");
        assertEquals("1 Settler 0 3600;", groups());
        assertTrue(panelShown(admin));
        assertEquals("1 Id=1 GroupName=Settler StartTime=0 EndTime+=3600\n", text(admin));
        assertTrue(admin.chat.get(0).startsWith("you have successfully added the groupSettler:0 to 3600"));
    }

    @Test
    void anyPlayerListsTheGroupsAndClosesTheList()
    {
        command(admin, "/addgroup Settler 0 3600");
        command(admin, "/addgroup Builder 3601 7200");
        command(guest, "/listgroups");
        assertTrue(panelShown(guest));
        assertEquals("1 Id=1 GroupName=Settler StartTime=0 EndTime+=3600\n2 Id=2 GroupName=Builder StartTime=3601 EndTime+=7200\n", text(guest));
        command(guest, "/closegroups");
        assertFalse(panelShown(guest));
    }

    @Test
    void adminDeletesAGroupById() throws Exception
    {
        command(admin, "/addgroup Settler 0 3600");
        command(admin, "/addgroup Builder 3601 7200");
        // Closing the list first makes the panelShown check below prove that /delgroup shows the
        // list again.
        command(admin, "/closegroups");
        command(admin, "/delgroup 1");
        assertEquals("2 Builder 3601 7200;", groups());
        assertTrue(panelShown(admin));
        // The remaining row keeps ID=2 but is listed first, so the leading number counts listed
        // rows, not IDs.
        assertEquals("1 Id=2 GroupName=Builder StartTime=3601 EndTime+=7200\n", text(admin));
    }

    @Test
    void nonAdminCannotAddOrDelete() throws Exception
    {
        command(admin, "/addgroup Settler 0 3600");
        command(guest, "/addgroup Builder 3601 7200");
        command(guest, "/delgroup 1");
        assertEquals("1 Settler 0 3600;", groups());
        // Each refused command stores nothing and sends exactly one refusal line.
        assertEquals(List.of("Sorry only Admins can use this plugin", "Sorry only Admins can use this plugin"), guest.chat);
    }

    @Test
    void addGroupWithOtherWordCountStoresNothing() throws Exception
    {
        // /addgroup needs exactly three words after it; two or four words store no row and send no
        // chat.
        command(admin, "/addgroup Settler 0");
        command(admin, "/addgroup Settler 0 3600 more");
        assertEquals("", groups());
        assertTrue(admin.chat.isEmpty());
    }

    @Test
    void spawnShowsTheBarAndMovesThePlayerToTheGroupOfItsPlayTime() throws Exception
    {
        command(admin, "/addgroup Settler 0 3600");
        command(admin, "/addgroup Builder 3601 7200");
        // 1800 seconds played falls in Settler's 0 to 3600 range, so spawning must move this
        // Builder player to Settler.
        ChatPlayer player = new ChatPlayer("cid", "Builder", 1800, false);
        plugin.triggerEvent(new PlayerSpawnEvent(player));
        plugin.triggerEvent(new PlayerSpawnEvent(admin));
        // The group changes on the spawn task's thread, so this polls for up to 500 × 10 ms = 5 s.
        for (int i = 0; i < 500 && !"Settler".equals(player.getPermissionGroup()); i++)
            Thread.sleep(10);
        assertEquals("Settler", player.getPermissionGroup());
        assertEquals("Welcome cid! This server uses LanviMex By Harlowe", player.chat.get(0));
        // The bar is scaled by the end of the group the player had: 1800 / (7201 / 90.0) / 100.
        GuiPanel bar = (GuiPanel) player.getGuiElements().get(1);
        // With a tolerance of 1e-6, the quotient 22.497 must be cut to the whole number 22 before
        // the division by 100 gives 0.22.
        assertEquals(0.22f, bar.getWidth(), 1e-6);
        // Element 0 is the frame, whose width of 0.90 is the bar's largest width.
        assertEquals(0.90f, ((GuiPanel) player.getGuiElements().get(0)).getWidth(), 1e-6);
        assertEquals("Admin Only tool to use type /grouphelp", admin.chat.get(3));
        assertEquals(2, admin.getGuiElements().size());
    }

    // Runs the spawn task once: waits for its bar, then disconnects and waits for the run to end.
    void spawnAndLeave(Player player) throws Exception
    {
        plugin.triggerEvent(new PlayerSpawnEvent(player));
        for (int i = 0; i < 500 && player.getGuiElements().size() < 2; i++)
            Thread.sleep(10);
        plugin.triggerEvent(new PlayerDisconnectEvent(player));
        // True only if disconnecting shut the executor down and its running task ended within 5 s.
        assertTrue(((ExecutorService) player.getAttribute("barexecutor")).awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    void aNewSpawnOrADisconnectStopsTheEarlierTask() throws Exception
    {
        plugin.triggerEvent(new PlayerSpawnEvent(guest));
        // This executor comes from the first spawn; spawnAndLeave spawns again, so isShutdown
        // below shows that the second spawn stopped it.
        ExecutorService first = (ExecutorService) guest.getAttribute("barexecutor");
        spawnAndLeave(guest);
        assertTrue(first.isShutdown());
    }

    @Test
    void barStaysInItsFrameAndAPlayerBeyondEveryRangeKeepsItsGroup() throws Exception
    {
        command(admin, "/addgroup Tiny 0 49");
        // Fay's 30 seconds fall in Tiny's 0 to 49 range, while Eve's 20000 seconds fall beyond
        // every row.
        Player fay = new Player("fay", "Tiny", 30, false);
        Player eve = new Player("eve", "Nomad", 20000, false);
        spawnAndLeave(fay);
        spawnAndLeave(eve);
        // 30 / (50 / 90) / 100; Nomad has no row, so its bar is full.
        assertEquals(0.54f, ((GuiPanel) fay.getGuiElements().get(1)).getWidth(), 1e-6);
        assertEquals(0.90f, ((GuiPanel) eve.getGuiElements().get(1)).getWidth(), 1e-6);
        // With no matching range, the player's group is left unchanged.
        assertEquals("Nomad", eve.getPermissionGroup());
    }

    @Test
    void commandsCloseTheirDatabase() throws Exception
    {
        // Each /listgroups reads the table, so a connection left open by any of them would add a
        // descriptor.
        for (int i = 0; i < 5; i++)
            command(guest, "/listgroups");
        long open = 0;
        // /proc/self/fd lists this process's open files as symbolic links, which ties this test to
        // Linux.
        for (Path fd : Files.list(Path.of("/proc/self/fd")).toList())
            if (Files.isSymbolicLink(fd) && Files.readSymbolicLink(fd).equals(dir.resolve("database.db")))
                open++;
        // Only the connection that onEnable opens stays.
        assertEquals(1, open);
    }
}
