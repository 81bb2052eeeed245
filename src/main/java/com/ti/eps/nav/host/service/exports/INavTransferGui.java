package com.ti.eps.nav.host.service.exports;

import com.ti.eps.nav.host.model.queue.ParticipantQueueItem;

import java.awt.Component;
import java.util.List;

/**
 * Interface implemented by a GUI that allows a user to set
 * a transfer and then control the process
 *
 */
public interface INavTransferGui
{

    /**
     * Set up the dialog for the given transfer
     */
    void setTransfer(List<ParticipantQueueItem> userList, Thread currentUser);

    /**
     * Show or hide the Dialog
     *
     * @param vis True makes the dialog Visible. False will make it hidden.
     */
    void setVisible(boolean vis);

    /**
     * Prompt the user for input and return the selected option
     */
    int showOptionDialog(Component parentComponent,
                         String message,
                         int optionType);
}
