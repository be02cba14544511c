/*
 * Holds one integer status code, which is 0 until set.
 */
package com.selranex.dao.jsonbean;

public class KaolapoBindData {
  private int StatusCode;

  public int getStatusCode() {
    return StatusCode;
  }

  public void setStatusCode(int statusCode) {
    StatusCode = statusCode;
  }
}
