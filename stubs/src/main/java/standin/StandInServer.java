// Stands in for the Paper server that loads the plug-in (see README.md): only what its jobs need.
package standin;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plug-in that plugin.yml on the classpath names and runs the commands it registers.
 * Global, region and entity tasks run on one server thread, async tasks in order on one other.
 */
public class StandInServer implements Server {
    private static final Logger LOGGER = Logger.getLogger("Server");

    private final ExecutorService serverThread = thread("Server thread");
    private final ExecutorService asyncThread = thread("Async thread");
    private final PluginManager pluginManager = new PluginManager();
    private final LiteralCommandNode<CommandSourceStack> root = new LiteralCommandNode<>("", null, source -> true);
    private JavaPlugin enabled;

    /** Starts the plug-in, runs each console line until "stop" or the end of input, then stops. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        StandInServer server = new StandInServer();
        server.load(new File("plugins"));
        // The console has every permission.
        StandInSender console = new StandInSender(null);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.strip().equals("stop"); line = input.readLine()) {
            server.dispatch(console, line);
        }
        server.stop();
    }

    /** Creates the main class that plugin.yml names, with plugins/<name>/ as its data folder, and enables it. */
    public JavaPlugin load(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        // Unlike Paper, no jars are scanned; the one plugin.yml on the classpath names the
        // plug-in.
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = Class.forName((String) description.get("main")).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, Logger.getLogger(name), new File(pluginsFolder, name));
        onServerThread(() -> {
            try {
                plugin.onEnable();
            } catch (RuntimeException | Error e) {
                LOGGER.log(Level.SEVERE, "Error occurred while enabling " + name + "; disabling it", e);
                plugin.onDisable();
                return;
            }
            enabled = plugin;
            Commands commands = root::addChild;
            plugin.getLifecycleManager().fire(LifecycleEvents.COMMANDS, () -> commands);
        });
        return plugin;
    }

    /** Runs a command line on the server thread, walking its words down the registered tree. */
    public void dispatch(CommandSender sender, String line) throws Exception {
        onServerThread(() -> {
            CommandSourceStack source = () -> sender;
            LiteralCommandNode<CommandSourceStack> node = root;
            // Only literal words are matched, exactly; Brigadier's dispatcher also parses argument
            // nodes, which this walk never does.
            for (String word : line.strip().split("\\s+")) {
                node = node == null ? null : node.getChild(word);
                if (node != null && !node.canUse(source)) {
                    node = null;
                }
            }
            if (node == null || node.getCommand() == null) {
                sender.sendMessage(Component.text("Unknown command"));
            } else {
                // The context carries only the source, so commands that read parsed arguments find
                // none here.
                node.getCommand().run(new CommandContext<>(source));
            }
        });
    }

    /** Disables the plug-in, then lets the async and server threads finish what is queued. */
    public void stop() throws Exception {
        if (serverThread.isShutdown()) {
            return;
        }
        onServerThread(() -> {
            if (enabled != null) {
                enabled.onDisable();
                enabled = null;
            }
        });
        asyncThread.shutdown();
        asyncThread.awaitTermination(10, TimeUnit.SECONDS);
        serverThread.shutdown();
        serverThread.awaitTermination(10, TimeUnit.SECONDS);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public GlobalRegionScheduler getGlobalRegionScheduler() {
        // Runs as soon as the server thread is free, with no ticks; Folia's global scheduler runs
        // it on the next tick.
        return (plugin, task) -> runOnServerThread(task);
    }

    @Override
    public RegionScheduler getRegionScheduler() {
        // The location is ignored because every region shares the one server thread, unlike
        // Folia's per-region threads.
        return (plugin, location, task) -> runOnServerThread(task);
    }

    @Override
    public AsyncScheduler getAsyncScheduler() {
        // Async tasks run one at a time, in order, on one thread; Paper's async scheduler uses a
        // thread pool.
        return (plugin, task) -> schedule(asyncThread, task);
    }

    ScheduledTask runOnServerThread(Consumer<ScheduledTask> task) {
        return schedule(serverThread, task);
    }

    private void onServerThread(Runnable action) throws InterruptedException, ExecutionException {
        serverThread.submit(action).get();
    }

    /** The task runs once unless cancelled first; what it throws is logged. */
    private static ScheduledTask schedule(ExecutorService thread, Consumer<ScheduledTask> task) {
        AtomicBoolean claimed = new AtomicBoolean();
        ScheduledTask scheduled = () -> claimed.set(true);
        thread.execute(() -> {
            if (claimed.compareAndSet(false, true)) {
                try {
                    task.accept(scheduled);
                } catch (RuntimeException e) {
                    LOGGER.log(Level.SEVERE, "A scheduled task threw", e);
                }
            }
        });
        return scheduled;
    }

    private static ExecutorService thread(String name) {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }
}
