/*
 * Deserializes a list of file entries from inline ALLFile elements, each holding a File child
 * whose NAME, FPATH, SIZE and other fields land in the nested File class. The getters return the
 * parsed values unchanged, while isImage and getHumanReadableSize derive values from the name and
 * the size.
 */
package hk.com.ellalio.ncall.data.xml.setup;

import hk.com.ellalio.ncall.core.Functions;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultFileList {

    /**
     * Optional: when no ALLFile element appears, the list stays null, so callers of getFiles must
     * handle null.
     */
    @ElementList(entry = "ALLFile", inline = true, required = false)
    private List<File> mFiles;

    public List<File> getFiles() {
        return mFiles;
    }

    @Root
    public static class File {

        /**
         * Each field reads from a File child beneath its ALLFile entry; all are required by
         * default, so one missing element fails the whole parse.
         */
        @Path("./File")
        @Element(name = "NAME")
        private String mName;

        @Path("./File")
        @Element(name = "FPATH")
        private String mFilePath;

        @Path("./File")
        @Element(name = "SIZE")
        private long mSize;

        /**
         * Parsed as a long, so non-numeric text fails the parse.
         */
        @Path("./File")
        @Element(name = "TIMECODE")
        private long mTimeCode;

        @Path("./File")
        @Element(name = "TIMECREAT")
        private String mTimeCreated;

        @Path("./File")
        @Element(name = "TIME")
        private String mTime;

        @Path("./File")
        @Element(name = "ATTR")
        private String mAttr;

        public String getName() {
            return mName;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public long getSize() {
            return mSize;
        }

        public long getTimeCode() {
            return mTimeCode;
        }

        public String getTimeCreated() {
            return mTimeCreated;
        }

        public String getTime() {
            return mTime;
        }

        public String getAttr() {
            return mAttr;
        }

        /**
         * Compares everything after the last dot with "jpg", ignoring case. "a.JPG" and "a.b.jpg"
         * are true, and a name with no dot is compared whole.
         */
        public boolean isImage() {
            return mName.substring(mName.lastIndexOf(".") + 1).equalsIgnoreCase("jpg");
        }

        public String getHumanReadableSize() {
            return Functions.getHumanReadableSize(mSize);
        }

    }

}
