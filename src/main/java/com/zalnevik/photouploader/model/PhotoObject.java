/*
 * Realm-stored record of one photo upload: the local file path, upload progress and status, plus
 * the link and delete hash. Realm builds instances itself, which is why the public no-argument
 * constructor is needed. The id is the primary key, so each stored record needs a distinct id.
 */
package com.zalnevik.photouploader.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PhotoObject extends RealmObject {
    @PrimaryKey
    private String id;
    private String link;
    /**
     * This value is what APIRequests.deleteImage puts into the delete endpoint's path.
     */
    private String deletehash;
    private int progress;
    private String localPath;
    /*
     * status
     * 0: uploading
     * 1: done
     * other: error
     * */
    private int status;

    public PhotoObject() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDeletehash() {
        return deletehash;
    }

    public void setDeletehash(String deletehash) {
        this.deletehash = deletehash;
    }
}
