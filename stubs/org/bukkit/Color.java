// Stand-in for the Bukkit API, which no package registry here serves: only what FireworkX calls.
package org.bukkit;

public record Color(int red, int green, int blue) {
    public static final Color RED = fromRGB(0xff, 0, 0);
    public static final Color GREEN = fromRGB(0, 0x80, 0);
    public static final Color BLUE = fromRGB(0, 0, 0xff);
    public static final Color YELLOW = fromRGB(0xff, 0xff, 0);
    public static final Color PURPLE = fromRGB(0x80, 0, 0x80);
    public static final Color ORANGE = fromRGB(0xff, 0xa5, 0);
    public static final Color AQUA = fromRGB(0, 0xff, 0xff);
    public static final Color LIME = fromRGB(0, 0xff, 0);
    public static final Color GRAY = fromRGB(0x80, 0x80, 0x80);
    public static final Color SILVER = fromRGB(0xc0, 0xc0, 0xc0);
    public static final Color BLACK = fromRGB(0, 0, 0);
    public static final Color WHITE = fromRGB(0xff, 0xff, 0xff);

    /**
     * No range check here, unlike Bukkit, which throws IllegalArgumentException for a channel
     * outside 0 to 255.
     */
    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }

    @Override
    public String toString() {
        return String.format("#%02x%02x%02x", red, green, blue);
    }
}
