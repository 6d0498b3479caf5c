/*
 * Holds one int and binds it with setInt at the 1-based placeholder index SafeQuery assigns in
 * list order.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class IntSafeQuerySegment implements DataSafeQuerySegment {
    private int data;

    public IntSafeQuerySegment(int d){
        this.data = d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setInt(count, this.data);
    }
}
