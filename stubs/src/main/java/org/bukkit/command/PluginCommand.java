// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.command;

/** A command that plugin.yml declares; runs through the executor and tab completer set on it. */
public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter    completer;

    public PluginCommand(String name) { super(name); }

    public void setExecutor(CommandExecutor e)   { this.executor = e; }
    public void setTabCompleter(TabCompleter c)  { this.completer = c; }
    public CommandExecutor getExecutor()         { return executor; }
    public TabCompleter    getTabCompleter()     { return completer; }
}
