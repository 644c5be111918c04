/*
 * Extends the paged list contract with a head value of a second type.
 */
package cn.dordator.shequadmin.bean;

public interface HaveHeadAndListEntity<T1 extends Entity, T2> extends
		ListEntity<T1> {
	public T2 getHead();
}
