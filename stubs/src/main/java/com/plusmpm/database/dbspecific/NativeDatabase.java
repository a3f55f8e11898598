// Stand-in for the workflow platform's database dialect: names the object id column of the stand-in schema.
package com.plusmpm.database.dbspecific;

public class NativeDatabase {

	public static String getSharkObjectIdColumnName() {
		return "oid";
	}
}
