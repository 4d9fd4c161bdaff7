// Stand-in for a Minecraft server's console: starts a plug-in on the stand-in server and takes typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * {@code java -jar <stand-in jar> <plug-in jar>}: loads and enables the plug-in, then reads lines
 * from standard input and runs one tick after each. {@code stop} or the end of input disables it.
 */
public final class ConsoleHost {

    private final Server server;
    private final World  world;

    public ConsoleHost(File root, PrintStream out) {
        server = new Server(root, out);
        Bukkit.setServer(server);
        world = server.getWorlds().get(0);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) { System.err.println("usage: java -jar <stand-in jar> <plug-in jar>"); System.exit(2); }
        ConsoleHost host = new ConsoleHost(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        host.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, ConsoleHost.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && host.line(line); ) {}
        host.stop();
    }

    /** Enables the plug-in, then lets start-up finish: ticks run until no deferred one-shot task waits. */
    public void load(ClassLoader loader) throws Exception {
        server.loadPlugin(loader);
        for (int i = 0; i < 200 && server.getScheduler().hasPendingOnce(); i++) server.getScheduler().tick();
        server.print("[INFO] Done. Type lines; 'stop' ends.");
    }

    public void stop() {
        server.disablePlugins();
        server.print("[INFO] Stopped.");
    }

    /** Runs one typed line, then one tick; false on stop. */
    public boolean line(String line) {
        line = line.stripLeading().replace("\r", "");   // a trailing space stays: tab completes an empty word
        if (line.isBlank() || line.startsWith("#")) return true;
        server.print("> " + line);
        if (line.strip().equals("stop")) return false;
        try { run(line); }
        catch (RuntimeException e) { server.print("[error] " + e); }
        server.getScheduler().tick();
        return true;
    }

    private void run(String line) {
        String[] w = line.split(" ");
        String rest = w.length > 1 ? line.substring(line.indexOf(' ') + 1) : "";
        switch (w[0]) {
            case "join" -> {
                Player p = server.addPlayer(w[1], new Location(world, 0.5, 64, 0.5));
                server.print("[server] " + p.getName() + " joined");
                call(new PlayerJoinEvent(p));
            }
            case "quit"     -> {
                Player p = player(w[1]);
                p.closeInventory();
                call(new PlayerQuitEvent(p));
                server.removePlayer(p);
                server.print("[server] " + p.getName() + " left");
            }
            case "op"       -> server.setOp(w[1]);
            case "papi"     -> server.print("[papi] " + PlaceholderAPI.setPlaceholders(player(w[1]), rest.substring(w[1].length() + 1)));
            case "entities" -> world.getEntities().forEach(e -> server.print("[entity] " + e.getClass().getSimpleName()
                                   + " \"" + e.getCustomName() + "\" at " + e.getLocation()));
            case "particles"-> server.print("[particles] " + world.getParticleTally());
            case "wait"     -> { for (int i = 1; i < Integer.parseInt(w[1]); i++) server.getScheduler().tick(); }
            default -> {
                if (line.startsWith("/")) server.dispatchCommand(server.getConsoleSender(), line.substring(1));
                else player(w[0], w.length > 1 ? w[1] : "", rest.substring(Math.min(rest.length(), w[1].length() + 1)), w);
            }
        }
    }

    private void player(String name, String verb, String args, String[] w) {
        Player p = player(name);
        if (verb.startsWith("/")) { server.dispatchCommand(p, rest(w, 1).substring(1)); return; }
        switch (verb) {
            case "tab"      -> server.print("[" + name + "] tab: " + String.join(", ", server.tabComplete(p, args.substring(1))));
            case "chat"     -> {
                // Fired on the host's thread, whereas a real server fires this event off the main
                // thread.
                if (!call(new AsyncPlayerChatEvent(p, args)).isCancelled()) server.print("[chat] <" + name + "> " + args);
            }
            case "click"    -> click(p, Integer.parseInt(w[2]), w.length > 3 ? w[3] : "left");
            case "close"    -> p.closeInventory();
            case "view"     -> {
                if (p.getOpenInventory() == null) server.print("[" + name + "] no view open");
                else { server.print("[" + name + "] views \"" + p.getOpenInventory().getTitle() + "\""); p.getOpenInventory().getTopInventory().print(); }
            }
            case "inv"      -> {
                server.print("[" + name + "] inventory" + (p.getItemOnCursor() != null ? ", cursor " + p.getItemOnCursor().getType() : ""));
                p.getInventory().print(true);
            }
            case "give"     -> p.getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase()),
                                   w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "place"    -> place(p, Integer.parseInt(w[2]), block(w, 3));
            case "break"    -> {
                Block b = block(w, 2);
                if (call(new BlockBreakEvent(b, p)).isCancelled()) return;
                // Drops one item of the block's own material; a real server drops what the block
                // yields, which can be another item or nothing.
                if (p.getGameMode() != GameMode.CREATIVE && b.getType() != Material.AIR)
                    world.dropItemNaturally(b.getLocation(), new ItemStack(b.getType()));
                b.setType(Material.AIR);
            }
            // Fires one event, for the main hand only; a real server can fire a second one for the
            // off hand on a right click.
            case "left", "right" -> call(new PlayerInteractEvent(p,
                    verb.equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block(w, 2), EquipmentSlot.HAND));
            case "sneak"    -> { p.setSneaking(!p.isSneaking()); server.print("[server] " + name + " sneaking: " + p.isSneaking()); }
            case "gamemode" -> p.setGameMode(GameMode.valueOf(w[2].toUpperCase()));
            default         -> server.print("[error] unknown line");
        }
    }

    /** Raw slots past the top inventory are the player's own; with no view open, all are. */
    private void click(Player p, int raw, String how) {
        InventoryView view = p.getOpenInventory();
        if (view == null) view = new InventoryView(p.getInventory(), p.getInventory());
        Inventory top = view.getTopInventory();
        boolean inTop = raw < top.getSize() && top != p.getInventory();
        Inventory clicked = inTop ? top : p.getInventory();
        int slot = inTop || top == p.getInventory() ? raw : raw - top.getSize();
        ClickType type = switch (how) {
            case "right"       -> ClickType.RIGHT;
            case "shift"       -> ClickType.SHIFT_LEFT;
            case "shift-right" -> ClickType.SHIFT_RIGHT;
            case "middle"      -> ClickType.MIDDLE;
            default            -> ClickType.LEFT;
        };
        if (slot < 0 || slot >= clicked.getSize()) throw new IllegalArgumentException("no slot " + raw);
        InventoryClickEvent e = call(new InventoryClickEvent(view, p, clicked, slot, type));
        // Only a plain left click swaps the slot with the cursor; other click types move nothing,
        // unlike a real server, which splits stacks, shift-moves items or picks them up for those
        // clicks.
        if (!e.isCancelled() && type == ClickType.LEFT) {
            ItemStack was = clicked.getItem(slot);
            clicked.setItem(slot, p.getItemOnCursor());
            p.setItemOnCursor(was);
        }
    }

    /** The block is set as placed; a cancelled event takes it back, else one item is used. */
    private void place(Player p, int slot, Block b) {
        ItemStack item = p.getInventory().getItem(slot);
        if (item == null) throw new IllegalArgumentException("slot " + slot + " is empty");
        Material before = b.getType();
        b.setType(item.getType());
        if (call(new BlockPlaceEvent(b, p, item)).isCancelled()) { b.setType(before); return; }
        if (p.getGameMode() == GameMode.CREATIVE) return;
        if (item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
        else p.getInventory().setItem(slot, null);
    }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private Block block(String[] w, int i) {
        return world.getBlockAt(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
    }

    private static String rest(String[] w, int from) { return String.join(" ", java.util.Arrays.copyOfRange(w, from, w.length)); }

    private <T extends Event> T call(T e) { server.getPluginManager().callEvent(e); return e; }
}
