/*
 * Holds named objects in a HashMap and boolean flags keyed by int in a SparseBooleanArray, each
 * created on its first put; the other methods are aliases over these two stores.
 */
package logging;

import android.util.SparseBooleanArray;

import java.util.HashMap;

public class ParamBundle
{
    private HashMap<String, Object> objects;

    private SparseBooleanArray flags;

    public boolean getFlag(int field)
    {
        // Returns false both for a flag never set and when no flag has been stored.
        return flags != null && flags.get(field);
    }

    public Object getValue(String key)
    {
        return objects != null ? objects.get(key) : null;
    }

    public Object putValue(String key, Object value)
    {
        if (objects == null)
        {
            objects = new HashMap<>();
        }
        // Returns the value previously stored under the key, or null.
        return objects.put(key, value);
    }

    public void putFlag(int field, boolean value)
    {
        if (flags == null)
        {
            flags = new SparseBooleanArray();
        }
        flags.put(field, value);
    }

    public Object takeValue(String key)
    {
        // Removes and returns the value; popValue, getAndRemove, removeValue and remove all end in
        // this same removal.
        return objects != null ? objects.remove(key) : null;
    }

    public Object popValue(String key)
    {
        return takeValue(key);
    }

    public Object removeValue(String key)
    {
        return objects != null ? objects.remove(key) : null;
    }

    public Object get(String key)
    {
        return getValue(key);
    }

    public Object put(String key, Object value)
    {
        return putValue(key, value);
    }

    public Object getAndRemove(String key)
    {
        return takeValue(key);
    }

    public Object remove(String key)
    {
        return removeValue(key);
    }

    public boolean getBoolean(int field)
    {
        return getFlag(field);
    }

    public void putBoolean(int field, boolean value)
    {
        putFlag(field, value);
    }
}
