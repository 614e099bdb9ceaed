/*
 * Lets an entity copy its values out of a protocol message of type T.
 */
package com.zaldemex.link.entity;

/**
 * An entity that takes its values from a protocol message.
 */
public interface IDecode<T> {

    void fill(T message);
}
