/*
 * Holds one byte and binds it with setByte at the 1-based placeholder index that SafeQuery assigns
 * in list order.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ByteSafeQuerySegment implements DataSafeQuerySegment {
    private byte data;

    public ByteSafeQuerySegment(byte d){
        this.data = d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setByte(count, this.data);
    }
}
