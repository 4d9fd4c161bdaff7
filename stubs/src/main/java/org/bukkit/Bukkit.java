// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the one running server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer()                 { return server; }
    public static void   setServer(Server s)         { server = s; }

    /**
     * The owner is ignored and the size goes unchecked in this stub, unlike Bukkit, which makes
     * the owner the inventory's holder and rejects a size that is not a multiple of 9.
     */
    public static Inventory createInventory(Object owner, int size, String title) { return new Inventory(size, title); }
    public static Player getPlayer(String name)      { return server.getPlayer(name); }
    public static Player getPlayer(UUID id)          { return server.getPlayer(id); }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static World  getWorld(String name)       { return server.getWorld(name); }
    public static BukkitScheduler getScheduler()     { return server.getScheduler(); }
    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static boolean dispatchCommand(CommandSender s, String line) { return server.dispatchCommand(s, line); }
    public static void   broadcastMessage(String m)  { server.print("[broadcast] " + m); }
}
