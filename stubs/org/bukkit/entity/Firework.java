// Stand-in for the Bukkit API, which no package registry here serves: only what FireworkX calls.
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public interface Firework {
    /** A copy: changes take effect once handed back to setFireworkMeta. */
    FireworkMeta getFireworkMeta();

    void setFireworkMeta(FireworkMeta meta);
}
