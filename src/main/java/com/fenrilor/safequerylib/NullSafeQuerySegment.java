package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class NullSafeQuerySegment implements DataSafeQuerySegment {
    /**
     * A java.sql.Types code, passed straight to setNull.
     */
    private int data_type;
    /**
     * Null selects the two-argument setNull. Otherwise the name goes to setNull as the SQL type
     * name, which JDBC uses for user-defined and REF types.
     */
    private String type_name;

    public NullSafeQuerySegment(int d){
        this.data_type = d;
        this.type_name = null;
    }

    public NullSafeQuerySegment(int d, String n){
        this.data_type = d;
        this.type_name = n;
    }

    /**
     * Sets SQL NULL at the given parameter index, using the type name when one was given
     * @param ps - Prepared Statement to set the null in
     * @param count - Index of where to set the null in the Prepared Statement
     * @throws SQLException - If anything goes wrong with the Prepared Statement
     */
    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        if(this.type_name == null){
            ps.setNull(count, this.data_type);
        } else {
            ps.setNull(count, this.data_type, this.type_name);
        }
    }
}
