// Stand-in for a Bukkit server, which no package registry here serves: it loads the plugin that
// plugin.yml names and takes console and player commands, one line each, from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    private final PrintStream out;
    private final JavaPlugin plugin;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final CommandSender console;
    private final World world;

    /** Loads and enables the plugin, with its data folder at plugins/NAME under folder. */
    public StandInServer(File folder, PrintStream out) throws Exception {
        this.out = out;
        console = out::println;
        world = new World() {
            @Override
            public Firework spawnEntity(Location location, EntityType type) {
                return new Firework() {
                    @Override
                    public FireworkMeta getFireworkMeta() {
                        // Gives a new, empty meta on every call and setFireworkMeta only prints,
                        // so a set meta is never read back, unlike Bukkit, which returns a copy of
                        // the rocket's current meta.
                        return new FireworkMeta();
                    }

                    @Override
                    public void setFireworkMeta(FireworkMeta meta) {
                        out.println("Firework at " + location + ": " + meta);
                    }
                };
            }

            @Override
            public String toString() {
                return "world";
            }
        };
        Map<?, ?> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<?, ?> declared = (Map<?, ?>) description.get("commands");
        if (declared != null) {
            declared.keySet().forEach(command -> commands.put(String.valueOf(command), new PluginCommand()));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + name), Logger.getLogger(name), commands);
        plugin.onEnable();
    }

    /** Takes one line: "NAME: /command args", "command args" from the console, "op NAME" or "stop". */
    public void handle(String line) {
        line = line.trim();
        if (line.equals("stop")) {
            plugin.onDisable();
            return;
        }
        if (line.startsWith("op ")) {
            operators.add(line.substring(3).trim());
            return;
        }
        CommandSender sender = console;
        int colon = line.indexOf(": /");
        if (colon > 0) {
            sender = players.computeIfAbsent(line.substring(0, colon), StandInPlayer::new);
            line = line.substring(colon + 3).trim();
        }
        if (line.isEmpty()) {
            return;
        }
        String[] words = line.split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private class StandInPlayer implements Player {
        private final String name;
        private final Location location = new Location(world, 0, 64, 0);

        StandInPlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String permission) {
            // Ignores the permission name and answers with operator status alone, unlike Bukkit,
            // where a permission declared with a default such as true is also granted to
            // non-operators.
            return operators.contains(name);
        }

        @Override
        public World getWorld() {
            return world;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + message);
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %3$s: %5$s%n");
        StandInServer server = new StandInServer(new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.handle(line);
        }
        server.handle("stop");
    }
}
