/*
 * Performance tracing contract: named traces are started, given metric increments and stopped,
 * with free-form log messages besides.
 */
package com.weltaria.common.managers;

public interface FirePerformanceManager {
    void init();
    void startTrace(String traceName);
    void incrementMetric(String traceName, String attributeName, int incrementBy);
    void stopTrace(String traceName);
    void log(String log);
}
