/*
 * Wraps a string array; the getter hands back the stored array itself.
 */
package com.selranex.dao.jsonbean;

public class KaolapoFMListData {
  private String[] FMList;

  public String[] getFMList() {
    return FMList;
  }

  public void setFMList(String[] fMList) {
    FMList = fMList;
  }
}
