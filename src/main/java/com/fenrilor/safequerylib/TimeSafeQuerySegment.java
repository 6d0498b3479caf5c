/*
 * Binds one java.sql.Time at a placeholder index, optionally through a Calendar; SafeQuery builds
 * it in addData and calls setData while walking its segments in list order.
 */
package com.fenrilor.safequerylib;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class TimeSafeQuerySegment implements DataSafeQuerySegment {
    private Time data;
    private Calendar calendar;

    public TimeSafeQuerySegment(Time d){
        this.data = d;
        this.calendar = null;
    }

    public TimeSafeQuerySegment(Time d, Calendar cal){
        this.data = d;
        this.calendar = cal;
    }

    @Override
    public void setData(PreparedStatement ps, int count) throws SQLException {
        // A null calendar, left by the one-argument constructor, selects the plain setTime;
        // otherwise the Calendar overload is used.
        if(this.calendar == null){
            ps.setTime(count, this.data);
        } else {
            ps.setTime(count, this.data, this.calendar);
        }
    }
}
