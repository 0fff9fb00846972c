package at.cyvovio.gcm;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

/**
 * One kind of push a device is registered for, with its parameters. Two types are equal when type
 * and parameters are.
 */
public class LaolaKangarooPushRegistrationType {

    @Expose
    private int type;
    @Expose
    private JsonObject parameters;

    public LaolaKangarooPushRegistrationType() {
    }

    public LaolaKangarooPushRegistrationType(int type, JsonObject parameters) {
        this.type = type;
        this.parameters = parameters;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LaolaKangarooPushRegistrationType)) {
            return false;
        }
        LaolaKangarooPushRegistrationType other = (LaolaKangarooPushRegistrationType) o;
        return type == other.type && (parameters == null ? other.parameters == null : parameters.equals(other.parameters));
    }

    @Override
    public int hashCode() {
        return 31 * type + (parameters == null ? 0 : parameters.hashCode());
    }
}
