/*
 * Implements the tracing contract by writing each call and its arguments to the debug log and
 * doing nothing else. No trace state is kept between startTrace and stopTrace.
 */
package com.weltaria.common.managers;

import com.weltaria.common.UserApp;

public class FirePerformanceManagerTest implements FirePerformanceManager {
    @Override
    public void init() {
        UserApp.LogD("FirePerformanceManagerTest init");
    }

    @Override
    public void startTrace(String traceName) {
        UserApp.LogD("FirePerformanceManagerTest startTrace eventId:" + traceName);
    }

    @Override
    public void incrementMetric(String traceName, String attributeName, int incrementBy) {
        // The message joins the trace name, attribute and increment. For example,
        // incrementMetric("load","hits",2) logs eventId:load label:hits num:2.
        UserApp.LogD("FirePerformanceManagerTest incrementMetric eventId:" + traceName
        +" label:" + attributeName
        +" num:" + incrementBy);
    }

    @Override
    public void stopTrace(String traceName) {
        UserApp.LogD("FirePerformanceManagerTest stopTrace eventId:" + traceName);
    }

    @Override
    public void log(String log) {
        UserApp.LogD("FirePerformanceManagerTest log msg:" + log);
    }
}
