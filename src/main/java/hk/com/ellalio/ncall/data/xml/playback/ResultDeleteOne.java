/*
 * ResultBase subtype that adds a public ResultFileList.File field with no Simple XML annotation;
 * strict=false skips unmapped elements.
 */
package hk.com.ellalio.ncall.data.xml.playback;

import hk.com.ellalio.ncall.data.xml.ResultBase;
import hk.com.ellalio.ncall.data.xml.setup.ResultFileList;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultDeleteOne extends ResultBase {

    public ResultFileList.File file;

}
