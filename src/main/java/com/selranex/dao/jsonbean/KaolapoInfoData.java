/*
 * Mutable, Serializable holder for one record: identifiers, binding and last-use times, online and
 * headset status, traffic amounts, play-time totals, a due date, an FM value and a list of
 * KaolapoChannelData. Every value except the channel list is kept as a String, so callers parse
 * times and amounts themselves. Getters and setters pass references straight through with no
 * checks.
 */
package com.selranex.dao.jsonbean;

import java.io.Serializable;
import java.util.List;

public class KaolapoInfoData implements Serializable {
  /**
   * A fixed version id keeps serialized forms compatible across compatible changes.
   */
  private static final long serialVersionUID = -6685022873309214735L;

  private String KaolapoDeviceID;
  private String BindingTime;
  private String LastUseTime;
  /**
   * Status values are strings too; this class holds no fixed set of allowed values for them.
   */
  private String OnlineStatus;
  private String CurrentChannelID;
  /**
   * Traffic and play-time amounts are raw text with no unit or number check here.
   */
  private String AlreadyUsedNetworkTraffic;
  private String UnusedNetworkTraffic;
  private String SoftVersion;
  private String HeadsetStatus;
  private String TotalPlayTimeLength;
  private String CurrentMonthPlayTimeLength;
  private String CurrentMonthUnusedNetworkTraffic;
  private String CurrentMonthDueDate;
  private String FmValue;
  /**
   * Serializing this object also serializes each KaolapoChannelData entry, so the assigned List
   * implementation must itself be Serializable.
   */
  private List<KaolapoChannelData> ChannelList;

  public String getTotalPlayTimeLength() {
    return TotalPlayTimeLength;
  }

  public void setTotalPlayTimeLength(String totalPlayTimeLength) {
    TotalPlayTimeLength = totalPlayTimeLength;
  }

  public String getCurrentMonthPlayTimeLength() {
    return CurrentMonthPlayTimeLength;
  }

  public void setCurrentMonthPlayTimeLength(String currentMonthPlayTimeLength) {
    CurrentMonthPlayTimeLength = currentMonthPlayTimeLength;
  }

  public String getCurrentMonthUnusedNetworkTraffic() {
    return CurrentMonthUnusedNetworkTraffic;
  }

  public void setCurrentMonthUnusedNetworkTraffic(
      String currentMonthUnusedNetworkTraffic) {
    CurrentMonthUnusedNetworkTraffic = currentMonthUnusedNetworkTraffic;
  }

  public String getKaolapoDeviceID() {
    return KaolapoDeviceID;
  }

  public void setKaolapoDeviceID(String kaolapoDeviceID) {
    KaolapoDeviceID = kaolapoDeviceID;
  }

  public String getOnlineStatus() {
    return OnlineStatus;
  }

  public void setOnlineStatus(String onlineStatus) {
    OnlineStatus = onlineStatus;
  }

  public String getCurrentChannelID() {
    return CurrentChannelID;
  }

  public void setCurrentChannelID(String currentChannelID) {
    CurrentChannelID = currentChannelID;
  }

  public String getBindingTime() {
    return BindingTime;
  }

  public void setBindingTime(String bindingTime) {
    BindingTime = bindingTime;
  }

  public String getLastUseTime() {
    return LastUseTime;
  }

  public void setLastUseTime(String lastUseTime) {
    LastUseTime = lastUseTime;
  }

  public String getAlreadyUsedNetworkTraffic() {
    return AlreadyUsedNetworkTraffic;
  }

  public void setAlreadyUsedNetworkTraffic(String alreadyUsedNetworkTraffic) {
    AlreadyUsedNetworkTraffic = alreadyUsedNetworkTraffic;
  }

  public String getUnusedNetworkTraffic() {
    return UnusedNetworkTraffic;
  }

  public void setUnusedNetworkTraffic(String unusedNetworkTraffic) {
    UnusedNetworkTraffic = unusedNetworkTraffic;
  }

  public String getSoftVersion() {
    return SoftVersion;
  }

  public void setSoftVersion(String softVersion) {
    SoftVersion = softVersion;
  }

  public String getHeadsetStatus() {
    return HeadsetStatus;
  }

  public void setHeadsetStatus(String headsetStatus) {
    HeadsetStatus = headsetStatus;
  }

  public List<KaolapoChannelData> getChannelList() {
    return ChannelList;
  }

  /**
   * Keeps the caller's list, so later changes to that list show through getChannelList.
   */
  public void setChannelList(List<KaolapoChannelData> channelList) {
    ChannelList = channelList;
  }

  public String getCurrentMonthDueDate() {
    return CurrentMonthDueDate;
  }

  public void setCurrentMonthDueDate(String currentMonthDueDate) {
    CurrentMonthDueDate = currentMonthDueDate;
  }

  public String getFmValue() {
    return FmValue;
  }

  public void setFmValue(String fmValue) {
    FmValue = fmValue;
  }
}
