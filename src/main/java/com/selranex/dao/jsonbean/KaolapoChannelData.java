/*
 * Serializable pair of strings, a channel ID and a frequency name, with plain getters and setters.
 */
package com.selranex.dao.jsonbean;

import java.io.Serializable;

public class KaolapoChannelData implements Serializable {
  /**
   * A fixed version id keeps serialized forms readable across compatible class changes.
   */
  private static final long serialVersionUID = -8877272053641048657L;

  private String ChannelID;
  private String FrequencyName;

  public String getChannelID() {
    return ChannelID;
  }

  public void setChannelID(String channelID) {
    ChannelID = channelID;
  }

  public String getFrequencyName() {
    return FrequencyName;
  }

  public void setFrequencyName(String frequencyName) {
    FrequencyName = frequencyName;
  }

}
