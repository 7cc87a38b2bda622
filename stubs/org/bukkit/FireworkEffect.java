// Stand-in for the Bukkit API, which no package registry here serves: only what FireworkX calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public record FireworkEffect(Type type, List<Color> colors, List<Color> fadeColors, boolean trail, boolean flicker) {
    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();
        private boolean trail;
        private boolean flicker;

        /**
         * Accepts null here, unlike Bukkit, which rejects a null type with
         * IllegalArgumentException.
         */
        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withColor(Color color) {
            return withColor(List.of(color));
        }

        public Builder withColor(List<Color> colors) {
            this.colors.addAll(colors);
            return this;
        }

        public Builder withFade(Color color) {
            return withFade(List.of(color));
        }

        public Builder withFade(List<Color> colors) {
            fadeColors.addAll(colors);
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public FireworkEffect build() {
            if (colors.isEmpty()) {
                throw new IllegalStateException("A firework effect needs a primary colour");
            }
            return new FireworkEffect(type, List.copyOf(colors), List.copyOf(fadeColors), trail, flicker);
        }
    }
}
