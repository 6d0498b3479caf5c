/*
 * Holds a String and binds it with setString at the placeholder index; SafeQuery.addData rejects
 * empty strings before creating one.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StringSafeQuerySegment implements DataSafeQuerySegment {
    private String data;

    public StringSafeQuerySegment(String d){
        this.data = d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setString(count, this.data);
    }
}
