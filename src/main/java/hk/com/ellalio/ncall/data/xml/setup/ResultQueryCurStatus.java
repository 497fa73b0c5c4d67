/*
 * Collects inline Cmd and Status elements into two Integer lists, which the getters return as
 * parsed.
 */
package hk.com.ellalio.ncall.data.xml.setup;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultQueryCurStatus {

    /**
     * Both lists are required by default, so a reply lacking either element fails to parse.
     */
    @ElementList(entry = "Cmd", inline = true)
    private List<Integer> mCmdList;

    @ElementList(entry = "Status", inline = true)
    private List<Integer> mStatusList;

    public List<Integer> getCmdList() {
        return mCmdList;
    }

    public List<Integer> getStatusList() {
        return mStatusList;
    }

}
