/*
 * File entry with a long id, a name, a size as text and a path.
 */
package com.syvevex.app.ui.mvp.model;

public class FileUpEntity {
    public long id;
    public String fileName;
    public String fileSize;
    public String filePath;
}
