/*
 * Wraps a list of history records stored in the field tagged "data". getList returns that field,
 * which stays null until filled, and the record type declares no fields of its own.
 */
package cn.dordator.shequadmin.bean.cloud.history;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordList extends ListEntityImpl<HistoryRecordList.HistoryRecordEntity> {
	@EntityDescribe(name = "data")
	public ArrayList<HistoryRecordEntity> records;

	@Override
	public List<HistoryRecordEntity> getList() {
		return records;
	}

	public static class HistoryRecordEntity extends Entity {
	}
}
