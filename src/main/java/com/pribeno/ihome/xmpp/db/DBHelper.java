/*
 * Opens the chat SQLite database and builds each table from the annotations on the classes in
 * TABLES. createTableSql turns every @Column field into a column, typed from the Java field type.
 * onUpgrade drops and recreates everything, so raising DB_VERSION discards stored rows.
 */
package com.pribeno.ihome.xmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pribeno.ihome.dao.annotation.Column;
import com.pribeno.ihome.dao.annotation.Id;
import com.pribeno.ihome.dao.annotation.TableName;
import com.pribeno.ihome.xmpp.modle.Notice;

import java.lang.reflect.Field;

/**
 * 聊天数据库，表结构取自模型类的注解
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "ihome_im.db";
	private static final int DB_VERSION = 1;
	private static final Class<?>[] TABLES = { Notice.class };

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : TABLES) {
			db.execSQL(createTableSql(clazz));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + clazz.getAnnotation(TableName.class).value());
		}
		onCreate(db);
	}

	private static String createTableSql(Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append(clazz.getAnnotation(TableName.class).value()).append(" (");
		String sep = "";
		// Fields without @Column are skipped. sep is empty before the first column, so no leading
		// comma is written.
		for (Field field : clazz.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column == null)
				continue;
			sql.append(sep).append(column.value());
			Class<?> type = field.getType();
			// Only int or Integer become INTEGER, and every other type is stored as TEXT. For
			// Notice this yields "CREATE TABLE im_notice (_id INTEGER PRIMARY KEY AUTOINCREMENT,
			// notice_from TEXT, ...)".
			sql.append(type == int.class || type == Integer.class ? " INTEGER" : " TEXT");
			Id id = field.getAnnotation(Id.class);
			if (id != null) {
				sql.append(" PRIMARY KEY");
				if (id.autoincrement())
					sql.append(" AUTOINCREMENT");
			}
			sep = ", ";
		}
		return sql.append(")").toString();
	}
}
