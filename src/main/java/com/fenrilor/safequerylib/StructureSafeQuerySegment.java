package com.fenrilor.safequerylib;

public class StructureSafeQuerySegment implements SafeQuerySegment {
    /**
     * Public and read directly by SafeQuery. It is copied into the SQL text verbatim and never
     * bound as a parameter.
     */
    public String text;

    /**
     * (Almost) any pre-determined and fixed string injected into a query is a risk to the integrity of a database
     * However, SOME structural tags CAN NOT be prepared in Prepared Statements (e.g. column names, table names)
     * Using Structure tags do not help resist the integrity of the query, but implies to the user that whatever
     * is in it within the boundaries of their query creation is safe
     * @param data String to be included in the query, only to be used when needed
     */
    public StructureSafeQuerySegment(String data){
        this.text = data;
    }
}
