/*
 * Generic reflective DAO. The constructor reads the model's @TableName and @Column fields once.
 * toValues turns an object into ContentValues for insert and update. find rebuilds objects from
 * cursor rows by column name. Every call opens its own database and closes it before returning.
 * Subclasses supply the model class and add filtered queries through find.
 */
package com.pribeno.ihome.xmpp.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribeno.ihome.dao.annotation.Column;
import com.pribeno.ihome.dao.annotation.Id;
import com.pribeno.ihome.dao.annotation.TableName;
import com.pribeno.ihome.dao.base.BaseDao;
import com.pribeno.ihome.xmpp.db.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 按模型类的 TableName/Column/Id 注解读写一张表
 */
public abstract class BaseDaoImpl<M> implements BaseDao<M> {
	protected DBHelper dbHelper;
	private Class<M> clazz;
	private String tableName;
	private Field idField;
	private List<Field> fields = new ArrayList<Field>();

	public BaseDaoImpl(Context context, Class<M> clazz) {
		dbHelper = new DBHelper(context);
		this.clazz = clazz;
		tableName = clazz.getAnnotation(TableName.class).value();
		// Private fields are made accessible so get and set work. If several fields carry @Id, the
		// last one wins.
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				if (field.isAnnotationPresent(Id.class))
					idField = field;
				fields.add(field);
			}
		}
	}

	private String column(Field field) {
		return field.getAnnotation(Column.class).value();
	}

	private ContentValues toValues(M obj) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			// An autoincrement id is left out so SQLite assigns it. This also keeps update from
			// rewriting the key.
			if (field == idField && idField.getAnnotation(Id.class).autoincrement())
				continue;
			Object value = field.get(obj);
			// Only Integer or String values are supported. A null lands in the String branch and
			// is stored as NULL. Any other type throws ClassCastException.
			if (value instanceof Integer)
				values.put(column(field), (Integer) value);
			else
				values.put(column(field), (String) value);
		}
		return values;
	}

	@Override
	public int insert(M obj) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Returns the new row id narrowed to int. SQLiteDatabase.insert gives -1 when the
			// insert fails.
			return (int) db.insert(tableName, null, toValues(obj));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			db.close();
		}
	}

	@Override
	public int update(M obj) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Matches the row by the object's current id value and returns the number of rows
			// changed.
			return db.update(tableName, toValues(obj), column(idField) + "=?",
					new String[] { String.valueOf(idField.get(obj)) });
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			db.close();
		}
	}

	@Override
	public int delete(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			// Returns how many rows matched the id, which is 0 when none did.
			return db.delete(tableName, column(idField) + "=?", new String[] { String.valueOf(id) });
		} finally {
			db.close();
		}
	}

	@Override
	public List<M> findAll() {
		return find(null, null);
	}

	/**
	 * selection 里的值用 ? 占位，由 selectionArgs 传入
	 */
	protected List<M> find(String selection, String[] selectionArgs) {
		List<M> list = new ArrayList<M>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A null selection reads every row. All columns are fetched, and each field finds its own
		// by name.
		Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// The model needs an accessible no-argument constructor. Any reflection or cursor
				// error is rethrown unchecked after the cursor and database are closed.
				M obj = clazz.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(column(field));
					Class<?> type = field.getType();
					// Integer-typed fields read getInt and all others read getString, mirroring
					// the INTEGER/TEXT choice in DBHelper.
					if (type == int.class || type == Integer.class)
						field.set(obj, cursor.getInt(index));
					else
						field.set(obj, cursor.getString(index));
				}
				list.add(obj);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
}
