package cn.obnorel.base.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * An ad row of the "ad/ad" endpoint listed as an earning activity and kept in the "ad" table:
 * the same record as AdEntity.
 */
@DatabaseTable(tableName = "ad")
public class MyActivity extends AdEntity {
}
