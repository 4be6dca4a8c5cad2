package cn.obnorel.base.bean;

import com.j256.ormlite.field.DatabaseField;

public class BaseDomain {

	/**
	 * Shared column name so queries can refer to the generated key without repeating the string.
	 */
	public static final String ID = "_id";
	/**
	 * The database assigns this key on insert, so subclasses never set it themselves.
	 */
	@DatabaseField(generatedId = true, columnName = ID)
	protected int _ID;

}
