/*
 * Static helpers that write a status into the Eclipse log of the bundle named by the plug-in id;
 * every public method hands a severity, message and optional throwable to log. Debug messages go
 * in at INFO severity, and both exception and fatal calls log at ERROR, using the throwable's
 * toString as the message when none is given.
 */
package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Writes into the Eclipse log of the plug-in whose id is given.
 */
public final class LoggingService {

  private LoggingService() {
  }

  public static void logWarning(String pluginId, String message) {
    log(pluginId, IStatus.WARNING, message, null);
  }

  public static void logDebug(String pluginId, String message) {
    log(pluginId, IStatus.INFO, message, null);
  }

  public static void logException(String pluginId, Throwable e) {
    log(pluginId, IStatus.ERROR, e.toString(), e);
  }

  public static void logException(String pluginId, Throwable e, String message) {
    log(pluginId, IStatus.ERROR, message, e);
  }

  public static void logFatal(String pluginId, Throwable e) {
    log(pluginId, IStatus.ERROR, e.toString(), e);
  }

  public static void logFatal(String pluginId, String message) {
    log(pluginId, IStatus.ERROR, message, null);
  }

  private static void log(String pluginId, int severity, String message, Throwable e) {
    Platform.getLog(Platform.getBundle(pluginId)).log(new Status(severity, pluginId, message, e));
  }
}
