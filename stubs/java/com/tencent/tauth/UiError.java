// Stand-in for the QQ Connect SDK's error value (com.tencent.tauth.UiError); the stand-in login never fails.
package com.tencent.tauth;

public class UiError {
}
