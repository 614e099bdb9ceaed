/*
 * Contract for a file-backed byte source: setData loads a file, and getItem returns one indexed
 * piece.
 */
package com.zaldemex.link.update;

public interface DataSource<T> {
    void setData(String filename);
    byte[] getData();
    int getSize();
    T getItem(int idx);
}
