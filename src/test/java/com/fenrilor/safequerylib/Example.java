/*
 * Runs one full cycle against a database: it drops and recreates a table, inserts three rows,
 * selects some of them back and deletes one. Each statement is built by alternating SQL text
 * (addStructure) with bound values (addData) and is then run. The SafeQuery is cleared before the
 * next statement is built on it, and it is closed before the try block closes the connection.
 */
package com.fenrilor.safequerylib;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runnable example: makes a table, inserts rows with bound values and selects them back, all
 * through SafeQuery. Run with: mvn -q test-compile exec:java
 */
public class Example {
    /**
     * JDBC URL from SAFEQUERY_URL, or the local MariaDB server that .ci/run sets up
     */
    public static String url(){
        // A set SAFEQUERY_URL takes precedence. The default URL turns on allowMultiQueries, which
        // SafeQueryTest needs to run two statements in one text.
        String url = System.getenv("SAFEQUERY_URL");
        if(url == null){
            url = "jdbc:mariadb://localhost:3306/safequery?user=safequery&password=safequery&allowMultiQueries=true";
        }
        return url;
    }

    public static void main(String[] args) throws SQLException {
        try(Connection connection = DriverManager.getConnection(url())){
            SafeQuery query = new SafeQuery(connection);
            query.addStructure("DROP TABLE IF EXISTS example_person");
            query.executeUpdate();

            query.clear();
            query.addStructure("CREATE TABLE example_person (id INT, name VARCHAR(50), height DOUBLE, born DATE)");
            query.executeUpdate();

            // The last two names contain quotes and SQL text. They go in as bound values, so they
            // are stored exactly as written.
            String[] names = {"Ada", "O'Brien", "x'; DROP TABLE example_person; --"};
            for(int i = 0; i < names.length; i++){
                query.clear();
                query.addStructure("INSERT INTO example_person VALUES (");
                query.addData(i + 1);
                query.addStructure(", ");
                query.addData(names[i]);
                query.addStructure(", ");
                query.addData(1.5 + i * 0.25);
                query.addStructure(", ");
                // For i = 0 this builds 1990-05-01 with height 1.5, and for i = 2 it builds
                // 1992-05-03 with height 2.0. The day part stays a valid date only while i is at
                // most 8.
                query.addData(Date.valueOf("199" + i + "-05-0" + (i + 1)));
                query.addStructure(")");
                System.out.println("inserted: " + query.executeUpdate());
            }

            query.clear();
            query.addStructure("SELECT id, name, height, born FROM example_person WHERE id >= ");
            // With 2 bound, ids 2 and 3 are printed in id order.
            query.addData(2);
            query.addStructure(" ORDER BY id");
            ResultSet rows = query.executeSelect();
            while(rows.next()){
                System.out.println(rows.getInt(1) + " | " + rows.getString(2) + " | "
                        + rows.getDouble(3) + " | " + rows.getDate(4));
            }

            query.clear();
            query.addStructure("DELETE FROM example_person WHERE name = ");
            // This matches the row stored from names[1], so it prints a count of one deleted row.
            query.addData("O'Brien");
            System.out.println("deleted: " + query.executeUpdate());
            query.close();
        }
    }
}
