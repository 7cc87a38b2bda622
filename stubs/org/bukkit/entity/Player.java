// Stand-in for the Bukkit API, which no package registry here serves: only what FireworkX calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    String getName();

    boolean hasPermission(String permission);

    World getWorld();

    Location getLocation();
}
