// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;

    /**
     * Keeps only type, no amount.
     */
    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }
}
