// Stand-in for Simple Facebook's Errors (com.sromku.simple.fb.utils.Errors; the Facebook login helper
// library, which can't be had here): the reasons handed to onFail.
package com.sromku.simple.fb.utils;

public class Errors {
    public enum ErrorMsg {
        LOGIN("You are not logged in");

        private final String message;

        ErrorMsg(String message) {
            this.message = message;
        }
    }

    public static String getError(ErrorMsg errorMsg) {
        return errorMsg.message;
    }
}
