/*
 * Binds one java.sql.Timestamp at a placeholder index, optionally through a Calendar; SafeQuery
 * builds it in addData and calls setData while walking its segments in list order.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

public class TimestampSafeQuerySegment implements DataSafeQuerySegment {
    private Timestamp data;
    private Calendar calendar;

    public TimestampSafeQuerySegment(Timestamp d){
        this.data = d;
        this.calendar = null;
    }

    public TimestampSafeQuerySegment(Timestamp d, Calendar cal){
        this.data = d;
        this.calendar = cal;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        // A null calendar, left by the one-argument constructor, selects the plain setTimestamp;
        // otherwise the Calendar overload is used for the conversion.
        if(this.calendar == null){
            ps.setTimestamp(count, this.data);
        } else {
            ps.setTimestamp(count, this.data, this.calendar);
        }
    }
}
