/*
 * Holder for four values of independent types; the fields are final, but the objects they refer to
 * may still change, and nulls are accepted.
 */
package com.zaldemex.link.bean;

/**
 * Four values carried together, e.g. as the result of zipping four streams.
 */
public class FourObject<A, B, C, D> {
    public final A first;
    public final B second;
    public final C third;
    public final D fourth;

    public FourObject(A first, B second, C third, D fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
