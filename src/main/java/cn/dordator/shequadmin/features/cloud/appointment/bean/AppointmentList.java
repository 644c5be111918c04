/*
 * Holds one page of appointment entries and the filter menu entries returned with them, each field
 * tied by @EntityDescribe to a response key. getEntities exposes the entries to the ListEntityImpl
 * base, and AppointmentAdapter reads each Appointment's getters to draw one row and its status
 * badge.
 */
package cn.dordator.shequadmin.features.cloud.appointment.bean;

import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.bean.EntityDescribe;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;

import java.util.List;

public class AppointmentList extends ListEntityImpl<AppointmentList.Appointment> {

    @EntityDescribe(name = "query", outDataName = "extras")
    public List<FilterMenuItem> filterMenus;

    @EntityDescribe(name = "data")
    public List<Appointment> appointments;

    @Override
    public List<Appointment> getEntities() {
        return appointments;
    }

    public List<FilterMenuItem> getFilterMenus() {
        return filterMenus;
    }

    public static class Appointment extends Entity {

        /**
         * A value of 1 gets the orange text and enabled background in AppointmentAdapter; every
         * other value gets the grey, disabled look.
         */
        @EntityDescribe(name = "status")
        public int status;

        @EntityDescribe(name = "date")
        public String date;

        @EntityDescribe(name = "status_name")
        public String statusName;

        @EntityDescribe(name = "title")
        public String title;

        /**
         * Decides whether the row's red dot is VISIBLE or GONE.
         */
        @EntityDescribe(name = "show_red_dot")
        public boolean showRedDot;

        /**
         * Kept as text and shown as is after the booked/remaining label, so the response decides
         * its format.
         */
        @EntityDescribe(name = "yuyue_remain_num")
        public String remainNum;

        @EntityDescribe(name = "activity_status")
        public String activityStatus;

        public String getActivityStatus() {
            return activityStatus;
        }

        public String getDate() {
            return date;
        }

        public String getRemainNum() {
            return remainNum;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShowRedDot() {
            return showRedDot;
        }

        /**
         * Setters let code change an entry after parsing; none of them notify an adapter, so a
         * visible row only changes once it is bound again.
         */
        public void setActivityStatus(final String activityStatus) {
            this.activityStatus = activityStatus;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setRemainNum(String remainNum) {
            this.remainNum = remainNum;
        }

        public void setShowRedDot(final boolean showRedDot) {
            this.showRedDot = showRedDot;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
