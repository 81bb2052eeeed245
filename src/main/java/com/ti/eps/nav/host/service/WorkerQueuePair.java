/*
 * Holds a NavnetWorker together with either a PacketQueue or a Queue, never both.
 */
package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetWorker;

/**
 * Pair of a queue and the client worker to send a packet.
 *
 */
public class WorkerQueuePair {
	
	private final PacketQueue packetQueue;
	private final Queue queue;
	private final NavnetWorker clientWorker;

	public WorkerQueuePair(PacketQueue packetQueue, NavnetWorker clientWorker) {
		this.packetQueue = packetQueue;
		this.clientWorker = clientWorker;
		this.queue = null;
	}
	/**
	 * Each constructor sets the other queue field to null, so callers must check which getter
	 * returns a non-null queue.
	 */
	public WorkerQueuePair(Queue queue, NavnetWorker clientWorker) {
		this.queue = queue;
		this.clientWorker = clientWorker;
		this.packetQueue = null;
	}
	
	public NavnetWorker getClientWorker(){
		return clientWorker;
	}

	public PacketQueue getPacketQueue() {
		return packetQueue;
	}
	public Queue getQueue() {
		return queue;
	}
	
	
}
