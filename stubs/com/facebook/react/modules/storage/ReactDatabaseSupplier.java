// Stand-in for React Native AsyncStorage's database: the RKStorage SQLite file and its table.
package com.facebook.react.modules.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReactDatabaseSupplier extends SQLiteOpenHelper {
  private ReactDatabaseSupplier(Context context) {
    super(context, "RKStorage", null, 1);
  }

  public static ReactDatabaseSupplier getInstance(Context context) {
    // Makes a new helper on every call; AsyncStorage's supplier returns one shared instance.
    return new ReactDatabaseSupplier(context);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE catalystLocalStorage (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
