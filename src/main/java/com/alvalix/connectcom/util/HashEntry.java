/*
 * Mutable pair of a hash code and a dirty flag; both are set on construction and each can be
 * replaced independently through its setter.
 */
package com.alvalix.connectcom.util;

public class HashEntry {
    private int hashCode;
    private boolean isDirty;

    public HashEntry(int hashCode, boolean isDirty) {
        this.hashCode = hashCode;
        this.isDirty = isDirty;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }
}
