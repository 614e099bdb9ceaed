/*
 * Base for data sources that load a whole file into memory and count it in 256-byte blocks;
 * subclasses supply getItem.
 */
package com.zaldemex.link.update;

import com.zaldemex.library.util.FileUtils;

public abstract class BlockedDataSource<T> implements DataSource<T> {

    protected byte[] data = null;

    protected int blockCount;       // 块数
    protected int position;
    protected int cursor;

    protected BlockedDataSource() {
    }

    @Override
    public void setData(String filename) {
        byte[] block = FileUtils.readBytes(filename);
        // An unreadable file leaves no data, so getSize returns 0 and blockCount is 0.
        if (block == null) {
            data = null;
            blockCount = 0;
        } else {
            data = new byte[block.length];
            System.arraycopy(block, 0, data, 0, block.length);
            // Rounds up: a 1000-byte file has 3 full blocks plus 232 bytes, so it counts 4; an
            // empty file counts 0.
            blockCount = countBlocks();
        }
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public int getSize() {
        return data != null ? data.length : 0;
    }

    private int countBlocks() {
        int count = 0;
        if (data != null) {
            count = data.length / 256;
            if (data.length % 256 != 0) {
                count++;
            }
        }
        return count;
    }

}
