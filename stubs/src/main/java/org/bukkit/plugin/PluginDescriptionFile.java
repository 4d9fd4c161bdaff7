// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.plugin;

/** The name, version and main class from plugin.yml. */
public record PluginDescriptionFile(String name, String version, String main) {

    public String getName()    { return name; }
    public String getVersion() { return version; }
}
