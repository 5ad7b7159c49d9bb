/*
 * Defines the stats event types, each carrying a key, module, event name and description, and
 * looks a type up by its key. There is one constant. Its setters change that constant's fields,
 * and because enum constants exist once per process, every user sees the change.
 */
package com.talrovan.writer.stats;

public enum StatsEventType {

    /**
     * The arguments follow the constructor's order: key, module, event name, description.
     */
    ZN_WRITE_APP("ZN_WRITE_APP","datastatistics-zn","write_helper_event","码字猫APP打点事件");

    private String key;
    private String module;
    private String eventName;
    private String description;

    StatsEventType(String key, String module, String eventName, String description) {
        this.key = key;
        this.module = module;
        this.eventName = eventName;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * The match ignores case, so "zn_write_app" returns ZN_WRITE_APP. It returns null when no key
     * matches, and a null argument throws a NullPointerException because equalsIgnoreCase is
     * called on it.
     */
    public static StatsEventType fromKey(String key) {
        for (StatsEventType type : StatsEventType.values()) {
            if (key.equalsIgnoreCase(type.getKey())) {
                return type;
            }
        }
        return null;
    }
}
