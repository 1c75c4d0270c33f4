/*
 * Holds a document's listing fields and, once filled in, where it is fetched from and stored.
 * toString turns the key into a base name usable on the file system.
 */
package com.jalralor.showcase.obj;

import com.jalralor.showcase.obj.root.RootObject;

/**
 * A downloadable show document (row 992): its key, title and file info (name and size), and, once prepared for download, its URL, local path and extension.
 */
public class DocumentDownload extends RootObject {

    /**
     * toString also uses the key, so changing the key changes the file name.
     */
    private String docsKey;
    private String docsTitle;
    private String docsFileInfo;
    private String docsDate;
    private String docsUrl;
    private String docsFilePath;
    private String docsExtension;

    public DocumentDownload() {
        objectId = 992;
    }

    public String getDocsKey() {
        return docsKey;
    }

    public void setDocsKey(String docsKey) {
        this.docsKey = docsKey;
    }

    public String getDocsTitle() {
        return docsTitle;
    }

    public void setDocsTitle(String docsTitle) {
        this.docsTitle = docsTitle;
    }

    public String getDocsFileInfo() {
        return docsFileInfo;
    }

    public void setDocsFileInfo(String docsFileInfo) {
        this.docsFileInfo = docsFileInfo;
    }

    public void setDocsDate(String docsDate) {
        this.docsDate = docsDate;
    }

    public String getDocsUrl() {
        return docsUrl;
    }

    public void setDocsUrl(String docsUrl) {
        this.docsUrl = docsUrl;
    }

    public String getDocsFilePath() {
        return docsFilePath;
    }

    public void setDocsFilePath(String docsFilePath) {
        this.docsFilePath = docsFilePath;
    }

    public void setDocsExtension(String docsExtension) {
        this.docsExtension = docsExtension;
    }

    /**
     * A file name for the document (without extension): "doc_" and its key, with any character
     * that is not a letter, digit, '-' or '_' replaced by '_'.
     */
    @Override
    public String toString() {
        // A null key gives "doc_". Key "a b/7.c" gives "doc_a_b_7_c", because each replaced
        // character becomes exactly one '_', so the name is always 4 characters longer than the
        // key.
        String key = docsKey == null ? "" : docsKey;
        return "doc_" + key.replaceAll("[^A-Za-z0-9_-]", "_");
    }
}
