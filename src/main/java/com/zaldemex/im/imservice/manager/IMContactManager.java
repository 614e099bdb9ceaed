/*
 * An eagerly created singleton that keeps contacts in a concurrent map, so lookups from any thread
 * need no lock.
 */
package com.zaldemex.im.imservice.manager;

import com.zaldemex.im.DB.entity.UserEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM contacts known to this app, by peer id.
 */
public class IMContactManager {

    private static final IMContactManager instance = new IMContactManager();

    /**
     * ConcurrentHashMap rejects null keys and values, so a null result from get always means an
     * unknown peer.
     */
    private final Map<Integer, UserEntity> contacts = new ConcurrentHashMap<>();

    public static IMContactManager instance() {
        return instance;
    }

    /**
     * Null for an unknown peer.
     */
    public UserEntity findContact(int peerId) {
        // The int id is boxed to an Integer to look it up.
        return contacts.get(peerId);
    }
}
