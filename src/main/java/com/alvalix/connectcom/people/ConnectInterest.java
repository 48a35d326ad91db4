/*
 * Defines the SQLite table that stores interest names per user, and a small value type holding one
 * interest name. execDDL must run once against a database that lacks the table, because both
 * statements are plain create statements with no if-not-exists guard. Equality and hashing use
 * only the name, so two interests with the same name can stand in for each other in sets and maps.
 */
package com.alvalix.connectcom.people;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public final class ConnectInterest {
  public static final String TABLE_NAME = "interest_table";

  public interface Columns {
    String USER_ID = "user_id_key";
    String NAME = "interest_name_key";
  }

  /**
   * For a non-null database both statements go through SQLiteInstrumentation.execSQL. The table is
   * created before the index because the index refers to its columns.
   */
  public static void execDDL(SQLiteDatabase db) {
    if (!(db instanceof SQLiteDatabase)) {
      db.execSQL(
          "create table " + TABLE_NAME + "(" + BaseColumns._ID
              + " integer primary key autoincrement, "
              + Columns.USER_ID + " text, "
              + Columns.NAME + " text"
              + ");"
      );
    } else {
      SQLiteInstrumentation.execSQL(db, "create table " + TABLE_NAME + "(" + BaseColumns._ID
          + " integer primary key autoincrement, "
          + Columns.USER_ID + " text, "
          + Columns.NAME + " text"
          + ");"
      );
    }

    // The unique index on (user_id_key, interest_name_key) makes an insert of a repeated user and
    // name pair fail, while the same name under two different users is allowed.
    if (!(db instanceof SQLiteDatabase)) {
      db.execSQL(
          "create unique index interest_user_name_idx on " + TABLE_NAME + "("
              + Columns.USER_ID + ","
              + Columns.NAME + ");"
      );
    } else {
      SQLiteInstrumentation.execSQL(db, "create unique index interest_user_name_idx on " + TABLE_NAME + "("
          + Columns.USER_ID + ","
          + Columns.NAME + ");"
      );
    }
  }

  public static ConnectInterest create(String name) {
    return new ConnectInterest(name);
  }

  private final String name;

  public ConnectInterest(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Only name is compared, so two interests with null names are equal; hashCode agrees by
   * returning 0 for a null name.
   */
  @Override
  public boolean equals(Object that) {
    boolean result = true;
    if (this != that) {
      if (that == null || getClass() != that.getClass()) {
        result = false;
      } else {
        ConnectInterest interest = (ConnectInterest) that;
        if (name != null ? !name.equals(interest.name) : interest.name != null) {
          result = false;
        }
      }
    }
    return result;
  }

  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }

  @Override
  public String toString() {
    return name;
  }
}
