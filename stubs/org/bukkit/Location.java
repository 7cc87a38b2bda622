// Stand-in for the Bukkit API, which no package registry here serves: only what FireworkX calls.
package org.bukkit;

public record Location(World world, double x, double y, double z) {
}
