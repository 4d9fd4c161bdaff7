package com.prinelio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;

import standin.ConsoleHost;

/**
 * Runs the plug-in on the stand-in's console host in a folder of its own, fed typed lines as a
 * user would, and hands back what it printed.
 */
final class Harness {

    /** Crate gold: an item reward, and a command reward that broadcasts. */
    static final String GOLD = """
            crates:
              gold:
                name: '&6Gold Crate'
                key-name: '&6Gold Key'
                rewards:
                  sword:
                    name: '&bShiny Sword'
                    material: DIAMOND_SWORD
                    lore: [sharp]
                    chance: 30.0
                  cash:
                    name: '&aDiamonds'
                    material: DIAMOND
                    commands: ['give %player% diamond 1']
                    chance: 10.0
                    broadcast: true
                    broadcast-msg: '&e%player% won diamonds!'
            """;

    /**
     * The world and plug-in files live under this folder, in plugins/PrineLio.
     */
    final File                    dir;
    private ByteArrayOutputStream out;
    private ConsoleHost           host;

    Harness(File dir) { this.dir = dir; }

    /** Starts with crates.yml holding the given text. */
    Harness withCrates(String yaml) throws IOException {
        write("crates.yml", yaml);
        return this;
    }

    /** Starts the host; returns what the start printed. */
    String start() throws Exception { return start(true); }

    String start(boolean placeholderApi) throws Exception {
        out  = new ByteArrayOutputStream();
        // Autoflush and UTF-8 make every printed line, Czech text included, readable through
        // take().
        host = new ConsoleHost(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
        // This is set before load, so the plug-in sees PlaceholderAPI as present or absent when it
        // enables.
        Bukkit.getServer().getPluginManager().setEnabled("PlaceholderAPI", placeholderApi);
        host.load(getClass().getClassLoader());
        return take();
    }

    String run(String... lines) {
        // Lines run in order, and their output is returned together.
        for (String l : lines) host.line(l);
        return take();
    }

    String stop() {
        host.stop();
        return take();
    }

    String file(String name) throws IOException {
        return Files.readString(new File(dir, "plugins/PrineLio/" + name).toPath());
    }

    void write(String name, String text) throws IOException {
        File f = new File(dir, "plugins/PrineLio/" + name);
        // The data folder is created, so files can be written before the first start.
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
    }

    /** Fails unless the text holds every part. */
    static void has(String text, String... parts) {
        for (String p : parts)
            if (!text.contains(p)) throw new AssertionError("missing \"" + p + "\" in:\n" + text);
    }

    /**
     * Fails if the text holds any one of the parts.
     */
    static void lacks(String text, String... parts) {
        for (String p : parts)
            if (text.contains(p)) throw new AssertionError("unexpected \"" + p + "\" in:\n" + text);
    }

    private String take() {
        String s = out.toString(StandardCharsets.UTF_8);
        // Clearing the buffer makes each call return only what was printed since the last one.
        out.reset();
        return s;
    }
}
