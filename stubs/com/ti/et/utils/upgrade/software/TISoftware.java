/*
 * Replacement for the maker's upgrade library type TISoftware (com.ti.et.utils.upgrade.software),
 * which no registry serves: only a return type in this project (IAppUtils.getTISoftware), so it
 * has no members.
 */
package com.ti.et.utils.upgrade.software;

public class TISoftware
{
}
