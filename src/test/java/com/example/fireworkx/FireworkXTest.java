/*
 * Drives FireworkX end to end through StandInServer. start writes the given config.yml and
 * messages.yml into a temporary data folder, builds a server that enables the plugin, and makes
 * Steve an operator. run feeds it command lines and returns only what was printed for them. A
 * handler on the shared "FireworkX" logger collects log messages into a list; it is attached
 * before each test and removed after it. Expected text is built from AT, the printed meta and
 * effect(), and a second call to start builds a new server over the same folder to show what a
 * restart or a changed file does.
 */
package com.example.fireworkx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs FireworkX in the stand-in server: lines go in, what the server prints and logs comes out. */
class FireworkXTest {
    /**
     * Every player the server creates stands at 0, 64, 0 in the world named "world", so each
     * launch report starts with this exact prefix.
     */
    private static final String AT = "Firework at Location[world=world, x=0.0, y=64.0, z=0.0]: ";
    /**
     * The success line Steve receives with the default messages, already turned from & codes into
     * § codes.
     */
    private static final String SUCCESS = "[Steve] §aFirework launched!\n";

    @TempDir
    Path folder;
    /**
     * One buffer serves every server a test starts; run resets it, so enable-time output never
     * reaches an assertion.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * The server logs through Logger.getLogger under the plugin.yml name, and java.util.logging
     * hands back this same instance while this field holds it, so the handler sees the plugin's
     * records.
     */
    private final Logger log = Logger.getLogger("FireworkX");
    private final List<String> logged = new ArrayList<>();
    private final Handler handler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            logged.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private StandInServer server;

    @BeforeEach
    void listen() {
        // Without this the records would also go to the console through the root logger.
        log.setUseParentHandlers(false);
        log.addHandler(handler);
    }

    @AfterEach
    void stopListening() {
        // The logger outlives each test instance, so a handler left attached would keep filling an
        // earlier test's list.
        log.setUseParentHandlers(true);
        log.removeHandler(handler);
    }

    private Path data(String name) {
        return folder.resolve("plugins/FireworkX/" + name);
    }

    /** Writes the files given (config.yml, then messages.yml) and starts the server, Steve an operator. */
    private void start(String... files) throws Exception {
        // With no files given, nothing is written and enabling the plugin must create the defaults
        // itself.
        Files.createDirectories(data(""));
        for (int i = 0; i < files.length; i++) {
            // The first argument becomes config.yml and every later one messages.yml.
            Files.writeString(data(i == 0 ? "config.yml" : "messages.yml"), files[i]);
        }
        // Constructing the server enables the plugin at once, reading whatever files the folder
        // holds now.
        server = new StandInServer(folder.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // Only names added this way pass hasPermission, so Alex is refused.
        server.handle("op Steve");
    }

    private String run(String... lines) {
        bytes.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * Matches the FireworkEffect record's toString; for example effect("STAR", "#0000ff", "",
     * false, false) gives "FireworkEffect[type=STAR, colors=[#0000ff], fadeColors=[], trail=false,
     * flicker=false]".
     */
    private static String effect(String type, String colors, String fades, boolean trail, boolean flicker) {
        return "FireworkEffect[type=" + type + ", colors=[" + colors + "], fadeColors=[" + fades + "], trail="
                + trail + ", flicker=" + flicker + "]";
    }

    @Test
    void enableWritesDefaultFilesAndKeepsEditedMessages() throws Exception {
        start();
        for (String name : List.of("config.yml", "messages.yml")) {
            // The plugin must copy the bundled files unchanged, byte for byte.
            byte[] bundled = getClass().getResourceAsStream("/" + name).readAllBytes();
            assertEquals(new String(bundled, StandardCharsets.UTF_8), Files.readString(data(name)));
        }
        // The upper-case &L must come back as §l, and the restart must keep this edited file
        // instead of restoring the bundled one.
        String edited = "success: \"&bYay &Lbig\"\n";
        Files.writeString(data("messages.yml"), edited);
        start();
        // endsWith skips the launch report printed before the message.
        assertTrue(run("Steve: /firework").endsWith("[Steve] §bYay §lbig\n"));
        assertEquals(edited, Files.readString(data("messages.yml")));
    }

    @Test
    void operatorLaunchesPresetByNameInAnyCase() throws Exception {
        start();
        assertEquals(AT + "power 3, effects [" + effect("CREEPER", "#00ff00", "#008000", false, false) + "]\n"
                + SUCCESS, run("Steve: /firework CrEePeR"));
    }

    @Test
    void noArgumentLaunchesDefaultPresetAndRandomAnyLoadedOne() throws Exception {
        start("default-preset: Solo\npresets: {solo: {power: 2, effects: {e: {type: star, colors: [BLUE]}}},"
                + " duo: {effects: {e: {colors: [RED]}, f: {colors: [LIME]}}}}");
        // No power given means power 1, and the untyped "duo" effects come out as BALL in file
        // order, e then f.
        String solo = AT + "power 2, effects [" + effect("STAR", "#0000ff", "", false, false) + "]\n" + SUCCESS;
        String duo = AT + "power 1, effects [" + effect("BALL", "#ff0000", "", false, false) + ", "
                + effect("BALL", "#00ff00", "", false, false) + "]\n" + SUCCESS;
        // "Solo" finds the key "solo", so the default preset is matched without regard to case.
        assertEquals(solo, run("Steve: /firework"));
        Set<String> picked = new HashSet<>();
        // With even odds, both presets are seen in 40 draws except with a chance of about 2 in
        // 2^40, so the set shows that "random" picks only loaded presets.
        for (int i = 0; i < 40; i++) {
            picked.add(run("Steve: /firework random"));
        }
        assertEquals(Set.of(solo, duo), picked);
    }

    @Test
    void refusesConsoleNonOperatorsAndUnknownPresets() throws Exception {
        start("presets: {Only: {effects: {e: {colors: [RED]}}}}");
        // A line without a "NAME: /" prefix comes from the console, whose messages print with no
        // name tag.
        assertEquals("§cThis command can only be used by players!\n", run("firework"));
        assertEquals("[Alex] §cYou don't have permission to use this command!\n", run("Alex: /firework"));
        // The key "Only" is listed as "only", and "random" follows the loaded names.
        assertEquals("[Steve] §cFirework preset not found! Available presets: only, random\n",
                run("Steve: /firework nope"));
    }

    @Test
    void blankMessageIsNotSentWhileTheFireworkStillLaunches() throws Exception {
        start("presets: {only: {effects: {e: {colors: [RED]}}}}", "success: ''\n");
        // The success message is empty, so the output ends after the launch report.
        assertEquals(AT + "power 1, effects [" + effect("BALL", "#ff0000", "", false, false) + "]\n",
                run("Steve: /firework"));
    }

    @Test
    void enableAndDisableAreLogged() throws Exception {
        start();
        // The default config loads 3 presets, and the count is logged before the enable message.
        assertEquals(List.of("Loaded 3 firework presets.", "FireworkX has been enabled!"), logged);
        run("stop");
        assertEquals("FireworkX has been disabled!", logged.get(2));
    }

    @Test
    void colorsTypesAndFadesAreParsedWithFallbacks() throws Exception {
        start("presets: {p: {effects: {"
                + "a: {type: ball_large, colors: [red, '300,-5,0,9', '1,2', 'a,b,c', nope, pink, ' 0, 128 ,255'],"
                + " fade-colors: [blue, nope]},"
                + " b: {type: sparkle, trail: true, flicker: true}}}}");
        // Expected results: '300,-5,0,9' clamps its first three parts to #ff0000. '1,2', 'a,b,c'
        // and the unknown name "nope" fall back to white, and ' 0, 128 ,255' is trimmed to
        // #0080ff. The unknown type "sparkle" becomes BALL, and effect b, which has no colours,
        // gets red.
        assertEquals(AT + "power 1, effects ["
                + effect("BALL_LARGE", "#ff0000, #ff0000, #ffffff, #ffffff, #ffffff, #ffc0cb, #0080ff",
                        "#0000ff, #ffffff", false, false) + ", "
                + effect("BALL", "#ff0000", "", true, true) + "]\n" + SUCCESS, run("Steve: /firework p"));
    }

    @Test
    void powerIsClampedAndAnInvalidDefaultPowerBecomesOne() throws Exception {
        String presets = "presets: {high: {power: 9, effects: {e: {colors: [RED]}}},"
                + " low: {power: -2, effects: {e: {colors: [RED]}}}, plain: {effects: {e: {colors: [RED]}}}}";
        start("default-power: 3\n" + presets);
        String[] commands = {"Steve: /firework high", "Steve: /firework low", "Steve: /firework plain"};
        // 9 is clamped down to 4, -2 up to 1, and plain takes default-power 3.
        String[] powers = {"power 4,", "power 1,", "power 3,"};
        for (int i = 0; i < commands.length; i++) {
            assertTrue(run(commands[i]).startsWith(AT + powers[i]), commands[i]);
        }
        // An out-of-range default of 7 becomes 1 rather than being clamped to 4.
        start("default-power: 7\n" + presets);
        assertTrue(run("Steve: /firework plain").startsWith(AT + "power 1,"));
    }

    @Test
    void invalidPresetsAreSkippedWithFallbackAndRandomAsDefaults() throws Exception {
        // "empty" has no effects and "bad" has an effect that is not a section, so both are
        // dropped. The missing default "ghost" then falls back to random, which can only pick
        // "ok".
        start("default-preset: ghost\npresets: {empty: {effects: {}}, bad: {effects: {e: 5}},"
                + " ok: {effects: {e: {colors: [RED]}}}}");
        assertEquals(AT + "power 1, effects [" + effect("BALL", "#ff0000", "", false, false) + "]\n" + SUCCESS,
                run("Steve: /firework"));
        assertEquals("[Steve] §cFirework preset not found! Available presets: ok, random\n",
                run("Steve: /firework empty"));
        // With no valid presets, the only one left is a built-in "fallback": a large red ball with
        // an orange fade, trail and flicker, at default-power 2.
        start("default-power: 2\npresets: {none: {effects: {}}}");
        assertEquals(AT + "power 2, effects [" + effect("BALL_LARGE", "#ff0000", "#ffa500", true, true) + "]\n"
                + SUCCESS, run("Steve: /firework fallback"));
    }
}
