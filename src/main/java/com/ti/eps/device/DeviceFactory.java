package com.ti.eps.device;

import java.awt.Color;
import java.awt.Font;

/**
 * The calculator models the image editor shows a preview of, one view each. The screen sizes are
 * those of the calculator picture formats: 96x63 for 8XI, 160x100 for 89I, 240x128 for 9XI and V2I.
 */
public class DeviceFactory
{
	/** LCD colours */
	static final Color LCD_BACKGROUND = new Color(0xC4, 0xCF, 0xA1);
	/**
	 * Shared by every model.
	 */
	static final Color LCD_FOREGROUND = new Color(0x1E, 0x23, 0x1E);

	/**
	 * The order of this array fixes each model's index. The last number is the marker size in
	 * pixels, smaller on the 96x63 screen.
	 */
	private static final DeviceSettings[] s_devices = {
		new DeviceSettings("TI-83P", "TI-83 Plus / TI-84 Plus",
				new ScreenSettings(96, 63, LCD_BACKGROUND, LCD_FOREGROUND), new Font("SansSerif", Font.PLAIN, 8), 7),
		new DeviceSettings("TI-89", "TI-89",
				new ScreenSettings(160, 100, LCD_BACKGROUND, LCD_FOREGROUND), new Font("SansSerif", Font.PLAIN, 10), 9),
		new DeviceSettings("TI-92P", "TI-92 Plus",
				new ScreenSettings(240, 128, LCD_BACKGROUND, LCD_FOREGROUND), new Font("SansSerif", Font.PLAIN, 10), 9),
		new DeviceSettings("V200", "Voyage 200",
				new ScreenSettings(240, 128, LCD_BACKGROUND, LCD_FOREGROUND), new Font("SansSerif", Font.PLAIN, 10), 9),
	};

	/**
	 * Only static access; never instantiated.
	 */
	private DeviceFactory()
	{
	}

	/**
	 * @return the number of models
	 */
	public static int getDeviceSettingsCount()
	{
		return s_devices.length;
	}

	/**
	 * @param index 0 to getDeviceSettingsCount() - 1
	 * @return the settings of that model
	 */
	public static DeviceSettings getDeviceSettings(int index)
	{
		// An index outside the range throws ArrayIndexOutOfBoundsException.
		return s_devices[index];
	}
}
