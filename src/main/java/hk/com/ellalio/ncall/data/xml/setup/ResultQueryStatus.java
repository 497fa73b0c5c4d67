/*
 * Collects inline Cmd elements into a required Integer list returned by getCmdList; other elements
 * are ignored.
 */
package hk.com.ellalio.ncall.data.xml.setup;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultQueryStatus {

    @ElementList(entry = "Cmd", inline = true)
    private List<Integer> mCmdList;

    public List<Integer> getCmdList() {
        return mCmdList;
    }

}
