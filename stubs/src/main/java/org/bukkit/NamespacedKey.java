// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public record NamespacedKey(String namespace, String key) {
    private static final Pattern FORMAT = Pattern.compile("([a-z0-9._-]+):([a-z0-9._/-]+)");

    /**
     * Bukkit reads a key without a colon as the minecraft namespace; this stub returns null for
     * it.
     */
    public static NamespacedKey fromString(String text) {
        Matcher matcher = FORMAT.matcher(text);
        return matcher.matches() ? new NamespacedKey(matcher.group(1), matcher.group(2)) : null;
    }
}
