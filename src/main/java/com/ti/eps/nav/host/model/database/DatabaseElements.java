/*
 * Names tables, such as USER and CLASS_EVENT, and some of their key or value columns, such as
 * USER_ID and RESOURCE_MD5; the constants carry no data or behaviour beyond their names.
 */
package com.ti.eps.nav.host.model.database;

public enum DatabaseElements
{   
    USER,
    USER_ID,
    USER_USERNAME,
    CLASS_PERIOD_USER,
    CLASS_PERIOD_USER_ID,
    CLASS_PERIOD,
    CLASS_PERIOD_ID,
    CLASS_SECTION,
    CLASS_SECTION_ID,
    CLASS_SESSION,   
    CLASS_SESSION_ID,
    CLASS_EVENT,
    CLASS_EVENT_ID,
    CLASS_EVENT_POINTS,
    EVENT_USER,
    EVENT_USER_ID,
    EVENT_USER_POINTS,
    RESOURCES,
    RESOURCES_ID,
    RESOURCE_MD5,
    RESOURCE_SIZE,
    USER_SESSION,
    USER_SESSION_ID,
    USER_SESSION_ENDTIME,
    VERSION,
    VERSION_ID,
    EXCEPTIONS,
    EXCEPTIONS_ID,
}
