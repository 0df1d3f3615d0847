// Stand-in for the Bukkit API.
package org.bukkit;

public enum Sound {
    ENTITY_ITEM_BREAK, ENTITY_VILLAGER_NO;

    public NamespacedKey getKey() {
        return new NamespacedKey("minecraft", name().toLowerCase().replace('_', '.'));
    }
}
