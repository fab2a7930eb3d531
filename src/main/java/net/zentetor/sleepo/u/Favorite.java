/*
 * Holds one saved mix: a name, a creation time and the sounds with their volumes. Identity comes
 * from the name and time only.
 */
package net.zentetor.sleepo.u;

import java.util.List;

/**
 * A named set of sounds with their volumes. Two favorites are equal when they have the same name
 * and creation time.
 */
public final class Favorite {
    private final String name;
    private final long createdAt;
    private final List<FavoriteSound> sounds;

    public Favorite(String name, long createdAt, List<FavoriteSound> sounds) {
        this.name = name;
        this.createdAt = createdAt;
        // The list is kept as passed, not copied, so later changes the caller makes to it show
        // through `getSounds`.
        this.sounds = sounds;
    }

    public String getName() {
        return name;
    }

    /**
     * Creation time in milliseconds.
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public List<FavoriteSound> getSounds() {
        return sounds;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Favorite)) {
            return false;
        }
        Favorite favorite = (Favorite) other;
        // The sounds are not compared, so two favorites with the same name and time but different
        // mixes are equal; a null name throws here.
        return createdAt == favorite.createdAt && name.equals(favorite.name);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as `equals`, so equal favorites always hash alike.
        return 31 * name.hashCode() + Long.hashCode(createdAt);
    }
}
