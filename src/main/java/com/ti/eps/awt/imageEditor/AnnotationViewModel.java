/*
 * Plain holder for the data an AnnotationView shows: annotation, device settings and
 * multi-response flag, shared with clipboard transfers.
 */
package com.ti.eps.awt.imageEditor;

class AnnotationViewModel
{
	HotSpotAnnotation m_hotSpotAnnotation = null;
	DeviceViewSettings m_deviceViewSettings = null;
	boolean m_multiResponse = false;
	
	public AnnotationViewModel(HotSpotAnnotation hotSpotAnnotation, DeviceViewSettings deviceViewSettings, boolean multiResponse) {
		m_hotSpotAnnotation = hotSpotAnnotation;
		m_deviceViewSettings = deviceViewSettings;
		m_multiResponse = multiResponse;
	}
}
