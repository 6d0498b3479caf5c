/*
 * Checks SafeQuery against a live MariaDB server through one connection that all tests share; the
 * connection is opened before the first test and closed after the last. Each test builds
 * statements by mixing structure text with typed bound values, runs them, and checks the outcome
 * through JDBC result sets and update counts. Tables are made with CREATE OR REPLACE, so a rerun
 * starts from empty tables even though no test drops its own table. Several tests also pin down
 * state rules: what the result getters do before any run, after clear and after close.
 */
package com.fenrilor.safequerylib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * One test per job in JOBS.md, each through SafeQuery against the MariaDB server from SAFEQUERY_URL.
 */
public class SafeQueryTest {
    /**
     * This connection is shared by every test and belongs to this class. It is set in connect and
     * closed in disconnect.
     */
    private static Connection connection;

    @BeforeAll
    static void connect() throws SQLException {
        connection = DriverManager.getConnection(Example.url());
    }

    @AfterAll
    static void disconnect() throws SQLException {
        connection.close();
    }

    /**
     * Runs structure text alone with executeUpdate
     */
    private static int update(String structure) throws SQLException {
        // Each call uses a fresh SafeQuery, so no text or values left from another statement can
        // be added to this one. The method returns the count reported by executeUpdate.
        SafeQuery query = new SafeQuery(connection);
        query.addStructure(structure);
        return query.executeUpdate();
    }

    @Test
    void executeBindsValuesInOrderAndTellsResultKind() throws SQLException {
        update("CREATE OR REPLACE TABLE job_execute (id INT, name VARCHAR(20))");
        SafeQuery query = new SafeQuery(connection);
        query.addStructure("INSERT INTO job_execute VALUES (");
        query.addData(7);
        query.addStructure(", ");
        query.addData("seven");
        query.addStructure(")");
        // execute returns false for the INSERT because its result is an update count, not rows.
        assertFalse(query.execute());
        assertEquals(1, query.getUpdateCount());

        query.clear();
        query.addStructure("SELECT name FROM job_execute WHERE id = ");
        query.addData(7);
        query.addStructure(" AND name = ");
        query.addData("seven");
        // This time execute returns true because the SELECT produces a result set. Both bound
        // values must match for the single row to come back.
        assertTrue(query.execute());
        ResultSet rows = query.getResultSet();
        assertTrue(rows.next());
        assertEquals("seven", rows.getString(1));
        assertFalse(rows.next());
    }

    @Test
    void executeSelectTreatsQuotesAndSqlAsData() throws SQLException {
        update("CREATE OR REPLACE TABLE job_select (id INT, name VARCHAR(60))");
        String hostile = "x'; DROP TABLE job_select; --";
        SafeQuery query = new SafeQuery(connection);
        String[] names = {"plain", hostile};
        for(int i = 0; i < names.length; i++){
            query.clear();
            query.addStructure("INSERT INTO job_select VALUES (");
            query.addData(i);
            query.addStructure(", ");
            query.addData(names[i]);
            query.addStructure(")");
            query.executeUpdate();
        }

        query.clear();
        query.addStructure("SELECT id, name FROM job_select WHERE name = ");
        // The stored text is bound again as a value. The query should find exactly the row with id
        // 1, and since the table still exists, the DROP inside the text never ran.
        query.addData(hostile);
        ResultSet rows = query.executeSelect();
        assertTrue(rows.next());
        assertEquals(1, rows.getInt(1));
        assertEquals(hostile, rows.getString(2));
        assertFalse(rows.next());
    }

    @Test
    void executeUpdateCountsRowsAndRunsStructureAlone() throws SQLException {
        // A CREATE statement reports 0 affected rows, and the three-row INSERT reports 3.
        assertEquals(0, update("CREATE OR REPLACE TABLE job_update (id INT)"));
        assertEquals(3, update("INSERT INTO job_update VALUES (1), (2), (3)"));
        SafeQuery query = new SafeQuery(connection);
        query.addStructure("UPDATE job_update SET id = id + 10 WHERE id >= ");
        query.addData(2);
        // Starting from ids 1, 2 and 3, the rows with 2 and 3 become 12 and 13, so the count is 2.
        // The DELETE with id > 11 then removes those same two rows.
        assertEquals(2, query.executeUpdate());
        query.clear();
        query.addStructure("DELETE FROM job_update WHERE id > ");
        query.addData(11);
        assertEquals(2, query.executeUpdate());

        update("DROP TABLE job_update");
        query.clear();
        // DATABASE() limits the lookup to the current schema. A count of 0 shows the DROP run
        // through the helper took effect.
        query.addStructure("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name = ");
        query.addData("job_update");
        ResultSet rows = query.executeSelect();
        assertTrue(rows.next());
        assertEquals(0, rows.getInt(1));
    }

    @Test
    void typedValuesReadBackAsTheyWentIn() throws SQLException {
        // There is one column per value type the test binds. The NVARCHAR column is written with
        // addNData and read back with getNString.
        update("CREATE OR REPLACE TABLE job_types (s VARCHAR(20), c CHAR(1), i INT, sh SMALLINT, l BIGINT,"
                + " b TINYINT, f FLOAT, d DOUBLE, bo BOOLEAN, bin VARBINARY(10), dt DATE, tm TIME, ts DATETIME,"
                + " n NVARCHAR(20))");
        byte[] bytes = {0, 1, (byte) 0xff, 39};
        Date date = Date.valueOf("2021-03-04");
        Time time = Time.valueOf("05:06:07");
        Timestamp stamp = Timestamp.valueOf("2022-08-09 10:11:12");
        SafeQuery query = new SafeQuery(connection);
        query.addStructure("INSERT INTO job_types VALUES (");
        query.addData("text");
        query.addStructure(", ");
        query.addData('q');
        query.addStructure(", ");
        query.addData(-123456);
        query.addStructure(", ");
        // The casts give these arguments the types short and byte instead of int.
        query.addData((short) 30000);
        query.addStructure(", ");
        query.addData(9000000000L);
        query.addStructure(", ");
        query.addData((byte) -100);
        query.addStructure(", ");
        // Both 1.5 and 2.25 are exact in binary floating point, so the exact assertEquals checks
        // on the read-back values can hold.
        query.addData(1.5f);
        query.addStructure(", ");
        query.addData(2.25);
        query.addStructure(", ");
        query.addData(true);
        query.addStructure(", ");
        query.addData(bytes);
        query.addStructure(", ");
        query.addData(date);
        query.addStructure(", ");
        query.addData(time);
        query.addStructure(", ");
        query.addData(stamp);
        query.addStructure(", ");
        query.addNData("Grüße");
        query.addStructure(")");
        assertEquals(1, query.executeUpdate());

        query.clear();
        query.addStructure("SELECT * FROM job_types");
        ResultSet rows = query.executeSelect();
        assertTrue(rows.next());
        assertEquals("text", rows.getString("s"));
        assertEquals("q", rows.getString("c"));
        assertEquals(-123456, rows.getInt("i"));
        assertEquals((short) 30000, rows.getShort("sh"));
        assertEquals(9000000000L, rows.getLong("l"));
        assertEquals((byte) -100, rows.getByte("b"));
        assertEquals(1.5f, rows.getFloat("f"));
        assertEquals(2.25, rows.getDouble("d"));
        assertTrue(rows.getBoolean("bo"));
        assertArrayEquals(bytes, rows.getBytes("bin"));
        assertEquals(date, rows.getDate("dt"));
        assertEquals(time, rows.getTime("tm"));
        assertEquals(stamp, rows.getTimestamp("ts"));
        assertEquals("Grüße", rows.getNString("n"));
    }

    @Test
    void calendarValuesAreBoundInThatZone() throws SQLException {
        update("CREATE OR REPLACE TABLE job_calendar (dt DATE, tm TIME, ts DATETIME)");
        Date date = Date.valueOf("1970-01-01");
        Time time = Time.valueOf("10:00:00");
        Timestamp stamp = Timestamp.valueOf("1970-01-01 10:00:00");
        // A zone five hours behind the default: each value is written as it reads there.
        int offset = TimeZone.getDefault().getOffset(stamp.getTime()) - 5 * 3600 * 1000;
        // Worked example: with a default offset of +1 hour, the offset here is 3,600,000 -
        // 18,000,000 = -14,400,000 ms, which is UTC-4. Local midnight on 1970-01-01 reads as 19:00
        // on 1969-12-31 in that zone, and 10:00 reads as 05:00.
        Calendar calendar = Calendar.getInstance(new SimpleTimeZone(offset, "five hours behind"));
        SafeQuery query = new SafeQuery(connection);
        query.addStructure("INSERT INTO job_calendar VALUES (");
        query.addData(date, calendar);
        query.addStructure(", ");
        query.addData(time, calendar);
        query.addStructure(", ");
        query.addData(stamp, calendar);
        query.addStructure(")");
        query.executeUpdate();

        query.clear();
        // Casting to CHAR returns the stored text as it is, so the driver cannot convert the
        // values back into the default zone before the comparison.
        query.addStructure("SELECT CAST(dt AS CHAR), CAST(tm AS CHAR), CAST(ts AS CHAR) FROM job_calendar");
        ResultSet rows = query.executeSelect();
        assertTrue(rows.next());
        assertEquals("1969-12-31", rows.getString(1));
        assertEquals("05:00:00", rows.getString(2));
        assertEquals("1970-01-01 05:00:00", rows.getString(3));
    }

    @Test
    void nullsAreStoredAsSqlNull() throws SQLException {
        update("CREATE OR REPLACE TABLE job_null (id INT, name VARCHAR(20))");
        SafeQuery query = new SafeQuery(connection);
        query.addStructure("INSERT INTO job_null VALUES (");
        // A null is bound with its JDBC type code. The second overload also passes the type name.
        query.addNull(Types.INTEGER);
        query.addStructure(", ");
        query.addNull(Types.VARCHAR, "VARCHAR");
        query.addStructure(")");
        assertEquals(1, query.executeUpdate());

        query.clear();
        query.addStructure("SELECT COUNT(*) FROM job_null WHERE id IS NULL AND name IS NULL");
        ResultSet rows = query.executeSelect();
        assertTrue(rows.next());
        assertEquals(1, rows.getInt(1));
    }

    @Test
    void emptyTextIsRefusedAndAddsNothing() throws SQLException {
        SafeQuery query = new SafeQuery(connection);
        query.addStructure("SELECT ");
        // Each empty text is refused with false and adds nothing. The statement therefore stays
        // "SELECT " plus the one bound 42, and the result has a single column.
        assertFalse(query.addData(""));
        assertFalse(query.addNData(""));
        assertFalse(query.addStructure(""));
        query.addData(42);
        ResultSet rows = query.executeSelect();
        assertTrue(rows.next());
        assertEquals(42, rows.getInt(1));
        assertEquals(1, rows.getMetaData().getColumnCount());
    }

    @Test
    void resultsOfTheLastRunAreWalked() throws SQLException {
        update("CREATE OR REPLACE TABLE job_results (id INT)");
        update("INSERT INTO job_results VALUES (1), (2)");
        SafeQuery query = new SafeQuery(connection);
        // Before any run, every result getter is expected to throw.
        assertNoValidQuery(query);

        query.addStructure("SELECT id FROM job_results WHERE id = ");
        query.addData(2);
        // This second statement in the same text runs only because the connection allows multiple
        // queries.
        query.addStructure("; UPDATE job_results SET id = id * 10");
        assertTrue(query.execute());
        ResultSet rows = query.getResultSet();
        // The current result is rows, so there is no update count yet and the value is -1.
        assertEquals(-1, query.getUpdateCount());
        // KEEP_CURRENT_RESULT moves on to the UPDATE's count (2, for ids 1 and 2) and leaves the
        // earlier result set open. That result set still holds id 2 as it was read before the
        // update.
        assertFalse(query.getMoreResults(Statement.KEEP_CURRENT_RESULT));
        assertNull(query.getResultSet());
        assertEquals(2, query.getUpdateCount());
        assertFalse(rows.isClosed());
        assertTrue(rows.next());
        assertEquals(2, rows.getInt(1));
        // The no-argument form after the last result returns false and leaves no count (-1), which
        // means the results are used up.
        assertFalse(query.getMoreResults());
        assertEquals(-1, query.getUpdateCount());

        query.close();
        // After close, the getters throw again, just as they did before the first run.
        assertNoValidQuery(query);
    }

    private static void assertNoValidQuery(SafeQuery query){
        // These are the four getters, covering both forms of getMoreResults. Each is expected to
        // throw an SQLException with the same message.
        Executable[] getters = {query::getResultSet, query::getUpdateCount, query::getMoreResults,
                () -> query.getMoreResults(Statement.KEEP_CURRENT_RESULT)};
        for(Executable getter : getters){
            assertEquals("No valid query exists", assertThrows(SQLException.class, getter).getMessage());
        }
    }

    @Test
    void clearKeepsLastResultsAndCloseClosesStatement() throws SQLException {
        SafeQuery query = new SafeQuery(connection);
        assertSame(connection, query.getConnection());
        query.addStructure("SELECT ");
        query.addData(5);
        assertTrue(query.execute());

        // clear only discards the statement text and values: the result of the last run can still
        // be read afterwards.
        query.clear();
        ResultSet rows = query.getResultSet();
        assertTrue(rows.next());
        assertEquals(5, rows.getInt(1));
        query.addStructure("SELECT ");
        query.addData(6);
        rows = query.executeSelect();
        assertTrue(rows.next());
        assertEquals(6, rows.getInt(1));

        query.close();
        // Closing the query also closes the result set from its last run. The second close must
        // not throw.
        assertTrue(rows.isClosed());
        query.close();
    }
}
