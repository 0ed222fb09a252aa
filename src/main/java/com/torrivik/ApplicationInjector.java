/*
 * Contract for injecting dependencies into the application object during startup.
 */
package com.torrivik;

public interface ApplicationInjector {
  void injectApplication(PZMainApplication application);
}
