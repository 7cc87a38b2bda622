// Stand-in for the Bukkit API, which no package registry here serves: only what FireworkX calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
