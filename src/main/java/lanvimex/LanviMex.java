/*
 * Moves non-admin players between permission groups by play time, and draws a progress bar toward
 * the end of their current group's time window. Admins keep windows of name, start and end in the
 * SQLite table Levels through chat commands. A panel built on connect shows that table after each
 * change. On each non-admin spawn, a repeating task reads the player's group and last stored play
 * time and sizes the bar. It then finds the window holding the current play time and switches the
 * group when it differs. Player attributes carry the GUI elements, the play time and the task's
 * executor between handlers.
 */
package lanvimex;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.risingworld.api.Plugin;
import net.risingworld.api.Timer;
import net.risingworld.api.database.Database;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerDisconnectEvent;
import net.risingworld.api.events.player.PlayerEnterWorldpartEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.gui.Font;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.gui.PivotPosition;
import net.risingworld.api.objects.Player;

public class LanviMex extends Plugin implements Listener
{
    
    public static void main(String[] args)
    {
       
    }  
          
    
    public void onEnable()
    {
         
         
        registerEventListener(this);
        
        System.out.println("LanviMex plugin loaded successfully!");
        Database database = getSQLiteConnection(getPath() + "/database.db");//gets database ready
        // Each row is one time window for a permission group; IF NOT EXISTS keeps rows across
        // restarts.
        database.execute("CREATE TABLE IF NOT EXISTS `Levels` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `LevelName` VARCHAR(64), `TimeStart` INTEGER, `TimeEnd` INTEGER);");
        
    }
    
    public void onDisable()
    {
    
         
}
        //sets up the group list panel for players when they connect
 @EventMethod
 public void onPlayerConnect(PlayerConnectEvent evt)
 {
    Player player = evt.getPlayer();
    // Built on every connect, so the elements exist before the command handler reads them back
    // from the attributes.
    GuiPlayerPanels(player); 
     
 }
 /**
  * Builds a 640 by 400 panel at relative 0.003, 0.25 with a bold monospace label, and stores both
  * as player attributes; the label is stored under both ALText and ALVisible, so those names refer
  * to the same object.
  */
 @EventMethod
 private void GuiPlayerPanels(Player player)
{
        GuiPanel panel = new GuiPanel (0.003f, 0.25f, true,640, 400, false);
        panel.setPivot(PivotPosition.BottomLeft);
        panel.setColor(127);
        // Stays hidden until /addgroup, /listgroups or /delgroup shows it; /closegroups hides it
        // again.
        panel.setVisible(false);
        panel.setBorderColor(143);
        panel.setBorderThickness(0.01f, true);
        
        player.setAttribute("ALSwitch", panel);
        player.addGuiElement(panel);
                
        // Position 0.01, 0.99 with a TopLeft pivot puts the text near the panel's top left corner,
        // as the label is the panel's child.
        GuiLabel label = new GuiLabel (0.01f, 0.99f, true);
        label.setPivot(PivotPosition.TopLeft);
        label.setFont(Font.DefaultMono_Bold);
        label.setFontSize(18);
        panel.addChild(label);
        player.addGuiElement(label);
        player.setAttribute("ALText", label);
        player.setAttribute("ALVisible", label);
     
}


public void onPlayerEnterWorldpartEvent(PlayerEnterWorldpartEvent event){
    
}
//commands to add, list and remove groups
@EventMethod
 public void onPlayerCommand(PlayerCommandEvent event) throws SQLException 
  {
      
      
       String command = event.getCommand();
       Player player = event.getPlayer();
       GuiLabel ALText;
       ALText = (GuiLabel) player.getAttribute("ALText");
       GuiLabel ALVisible;
       ALVisible = (GuiLabel) player.getAttribute("ALVisible");
       GuiPanel ALSwitch;
       ALSwitch = (GuiPanel) player.getAttribute("ALSwitch");
       // Splitting on single spaces turns /addgroup Settler 0 3600 into four tokens; a doubled
       // space adds an empty token and changes the counts tested below.
       String[] cmd = event.getCommand().split(" ");//converts command to a array
       getWorldDatabase();
       try (Database database = getSQLiteConnection(getPath() + "/database.db"))
       {
  
      //help command
      if(command.startsWith("/grouphelp"))
              {
                   player.sendTextMessage("To add auto levels to your server you frist need to make groups then you can use this plugin to move your users to each group after a set time");
                  player.sendTextMessage("use /addgroup [groupname] [starttime] [endtime]");
                  player.sendTextMessage("Example: /addgroup Settler 0 3600");
                  player.sendTextMessage("Example: /addgroup Builder 3601 7200");
                  player.sendTextMessage("Example: /addgroup Admin 7201 14400");
                  player.sendTextMessage("Note the spelling of the groups need to be 100% the same, all times are done in seconds");
                  player.sendTextMessage("/delgroup [id]  removeds the group");
                  player.sendTextMessage("/listgroups to view added groups and there ids");
                  player.sendTextMessage("/closegroups to closed the view of the added group list");
                  return;
              }
      
      
      //add group
      if(command.startsWith("/addgroup"))
              {
      // startsWith also matches longer words such as /addgroups, so the exact cmd[0] test below
      // decides whether a row is inserted.
      if(!player.isAdmin())
      {
          player.sendTextMessage("Sorry only Admins can use this plugin");
          return;
      }
      
      
  
      
      
              
      // Only exactly four tokens insert a row; any other count ends the command with no reply.
      if(cmd.length == 4 && cmd[0].equals("/addgroup"))
      {
      
      if(cmd.length >= 5)
             {
              player.sendTextMessage("error!!!");
              return;
              
             }
      
           
    
      // SQLite's INTEGER affinity stores quoted numeric text such as '3600' as an integer, and
      // escapeSql keeps a quote in a name from ending the literal.
      database.executeUpdate("INSERT INTO `Levels` (LevelName, TimeStart, TimeEnd) VALUES ('"+escapeSql(cmd[1])+"', '"+escapeSql(cmd[2])+"', '"+escapeSql(cmd[3])+"');");
      
               
      
     
      
      ALVisible.setVisible(true);
      ALSwitch.setVisible(true);
      // Reads the whole table after the insert, so the new row shows with its generated ID.
      try (ResultSet result = database.executeQuery("SELECT * FROM `Levels`"))
              {
              String GroupList = "";
              int i = 1;
                 while(result.next())
              {
              // Each line pairs a running number with the row ID, e.g. 1 Id=3 GroupName=Settler
              // StartTime=0 EndTime+=3600; /delgroup takes the Id, not the running number.
              GroupList += ""+i+" Id="+result.getInt("ID")+" GroupName="+result.getString("LevelName")+ " StartTime="+result.getLong("TimeStart")+" EndTime+="+result.getLong("TimeEnd")+"\n";
                          i++;
              }
               ALText.setText(GroupList);
               } 
    catch (SQLException ex)
    {
        ex.printStackTrace();
   }
     
   
      
      
      player.sendTextMessage("you have successfully added the group"+cmd[1]+":"+cmd[2]+" to "+cmd[3]+" type /closegroups to close the group list"); 
      }
}
  
// No admin check here, so any player can view the list, but only with no extra tokens.
if(cmd.length == 1 && cmd[0].equals("/listgroups"))
       { 
       
     
     ALVisible.setVisible(true);
     ALSwitch.setVisible(true);
     player.sendTextMessage("type /closegroups to close the group list");
      try (ResultSet result = database.executeQuery("SELECT * FROM `Levels`"))
              {
              String GroupList = "";
              int i = 1;
                 while(result.next())
              {
              GroupList += ""+i+" Id="+result.getInt("ID")+" GroupName="+result.getString("LevelName")+ " StartTime="+result.getLong("TimeStart")+" EndTime+="+result.getLong("TimeEnd")+"\n";
                          i++;
              }
               ALText.setText(GroupList);
               } 
    catch (SQLException ex)
    {
        ex.printStackTrace();
   }
    
       } 
 
// Hides the panel but keeps its text, which the next listing replaces.
if(cmd.length == 1 && cmd[0].equals("/closegroups"))
      {   
  
  ALVisible.setVisible(false);
  ALSwitch.setVisible(false);
      }  
      
 if(command.startsWith("/delgroup"))
              {
      if(!player.isAdmin())
      {
          player.sendTextMessage("Sorry only Admins can use this plugin");
          return;
      }
      
 
    if(cmd.length >= 2 && cmd[0].equals("/delgroup"))
      {
      
      // SQLite applies ID's integer affinity to the quoted value, so '3' matches row 3; an ID with
      // no row deletes nothing yet still reports success.
      database.executeUpdate("DELETE FROM Levels WHERE ID='"+escapeSql(cmd[1])+"'");
                 

      player.sendTextMessage("you have successfully removed the group with id"+cmd[1]+" type /closegroups ");
      ALVisible.setVisible(true);
      ALSwitch.setVisible(true);
      
      try (ResultSet result = database.executeQuery("SELECT * FROM `Levels`"))
              {
              String GroupList = "";
              int i = 1;
                 while(result.next())
              {
              GroupList += ""+i+" Id="+result.getInt("ID")+" GroupName="+result.getString("LevelName")+ " StartTime="+result.getLong("TimeStart")+" EndTime+="+result.getLong("TimeEnd")+"\n";
                          i++;
              }
                ALText.setText(GroupList);
               } 
    catch (SQLException ex)
    {
        ex.printStackTrace();
   }
     
      }  
  }
       }
      
 }
  
  
  
  
  @EventMethod
  public void onPlayerSpawnEvent(PlayerSpawnEvent event) throws SQLException 
  {
   
      
      
  Player player = event.getPlayer();//get who spawned
  String Playername = player.getName();//get the name of a player
  player.sendTextMessage("Welcome "+Playername+"! This server uses LanviMex By Harlowe");
  if(player.isAdmin())
  {
      player.sendTextMessage("Admin Only tool to use type /grouphelp");
      
  }
        
  if(!player.isAdmin())// if the player is a not a admin this will go for it
  {
  // Captures player, so every run works on the player whose spawn scheduled it.
  Runnable bartask=new Runnable() 
  {
   public void run() 
   {
        String group = player.getPermissionGroup();//get the group name of the player
        long totaltime = 0; 
        // time stays 1 when the group has no row, which makes the bar full below.
        long time = 1;
        
        
        // Only a first run with no stored value seeds the attribute; later runs use the value
        // saved at the end of the previous run, so the bar lags real play time by one interval.
        if(player.getAttribute("onlinetime") == null)
        {
        long onlinetime = player.getTotalPlayTime();//gets the total played
        player.setAttribute("onlinetime", onlinetime );//stores the total played as a attribute
        }
        
        
        
        totaltime = Integer.parseInt(player.getAttribute("onlinetime").toString());//gets the current online time
        getWorldDatabase();
        String levelname = null;
       // A fresh connection per run, closed by try-with-resources on every exit, including the
       // early returns.
       try (Database database = getSQLiteConnection(getPath() + "/database.db"))
       {
       try
       {   
       try (ResultSet result = database.executeQuery("SELECT * FROM `Levels` WHERE `LevelName` == '" +escapeSql(group) + "' ")) 
        {
            if(result.next())
            time = result.getLong("TimeEnd")+1;
           // time is 0 only when the stored TimeEnd is -1, and then the run ends without drawing.
           if (time == 0)
           {
               return;
           }
        }
        } catch (SQLException ex) 
        {
            Logger.getLogger(LanviMex.class.getName()).log(Level.SEVERE, null, ex);
        }
      
      //works out the width of the progress bar from the play time and the end time of the current group
      double secondsperhundredth = (time/90.0);
      // Example: TimeEnd 3600 gives time 3601, about 40.01 seconds per hundredth; play time 1800
      // gives 44.99, rounded to 45, so barline is 0.45, half the 0.90 frame.
      float hundredths = Math.round(totaltime/secondsperhundredth);
       // Kept within the frame (0.90) when the group has no row or play time is past its end.
       float barline = Math.min(hundredths/100, 0.90f);
      
      
        
        
 
        
        
       // Centred at x 0.5 with width 0.90, the frame spans 0.05 to 0.95, and its 0.01 height spans
       // y 0.005 to 0.015.
       GuiPanel panel = new GuiPanel (0.5f, 0.01f, true, 0.90f, 0.01f, true);
       panel.setPivot(PivotPosition.Center);
       panel.setColor(6684876);
       panel.setBorderColor(187);
       panel.setBorderThickness(0.1f, true);
       panel.setBorderColor(204);
       // Each run draws new elements, and this timer's task removes the frame from the player's
       // screen.
       Timer panelTimer = new Timer(0, 60, 0, () ->
        player.removeGuiElement(panel));panelTimer.start();
     
       
         
       
       // The bottom-left corner at 0.05, 0.005 meets the frame's left and bottom edges, so the bar
       // fills it from the left.
       GuiPanel bar = new GuiPanel (0.05f, 0.005f, true,barline, 0.01f, true);
       bar.setPivot(PivotPosition.BottomLeft);
       bar.setColor(3342540);
       bar.setBorderColor(3342540);
       Timer barTimer = new Timer(0, 60, 0, () ->
       player.removeGuiElement(bar));barTimer.start();
       
       
       player.addGuiElement(panel);
       player.addGuiElement(bar);
       
       
       
        long onlinetime = player.getTotalPlayTime();//gets the total played
        player.setAttribute("onlinetime", onlinetime );//stores the total played as a attribute
        
        //finds the group that matches the current play time
        try (ResultSet result = database.executeQuery("SELECT `LevelName` FROM `Levels` WHERE `TimeStart` <= '" + onlinetime + "' AND `TimeEnd` >= '" + onlinetime + "'"))
        {
            // Both bounds are inclusive: with windows 0 to 3600 and 3601 to 7200, play time 3600
            // gives Settler and 3601 gives Builder; with overlapping rows the first returned wins.
            if(result.next())
                levelname = result.getString("LevelName");
        } catch (SQLException ex) 
        {
            
            Logger.getLogger(LanviMex.class.getName()).log(Level.SEVERE, null, ex);
        }
       // group is read at the start of each run, so this compares against the player's current group.
       if(group.equals(levelname))
       {
           return;
           
       }
       // With no group for this play time, the player keeps its group.
       if(!player.isAdmin() && levelname != null)
       {
       // The next run reads this as group and sizes the bar against its TimeEnd.
       player.setPermissionGroup(levelname);
      
   }
       }
   }
  };
// Each non-admin spawn gets its own executor, which runs the task at once and then every 60
// seconds; the executor of an earlier spawn is shut down, and a disconnect shuts it down too.
stopBar(player);
ScheduledExecutorService executor=Executors.newScheduledThreadPool(1 ); 
player.setAttribute("barexecutor", executor);
// Under ScheduledExecutorService rules, a run that throws stops all later runs of this task.
executor.scheduleAtFixedRate(bartask,0,60,TimeUnit.SECONDS );//runs the repeating task
  }
          
  
  }
  
  @EventMethod
  public void onPlayerDisconnect(PlayerDisconnectEvent event)
  {
      // Stops the repeating task so it no longer runs for a player who has left.
      stopBar(event.getPlayer());
  }
  
  //stops the progress bar task of the player's last spawn
  private static void stopBar(Player player)
  {
      // The attribute is never cleared, so a later call shuts down an already stopped executor,
      // which shutdown permits; shutdown also cancels the pending periodic run.
      ScheduledExecutorService executor = (ScheduledExecutorService) player.getAttribute("barexecutor");
      if(executor != null)
          executor.shutdown();
  }
  
  //doubles single quotes so a value can be put inside a quoted sql string
  private static String escapeSql(String value)
  {
      // For example O'Neil becomes O''Neil; null stays null.
      return value == null ? null : value.replace("'", "''");
  }
    
}
