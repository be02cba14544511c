/*
 * Plain mutable holder for four strings: a version, a client, an action and that action's
 * parameter. Unlike the channel and info beans it does not implement Serializable, and its fields
 * start with lowercase letters.
 */
package com.selranex.dao.jsonbean;

public class KaolapoPushData {
  private String kaolapoVersion;
  private String kaolapoClient;
  private String kaolapoAction;
  /**
   * Nothing here ties the parameter to the action; both are free text.
   */
  private String kaolapoActionParam;

  public String getKaolapoVersion() {
    return kaolapoVersion;
  }

  public void setKaolapoVersion(String kaolapoVersion) {
    this.kaolapoVersion = kaolapoVersion;
  }

  public String getKaolapoClient() {
    return kaolapoClient;
  }

  public void setKaolapoClient(String kaolapoClient) {
    this.kaolapoClient = kaolapoClient;
  }

  public String getKaolapoAction() {
    return kaolapoAction;
  }

  public void setKaolapoAction(String kaolapoAction) {
    this.kaolapoAction = kaolapoAction;
  }

  public String getKaolapoActionParam() {
    return kaolapoActionParam;
  }

  public void setKaolapoActionParam(String kaolapoActionParam) {
    this.kaolapoActionParam = kaolapoActionParam;
  }
}
