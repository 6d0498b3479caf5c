/*
 * Holds one short and binds it with setShort at the 1-based placeholder index SafeQuery assigns in
 * list order.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ShortSafeQuerySegment implements DataSafeQuerySegment {
    private short data;

    public ShortSafeQuerySegment(short d){
        this.data = d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setShort(count, this.data);
    }
}
