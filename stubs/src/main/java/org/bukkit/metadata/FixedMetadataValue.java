// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public record FixedMetadataValue(JavaPlugin owningPlugin, Object value) {}
