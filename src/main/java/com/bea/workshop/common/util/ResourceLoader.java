package com.bea.workshop.common.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Loads the texts of a class from the properties bundle that belongs to it: the file named
 * after the class, beside it in the same package.
 */
public class ResourceLoader {

  private final ResourceBundle _bundle;

  public ResourceLoader(Class clazz) {
    _bundle = ResourceBundle.getBundle(clazz.getName(), Locale.getDefault(), clazz.getClassLoader());
  }

  /**
   * Returns the message for the key, with its {0}, {1}, ... placeholders filled from the args.
   */
  public String resource(String key, Object[] args) {
    return MessageFormat.format(_bundle.getString(key), args);
  }
}
