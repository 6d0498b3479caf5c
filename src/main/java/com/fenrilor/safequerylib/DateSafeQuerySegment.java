/*
 * Binds one java.sql.Date at a placeholder index, optionally through a Calendar; SafeQuery builds
 * it in addData and calls setData while walking its segments in list order.
 */
package com.fenrilor.safequerylib;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

public class DateSafeQuerySegment implements DataSafeQuerySegment {
    private Date data;
    private Calendar calendar;

    public DateSafeQuerySegment(Date d){
        this.data = d;
        this.calendar = null;
    }

    public DateSafeQuerySegment(Date d, Calendar cal){
        this.data = d;
        this.calendar = cal;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        // A null calendar, left by the one-argument constructor, selects the plain setDate;
        // otherwise the Calendar overload is used.
        if(this.calendar == null){
            ps.setDate(count, this.data);
        } else {
            ps.setDate(count, this.data, this.calendar);
        }
    }
}
