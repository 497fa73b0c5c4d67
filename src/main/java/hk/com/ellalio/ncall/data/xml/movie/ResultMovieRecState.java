/*
 * Maps Cmd and Status, but isSuccess reports success whatever Status holds.
 */
package hk.com.ellalio.ncall.data.xml.movie;

import hk.com.ellalio.ncall.data.xml.ResultBase;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class ResultMovieRecState extends ResultBase{
	
	@Override
	public boolean isSuccess() {
		return true;
	}
}
