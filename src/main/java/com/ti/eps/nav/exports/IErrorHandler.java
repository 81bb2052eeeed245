package com.ti.eps.nav.exports;

import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * Shows error windows, either from an I18N key that is resolved to localized text or from fixed
 * text, optionally with a report-bugs option.
 */
public interface IErrorHandler
{
  /**
   * Display error window with localized text.
   * @param errorI18nKeyName the I18N key
   */
  void showError(String errorI18nKeyName);

  /**
   * Display error window with localized text and report bugs option.
   * @param errorI18nKeyName the I18N key
   * @param throwable the Throwable involved
   */
  void showError(String errorI18nKeyName, Exception throwable);

  /**
   * Report a failure. (Report Bugs option)
   * @param errorI18nKey
   * @param fileName
   * @param path
   * @param resourceManagement
   */
  void showError(String errorI18nKey, String fileName, StringBuffer path,
      IResourceManagement resourceManagement);
  
  /**
   * Show an error window with fixed text.
   * @param error the string to be shown.
   */
  void showNonLocalizedError(String error);

  /**
   * Show an error window with fixed text and Report Bug option.
   * 
   * @param error
   *          text
   * @param exception
   */
  void showNonLocalizedError(String error, Exception exception);

}
