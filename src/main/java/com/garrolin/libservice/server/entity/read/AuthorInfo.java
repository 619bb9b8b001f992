/*
 * Immutable author record that the constructor sets once from the book and author values; because
 * it is Serializable, it can be stored and read back as a single object.
 */
package com.garrolin.libservice.server.entity.read;

import java.io.Serializable;

/** A book's author, kept locally under the book id. */
public class AuthorInfo implements Serializable {
  private final String bookId;
  private final String bookName;
  private final String authorPhoto;
  private final String authorId;
  private final String authorName;

  public AuthorInfo(String bookId, String bookName, String authorPhoto, String authorId, String authorName) {
    this.bookId = bookId;
    this.bookName = bookName;
    this.authorPhoto = authorPhoto;
    this.authorId = authorId;
    this.authorName = authorName;
  }
}
