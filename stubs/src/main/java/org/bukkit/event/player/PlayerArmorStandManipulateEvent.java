// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerArmorStandManipulateEvent extends Event {
    private final Player player;
    private final ArmorStand rightClicked;

    /**
     * Lacks Bukkit's item and equipment-slot arguments and getters.
     */
    public PlayerArmorStandManipulateEvent(Player player, ArmorStand rightClicked) {
        this.player = player;
        this.rightClicked = rightClicked;
    }

    public Player getPlayer() {
        return player;
    }

    public ArmorStand getRightClicked() {
        return rightClicked;
    }
}
