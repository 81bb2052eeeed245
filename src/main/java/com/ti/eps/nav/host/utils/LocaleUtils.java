package com.ti.eps.nav.host.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Logger;

public class LocaleUtils {

	private static final Logger	LOG	= Logger.getLogger("LocaleUtils");

	/*
	 * Locale we are running in, used to format the date strings
	 */
	enum AppLocale {

		DA("da"),
		DE("de"),
		EN("en"),
		ES("es"),
		FR("fr"),
		IT("it"),
		NL("nl"),
		NO("no"),
		PT("pt"),
		FI("fi"),
		SV("sv");

		private String language;

		AppLocale(String language) {
			this.language = language;
		}

		static AppLocale getLocale() {
			AppLocale appLocale = EN;
			for (AppLocale al : AppLocale.values()) {
				// Only the language part of the default locale is matched. Any language outside
				// the list falls back to EN.
				if (Locale.getDefault().getLanguage().equalsIgnoreCase(al.language)) {
					// default locale language is one of the supported ones
					appLocale = al;
					break;
				}
			}
			return appLocale;
		}
	}

	/**
	 * Translate the passed in date and time to the proper locale format
	 * 
	 * @param time Date
	 * @return String
	 */
	public static String getLocalizedTime(Date time) {
		String local = "";

		if (time != null) {
			local = DateFormat.getTimeInstance().format(time);
		} else {
			LOG.severe("getLocalizedTime(Date time) - Parameter Date cannot be null.");
		}

		return local;
	}

	/**
	 * Translate the passed date to local month and day date
	 * 
	 * @param date Date
	 * @return String 
	 */
	public static String getLocalizedMonthDayDate(Date date) {
		String strDate = "";
		if (null != date) {

			String fmt = "dd-MM";
			AppLocale appLocale = AppLocale.getLocale();

			// SimpleDateFormat:
			// "MM - numerical month string
			// "dd" - day of month string

			if (appLocale == AppLocale.EN || appLocale == AppLocale.SV) {
				fmt = "MM-dd";
			}

			// A new SimpleDateFormat is made for each call because that class is not thread safe.
			strDate = new SimpleDateFormat(fmt).format(date);
		}
		return strDate;
	}

	/**
	 * Translate the passed date to local month, day, year date
	 * 
	 * @param date Date
	 * @return String 
	 */
	public static String getLocalizedMonthDayYearDate(Date date) {
		String strDate = "";
		if (null != date) {

			String fmt = "dd-MM-yyyy";
			AppLocale appLocale = AppLocale.getLocale();

			// SimpleDateFormat:
			// "MM - numerical month string
			// "dd" - day of month string

			if (appLocale == AppLocale.EN || appLocale == AppLocale.SV) {
				fmt = "MM-dd-yyyy";
			}

			strDate = new SimpleDateFormat(fmt).format(date);
		}
		return strDate;
	}

	/**
	 * Translate the passed date to local day of week, month and day date
	 * 
	 * @param date Date
	 * @return String 
	 */
	public static String getLocalizedMonthDayOfWeekDate(Date date) {

		// Unlike the other formatters there is no null check here, so a null date fails inside
		// format. Names come from the JVM default locale.
		String fmt = "EEEE dd MMMM";
		AppLocale appLocale = AppLocale.getLocale();

		// SimpleDateFormat:
		// "EEEE" - day of week name
		// "MMMM" - month name
		// "dd" - day of month string

		if (appLocale == AppLocale.EN || appLocale == AppLocale.SV) {
			fmt = "EEEE MMMM dd";
		}

		return new SimpleDateFormat(fmt).format(date);
	}
}
