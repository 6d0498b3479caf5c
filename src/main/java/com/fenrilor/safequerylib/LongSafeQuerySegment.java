/*
 * Holds one long and binds it with setLong at the 1-based placeholder index SafeQuery assigns in
 * list order.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class LongSafeQuerySegment implements DataSafeQuerySegment {
    private long data;

    public LongSafeQuerySegment(long d){
        this.data = d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setLong(count, this.data);
    }
}
