/*
 * Static helper that records a screen capture as a hidden class record event for the given people,
 * through QueueManager.addClassEvent.
 */
package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.roster.Person;

import java.util.List;

public final class ScreenCaptureEvent {
    private ScreenCaptureEvent() { }
    
    public static ClassRecordEvent addClassEvent(ClassRecordEvent event, List<Person> people, INavDataStoreService navNSpireDatabase) {
        return QueueManager.addClassEvent(ClassRecordEventState.HIDDEN, event, ClassRecordEventType.SCREEN_CAPTURE, people, navNSpireDatabase);
    }
}
