package com.brivatia.sunlogin.jni;

/**
 * Java peer of a C++ object held by a native library. A subclass creates its C++ object through
 * onCreateCxxObject (the native side keeps the pointer); the object is released with the peer.
 */
public abstract class JavaCxxObject {

    /**
     * Creates the C++ object and returns its handle.
     */
    protected abstract long onCreateCxxObject();

    /**
     * Ties a C++ object to this peer; unless a subclass ties itself to a shared one, that is a
     * new object of its own.
     */
    public long onWeakCxxRef() {
        return onCreateCxxObject();
    }

    /**
     * Releases the C++ object; nothing to release unless a subclass holds one.
     */
    public long onReleaseCxxObject() {
        return 0;
    }

    @Override
    protected void finalize() {
        onReleaseCxxObject();
    }
}
