// Stand-in for the Bukkit API, which no package registry here serves: only what FireworkX calls.
package org.bukkit.command;

/** A command that a plugin.yml declares; the server runs it through its executor. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
