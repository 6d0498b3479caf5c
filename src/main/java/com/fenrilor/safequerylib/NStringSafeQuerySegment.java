/*
 * Holds a String and binds it with setNString at the given placeholder index; SafeQuery.addNData
 * skips empty strings before creating one.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class NStringSafeQuerySegment implements DataSafeQuerySegment {
    private String data;

    public NStringSafeQuerySegment(String d){
        this.data = d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setNString(count, this.data);
    }
}
