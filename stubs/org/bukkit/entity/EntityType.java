// Stand-in for the Bukkit API, which no package registry here serves: only what FireworkX calls.
package org.bukkit.entity;

public enum EntityType { FIREWORK_ROCKET }
