package app.push3;

import android.text.TextUtils;

/**
 * One counter of PushStateStore. Entries are the same when their keys are, whatever their counts.
 */
public class PushEntry {
    public String key;
    public int count;

    @Override
    public boolean equals(Object o) {
        return o instanceof PushEntry && TextUtils.equals(key, ((PushEntry) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
