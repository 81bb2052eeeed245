/*
 * Three connection states, each mapped by getState to an int: ONLINE gives 1, OFFLINE gives 0 and
 * DISCONNECTED gives -1.
 */
package com.ti.eps.nav.host.model.database;

public enum DatabaseState {
	
	ONLINE,
	OFFLINE,
	DISCONNECTED;
	
    public int getState()
    {
        int result=0;
        
        switch(this)
        {
            case ONLINE:
                result=1;
                break;
            case OFFLINE:
                result=0;
                break;
            case DISCONNECTED:
                result=-1;
                break;
        }
        return result;
    }
	
}
