package com.peltavio.feedHome.models;

import java.io.Serializable;

/**
 * One file of a file list: its display name, extension and address (a server path or a local
 * path), with the upload date, score and status that lists of submitted files show.
 */
public class FilesList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private String fileExtension;
    private String fileUrl;
    private String fileCreated;
    private String score;
    /**
     * "active" for a file still in place; any other value marks it deleted.
     */
    private String status = "active";

    public FilesList(String fileName, String fileExtension, String fileUrl) {
        this.fileName = fileName;
        this.fileExtension = fileExtension;
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", or null when the file has not been uploaded yet.
     */
    public String getFileCreated() {
        return fileCreated;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }
}
