/*
 * Loads the whole plug-in into a server backed by a temporary plugins folder, then drives it with
 * commands from the console, players and a command block. A handler on the root logger collects
 * log records so tests can check what the plug-in reported. A wrapped region scheduler records
 * every location it is asked to run on. Reload work goes through the async scheduler and sends its
 * reply back through a server-thread scheduler, so tests call drain before reading replies.
 */
package cn.dalrenia.template.paper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.dalrenia.template.core.config.TemplateSettings;
import cn.dalrenia.template.paper.command.PermissionNodes;

import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.StandInCommandBlock;
import standin.StandInEntity;
import standin.StandInSender;
import standin.StandInServer;

/** Runs the plug-in as the stand-in server loads it. */
class TemplatePluginTest {
    /**
     * Taken from TemplateSettings, so these tests follow any change to the default message.
     */
    private static final String MESSAGE = TemplateSettings.defaults().message();

    @TempDir
    Path plugins;
    /**
     * Records can arrive from any thread that logs, which is why this is a copy-on-write list.
     */
    private final List<LogRecord> logs = new CopyOnWriteArrayList<>();
    /**
     * Counted down when the exact message "Template module stopped." is logged.
     * stopLogsAndCancelsPendingTasks uses it to hold the async thread until then.
     */
    private final CountDownLatch moduleStopped = new CountDownLatch(1);
    /**
     * Attached to the root logger, so it sees records from every logger that propagates there,
     * including the plug-in's.
     */
    private final Handler handler = new Handler() {
        @Override
        public void publish(final LogRecord record) {
            logs.add(record);
            if ("Template module stopped.".equals(record.getMessage())) {
                moduleStopped.countDown();
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    /**
     * Every location the plug-in schedules through the region scheduler, in call order.
     */
    private final List<Location> regions = new CopyOnWriteArrayList<>();
    private final StandInServer server = new StandInServer() {
        @Override
        public RegionScheduler getRegionScheduler() {
            final RegionScheduler scheduler = super.getRegionScheduler();
            // Wraps the server's own scheduler: it records the location, then delegates, so tasks
            // still run as they otherwise would.
            return (plugin, location, task) -> {
                regions.add(location);
                return scheduler.run(plugin, location, task);
            };
        }
    };
    /**
     * A console sender whose messages list collects every reply it is sent.
     */
    private final StandInSender console = new StandInSender(null);
    private JavaPlugin plugin;

    @BeforeEach
    void listen() {
        // The root logger is shared by the whole JVM, so the handler is added before each test and
        // removed after it, and records never leak from one test into the next.
        Logger.getLogger("").addHandler(this.handler);
    }

    @AfterEach
    void stop() throws Exception {
        // The server is stopped while the handler is still attached, so the plug-in's shutdown
        // logs are captured too.
        this.server.stop();
        Logger.getLogger("").removeHandler(this.handler);
    }

    @Test
    void enableCreatesDefaultConfigAndTemplateAnswers() throws Exception {
        load();
        assertTrue(logged(Level.INFO, "Template module started."));
        assertTrue(logged(Level.INFO, "Plugin enabled."));
        // A first start writes every key with its default value, including schema-version 1.
        assertEquals(
                Map.of("schema-version", 1, "enabled", true, "message", MESSAGE),
                new Yaml().load(Files.readString(config()))
        );
        this.server.dispatch(this.console, "template");
        // The bare template command replies with the configured message.
        assertEquals(List.of(MESSAGE), this.console.messages);
    }

    @Test
    void unknownKeysAreWarnedAndDisabledConfigSaysSo() throws Exception {
        // With enabled set to false the command stays registered, but it answers with a notice
        // instead of the message.
        write("schema-version: 1\nenabled: false\nextra: 1\n");
        load();
        assertTrue(logged(Level.WARNING, "未知配置项: extra"));
        this.server.dispatch(this.console, "template");
        assertEquals(List.of("Plugin is disabled by configuration."), this.console.messages);
    }

    @Test
    void invalidConfigLeavesPluginDisabled() throws Exception {
        // A string where a boolean is expected fails validation, so the plug-in disables itself
        // and its command is then unknown.
        write("enabled: \"yes\"\n");
        load();
        assertTrue(logged(Level.SEVERE, "Unable to load plugin configuration; disabling plugin."));
        this.server.dispatch(this.console, "template");
        assertEquals(List.of("Unknown command"), this.console.messages);
    }

    @Test
    void reloadAppliesEditAndKeepsSettingsAfterInvalidEdit() throws Exception {
        load();
        write("schema-version: 1\nmessage: Edited\n");
        this.server.dispatch(this.console, "template reload");
        // Each reload is drained before the next edit, so every reload reads the content just
        // written.
        drain();
        // A blank message is rejected, so Edited stays the active message.
        write("schema-version: 1\nmessage: \" \"\n");
        this.server.dispatch(this.console, "template reload");
        drain();
        this.server.dispatch(this.console, "template");
        assertEquals(List.of(
                "Reloading configuration...",
                "Configuration reloaded.",
                "Reloading configuration...",
                "Configuration reload failed; previous settings remain active.",
                "Edited"
        ), this.console.messages);
    }

    @Test
    void stopLogsAndCancelsPendingTasks() throws Exception {
        load();
        // The async thread is held until the modules have stopped, so the reload is still queued.
        this.server.getAsyncScheduler().runNow(this.plugin, task -> await(this.moduleStopped));
        // A reload that ran would log this edit as rejected.
        write("enabled: \"yes\"\n");
        // Only the immediate "Reloading" reply is sent; the reload itself sits queued behind the
        // blocked async task.
        this.server.dispatch(this.console, "template reload");
        // Stopping the server stops the modules, which releases the latch and cancels the queued
        // reload before it can read the bad file.
        this.server.stop();
        assertEquals(0, this.moduleStopped.getCount());
        assertEquals(List.of("Reloading configuration..."), this.console.messages);
        // No warning was logged, which shows the invalid edit was never read.
        assertTrue(this.logs.stream().noneMatch(record -> record.getLevel() == Level.WARNING));
    }

    @Test
    void playerGetsReloadReplyThroughItsScheduler() throws Exception {
        load();
        // A player holding only the reload permission node.
        final StandInEntity player = new StandInEntity(this.server, Set.of(PermissionNodes.CONFIG_RELOAD));
        this.server.dispatch(player, "template reload");
        drain();
        // Both replies reach the player, the second one sent after the reload finished.
        assertEquals(List.of("Reloading configuration...", "Configuration reloaded."), player.messages);
    }

    @Test
    void playerRemovedBeforeReplyGetsNone() throws Exception {
        load();
        // The player removes itself right after receiving its first message.
        final StandInEntity player = new StandInEntity(this.server, Set.of(PermissionNodes.CONFIG_RELOAD)) {
            @Override
            public void sendMessage(final Component message) {
                super.sendMessage(message);
                // Queued on the server thread before the reload can queue its reply.
                server.getGlobalRegionScheduler().run(plugin, task -> remove());
            }
        };
        this.server.dispatch(player, "template reload");
        drain();
        // The player is gone before the outcome is ready, so that reply is dropped, and no
        // exception is logged for it.
        assertEquals(List.of("Reloading configuration..."), player.messages);
        assertTrue(this.logs.stream().noneMatch(record -> record.getThrown() != null));
    }

    @Test
    void playerWithoutPermissionCannotReload() throws Exception {
        load();
        // A player with no permissions at all.
        final StandInEntity player = new StandInEntity(this.server, Set.of());
        this.server.dispatch(player, "template reload");
        this.server.dispatch(player, "template");
        // Without the node the reload subcommand looks unknown, while the plain command still
        // answers.
        assertEquals(List.of("Unknown command", MESSAGE), player.messages);
    }

    @Test
    void commandBlockGetsReloadReplyThroughItsRegion() throws Exception {
        load();
        final Location location = new Location(8, 64, -8);
        final StandInCommandBlock block = new StandInCommandBlock(location);
        this.server.dispatch(block, "template reload");
        drain();
        assertEquals(List.of("Reloading configuration...", "Configuration reloaded."), block.messages);
        // The reply went through the region scheduler exactly once, at the block's location.
        assertEquals(List.of(location), this.regions);
    }

    private void load() throws Exception {
        // The returned plugin is kept because the scheduler calls below take it as an argument.
        this.plugin = this.server.load(this.plugins.toFile());
    }

    private Path config() {
        // Template is the plug-in's data folder under the plugins folder.
        return this.plugins.resolve("Template/config.yml");
    }

    private void write(final String yaml) throws IOException {
        // The folder does not exist yet before the first load.
        Files.createDirectories(config().getParent());
        Files.writeString(config(), yaml);
    }

    private boolean logged(final Level level, final String message) {
        // Compares the raw message text, before any parameters are filled in.
        return this.logs.stream().anyMatch(record -> record.getLevel() == level && message.equals(record.getMessage()));
    }

    /** Async tasks run in order, so this returns once what they queued on the server thread has run. */
    private void drain() {
        final CountDownLatch done = new CountDownLatch(1);
        // The async task runs after any reload that was queued before it, and its server-thread
        // task runs after whatever reply that reload queued.
        this.server.getAsyncScheduler().runNow(this.plugin, async -> this.server.getGlobalRegionScheduler()
                .run(this.plugin, global -> done.countDown()));
        await(done);
    }

    private static void await(final CountDownLatch latch) {
        try {
            // The ten-second limit bounds a hung scheduler; a timeout fails the assertion instead
            // of blocking the test run.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        } catch (final InterruptedException e) {
            // Turned into an unchecked exception, so callers inside lambdas need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
