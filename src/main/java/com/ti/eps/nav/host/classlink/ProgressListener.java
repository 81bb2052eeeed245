package com.ti.eps.nav.host.classlink;

/**
 * ProgressListener
 * 
 * Throughout progress, updates will be forwarded here, so that the 
 * implementor of this class can show what progress is being made on 
 * something which might last a while.
 * 
 */


public interface ProgressListener {

	public boolean progressUpdate(
                                  int iProgressIndex, //our place on the overall chart
                                  int iProgressMax    //the representation of 100%
                                  );
}
