// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args);
}
