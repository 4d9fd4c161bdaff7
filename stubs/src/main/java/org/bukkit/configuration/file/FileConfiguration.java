// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    public void setDefaults(ConfigurationSection d) { this.defaults = d; }

    public abstract void save(File file) throws IOException;
}
