// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server: one world, the online players, ops, commands from plugin.yml, the scheduler and the
 * event bus. Everything it says goes to one output, colour codes removed.
 */
public class Server {

    private final File                        root;
    private final PrintStream                 out;
    private final World                       world     = new World("world");
    private final Map<String, Player>         players   = new LinkedHashMap<>();
    private final Map<String, Player>         known     = new HashMap<>();
    private final Set<String>                 ops       = new HashSet<>();
    private final Map<String, PluginCommand>  commands  = new HashMap<>();
    private final List<JavaPlugin>            plugins   = new ArrayList<>();
    private final BukkitScheduler             scheduler = new BukkitScheduler();
    private final PluginManager               pluginManager = new PluginManager();
    private final ConsoleCommandSender        console   = new ConsoleCommandSender();

    /** Runs in the folder root; PlaceholderAPI counts as an enabled plug-in. */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out  = out;
        pluginManager.setEnabled("PlaceholderAPI", true);
    }

    public void print(String line) { out.println(line.replaceAll("§.", "")); }

    // ── Plug-ins ─────────────────────────────────────────────────────────────
    /** Loads the plug-in whose plugin.yml the class loader holds, and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        YamlConfiguration yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("no plugin.yml");
            yml = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        PluginDescriptionFile desc = new PluginDescriptionFile(yml.getString("name"), yml.getString("version"), yml.getString("main"));
        ConfigurationSection cmds = yml.getConfigurationSection("commands");
        if (cmds != null) for (String name : cmds.getKeys(false)) {
            PluginCommand c = new PluginCommand(name);
            commands.put(name.toLowerCase(), c);
            for (String alias : cmds.getStringList(name + ".aliases")) commands.put(alias.toLowerCase(), c);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(desc.main(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, desc, new File(root, "plugins/" + desc.getName()), loader);
        print("[INFO] Enabling " + desc.getName() + " v" + desc.getVersion());
        plugin.onEnable();
        pluginManager.setEnabled(desc.getName(), true);
        plugins.add(plugin);
        return plugin;
    }

    public void disablePlugins() {
        for (JavaPlugin p : plugins) { p.onDisable(); pluginManager.setEnabled(p.getName(), false); }
        plugins.clear();
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    /** Runs a plug-in command; any other command line is printed so it can be seen. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand c = commands.get(parts[0].toLowerCase());
        // The executor is called directly, unlike Bukkit, which first checks the command's
        // permission and sends the usage message when the executor returns false.
        if (c == null || c.getExecutor() == null) { print("[command] " + line); return false; }
        return c.getExecutor().onCommand(sender, c, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand c = commands.get(parts[0].toLowerCase());
        if (c == null || c.getTabCompleter() == null) return List.of();
        return c.getTabCompleter().onTabComplete(sender, c, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    // ── Players and world ────────────────────────────────────────────────────
    public Collection<Player> getOnlinePlayers()   { return new ArrayList<>(players.values()); }
    /**
     * Only an exact, case-insensitive name matches here, unlike Bukkit, which falls back to the
     * closest online name that starts with the given text.
     */
    public Player getPlayer(String name)           { return players.get(name.toLowerCase()); }
    public Player getPlayer(UUID id)               { return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null); }
    /** A player who comes back is the same one, with the inventory left at quit. */
    public Player addPlayer(String name, Location at) {
        Player p = known.computeIfAbsent(name.toLowerCase(), n -> new Player(name, at));
        players.put(name.toLowerCase(), p);
        return p;
    }
    public void   removePlayer(Player p)           { players.remove(p.getName().toLowerCase()); }
    public boolean isOp(String name)               { return ops.contains(name.toLowerCase()); }
    public void   setOp(String name)               { ops.add(name.toLowerCase()); }
    public List<World> getWorlds()                 { return List.of(world); }
    public World  getWorld(String name)            { return world.getName().equals(name) ? world : null; }

    /**
     * This finds only entities spawned through World.spawn, and players are never in that list, so
     * a player's UUID gives null here, unlike Bukkit.
     */
    public Entity getEntity(UUID id) {
        return world.getEntities().stream().filter(e -> e.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public BukkitScheduler      getScheduler()     { return scheduler; }
    public PluginManager        getPluginManager() { return pluginManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }
}
