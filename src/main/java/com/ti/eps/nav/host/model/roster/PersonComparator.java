/*
 * Orders Person objects so each Teacher sorts ahead of any non-Teacher, two Teachers tie, and
 * everyone else compares by nickname ignoring case; a non-Person argument fails the cast.
 */
package com.ti.eps.nav.host.model.roster;

import java.security.SecureRandom;
import java.util.Comparator;

public class PersonComparator implements Comparator {

  /**
   * A random value from 0 to 20, fixed per instance; equals is identity-based, so equal
   * comparators share it.
   */
  private final int hashcode = new SecureRandom().nextInt(21);

  @Override
  public boolean equals(final Object obj) {
    return this == obj;
  }

  @Override
  public int hashCode() {
    return hashcode;
  }

  @Override
  public int compare(final Object Object1, final Object Object2) {
    int retval = 0;
    final Person name1 = (Person) Object1;
    final Person name2 = (Person) Object2;

    if (name1 instanceof Teacher) {
      if (name2 instanceof Teacher) {
        retval = 0;
      } else {
        retval = -1;
      }
    } else if (name2 instanceof Teacher) {
      retval = 1;

    } else {
      // getNickName falls back to the first name when no nickname is set; "ann" against "Bob"
      // gives a negative result.
      retval = name1.getName().getNickName().compareToIgnoreCase(name2.getName().getNickName());
    }
    return retval;
  }
}
