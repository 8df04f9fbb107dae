/*
 * Gson fills this from the server-list JSON by field name: one page of entries plus the current
 * page number and the total page count.
 */
package com.wancms.sdk.domain;

import java.util.List;

/** 开服列表接口的返回 */
public class ServerResult {
    /**
     * Stays null when the JSON has no lists key, because Gson leaves missing fields at their
     * defaults.
     */
    public List<ListsBean> lists;
    public int now_page;
    public int total_page;

    public List<ListsBean> getLists() {
        return lists;
    }

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public static class ListsBean {
        public boolean isOver;//列表结束的标志行
        public String day;
        public String hour;
        public String servername;

        public String getDay() {
            return day;
        }

        public String getHour() {
            return hour;
        }

        public String getServername() {
            return servername;
        }
    }
}
