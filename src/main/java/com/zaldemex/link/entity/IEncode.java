/*
 * Lets an entity produce a protocol message of type T from its own values.
 */
package com.zaldemex.link.entity;

/**
 * An entity that builds the protocol message for its values.
 */
public interface IEncode<T> {

    T toProtos();
}
