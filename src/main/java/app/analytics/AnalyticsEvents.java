/*
 * Holds string constants for analytics event names, plus two entry points that forward events to
 * UmengHelper.recordEventParam. Each constant is produced by StringDecryptor.decrypt when its
 * class is first loaded. The outer class and Pages each run their own set of decrypt calls, once
 * per class.
 */
package app.analytics;

import app.resources.ids.StringDecryptor;

public class AnalyticsEvents {

    public static final String keyMain = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String keySecondary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String keyTertiary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String keyQuaternary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String keyQuinary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String keySenary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String keySeptenary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String keyOctonary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String keyNonary = StringDecryptor.decrypt(new byte[]{},  new byte[]{});

    /**
     * A separate group of constants, decrypted apart from the outer ones. It reuses the same field
     * names, so references must be qualified to pick the right group.
     */
    public static class Pages{
        public static final String keyMain = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        public static final String keySecondary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        public static final String keyTertiary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        public static final String keyQuaternary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        public static final String keyQuinary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        public static final String keySenary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        public static final String keySeptenary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        public static final String keyOctonary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        public static final String keyNonary = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    }

    /**
     * The event name is passed as the parameter key too, so recordSimpleEvent("share", "ok") sends
     * event share with the map {share=ok}. An empty event name falls to the plain-label path.
     */
    public static void recordSimpleEvent(String event, String tag){
        UmengHelper.recordEventParam(event, event, tag);
    }

    /**
     * A null or empty key makes UmengHelper send the tag as a plain event label instead of as a
     * one-entry map.
     */
    public static void recordKeyedEvent(String event, String key, String tag){
        UmengHelper.recordEventParam(event, key, tag);
    }

}
