/*
 * Holds a device's push registration as fields marked @Expose, so a Gson instance set to skip
 * fields without that mark still writes all eight of them; this class does no serializing itself.
 * Callers fill it through setters. getMessageTypes returns the stored list itself, so adding to
 * that list changes this registration. Ints default to 0 and booleans to false, and token, user
 * agent and message types stay null until set.
 */
package at.cyvovio.gcm;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * A device's registration at the push server, sent as JSON.
 */
public class LaolaKangarooPushRegistration {

    @Expose
    private int app;
    @Expose
    private int system;
    @Expose
    private boolean dev;
    @Expose
    private int appversion;
    @Expose
    private String token;
    @Expose
    private String userAgent;
    @Expose
    private boolean active;
    @Expose
    private ArrayList<LaolaKangarooPushRegistrationType> messageTypes;

    public void setApp(int app) {
        this.app = app;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public void setDev(boolean dev) {
        this.dev = dev;
    }

    public void setAppversion(int appversion) {
        this.appversion = appversion;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<LaolaKangarooPushRegistrationType> getMessageTypes() {
        return messageTypes;
    }

    public void setMessageTypes(ArrayList<LaolaKangarooPushRegistrationType> messageTypes) {
        this.messageTypes = messageTypes;
    }
}
