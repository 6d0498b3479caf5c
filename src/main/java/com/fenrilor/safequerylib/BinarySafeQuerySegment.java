/*
 * Holds one byte array and binds it with setBytes at the placeholder index SafeQuery passes, which
 * counts data segments from 1.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BinarySafeQuerySegment implements DataSafeQuerySegment {
    private byte[] data;

    public BinarySafeQuerySegment(byte[] d){
        this.data = d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setBytes(count, this.data);
    }
}
