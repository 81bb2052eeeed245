/*
 * Builds a read-only-at-construction snapshot of a node from a NodeInfo: name, electronic ID,
 * keypad type and OS version are copied in, and the two CAS flags are derived from the ID's first
 * two characters. Every field also has a public setter, and setters do not recompute anything, so
 * changing the electronic ID later leaves isCAS and isNONCAS as they were.
 */
package com.ti.eps.nav.host.classlink;

import com.ti.eps.navnet.NodeInfo;
import com.ti.et.utils.upgrade.software.OSSoftwareVersion;
import com.ti.et.utils.upgrade.software.SoftwareVersion;

public class StaticDeviceInfo{
	
	
	private String name = null;
	private String electronicId = null;
	private SoftwareVersion softwareVersion = null;
	private boolean isCAS = false;
	private boolean isNONCAS = false;
	private int keypadType = 0;
	
	public StaticDeviceInfo(NodeInfo nodeInfo) {

		setName(nodeInfo.getName());
		setElectronicId(nodeInfo.getElectronicId());
		
		// Needs an electronic ID of at least two characters. A prefix of "0C" sets only isCAS,
		// "0E" sets only isNONCAS, and any other prefix leaves both false, so the two flags are
		// never both true.
		String type = getElectronicId().substring(0,2);
		setCAS(type.equals("0C"));
		setNONCAS(type.equals("0E"));
		
		setKeypadType(nodeInfo.getKeypadType());
		// Major, minor and build are repackaged into an OSSoftwareVersion, held behind the
		// SoftwareVersion type.
		int major = nodeInfo.getVersion().getMajor();
		int minor = nodeInfo.getVersion().getMinor();
		int build = nodeInfo.getVersion().getBuild();  
		setSoftwareVersion(new OSSoftwareVersion(major, minor, build));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getElectronicId() {
		return electronicId;
	}

	public void setElectronicId(String electronicId) {
		this.electronicId = electronicId;
	}
	
	public SoftwareVersion getSoftwareVersion() {
		return softwareVersion;
	}
	
	public void setSoftwareVersion(SoftwareVersion softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public boolean isCAS() {
		return isCAS;
	}

	public void setCAS(boolean isCAS) {
		this.isCAS = isCAS;
	}

	public boolean isNONCAS() {
		return isNONCAS;
	}

	public void setNONCAS(boolean isNONCAS) {
		this.isNONCAS = isNONCAS;
	}

	public int getKeypadType() {
		return keypadType;
	}

	public void setKeypadType(int keypadType) {
		this.keypadType = keypadType;
	}
}
