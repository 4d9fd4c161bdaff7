// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in loaded from plugin.yml, with its data folder plugins/NAME/ and its bundled files. */
public abstract class JavaPlugin {

    private Server                server;
    private PluginDescriptionFile description;
    private File                  dataFolder;
    private ClassLoader           loader;
    private Logger                logger;
    private FileConfiguration     config;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader loader) {
        this.server      = server;
        this.description = description;
        this.dataFolder  = dataFolder;
        this.loader      = loader;
        // An anonymous logger that prints "[LEVEL] message" through the server; Bukkit's plug-in
        // logger prefixes each message with the plug-in name instead.
        this.logger      = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                server.print("[" + r.getLevel() + "] " + r.getMessage()
                        + (r.getThrown() != null ? " (" + r.getThrown() + ")" : ""));
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
        dataFolder.mkdirs();
    }

    public void onEnable()  {}
    public void onDisable() {}

    public Server                getServer()      { return server; }
    public PluginDescriptionFile getDescription() { return description; }
    public String                getName()        { return description.getName(); }
    public File                  getDataFolder()  { return dataFolder; }
    public Logger                getLogger()      { return logger; }
    public PluginCommand         getCommand(String name) { return server.getPluginCommand(name); }
    public InputStream           getResource(String path) { return loader.getResourceAsStream(path); }

    /** Copies a file bundled in the plug-in into the data folder; an existing one stays unless replace. */
    public void saveResource(String path, boolean replace) {
        // An I/O failure is rethrown here as IllegalStateException, where Bukkit logs it and goes
        // on.
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            File out = new File(dataFolder, path);
            // Returns silently; Bukkit logs a warning that the file already exists.
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder, with the bundled one as its defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        try (InputStream in = getResource("config.yml")) {
            if (in != null) config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException ignored) {}
    }
}
