/*
 * Declares an empty public class with no fields or methods.
 */
package com.ti.eps.nav.host.service;

public class CursorActivity {
}
