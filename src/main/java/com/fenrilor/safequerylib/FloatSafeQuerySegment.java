/*
 * Holds one float and binds it with setFloat at the 1-based placeholder index SafeQuery assigns in
 * list order.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class FloatSafeQuerySegment implements DataSafeQuerySegment {
    private float data;

    public FloatSafeQuerySegment(float d){
        this.data = d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setFloat(count, this.data);
    }
}
