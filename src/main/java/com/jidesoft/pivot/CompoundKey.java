package com.jidesoft.pivot;

import java.util.Arrays;

/**
 * A key made of several parts, outer part first, such as the values of the row fields of one
 * source row. Two keys are equal when their parts are equal.
 */
public class CompoundKey {
    private final Object[] _keys;

    public CompoundKey(Object... keys) {
        _keys = keys.clone();
    }

    public Object[] getKeys() {
        return _keys.clone();
    }

    public int getKeyCount() {
        return _keys.length;
    }

    /**
     * Returns the key made of the first count parts.
     */
    public CompoundKey getPrefix(int count) {
        return new CompoundKey(Arrays.copyOf(_keys, count));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundKey && Arrays.equals(_keys, ((CompoundKey) o)._keys);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(_keys);
    }

    @Override
    public String toString() {
        return Arrays.toString(_keys);
    }
}
