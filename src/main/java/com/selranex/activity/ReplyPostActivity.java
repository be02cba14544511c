/*
 * Declares an empty subclass that inherits all its behavior from HeaderActivity unchanged.
 */
package com.selranex.activity;

public class ReplyPostActivity extends HeaderActivity {
}
