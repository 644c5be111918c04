/*
 * An interface in the history services package that declares no members.
 */
package cn.dordator.shequadmin.features.cloud.history.services;

public interface HistoryAPIService {

}
