/*
 * Persisted settings: the global switch and UUIDs granted command access.
 */
package net.galravan.amace.config;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AntiMaceConfig {
    public boolean enabled = true;
    public Set<UUID> allowedUsers = new HashSet<>();
}
