/*
 * Runs the SQL for the PrefsEntity table and keeps live queries informed of changes. selectAll and
 * select build Query objects that join the matching listener list. insert and delete run their
 * statements and then notify both lists so that registered queries run again. Mappers turn each
 * row's id and value columns into the caller's type, with PrefsEntity as the default.
 */
package com.renlevik.diagnostics.database.prefs.database

import com.renlevik.diagnostics.database.prefs.PrefsDatabaseQueries
import com.renlevik.diagnostics.database.prefs.PrefsEntity
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class PrefsDatabaseQueriesImpl(
  private val database: PrefsDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PrefsDatabaseQueries {
  /**
   * Holds the queries made by selectAll, which insert and delete notify.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds the queries made by select, which insert and delete notify.
   */
  internal val select: MutableList<Query<*>> = copyOnWriteList()

  public override fun <T : Any> selectAll(mapper: (
    id: String,
    value: String?,
  ) -> T): Query<T> = Query(-237766756, selectAll, driver, "PrefsDatabase.sq", "selectAll", """
  |SELECT *
  |FROM PrefsEntity
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)
    )
  }

  public override fun selectAll(): Query<PrefsEntity> = selectAll { id, value ->
    PrefsEntity(id, value)
  }

  public override fun <T : Any> select(id: String, mapper: (
    id: String,
    value: String?,
  ) -> T): Query<T> = SelectQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)
    )
  }

  public override fun select(id: String): Query<PrefsEntity> = select(id) { id_, value ->
    PrefsEntity(id_, value)
  }

  /**
   * INSERT OR REPLACE makes a repeated id overwrite that row. For example, inserting "a" with "x"
   * and then with "y" leaves one row for "a" holding "y". The test parameter is bound to the value
   * column.
   */
  public override fun insert(id: String, test: String?) {
    driver.execute(-1852258942, """
        |INSERT OR REPLACE INTO PrefsEntity(id, value)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, id)
          bindString(2, test)
        }
    // Both lists are notified because changing one row can alter any select result as well as
    // selectAll.
    notifyQueries(-1852258942) {
      database.prefsDatabaseQueries.select + database.prefsDatabaseQueries.selectAll
    }
  }

  /**
   * Deleting an id that has no row changes nothing but still notifies both lists.
   */
  public override fun delete(id: String) {
    driver.execute(-2003924876, """
        |DELETE FROM PrefsEntity
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, id)
        }
    notifyQueries(-2003924876) {
      database.prefsDatabaseQueries.select + database.prefsDatabaseQueries.selectAll
    }
  }

  /**
   * Joins the select listener list through the superclass and binds its id again on each execute,
   * so a re-run reads the current row for that id.
   */
  private inner class SelectQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(select, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1574488123, """
    |SELECT *
    |FROM PrefsEntity
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    public override fun toString(): String = "PrefsDatabase.sq:select"
  }
}
