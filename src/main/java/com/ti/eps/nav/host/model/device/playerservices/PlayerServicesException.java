/*
 * Checked base exception for player services; its subclasses extend it so callers can catch a
 * single type.
 */
package com.ti.eps.nav.host.model.device.playerservices;

public class PlayerServicesException 
  											extends 
  												Exception {
  													private static final long serialVersionUID = 1L;

  													public PlayerServicesException(String s) {
  														super(s);
  													}
  								                   
  								                   /**
  								                    * Wraps a lower-level cause so that cause and its
  								                    * stack trace stay attached.
  								                    */
  								                   public PlayerServicesException( Throwable t ) {
  								                       super( t );}
  								                   
  								                      
}
