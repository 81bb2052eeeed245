/*
 * Gives access to one SQL statement's text; each DeleteSQL constant implements it.
 */
package com.ti.eps.nav.host.model.database;

public interface ISQL {
    public String getSQL();
}
