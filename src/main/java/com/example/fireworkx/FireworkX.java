/*
 * Bukkit plugin that launches a configured firework rocket at a player's position when they run
 * the firework command. On enable it copies and reads messages.yml into message fields, then reads
 * config.yml into a map of named presets, each holding a power and a list of effects built by
 * parseEffect and parseColor. onCommand checks the sender and permission, resolves a preset name
 * or the word random, and hands off to launchFirework, which spawns the rocket and applies that
 * preset. Both setup steps must finish before the executor is registered, because onCommand reads
 * the fields they fill.
 */
package com.example.fireworkx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class FireworkX extends JavaPlugin {

    /**
     * Keys are always lowercased preset names from config.yml, or fallback, so lookups must
     * lowercase their input first; after loading, the map is never empty.
     */
    private Map<String, FireworkPreset> fireworkPresets = new HashMap<>();
    /**
     * After loadConfiguration this is either exactly random or a name whose lowercase form is a
     * key in fireworkPresets.
     */
    private String defaultPreset;
    /**
     * Held in the range 1 to 4; it is the power for presets that omit their own and for the
     * fallback preset.
     */
    private int defaultPower;
    private Random random = new Random();
    /**
     * Permission node checked in onCommand, read from permissions.use with fireworkx.use as the
     * default.
     */
    private String permissionUse;
    
    // Variáveis para messages.yml
    private FileConfiguration messagesConfig;
    /**
     * Set by createMessagesConfig; it points at messages.yml inside the plugin's data folder.
     */
    private File messagesFile;
    
    // Mensagens
    private String noPermissionMessage;
    private String successMessage;
    private String presetNotFoundMessage;
    private String playerOnlyMessage;
    private String invalidUsageMessage;
    private String pluginEnabledMessage;
    private String pluginDisabledMessage;
    private String configReloadedMessage;
    private String presetErrorMessage;
    private String fireworkSpawnErrorMessage;
    private String configErrorMessage;
    private String availablePresetsMessage;
    private String presetInfoMessage;

    @Override
    public void onEnable() {
        // Criar config.yml padrão se não existir
        saveDefaultConfig();
        
        // Criar messages.yml se não existir
        createMessagesConfig();
        // Must follow createMessagesConfig, which assigns the messagesConfig this method reads
        // from.
        loadMessagesConfig();
        
        // Carregar configurações
        loadConfiguration();
        
        // Registrar comando
        getCommand("firework").setExecutor(this);
        
        // Sent after the messages are loaded, so a value from messages.yml replaces the built-in
        // default text.
        sendConsoleMessage(pluginEnabledMessage);
    }

    @Override
    public void onDisable() {
        sendConsoleMessage(pluginDisabledMessage);
    }

    /**
     * Copies the bundled messages.yml only when no file exists yet, so user edits are kept, and
     * then parses whatever file is on disk.
     */
    private void createMessagesConfig() {
        messagesFile = new File(getDataFolder(), "messages.yml");
        
        if (!messagesFile.exists()) {
            // Creates the data folder first so the resource copy has a place to go on a first run.
            messagesFile.getParentFile().mkdirs();
            saveResource("messages.yml", false);
        }
        
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }
    
    /**
     * Each key falls back to a built-in English text when messages.yml lacks it. A key set to an
     * empty string silences that message in sendMessage and sendConsoleMessage, because both skip
     * blank text.
     */
    private void loadMessagesConfig() {
        noPermissionMessage = messagesConfig.getString("no-permission", "&cYou don't have permission to use this command!");
        successMessage = messagesConfig.getString("success", "&aFirework launched!");
        presetNotFoundMessage = messagesConfig.getString("preset-not-found", "&cFirework preset not found! Available presets: %presets%");
        playerOnlyMessage = messagesConfig.getString("player-only", "&cThis command can only be used by players!");
        invalidUsageMessage = messagesConfig.getString("invalid-usage", "&cUsage: /firework [preset]");
        pluginEnabledMessage = messagesConfig.getString("plugin-enabled", "&aFireworkX has been enabled!");
        pluginDisabledMessage = messagesConfig.getString("plugin-disabled", "&cFireworkX has been disabled!");
        configReloadedMessage = messagesConfig.getString("config-reloaded", "&aConfiguration reloaded successfully!");
        presetErrorMessage = messagesConfig.getString("preset-error", "&cError loading preset: %preset%");
        fireworkSpawnErrorMessage = messagesConfig.getString("firework-spawn-error", "&cFailed to spawn firework!");
        configErrorMessage = messagesConfig.getString("config-error", "&cError loading configuration!");
        availablePresetsMessage = messagesConfig.getString("available-presets", "&bAvailable presets: &f%presets%");
        presetInfoMessage = messagesConfig.getString("preset-info", "&bPreset &f%preset% &b- Power: &f%power% &b- Effects: &f%effects%");
    }
    
    /**
     * Rebuilds all settings and presets from config.yml. Because the map is cleared first, calling
     * this again replaces the old presets instead of merging them.
     */
    private void loadConfiguration() {
        FileConfiguration config = getConfig();
        
        // Carregar configurações de permissão
        permissionUse = config.getString("permissions.use", "fireworkx.use");
        
        // Carregar configurações gerais
        defaultPreset = config.getString("default-preset", "random");
        defaultPower = config.getInt("default-power", 1);
        
        // Validar power padrão
        if (defaultPower < 1 || defaultPower > 4) {
            // For example, default-power 6 or 0 is logged and reset to 1.
            getLogger().warning("Invalid default-power value (" + defaultPower + "). Using default value of 1.");
            defaultPower = 1;
        }
        
        // Limpar presets existentes
        fireworkPresets.clear();
        
        // Carregar presets
        ConfigurationSection presetsSection = config.getConfigurationSection("presets");
        if (presetsSection != null) {
            // getKeys(false) returns only the direct child names, so each one is taken as a single
            // preset.
            for (String presetName : presetsSection.getKeys(false)) {
                ConfigurationSection presetSection = presetsSection.getConfigurationSection(presetName);
                if (presetSection != null) {
                    // The try is scoped to one preset, so an exception is logged and skipped
                    // without stopping the rest from loading.
                    try {
                        FireworkPreset preset = new FireworkPreset();
                        
                        // Definir potência
                        int presetPower = presetSection.getInt("power", defaultPower);
                        // setPower clamps the value, so power 9 is stored as 4 and power -2 as 1.
                        preset.setPower(presetPower);
                        
                        // Carregar efeitos
                        List<FireworkEffect> effects = new ArrayList<>();
                        ConfigurationSection effectsSection = presetSection.getConfigurationSection("effects");
                        if (effectsSection != null) {
                            for (String effectKey : effectsSection.getKeys(false)) {
                                ConfigurationSection effectSection = effectsSection.getConfigurationSection(effectKey);
                                if (effectSection != null) {
                                    // Effects that fail to parse come back as null and are
                                    // dropped, leaving the other effects of the preset in place.
                                    FireworkEffect effect = parseEffect(effectSection);
                                    if (effect != null) {
                                        effects.add(effect);
                                    }
                                }
                            }
                        }
                        
                        if (!effects.isEmpty()) {
                            preset.setEffects(effects);
                            // Stored under the lowercase name, so a preset written as BigBurst is
                            // found by typing bigburst or BIGBURST.
                            fireworkPresets.put(presetName.toLowerCase(), preset);
                        } else {
                            getLogger().warning("Preset '" + presetName + "' has no valid effects and was skipped.");
                        }
                    } catch (Exception e) {
                        getLogger().warning("Error loading preset '" + presetName + "': " + e.getMessage());
                    }
                }
            }
        }
        
        if (fireworkPresets.isEmpty()) {
            getLogger().warning("No valid presets found! Creating fallback preset.");
            // Guarantees at least one preset, so the random choice in launchFirework always has
            // something to pick from.
            createFallbackPreset();
        }
        
        // Verificar se o preset padrão existe
        if (!"random".equals(defaultPreset) && !fireworkPresets.containsKey(defaultPreset.toLowerCase())) {
            getLogger().warning("Default preset '" + defaultPreset + "' not found! Using 'random' instead.");
            defaultPreset = "random";
        }
        
        getLogger().info("Loaded " + fireworkPresets.size() + " firework presets.");
    }
    
    /**
     * Builds a single large red ball that fades to orange with trail and flicker, using
     * defaultPower, and stores it under the key fallback.
     */
    private void createFallbackPreset() {
        FireworkPreset fallbackPreset = new FireworkPreset();
        fallbackPreset.setPower(defaultPower);
        
        FireworkEffect effect = FireworkEffect.builder()
            .with(FireworkEffect.Type.BALL_LARGE)
            .withColor(Color.RED)
            .withFade(Color.ORANGE)
            .trail(true)
            .flicker(true)
            .build();
        
        fallbackPreset.addEffect(effect);
        fireworkPresets.put("fallback", fallbackPreset);
    }
    
    /**
     * Turns one effect section into a FireworkEffect. The type defaults to BALL, colors default to
     * red, fade colors are added only when at least one is given, and trail and flicker default to
     * false. Any other failure is logged and yields null.
     */
    private FireworkEffect parseEffect(ConfigurationSection section) {
        try {
            FireworkEffect.Builder builder = FireworkEffect.builder();
            
            // Tipo de firework
            String typeStr = section.getString("type", "BALL");
            try {
                // Case-insensitive, so star or Star both become STAR; an unknown name falls
                // through to BALL.
                FireworkEffect.Type type = FireworkEffect.Type.valueOf(typeStr.toUpperCase());
                builder.with(type);
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid firework type '" + typeStr + "', using BALL instead.");
                builder.with(FireworkEffect.Type.BALL);
            }
            
            // Cores principais
            List<String> colorStrs = section.getStringList("colors");
            if (!colorStrs.isEmpty()) {
                List<Color> colors = new ArrayList<>();
                for (String colorStr : colorStrs) {
                    Color color = parseColor(colorStr);
                    if (color != null) {
                        colors.add(color);
                    }
                }
                if (!colors.isEmpty()) {
                    builder.withColor(colors);
                } else {
                    // A colors list is given, but none of its entries produced a color, so red is
                    // used.
                    builder.withColor(Color.RED); // Fallback color
                }
            } else {
                builder.withColor(Color.RED); // Default color
            }
            
            // Cores de fade
            List<String> fadeColorStrs = section.getStringList("fade-colors");
            // Unlike the main colors, fade colors get no default, so an effect without fade-colors
            // keeps its colors as they are while fading.
            if (!fadeColorStrs.isEmpty()) {
                List<Color> fadeColors = new ArrayList<>();
                for (String colorStr : fadeColorStrs) {
                    Color color = parseColor(colorStr);
                    if (color != null) {
                        fadeColors.add(color);
                    }
                }
                if (!fadeColors.isEmpty()) {
                    builder.withFade(fadeColors);
                }
            }
            
            // Efeitos especiais
            boolean trail = section.getBoolean("trail", false);
            builder.trail(trail);
            
            boolean flicker = section.getBoolean("flicker", false);
            builder.flicker(flicker);
            
            return builder.build();
        } catch (Exception e) {
            getLogger().warning("Error parsing firework effect: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Accepts either an r,g,b triple or a common color name. Unknown names and unparsable numbers
     * both come out as white, so the result is never null.
     */
    private Color parseColor(String colorStr) {
        try {
            // Aceitar formato RGB (255,0,0)
            if (colorStr.contains(",")) {
                // Only the first three parts are used, so 10,20,30,40 gives the color (10,20,30).
                String[] parts = colorStr.split(",");
                if (parts.length >= 3) {
                    // Each part is clamped to 0 to 255, so 300, -5, 10 becomes (255,0,10). A part
                    // that is not a number throws, and the catch below returns white.
                    int r = Math.max(0, Math.min(255, Integer.parseInt(parts[0].trim())));
                    int g = Math.max(0, Math.min(255, Integer.parseInt(parts[1].trim())));
                    int b = Math.max(0, Math.min(255, Integer.parseInt(parts[2].trim())));
                    return Color.fromRGB(r, g, b);
                }
            }
            
            // Aceitar nomes de cores comuns
            switch (colorStr.toUpperCase()) {
                case "RED": return Color.RED;
                case "GREEN": return Color.GREEN;
                case "BLUE": return Color.BLUE;
                case "YELLOW": return Color.YELLOW;
                case "PURPLE": return Color.PURPLE;
                case "ORANGE": return Color.ORANGE;
                // Pink has no matching Color constant here, so it is written out as RGB
                // 255,192,203.
                case "PINK": return Color.fromRGB(255, 192, 203);
                case "AQUA": case "CYAN": return Color.AQUA;
                case "LIME": return Color.LIME;
                case "GRAY": return Color.GRAY;
                case "SILVER": return Color.SILVER;
                case "BLACK": return Color.BLACK;
                case "WHITE": return Color.WHITE;
                default:
                    getLogger().warning("Unknown color '" + colorStr + "', using WHITE instead.");
                    return Color.WHITE;
            }
        } catch (Exception e) {
            getLogger().warning("Error parsing color '" + colorStr + "': " + e.getMessage());
            return Color.WHITE;
        }
    }
    
    /**
     * Turns &-codes into chat colors before sending; null or blank text sends nothing.
     */
    private void sendMessage(Player player, String message) {
        if (message != null && !message.trim().isEmpty()) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }
    
    private void sendConsoleMessage(String message) {
        if (message != null && !message.trim().isEmpty()) {
            // The & codes are translated and then stripped, so the log shows plain text without
            // color codes.
            getLogger().info(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', message)));
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players have a location to launch from. Other senders get the player-only text
        // straight through sender.sendMessage, without the blank check that sendMessage does.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', playerOnlyMessage));
            return true;
        }

        Player player = (Player) sender;

        if (!player.hasPermission(permissionUse)) {
            sendMessage(player, noPermissionMessage);
            return true;
        }

        // Without an argument the configured default is used, and it is not lowercased here;
        // launchFirework lowercases it for the lookup.
        String presetName = defaultPreset;
        
        if (args.length > 0) {
            presetName = args[0].toLowerCase();
            // The word random is always accepted, even though it is not a map key.
            if (!"random".equals(presetName) && !fireworkPresets.containsKey(presetName)) {
                // With keys big and small, the list reads big, small, random; the order of the
                // names follows the HashMap and is not fixed.
                String availablePresets = String.join(", ", fireworkPresets.keySet());
                if (availablePresets.isEmpty()) {
                    availablePresets = "random";
                } else {
                    availablePresets += ", random";
                }
                String message = presetNotFoundMessage.replace("%presets%", availablePresets);
                sendMessage(player, message);
                return true;
            }
        }

        // Disparar fogos de artifício com tratamento de erro
        try {
            // Exceptions from launchFirework, such as a missing preset or a failed spawn, land in
            // the catch below, so the player sees the error text and the success text is not sent.
            launchFirework(player, presetName);
            sendMessage(player, successMessage);
        } catch (Exception e) {
            sendMessage(player, fireworkSpawnErrorMessage);
            getLogger().warning("Error launching firework for " + player.getName() + ": " + e.getMessage());
        }
        
        return true;
    }

    /**
     * Works out which preset to use, spawns a rocket at the player's current location, and copies
     * that preset's power and effects onto the rocket's meta. It throws a RuntimeException when no
     * preset can be found.
     */
    private void launchFirework(Player player, String presetName) {
        FireworkPreset preset;
        
        if ("random".equals(presetName)) {
            List<FireworkPreset> presets = new ArrayList<>(fireworkPresets.values());
            if (presets.isEmpty()) {
                throw new RuntimeException("No presets available");
            }
            // A uniform pick over all loaded presets, the fallback included when it is present.
            preset = presets.get(random.nextInt(presets.size()));
        } else {
            preset = fireworkPresets.get(presetName.toLowerCase());
        }
        
        if (preset == null) {
            throw new RuntimeException("Preset not found: " + presetName);
        }
        
        Firework firework = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK_ROCKET);
        FireworkMeta meta = firework.getFireworkMeta();
        
        // Aplicar potência com validação
        int power = Math.max(1, Math.min(4, preset.getPower()));
        meta.setPower(power);
        
        // Aplicar efeitos
        for (FireworkEffect effect : preset.getEffects()) {
            meta.addEffect(effect);
        }
        
        // The meta is a copy, so nothing changes on the spawned rocket until it is written back
        // here.
        firework.setFireworkMeta(meta);
    }
    
    /**
     * Mutable holder for one preset. Power is held between 1 and 4, and the effects list is never
     * null.
     */
    private class FireworkPreset {
        private int power = 1;
        private List<FireworkEffect> effects = new ArrayList<>();
        
        public int getPower() {
            return power;
        }
        
        public void setPower(int power) {
            // Clamps to 1 through 4; for example 0 becomes 1 and 5 becomes 4.
            this.power = Math.max(1, Math.min(4, power));
        }
        
        /**
         * Returns the stored list itself, not a copy, so changes made through it change the
         * preset.
         */
        public List<FireworkEffect> getEffects() {
            return effects;
        }
        
        public void setEffects(List<FireworkEffect> effects) {
            // Keeps the given list itself, and null becomes an empty list so getEffects can always
            // be iterated.
            this.effects = effects != null ? effects : new ArrayList<>();
        }
        
        public void addEffect(FireworkEffect effect) {
            // Null effects are ignored, so a null argument leaves the list unchanged.
            if (effect != null) {
                this.effects.add(effect);
            }
        }
    }
}
