/*
 * Holds one double and binds it with setDouble at the 1-based placeholder index SafeQuery assigns
 * to data segments in list order.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DoubleSafeQuerySegment implements DataSafeQuerySegment {
    private double data;

    public DoubleSafeQuerySegment(double d){
        this.data = d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setDouble(count, this.data);
    }
}
