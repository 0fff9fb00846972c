// Stand-in for comScore's event types (not served by any registry): the one type the app sends.
package com.comscore.applications;

public enum EventType {
    View
}
