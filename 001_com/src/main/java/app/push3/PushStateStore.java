/*
 * Keeps an app-wide singleton with per-key counters in an in-memory list and per-action strings in
 * the "mipush_extra" SharedPreferences file. Each counter method builds a probe PushEntry carrying
 * only the key and finds the stored entry through List.contains and equals. Counter methods lock
 * on the list; the preference methods lock on the instance. Counters are not persisted, so they
 * start empty in each new process.
 */
package app.push3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushStateStore {

    /**
     * Volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    public static volatile PushStateStore instance;

    public Context context;

    public List<PushEntry> entries = new ArrayList<>();

    /**
     * Keeps the application context so the singleton holds no Activity, and falls back to the
     * given context if getApplicationContext returns null.
     */
    public PushStateStore(Context context) {
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }

    public static PushStateStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PushStateStore.class) {
                if (instance == null) {
                    instance = new PushStateStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any entry for the key with a new one at count 0, which ends up at the end of the
     * list.
     */
    public void resetEntry(String key) {
        synchronized (entries) {
            PushEntry entry = new PushEntry();
            entry.count = 0;
            entry.key = key;
            if (this.entries.contains(entry)) {
                this.entries.remove(entry);
            }
            this.entries.add(entry);
        }
    }

    public boolean containsEntry(String key) {
        synchronized (entries) {
            PushEntry entry = new PushEntry();
            entry.key = key;
            return this.entries.contains(entry);
        }
    }

    /**
     * Returns 0 when the key is absent.
     */
    public int getCount(String key) {
        synchronized (entries) {
            PushEntry entry = new PushEntry();
            entry.key = key;
            if (this.entries.contains(entry)) {

                for (PushEntry peer : this.entries) {
                    if (peer.equals(entry)) {
                        return peer.count;
                    }
                }
                return 0;

            } else {
                return 0;
            }
        }
    }

    /**
     * When the key is absent, the probe itself is incremented and added, so a new key starts one
     * above PushEntry's default count. Example: resetEntry("a") followed by two increments gives
     * 2.
     */
    public void incrementEntry(String key) {
        synchronized (entries) {
            PushEntry entry = new PushEntry();
            entry.key = key;
            if (this.entries.contains(entry)) {

                for (PushEntry peer : this.entries) {
                    if (entry.equals(peer)) {
                        entry = peer;
                        break;
                    }
                }

            }
            entry.count++;
            // List.remove(Object) drops the first equal element, and add puts the entry back at
            // the end of the list.
            this.entries.remove(entry);
            this.entries.add(entry);
        }
    }

    public void removeEntry(String key) {
        synchronized (this.entries) {
            PushEntry entry = new PushEntry();
            entry.key = key;
            if (this.entries.contains(entry)) {
                this.entries.remove(entry);
            }
        }
    }




    /**
     * Returns "" when nothing is stored for the action.
     */
    public synchronized String getExtra(PushAction pushAction) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
        return sharedPreferences.getString(pushAction.name(), "");
    }

    public synchronized void putExtra(PushAction pushAction, String newExtraInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getExtra sees the new value immediately.
        sharedPreferences.edit().putString(pushAction.name(), newExtraInfo).apply();
    }

}
