// Stand-in for the Bukkit API, which no package registry here serves: only what FireworkX calls.
package org.bukkit;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;

public interface World {
    /** FIREWORK_ROCKET is the only type, so the spawned entity is a Firework. */
    Firework spawnEntity(Location location, EntityType type);
}
