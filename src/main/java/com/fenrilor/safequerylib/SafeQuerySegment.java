package com.fenrilor.safequerylib;

/**
 * Any segment that is not a StructureSafeQuerySegment is emitted as a '?' placeholder.
 */
public interface SafeQuerySegment {
    //Marker for the parts a query is built from
}
