// Stand-in for the Bukkit server.
package org.bukkit;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final File pluginsFolder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<ArmorStand> stands = new ArrayList<>();

    public Server(File folder, PrintStream out) {
        this.pluginsFolder = new File(folder, "plugins");
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.line(line);
        }
        server.stop();
    }

    public void load(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(this, loader, pluginsFolder, out);
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        plugins.forEach(this::disable);
    }

    private void disable(JavaPlugin plugin) {
        plugin.onDisable();
        pluginManager.unregisterEvents(plugin);
    }

    /**
     * Bukkit's Server has nothing like this: here one whitespace-split line drives the world, with
     * the verb first, then names, then x y z. An unknown player or stand prints the
     * NoSuchElementException message, and any other failure prints a cannot-do line instead of
     * throwing.
     */
    public void line(String line) {
        if (line.isBlank()) return;
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "join" -> {
                    Location at = at(world(words[2]), words, 3);
                    Player player = players.computeIfAbsent(words[1], name -> new Player(name, at, out));
                    player.teleport(at);
                    player.setOnline(true);
                }
                case "quit" -> player(words[1]).setOnline(false);
                case "perm" -> player(words[1]).addPermission(words[2]);
                case "place" -> {
                    Player player = player(words[1]);
                    PlayerInteractEvent click = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new ItemStack(Material.ARMOR_STAND));
                    pluginManager.callEvent(click);
                    if (click.isCancelled()) {
                        out.println("place cancelled");
                    } else {
                        spawn(at(player.getWorld(), words, 2));
                    }
                }
                case "spawn" -> spawn(at(world(words[1]), words, 2));
                case "touch" -> {
                    PlayerArmorStandManipulateEvent touch = new PlayerArmorStandManipulateEvent(player(words[1]), stand(words[2]));
                    pluginManager.callEvent(touch);
                    out.println(touch.isCancelled() ? "touch cancelled" : "touch allowed");
                }
                case "kill" -> {
                    ArmorStand stand = stand(words[1]);
                    pluginManager.callEvent(new EntityDeathEvent(stand));
                    stand.remove();
                    out.println("armor stand " + words[1] + " destroyed");
                }
                case "cmd" -> {
                    CommandSender sender = words[1].equals("console") ? out::println : player(words[1]);
                    Command command = plugins.stream().map(plugin -> plugin.getCommand(words[2])).filter(Objects::nonNull).findFirst().orElse(null);
                    if (command == null) {
                        out.println("Unknown command /" + words[2]);
                    } else {
                        command.execute(sender, words[2], Arrays.copyOfRange(words, 3, words.length));
                    }
                }
                // Bukkit's reload disables every plugin before loading any, each from its jar
                // through a new class loader. Here each plugin is disabled and reloaded in turn
                // through its old loader, so its classes and static fields carry over.
                case "reload" -> {
                    List<JavaPlugin> old = new ArrayList<>(plugins);
                    plugins.clear();
                    for (JavaPlugin plugin : old) {
                        disable(plugin);
                        load(plugin.getClass().getClassLoader());
                    }
                }
                default -> out.println("unknown line: " + line);
            }
        } catch (NoSuchElementException e) {
            out.println(e.getMessage());
        } catch (Exception e) {
            out.println("cannot do \"" + line + "\": " + e);
        }
    }

    private void spawn(Location at) throws ReflectiveOperationException {
        ArmorStand stand = new ArmorStand(at);
        at.getWorld().getEntities().add(stand);
        EntitySpawnEvent spawn = new EntitySpawnEvent(stand);
        pluginManager.callEvent(spawn);
        if (spawn.isCancelled() || !stand.isValid()) {
            stand.remove();
            out.println("armor stand spawn cancelled");
        } else {
            stands.add(stand);
            out.println("armor stand " + stands.size() + " spawned in " + at);
        }
    }

    private static Location at(World world, String[] words, int x) {
        return new Location(world, Double.parseDouble(words[x]), Double.parseDouble(words[x + 1]), Double.parseDouble(words[x + 2]));
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    private Player player(String name) {
        return Optional.ofNullable(players.get(name)).orElseThrow(() -> new NoSuchElementException("no player " + name));
    }

    private ArmorStand stand(String number) {
        int index = Integer.parseInt(number) - 1;
        if (index < 0 || index >= stands.size() || !stands.get(index).isValid()) {
            throw new NoSuchElementException("no armor stand " + number);
        }
        return stands.get(index);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Entity getEntity(UUID id) {
        return worlds.values().stream().flatMap(world -> world.getEntities().stream())
            .filter(entity -> entity.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public List<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }
}
