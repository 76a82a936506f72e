/*
 * Public-field record for a file: key, name, content type, size as text, file string, URL, path
 * and int id.
 */
package com.syvevex.app.ui.mvp.model;

public class FileEntity {
    public String fileKey;
    public String fileName;
    public String contentType;
    public String fileSize;
    public String file;
    public String url;
    public String filePath;
    public int id;
}
