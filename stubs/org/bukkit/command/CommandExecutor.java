// Stand-in for the Bukkit API, which no package registry here serves: only what FireworkX calls.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
