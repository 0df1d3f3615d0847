/*
 * Limits each player to one tracked armor stand and guards tracked stands against other players.
 * Ownership lives in two mirrored maps, player to stand and stand to player, which are kept in
 * step and written to data.yml after every change. Placement and spawn events fill the maps, while
 * death events and the remove subcommand clear them. Manipulation events check the owner map.
 * Players with the bypass permission skip every check and are never recorded as owners.
 */
package alvetia;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener, CommandExecutor {
    
    /**
     * Set in onEnable and returned by getInstance, so it is null until the plugin has been
     * enabled.
     */
    private static Main instance;
    private Map<UUID, UUID> playerStand = new HashMap<>(); // playerUUID -> standUUID
    private Map<UUID, UUID> standOwner = new HashMap<>(); // standUUID -> playerUUID
    /**
     * dataConfig holds the parsed data.yml in memory for the plugin's lifetime, and saveData
     * rewrites it and flushes it to dataFile.
     */
    private File dataFile;
    private FileConfiguration dataConfig;
    
    @Override
    public void onEnable() {
        instance = this;
        
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("armorstand").setExecutor(this);
        
        // The data file must load before loadExistingStands runs, because that count reads
        // standOwner and would find nothing in an empty map.
        loadDataFile();
        loadExistingStands();
        
        getLogger().info("OneArmorStand включен! Каждый игрок может иметь только 1 стойку");
        getLogger().info("Используйте /armorstand remove чтобы удалить свою стойку");
    }
    
    /**
     * Flushes both ownership records one last time so that changes made since the last save are
     * not lost on shutdown.
     */
    @Override
    public void onDisable() {
        saveData();
        getLogger().info("OneArmorStand выключен!");
    }
    
    /**
     * Every branch returns true, so Bukkit never prints the command's usage text. Subcommands
     * match case-insensitively, so "REMOVE" works like "remove".
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Эту команду может использовать только игрок!");
            return true;
        }
        
        Player player = (Player) sender;
        
        // With no arguments the player only sees the help lines; nothing is looked up or changed.
        if (args.length == 0) {
            player.sendMessage(ChatColor.GOLD + "=== OneArmorStand ===");
            player.sendMessage(ChatColor.YELLOW + "/armorstand remove " + ChatColor.WHITE + "- Удалить свою стойку");
            player.sendMessage(ChatColor.YELLOW + "/armorstand info " + ChatColor.WHITE + "- Показать информацию о своей стойке");
            return true;
        }
        
        if (args[0].equalsIgnoreCase("remove")) {
            removePlayerStand(player);
            return true;
        }
        
        if (args[0].equalsIgnoreCase("info")) {
            showStandInfo(player);
            return true;
        }
        
        player.sendMessage(ChatColor.RED + "Неизвестная команда! Используйте /armorstand remove или /armorstand info");
        return true;
    }
    
    /**
     * Both branches clear the player's record from the two maps and save it. They differ only in
     * whether a live entity is removed first and in which message is sent, so a stale record is
     * always cleared.
     */
    private void removePlayerStand(Player player) {
        UUID standId = playerStand.get(player.getUniqueId());
        
        if (standId == null) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("messages.no-stand", "&cУ вас нет стойки для удаления!")));
            playDenySound(player);
            return;
        }
        
        Entity stand = getServer().getEntity(standId);
        // The entity lookup is null when the stand is not currently loaded, which sends this case
        // to the else branch as though the stand were already gone.
        if (stand != null && stand.isValid() && stand instanceof ArmorStand) {
            // Удаляем стойку
            stand.remove();
            
            // Очищаем данные
            playerStand.remove(player.getUniqueId());
            standOwner.remove(standId);
            saveData();
            
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("messages.stand-removed", "&aВаша стойка успешно удалена!")));
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
        } else {
            // Стойка уже удалена, но в данных осталась
            playerStand.remove(player.getUniqueId());
            standOwner.remove(standId);
            saveData();
            
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("messages.stand-already-gone", "&eВаша стойка уже была удалена. Данные очищены.")));
        }
    }
    
    /**
     * Only reads the maps and the entity and never clears a stale record; the message points the
     * player to the remove subcommand for that.
     */
    private void showStandInfo(Player player) {
        UUID standId = playerStand.get(player.getUniqueId());
        
        if (standId == null) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("messages.no-stand", "&cУ вас нет стойки!")));
            return;
        }
        
        Entity stand = getServer().getEntity(standId);
        if (stand != null && stand.isValid() && stand instanceof ArmorStand) {
            Location loc = stand.getLocation();
            
            player.sendMessage(ChatColor.GOLD + "=== Информация о вашей стойке ===");
            player.sendMessage(ChatColor.YELLOW + "Мир: " + ChatColor.WHITE + loc.getWorld().getName());
            // The int casts truncate toward zero, so a stand at x = -3.7 shows as -3, not the
            // block coordinate -4.
            player.sendMessage(ChatColor.YELLOW + "Координаты: " + ChatColor.WHITE + 
                (int) loc.getX() + " " + (int) loc.getY() + " " + (int) loc.getZ());
            player.sendMessage(ChatColor.YELLOW + "Чанк: " + ChatColor.WHITE + 
                loc.getChunk().getX() + ", " + loc.getChunk().getZ());
            player.sendMessage(ChatColor.YELLOW + "Используйте " + ChatColor.GREEN + "/armorstand remove " + 
                ChatColor.YELLOW + "чтобы удалить стойку");
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("messages.stand-not-found", "&cВаша стойка не найдена в мире! Возможно, она была уничтожена.")));
            player.sendMessage(ChatColor.YELLOW + "Используйте /armorstand remove чтобы очистить данные.");
        }
    }
    
    /**
     * Creates an empty data.yml on first run. If creation fails, the stack trace is printed and
     * loading continues on whatever loadConfiguration returns.
     */
    private void loadDataFile() {
        dataFile = new File(getDataFolder(), "data.yml");
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        
        // Each key under player-stands is a player UUID and its value is a stand UUID. Every entry
        // is put into both maps so that the stand-to-owner map mirrors the player map.
        if (dataConfig.contains("player-stands")) {
            for (String playerUUID : dataConfig.getConfigurationSection("player-stands").getKeys(false)) {
                // A malformed UUID in the key or the value skips only that entry with a warning,
                // and the rest still load.
                try {
                    UUID playerId = UUID.fromString(playerUUID);
                    UUID standId = UUID.fromString(dataConfig.getString("player-stands." + playerUUID));
                    playerStand.put(playerId, standId);
                    standOwner.put(standId, playerId);
                } catch (IllegalArgumentException e) {
                    getLogger().warning("Ошибка загрузки данных для " + playerUUID);
                }
            }
            getLogger().info("Загружено " + playerStand.size() + " записей о стойках");
        }
    }
    
    /**
     * Only playerStand is written to disk; standOwner is rebuilt from it by loadDataFile.
     */
    private void saveData() {
        // Clearing the whole section first drops entries that were removed from the map since the
        // last save. Without it, removed stands would come back on the next load.
        dataConfig.set("player-stands", null);
        
        for (Map.Entry<UUID, UUID> entry : playerStand.entrySet()) {
            dataConfig.set("player-stands." + entry.getKey().toString(), entry.getValue().toString());
        }
        
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Counts stands in loaded worlds whose UUID has a recorded owner, for the log only. It neither
     * adds nor removes map entries.
     */
    private void loadExistingStands() {
        int count = 0;
        for (World world : getServer().getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof ArmorStand) {
                    UUID standId = entity.getUniqueId();
                    if (standOwner.containsKey(standId)) {
                        count++;
                    }
                }
            }
        }
        getLogger().info("Загружено " + count + " стоек с известными владельцами");
    }
    
    /**
     * Catches the right-click with an armor stand item before placement, so a player who already
     * owns a stand is refused before any entity appears.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Interactions with an empty hand have no item and are ignored here.
        if (event.getItem() == null) return;
        if (event.getItem().getType() != Material.ARMOR_STAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR) return;
        
        Player player = event.getPlayer();
        if (player.hasPermission("onearmorstand.bypass")) return;
        
        if (playerStand.containsKey(player.getUniqueId())) {
            // Проверяем, существует ли всё ещё стойка
            UUID standId = playerStand.get(player.getUniqueId());
            Entity stand = getServer().getEntity(standId);
            
            // A stand the lookup cannot find may lie in an unloaded chunk, so only an invalid one
            // clears the record; /armorstand remove clears a stale one.
            if (stand != null && !stand.isValid()) {
                // Стойка удалена, очищаем данные
                playerStand.remove(player.getUniqueId());
                standOwner.remove(standId);
                saveData();
            } else {
                event.setCancelled(true);
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    getConfig().getString("messages.already-have", 
                    "&cУ вас уже есть стойка! Используйте /armorstand remove чтобы удалить её.")));
                playDenySound(player);
            }
        }
    }
    
    /**
     * Any armor stand spawn is attributed to the nearest online player within five blocks. If that
     * player already has a record, the spawn is cancelled; otherwise the new stand becomes theirs.
     */
    @EventHandler
    public void onArmorStandSpawn(EntitySpawnEvent event) {
        if (!(event.getEntity() instanceof ArmorStand)) return;
        
        ArmorStand stand = (ArmorStand) event.getEntity();
        // A stand with no player within range, for example one spawned by other means, stays
        // untracked and unrestricted.
        Player player = getNearestPlayer(stand);
        
        if (player == null) return;
        if (player.hasPermission("onearmorstand.bypass")) return;
        
        // This repeats the check from onPlayerInteract at spawn time, catching a second stand that
        // got past the item check.
        if (playerStand.containsKey(player.getUniqueId())) {
            // У игрока уже есть стойка
            event.setCancelled(true);
            stand.remove();
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("messages.already-have", 
                "&cУ вас уже есть стойка! Используйте /armorstand remove чтобы удалить её.")));
            playDenySound(player);
        } else {
            // Игрок еще не имел стойки
            playerStand.put(player.getUniqueId(), stand.getUniqueId());
            standOwner.put(stand.getUniqueId(), player.getUniqueId());
            saveData();
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("messages.placed", 
                "&aВы поставили свою стойку! Используйте /armorstand remove чтобы удалить её.")));
        }
    }
    
    /**
     * Owners and bypass players may always manipulate a stand. Other players are blocked only when
     * the stand has a recorded owner and protect-others is on, which is its default.
     */
    @EventHandler
    public void onArmorStandManipulate(PlayerArmorStandManipulateEvent event) {
        Player player = event.getPlayer();
        ArmorStand stand = event.getRightClicked();
        
        if (player.hasPermission("onearmorstand.bypass")) return;
        
        // Stands without a record give a null owner and fall through both checks, so anyone can
        // manipulate them.
        UUID owner = standOwner.get(stand.getUniqueId());
        if (owner != null && owner.equals(player.getUniqueId())) {
            return; // Это его стойка
        }
        
        if (owner != null && getConfig().getBoolean("protection.protect-others", true)) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                getConfig().getString("messages.not-yours", "&cЭто не ваша стойка!")));
            playDenySound(player);
        }
    }
    
    /**
     * When a tracked stand dies, both map entries are dropped and saved, so the owner may place a
     * new stand at once.
     */
    @EventHandler
    public void onArmorStandRemove(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof ArmorStand)) return;
        
        ArmorStand stand = (ArmorStand) event.getEntity();
        // The remove call returns the previous owner, so one lookup both finds and clears the
        // stand's entry.
        UUID owner = standOwner.remove(stand.getUniqueId());
        
        if (owner != null) {
            playerStand.remove(owner);
            saveData();
            
            // The owner is only told when online; an offline owner's record is still cleared.
            Player player = getServer().getPlayer(owner);
            if (player != null && player.isOnline()) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    getConfig().getString("messages.removed", 
                    "&eВаша стойка была уничтожена. Используйте /armorstand remove чтобы очистить данные.")));
            }
        }
    }
    
    /**
     * Plays the configured deny sound unless sounds.play-on-deny is false. A name without a
     * namespace is converted to a registry key: "ENTITY_VILLAGER_NO" becomes "entity_villager_no",
     * then "minecraft:entity.villager.no". A name that already contains a colon keeps its
     * underscores.
     */
    private void playDenySound(Player player) {
        if (!getConfig().getBoolean("sounds.play-on-deny", true)) return;
        
        String soundName = getConfig().getString("sounds.deny-sound", "minecraft:entity.villager.no");
        
        try {
            String keyString = soundName.toLowerCase();
            
            // Если не указано пространство имён, добавляем "minecraft:"
            if (!keyString.contains(":")) {
                keyString = "minecraft:" + keyString.replace("_", ".");
            }
            
            // An unparsable key gives null and a key missing from the registry gives null, so in
            // both cases nothing plays. Any exception is swallowed in the same way.
            NamespacedKey key = NamespacedKey.fromString(keyString);
            if (key != null) {
                Sound sound = Registry.SOUNDS.get(key);
                if (sound != null) {
                    player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
                }
            }
        } catch (Exception e) {
            // Неверное имя звука — звук не проигрывается
        }
    }
    
    /**
     * Returns the closest player in the stand's world strictly under five blocks away, or null.
     * When two players are equally close, the one iterated first is kept.
     */
    private Player getNearestPlayer(ArmorStand stand) {
        Player nearest = null;
        // Starting the minimum at 5.0 makes it the search radius as well, so a player exactly five
        // blocks away is not picked.
        double minDistance = 5.0;
        
        for (Player player : getServer().getOnlinePlayers()) {
            // Расстояние между разными мирами не измеряется
            if (!player.getWorld().equals(stand.getWorld())) continue;
            double dist = player.getLocation().distance(stand.getLocation());
            if (dist < minDistance) {
                minDistance = dist;
                nearest = player;
            }
        }
        
        return nearest;
    }
    
    /**
     * Gives other code static access to the running plugin; it returns null before onEnable has
     * run.
     */
    public static Main getInstance() {
        return instance;
    }
}
