/*
 * Value object for class-transfer notifications, carrying a type code, a client count and a
 * transfer size, with no setters.
 */
package com.ti.eps.nav.integration.controller;

public class ClassTransferEvent {

	private int mType;
	private int mNumberClientes;
	private long mTransferSize;

	public ClassTransferEvent(int type, int numClients, long transferSize) {
		mType = type;
		mNumberClientes = numClients;
		mTransferSize = transferSize;
	}

	/**
	 * Without a size argument, getTransferSize returns 0.
	 */
	public ClassTransferEvent(int type, int numClients) {
		mType = type;
		mNumberClientes = numClients;
	}

	public int getType() {
		return mType;
	}

	public int getNumberClients() {
		return mNumberClientes;
	}

	public long getTransferSize() {
		return mTransferSize;
	}

}
