package com.fenrilor.safequerylib;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds SQL from an ordered list of segments. Structure text is pasted in as is, and every other
 * segment becomes a '?' bound in the same order. Example: structure "SELECT * FROM t WHERE id = "
 * then int 5 gives "SELECT * FROM t WHERE id = ?", with 5 bound to index 1.
 */
public class SafeQuery {
    private ArrayList<SafeQuerySegment> segment_list;
    /**
     * Only the statement from the most recent execute. The result getters read from it, and each
     * new execute or close() closes it first.
     */
    private PreparedStatement last_prepared_statement;
    /**
     * Never closed here; close() only closes the statement.
     */
    protected Connection connection;
    private int last_error_code;

    /**
     * Function wrapper class to perform safe and protected queries
     * Supports most JDBC datatypes
     * @param connection - Active connection to a database
     */
    public SafeQuery(Connection connection){
        segment_list = new ArrayList<SafeQuerySegment>();
        last_prepared_statement = null;
        last_error_code = 0;
        this.connection = connection;
    }

    /**
     * Adds string data to the query
     * @param data - String data
     * @return If String was successfully added to query
     */
    public boolean addData(String data){
        // A null argument throws NullPointerException from isEmpty. An empty string adds nothing
        // and returns false.
        if(data.isEmpty() == true){
            //Does not accept empty strings
            return false;
        }
        segment_list.add(new StringSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds integer data to the query
     * @param data - Integer data
     * @return If integer was successfully added to query
     */
    public boolean addData(int data){
        segment_list.add(new IntSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds short data to the query
     * @param data - Short data
     * @return If short was successfully added to query
     */
    public boolean addData(short data){
        // This overload is chosen only for a value typed short or cast to short; an int literal
        // goes to addData(int).
        segment_list.add(new ShortSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds long data to the query
     * @param data - Long data
     * @return If long was successfully added to query
     */
    public boolean addData(long data){
        segment_list.add(new LongSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds float data to the query
     * @param data - Float data
     * @return If float was successfully added to query
     */
    public boolean addData(float data){
        segment_list.add(new FloatSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds double data to the query
     * @param data - Double data
     * @return If double was successfully added to query
     */
    public boolean addData(double data){
        segment_list.add(new DoubleSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds byte data to the query
     * @param data - Byte data
     * @return If byte was successfully added to query
     */
    public boolean addData(byte data){
        // This overload is chosen only for a value typed byte or cast to byte; an int literal goes
        // to addData(int).
        segment_list.add(new ByteSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds binary data to the query
     * @param data - Binary Data
     * @return If binary was successfully added to query
     */
    public boolean addData(byte[] data){
        // The array reference is kept until execute binds it, so changes made to the array before
        // then change the bound value.
        segment_list.add(new BinarySafeQuerySegment(data));
        return true;
    }

    /**
     * Adds character data to the query
     * @param data - Character data
     * @return If character was successfully added to query
     */
    public boolean addData(char data){
        // A char argument picks this overload over addData(int), so 'a' binds as the string "a",
        // not as its code.
        segment_list.add(new CharSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds boolean data to the query
     * @param data - Boolean data
     * @return If boolean was successfully added to query
     */
    public boolean addData(boolean data){
        segment_list.add(new BooleanSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds date data to the query
     * @param data - Date data
     * @return If date was successfully added to query
     */
    public boolean addData(Date data){
        segment_list.add(new DateSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds date data to the query
     * @param data - Date data
     * @param cal - Specific calendar to base Date off of
     * @return If date was successfully added to query
     */
    public boolean addData(Date data, Calendar cal){
        segment_list.add(new DateSafeQuerySegment(data, cal));
        return true;
    }

    /**
     * Adds time data to the query
     * @param data - Time data
     * @return If time was successfully added to query
     */
    public boolean addData(Time data){
        segment_list.add(new TimeSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds time data to the query
     * @param data - Time data
     * @param cal - Specific calendar to base Time off of
     * @return If time was successfully added to query
     */
    public boolean addData(Time data, Calendar cal){
        segment_list.add(new TimeSafeQuerySegment(data, cal));
        return true;
    }

    /**
     * Adds timestamp data to the query
     * @param data - Timestamp data
     * @return If timestamp was successfully added to query
     */
    public boolean addData(Timestamp data){
        segment_list.add(new TimestampSafeQuerySegment(data));
        return true;
    }

    /**
     * Adds timestamp data to the query
     * @param data - Timestamp data
     * @param cal - Specific calendar to base Timestamp off of
     * @return If timestamp was successfully added to query
     */
    public boolean addData(Timestamp data, Calendar cal){
        segment_list.add(new TimestampSafeQuerySegment(data, cal));
        return true;
    }

    /**
     * Adds nstring (national string) data to the query
     * @param data - nstring data
     * @return If nstring was successfully added to query
     */
    public boolean addNData(String data){
        // Same rule as addData(String): null throws, empty adds nothing and returns false.
        if(!data.isEmpty()){
            segment_list.add(new NStringSafeQuerySegment(data));
            return true;
        }
        return false;
    }

    /**
     * Adds null to the query
     * @param type - Data Type from JDBC's Types class
     * @return If null was successfully added to query
     */
    public boolean addNull(int type){
        // type is a java.sql.Types code such as Types.INTEGER.
        segment_list.add(new NullSafeQuerySegment(type));
        return true;
    }

    /**
     * Adds null with custom type data to the query
     * @param type - Data Type from JDBC's Types class
     * @param type_name - Specific name of the type
     * @return If null was successfully added to query
     */
    public boolean addNull(int type, String type_name){
        segment_list.add(new NullSafeQuerySegment(type, type_name));
        return true;
    }

    /**
     * Adds structure to the query
     * @param structure - structure tag (column, table, etc)
     * @return If structure was successfully added to query
     */
    public boolean addStructure(String structure){
        // Null throws and empty returns false. Any other text is put into the SQL verbatim with no
        // placeholder or escaping.
        if(!structure.isEmpty()){
            segment_list.add(new StructureSafeQuerySegment(structure));
            return true;
        }
        return false;
    }

    /**
     * Clears all query content
     */
    public void clear(){
        // Drops the segments but leaves the last statement open, so the result getters still read
        // the previous run.
        this.segment_list.clear();
    }

    /**
     * Closes the last prepared statement, if any
     * @throws SQLException - If anything goes wrong
     */
    public void close() throws SQLException {
        this.destroyCurrentStatement();
    }

    /**
     * Creates the prepared statement string
     * @return PreparedStatement string, or null if the query has no segments
     */
    private String constructPreparedStatementString(){
        if(segment_list.isEmpty() == true){
            return null;
        }

        //Creates the prepared statement string
        StringBuilder result = new StringBuilder();
        for (SafeQuerySegment segment : segment_list) {
            if (segment instanceof StructureSafeQuerySegment) {
                // Appended with no separator, so any spacing must be inside the structure strings.
                // Example: "WHERE b=" then data gives "WHERE b=?".
                result.append(((StructureSafeQuerySegment) segment).text);
            } else { //Data segments assumed
                // One '?' per data segment in list order; setAllData walks the same list in the
                // same order, so indexes line up.
                result.append('?');
            }
        }
        return result.toString();
    }

    private void destroyCurrentStatement() throws SQLException {
        // The field is nulled after closing, so a second call does nothing.
        if(last_prepared_statement != null){
            last_prepared_statement.close();
            last_prepared_statement = null;
        }
    }

    /**
     * Executes the query by constructing the prepared statement and setting all the data variables
     * @return True if the first result is a ResultSet
     */
    public boolean execute() throws SQLException {
        String prepared_statement_str = constructPreparedStatementString();
        // Closing the old statement also closes any ResultSet it returned. If prepareStatement
        // then throws, the field stays null and the result getters throw.
        destroyCurrentStatement();
        last_prepared_statement = this.connection.prepareStatement(prepared_statement_str);

        //Sets all data
        setAllData();
        return this.last_prepared_statement.execute();
    }

    /**
     * Executes the query for a ResultSet return by constructing the prepared statement and setting all the data variables
     * @return ResultSet from query
     */
    public ResultSet executeSelect() throws SQLException {
        String prepared_statement_str = constructPreparedStatementString();
        destroyCurrentStatement();
        last_prepared_statement = this.connection.prepareStatement(prepared_statement_str);

        //Sets all data
        setAllData();
        return this.last_prepared_statement.executeQuery();
    }

    /**
     * Executes the query by constructing the prepared statement and setting all the data variables
     * @return Number of rows affected
     */
    public int executeUpdate() throws SQLException {
        String prepared_statement_str = constructPreparedStatementString();
        destroyCurrentStatement();
        last_prepared_statement = this.connection.prepareStatement(prepared_statement_str);

        //Sets all data
        setAllData();
        return this.last_prepared_statement.executeUpdate();
    }

    /**
     * Returns the connection used by this query
     */
    public Connection getConnection(){
        return this.connection;
    }

    /**
     * Moves to the next result
     * @return True if the next result is a ResultSet
     * @throws SQLException - If no query was executed or anything goes wrong
     */
    public boolean getMoreResults() throws SQLException {
        // Every result getter needs a statement from a prior execute.
        if( last_prepared_statement == null ){
            throw new SQLException("No valid query exists");
        }
        return last_prepared_statement.getMoreResults();
    }

    /**
     * Moves to the next result based on parameter
     * @param current - Action on the current ResultSet when moving to next result
     * @return True if the next result is a ResultSet
     * @throws SQLException - If no query was executed or anything goes wrong
     */
    public boolean getMoreResults(int current) throws SQLException {
        if(last_prepared_statement == null){
            throw new SQLException("No valid query exists");
        }
        return last_prepared_statement.getMoreResults(current);
    }

    /**
     * Gets the current result of the last executed query
     * @return ResultSet for the current result, or null if it is an update count or there are no more results
     * @throws SQLException - If no query was executed or anything goes wrong
     */
    public ResultSet getResultSet() throws SQLException {
        if(last_prepared_statement == null){
            throw new SQLException("No valid query exists");
        }
        return last_prepared_statement.getResultSet();
    }

    /**
     * Gets update count set from the last executed query
     * @return Value refers to the number of rows affected
     * Returns -1 if the current result is a ResultSet or there are no more results
     * @throws SQLException - If no query was executed or anything goes wrong
     */
    public int getUpdateCount() throws SQLException {
        if(last_prepared_statement == null){
            throw new SQLException("No valid query exists");
        }
        return last_prepared_statement.getUpdateCount();
    }

    /**
     * Sets all the important data variables to the Statement object
     * @throws SQLException - If anything goes wrong
     */
    private void setAllData() throws SQLException {
        // JDBC parameter indexes start at 1. count advances only for data segments, so [structure,
        // int, structure, string] binds the int to 1 and the string to 2.
        int count = 1;
        for(SafeQuerySegment segment : segment_list){
            if(segment instanceof DataSafeQuerySegment){
                ((DataSafeQuerySegment) segment).setData(last_prepared_statement, count);
                count++;
            }
        }
    }
}
