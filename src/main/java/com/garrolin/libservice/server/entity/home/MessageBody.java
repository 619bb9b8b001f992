/*
 * Text of a floating message; only content is carried, filled by Gson.
 */
package com.garrolin.libservice.server.entity.home;

/** A floating message shown over the screen (lucky draw results and the like). */
public class MessageBody {
  private String content;

  public String getContent() {
    return content;
  }
}
