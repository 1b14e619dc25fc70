/*
 * Collects the database file name, schema version and integer type codes, plus a CREATE TABLE
 * statement for a product table.
 */
package com.norbetra.mzplus.model.db;

public class SQLConstant {
    static final String DATABASE_NAME = "expressreader_database";
    /**
     * Matches the version 2 given to RoomOpenHelper.Delegate in ErDatabase_Impl.
     */
    static final int DATABASE_VERSION = 2;

    static final int DB_TYPE_PAPER_COVER = 2;

    static final int DB_TYPE_MAGAZINE_COVER = 3;

    public static final String PRODUCT_SQL = "CREATE TABLE product ("
            + "student_id TEXT, "
            + "student_name TEXT, "
            + "phone_num INTEGER, "
            + "PRIMARY KEY(student_id))";

    public static final int DB_TYPE_HISTORY = 0;
    public static final int DB_TYPE_FAVORITE = 1;
}
