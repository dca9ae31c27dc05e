/*
 * Caches one manager per interface and creates it by reflection, adding Test to the interface's
 * full name.
 */
package com.weltaria.common.managers;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the one manager of each type. This build holds the no-service implementations, named
 * after their interface with "Test" added; a type without one gives null.
 */
public class DBTClient {
    private static final Map<Class<?>, Object> managers = new HashMap<>();

    /**
     * Being synchronized serialises access to the plain HashMap cache.
     */
    public static synchronized <T> T getManager(Class<T> type) {
        Object manager = managers.get(type);
        if (manager == null) {
            try {
                // For example, CertificationManager loads CertificationManagerTest, which needs a
                // no-argument constructor that can be called from here.
                manager = Class.forName(type.getName() + "Test").getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // A missing class or a failed constructor gives null and caches nothing, so a
                // later call tries again.
                return null;
            }
            managers.put(type, manager);
        }
        return type.cast(manager);
    }
}
