package net.zentetor.sleepo.modules;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zentetor.sleepo.u.Favorite;
import net.zentetor.sleepo.u.FavoriteSound;
import net.zentetor.sleepo.u.Sound;

/**
 * Keeps the saved favorites and which one is playing. A favorite stays selected while exactly its
 * sounds play at its volumes.
 */
public class FavoriteManager implements SoundManager.SoundManagerListener {
    private static final String KEY_FAVORITES = "favorites";

    public interface FavoritesListener {
        void a();
    }

    private final SoundManager soundManager;
    private final SharedPreferences preferences;
    private final List<Favorite> favorites = new ArrayList<>();
    private FavoritesListener listener;
    private Favorite selected;

    FavoriteManager(SoundManager soundManager, SharedPreferences preferences) {
        this.soundManager = soundManager;
        this.preferences = preferences;
        load();
        soundManager.a(this);
    }

    public void a(FavoritesListener listener) {
        this.listener = listener;
    }

    /**
     * A favorite may be added while sounds play that are not already a favorite.
     */
    public boolean b() {
        return selected == null && !soundManager.getActiveSounds().isEmpty();
    }

    public Favorite a() {
        return selected;
    }

    public List<Favorite> c() {
        return new ArrayList<>(favorites);
    }

    /**
     * Selects the favorite and plays exactly its sounds.
     */
    public void b(Favorite favorite) {
        soundManager.h();
        for (FavoriteSound sound : favorite.d()) {
            soundManager.a(sound.b(), sound.c());
            soundManager.startSound(sound.b());
        }
        selected = favorite;
        notifyListener();
    }

    public void a(Favorite favorite) {
        favorites.remove(favorite);
        if (favorite.equals(selected)) {
            selected = null;
        }
        save();
        notifyListener();
    }

    /**
     * Saves the sounds playing now under the name; the new favorite is the selected one.
     */
    public Favorite a(String name) {
        List<FavoriteSound> sounds = new ArrayList<>();
        for (Sound sound : soundManager.getActiveSounds().keySet()) {
            sounds.add(new FavoriteSound(sound, soundManager.getVolume(sound)));
        }
        Favorite favorite = new Favorite(name, System.currentTimeMillis(), sounds);
        favorites.add(favorite);
        selected = favorite;
        save();
        notifyListener();
        return favorite;
    }

    @Override
    public void onPlaybackChanged() {
        if (selected != null && !isPlaying(selected)) {
            selected = null;
        }
        notifyListener();
    }

    private boolean isPlaying(Favorite favorite) {
        Map<Sound, ?> active = soundManager.getActiveSounds();
        if (active.size() != favorite.d().size()) {
            return false;
        }
        for (FavoriteSound sound : favorite.d()) {
            if (!active.containsKey(sound.b()) || soundManager.getVolume(sound.b()) != sound.c()) {
                return false;
            }
        }
        return true;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.a();
        }
    }

    private void load() {
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY_FAVORITES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONObject soundVolumes = item.getJSONObject("sounds");
                List<FavoriteSound> sounds = new ArrayList<>();
                for (Iterator<String> names = soundVolumes.keys(); names.hasNext(); ) {
                    String name = names.next();
                    sounds.add(new FavoriteSound(Sound.valueOf(name), soundVolumes.getInt(name)));
                }
                favorites.add(new Favorite(item.getString("name"), item.getLong("created"), sounds));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Stored favorites are unreadable", e);
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Favorite favorite : favorites) {
                JSONObject sounds = new JSONObject();
                for (FavoriteSound sound : favorite.d()) {
                    sounds.put(sound.b().name(), sound.c());
                }
                array.put(new JSONObject().put("name", favorite.getName())
                        .put("created", favorite.b()).put("sounds", sounds));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences.edit().putString(KEY_FAVORITES, array.toString()).apply();
    }
}
