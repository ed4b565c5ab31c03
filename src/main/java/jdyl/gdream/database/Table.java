package jdyl.gdream.database;

/**
 * Subclasses return their CREATE TABLE statement, built from a table name that their constructor
 * sets.
 */
public abstract class Table {
    /**
     * 描述表结构的SQL语句
     * @return SQL语句
     */
    abstract String getCreateTableSQL();


}
