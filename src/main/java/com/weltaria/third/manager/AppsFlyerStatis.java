/*
 * A read-only holder for the time-tier config: one list of tiers for phones and one for tablets.
 * Each tier pairs a minimum play time with event names. The getters return the stored lists
 * themselves, which are null if never filled.
 */
package com.weltaria.third.manager;

import java.util.ArrayList;

/**
 * assets/AppUserTimeConfig.json：手机与平板各一组时长档位，minTime单位为分钟
 */
public class AppsFlyerStatis {
    private ArrayList<EventItem> phone;
    private ArrayList<EventItem> pad;

    public ArrayList<EventItem> getPhone() {
        return phone;
    }

    public ArrayList<EventItem> getPad() {
        return pad;
    }

    public static class EventItem {
        private double minTime;
        private ArrayList<String> events;

        public double getMinTime() {
            return minTime;
        }

        public ArrayList<String> getEvents() {
            return events;
        }
    }
}
