/*
 * Two plain data holders nested in an otherwise empty class, with public mutable fields and
 * defaults set at declaration.
 */
package at.cyvovio.data.objects;

import android.net.Uri;

public class LaolaConfigModel {

    public static class LaolaConfigItem {
        public long minimalUpdate=0;
        public boolean useHttpClient=false;
        public String encoding="utf-8";
        public Uri uri=Uri.EMPTY;
        public String dateModified="-";
        public long timeCached=-1;
        public String xmlLocation="";
        public String parser="";
        /**
         * Unlike the other reference fields, this defaults to null, so readers must check it
         * before use.
         */
        public String[] extras=null;

        public boolean is_in_memory=false;
        public boolean use_uri_as_xml=false;

    }

    public static class LaolaImageItem {
        public String dateModified="-";
        public long timeCached=-1;
        public long id=0;
    }
}
