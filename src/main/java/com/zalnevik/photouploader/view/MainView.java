/*
 * Callbacks for reporting an upload's link, delete hash or failure by position, and for copying,
 * sharing or deleting a link.
 */
package com.zalnevik.photouploader.view;

public interface MainView {
    void showLink(String link, String deletehash, int position);
    void copyToClipboard(String link);
    void share(String link);
    void delete(String id, int position);
    void shareError();
    void copyError();
    void uploadError(int position);
}
