package com.ti.eps.nav.host.session;

/**
 * The SeatsManager is responsible for tracking the number of student devices currently
 * logged into this class.  A typical pattern for use is this:
 * 1) request getInstance()
 *    (The init method on the SeatsManager should be called to initialize
 *     the available seats before the seats are checked for use).
 * 2) call takeSeat() to reserve YOUR seat for your new session.
 * ...
 * 3) call leaveSeat() to free your seat for the next person.
 */
public class SeatsManager {

    /**
     * One shared instance, created lazily under the class lock in getInstance.
     */
    private static SeatsManager instance;

    protected int availableSeats;
    /**
     * licenseSeats is static; init sets both it and the available count.
     */
    protected static int     licenseSeats;

    @SuppressWarnings("unused")
    protected int uniqueID;

    /**
     * Creates the manager; init must be called to set the license seats.
     */
    protected SeatsManager(){

        getAvailableSeats();
    }

    public static SeatsManager getInstance() {
        synchronized (SeatsManager.class) {
            if (instance == null) {
                instance = new SeatsManager();
            }
        }
        return instance;
    }

    /**
     * You should only allow seat take attempts for NEW logins.
     * @throws IllegalStateException if no seats are available.
     */
    public synchronized void takeSeat() {
        // The count never goes below zero; taking a seat with none left throws instead.
        if( this.availableSeats > 0 ){
            this.availableSeats--;
        } else {
            throw new IllegalStateException("You reached the maximum number of seeats available. No more students can log in this class.");
        }
    }

    /**
     * You should only allow seat leaves for sessions that are
     *  actually actively closing.
     * @throws IllegalStateException if you try to give more seats than the maximum.
     */
    public synchronized void leaveSeat() {
        // The count never exceeds the license count. With 30 licensed and 30 available, one more
        // leaveSeat throws.
        if( availableSeats < getLicenseSeats() ){
            this.availableSeats++;
        } else {
            throw new IllegalStateException("You tried to log out more seats than were actually logged in");
        }
    }

    /**
     * Resets all occupied seats to fully available.
     */
    public synchronized void releaseAll(){
        this.availableSeats = getLicenseSeats();
    }

    /**
     * @return The current number of seats available.
     */
    public synchronized int getAvailableSeats(){

        return availableSeats;
    }

    protected int getLicenseSeats() {
        return licenseSeats;
    }

    private void setLicenseSeats(int numSeats) {
        licenseSeats = numSeats;
    }

    public void init(int numSeats){
        setLicenseSeats(numSeats);
        // Calling init again discards all taken seats: with 28 of 30 available, init(30) makes all
        // 30 available.
        this.availableSeats  = getLicenseSeats();
    }
}
