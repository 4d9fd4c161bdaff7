// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

/** A key named "plugin:key", the plugin part lowercased. */
public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(JavaPlugin plugin, String key) { this(plugin.getName().toLowerCase(), key); }

    @Override public String toString() { return namespace + ":" + key; }
}
