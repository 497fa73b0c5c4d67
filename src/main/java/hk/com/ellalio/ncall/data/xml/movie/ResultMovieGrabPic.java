/*
 * Adds nothing to ResultBase, so only Cmd and Status are mapped.
 */
package hk.com.ellalio.ncall.data.xml.movie;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieGrabPic extends ResultBase {
	
}
