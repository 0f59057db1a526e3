/*
 * Holds a download's source URL, target folder, file name and integer last-modified stamp. Only
 * the file name can change after construction, and equality ignores URL and folder.
 */
package calbetia.vcms.experience.dto;

public class DownloadInfo {
    private String mUrl;
    private String mFolder;
    private String mFileName;
    private int mLastModifiedTimeStamp;

    public DownloadInfo(String url, String folder, String fileName, int lastModifiedTimeStamp) {
        this.mUrl = url;
        this.mFolder = folder;
        this.mFileName = fileName;
        this.mLastModifiedTimeStamp = lastModifiedTimeStamp;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getFolder() {
        return mFolder;
    }

    public String getFileName() {
        return mFileName;
    }

    public int getLastModifiedStamp() {
        return mLastModifiedTimeStamp;
    }

    /**
     * Renaming changes how this record compares in equals, since the file name is one of the two
     * fields compared.
     */
    public void setFileName(String filename) {
        this.mFileName = filename;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof DownloadInfo) {
            DownloadInfo comparedObject = (DownloadInfo) o;
            // Equal only when both stamp and file name match, so the same file at another URL or
            // folder counts as equal. A null file name on this object throws NullPointerException
            // here.
            result = (mLastModifiedTimeStamp == comparedObject.mLastModifiedTimeStamp && mFileName.equals(comparedObject.mFileName));
        }
        return result;
    }
}
