/*
 * Holds one page of appointment detail records together with the filter menu entries returned with
 * them, each field tied by its @EntityDescribe annotation to a key in the response. getEntities
 * hands the records to the ListEntityImpl base, and AppointmentDetailAdapter reads each
 * AppointmentDetail through its getters to fill one row.
 */
package cn.dordator.shequadmin.features.cloud.appointment.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class AppointmentDetailList extends
        ListEntityImpl<AppointmentDetailList.AppointmentDetail> {

    @EntityDescribe(name = "query", outDataName = "extras")
    public List<FilterMenuItem> filterMenus;
    
    @EntityDescribe(name = "data")
    public List<AppointmentDetail> details;

    /**
     * Returns the field itself, so it stays null until the field has been filled.
     */
    @Override
    public List<AppointmentDetail> getEntities() {
        return details;
    }

    public List<FilterMenuItem> getFilterMenus() {
        return filterMenus;
    }

    public static class AppointmentDetail extends Entity {

        /**
         * Status 1 or 2 hides the confirm view in AppointmentDetailAdapter; any other value shows
         * it.
         */
        @EntityDescribe(name = "status")
        public int status;
        
        @EntityDescribe(name = "status_name")
        public String statusName;
        
        @EntityDescribe(name = "name")
        public String name;
        
        @EntityDescribe(name = "time")
        public String time;
        
        @EntityDescribe(name = "message")
        public String message;
        
        @EntityDescribe(name = "phone")
        public String phone;

        public String getName() {
            return name;
        }

        public String getMessage() {
            return message;
        }

        public String getPhone() {
            return phone;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getTime() {
            return time;
        }
    }
}
