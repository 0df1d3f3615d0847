// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Arrays;

public interface Registry<T> {
    /**
     * Finds only sounds this stub enum lists.
     */
    Registry<Sound> SOUNDS = key -> Arrays.stream(Sound.values())
        .filter(sound -> sound.getKey().equals(key)).findFirst().orElse(null);

    T get(NamespacedKey key);
}
