/*
 * The server's books list; null when the reply has no books field.
 */
package com.jalvinor.presenter.modle

class BooksModle(val books: List<String>? = null)
