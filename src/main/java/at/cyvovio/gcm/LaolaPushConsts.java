/*
 * Groups push-related key constants; the nested interface holds one extra key.
 */
package at.cyvovio.gcm;

public class LaolaPushConsts {
    public interface EXTRAS {
        public static final String KANGAROO_PUSH_TYPE = "KangarooPushType";
    }
}
