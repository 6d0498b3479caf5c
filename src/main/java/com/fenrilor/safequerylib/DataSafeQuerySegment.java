package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Each data segment becomes one '?' placeholder in the SQL text and supplies that placeholder's
 * value when the statement is filled.
 */
public interface DataSafeQuerySegment extends SafeQuerySegment {
    /**
     * Sets the stored data value to the indicated parameter index of the specified PreparedStatement
     * @param ps - Prepared Statement to set data in
     * @param count - Index of where to set the data in the Prepared Statement
     * @throws SQLException - If anything goes wrong with the Prepared Statement
     */
    void setData(PreparedStatement ps, int count) throws SQLException;
}
