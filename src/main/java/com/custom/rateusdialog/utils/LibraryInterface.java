package com.custom.rateusdialog.utils;

public class LibraryInterface {

    /**
     * Told when the feedback request starts and when it ends.
     */
    public interface OnFetchingFeedbackUrl {
        void showDialog();

        void dismissDialog();
    }
}
