// Stand-in for Firebase Remote Config (firebase-config), whose Google back end cannot be reached
// here. The app's in-app defaults stand until fetchAndActivate applies what the stand-in's server
// side holds; a test sets that side with setServerValues. Tasks come from play-services-tasks.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    // What the back end would send; null when it cannot be reached.
    private static Map<String, Object> serverValues = new HashMap<>();

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> activated = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The server side of the stand-in: the values a fetch brings, or null for a failing fetch. */
    public static synchronized void setServerValues(Map<String, ?> values) {
        serverValues = values == null ? null : new HashMap<String, Object>(values);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultValues) {
        defaults.clear();
        defaults.putAll(defaultValues);
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        return Tasks.forResult(null);
    }

    /** Completes with true when the fetched values differ from those that were active. */
    public Task<Boolean> fetchAndActivate() {
        synchronized (FirebaseRemoteConfig.class) {
            if (serverValues == null) {
                return Tasks.forException(new IOException("Remote Config back end not reachable"));
            }
            boolean changed = !activated.equals(serverValues);
            activated.clear();
            activated.putAll(serverValues);
            return Tasks.forResult(changed);
        }
    }

    public String getString(String key) {
        Object value = getValue(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key).trim());
    }

    private Object getValue(String key) {
        return activated.containsKey(key) ? activated.get(key) : defaults.get(key);
    }
}
