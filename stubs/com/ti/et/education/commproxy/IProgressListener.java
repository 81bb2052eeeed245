/*
 * Replacement for the maker's comm proxy API type IProgressListener
 * (com.ti.et.education.commproxy), which no registry serves: follows one file operation with a
 * device.
 */
package com.ti.et.education.commproxy;

public interface IProgressListener
{
	boolean errorOccured();

	String getError();

	void setError(String error);

	boolean hasBeenCancelled();

	boolean inProgress();

	int progressPercentage();

	/**
	 * Reports the bytes done so far out of the total.
	 * @return false to ask the comm proxy to stop the operation
	 */
	boolean progressUpdate(int done, int total);

	void setOpInProgress(boolean inProgress);

	void setProgressPercentage(int percentage);

	void setOpSource(Object source);

	void setErrorDetail(Object detail);

	Object getErrorDetail();

	void cancel();
}
