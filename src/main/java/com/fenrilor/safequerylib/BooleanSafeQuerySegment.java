/*
 * Holds one boolean and binds it with setBoolean at the placeholder index SafeQuery passes, which
 * counts data segments from 1.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BooleanSafeQuerySegment implements DataSafeQuerySegment {
    private boolean data;

    public BooleanSafeQuerySegment(boolean d){
        this.data = d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setBoolean(count, this.data);
    }
}
