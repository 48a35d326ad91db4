// Stand-in for Realm 2.x's RealmFieldType (not served): column types named by the generated proxies.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    BINARY,
    DATE,
    FLOAT,
    DOUBLE,
    OBJECT,
    LIST
}
