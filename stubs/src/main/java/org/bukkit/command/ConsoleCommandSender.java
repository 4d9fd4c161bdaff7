// Stand-in for the Bukkit API, which no registry here serves: only what PrineLio calls.
package org.bukkit.command;

import org.bukkit.Bukkit;

/** The console: every right, and its messages printed as "[console] text". */
public class ConsoleCommandSender implements CommandSender {
    @Override public void    sendMessage(String m)   { Bukkit.getServer().print("[console] " + m); }
    @Override public boolean hasPermission(String p) { return true; }
    @Override public boolean isOp()                  { return true; }
    @Override public String  getName()               { return "CONSOLE"; }
}
