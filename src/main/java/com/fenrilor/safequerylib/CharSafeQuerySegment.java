/*
 * Stores the char as a one-character String, so 'x' becomes "x", and binds it with setString at
 * the given placeholder index.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CharSafeQuerySegment implements DataSafeQuerySegment {
    private String data;

    public CharSafeQuerySegment(char d){
        this.data = "" + d;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        ps.setString(count, this.data);
    }
}
